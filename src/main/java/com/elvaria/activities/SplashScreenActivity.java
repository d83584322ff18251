/*
 * Picks the first screen from stored state and closes itself. An empty region goes to the region
 * screen. Otherwise the auth service is checked: an authenticated user goes to the region's home,
 * with the service shared through Authenication, and anyone else goes to sign-in. The callback
 * methods are empty because only the synchronous check is used.
 */
package com.elvaria.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elvaria.Okta.Authenication;
import com.elvaria.Okta.AuthServiceCallback;
import com.elvaria.Okta.OktaAuthService;
import com.elvaria.utils.PreferenceHelper;

/**
 * Launcher: opens the region screen, sign-in, or the region's home, by what is stored.
 */
public class SplashScreenActivity extends BaseActivity implements AuthServiceCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String region = PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(this));
        Class<?> next;
        if (region.isEmpty()) {
            next = RegionResolverActivity.class;
        } else {
            OktaAuthService authService = new OktaAuthService();
            authService.setupWithContext(getApplicationContext(), this, this);
            if (authService.isAuthenticated()) {
                Authenication.getInstance().oktaAuthService = authService;
                // Only the exact "US_REGION" value opens the US home.
                next = region.equals("US_REGION") ? HomeUSActivity.class : HomeActivity.class;
            } else {
                next = LoginActivity.class;
            }
        }
        startActivity(new Intent(this, next));
        finish();
    }

    /**
     * Empty because no sign-in starts here; the interface is needed only to set up the service.
     */
    @Override
    public void onSuccessLogin() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccessLogout() {
    }

    @Override
    public void onUserProfileLoaded() {
    }

    @Override
    public void onUserProfileError(String msg, Exception exception) {
    }

    @Override
    public void onError(String msg, Exception exception) {
    }
}
