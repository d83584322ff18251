/*
 * Signs the user in for the stored region and then opens that region's home screen. onCreate sets
 * up the auth service, shares it through Authenication, and starts sign-in unless the screen was
 * recreated. A successful sign-in shows progress until the profile loads, and only then does
 * showHome run. Cancels and errors show a message while the screen stays open for another try with
 * the button.
 */
package com.elvaria.activities;

import android.content.Intent;
import android.os.Bundle;

import com.elvaria.Okta.Authenication;
import com.elvaria.Okta.AuthServiceCallback;
import com.elvaria.Okta.OktaAuthService;
import com.elvaria.R;
import com.elvaria.utils.PreferenceHelper;

/**
 * Signs in with Okta for the stored region, loads the user's profile, then opens the region's home.
 */
public class LoginActivity extends BaseActivity implements AuthServiceCallback {
    private OktaAuthService mAuthService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuthService = new OktaAuthService();
        mAuthService.setupWithContext(getApplicationContext(), this, this);
        // Shared through the singleton so other screens use this signed-in service.
        Authenication.getInstance().oktaAuthService = mAuthService;
        findViewById(R.id.login_button).setOnClickListener(v -> mAuthService.login(this));
        // A recreated screen keeps the sign-in already under way.
        if (savedInstanceState == null) {
            mAuthService.login(this);
        }
    }

    private void showHome() {
        String region = PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(this));
        // Only the exact "US_REGION" value opens the US home; any other region opens the general
        // one.
        Intent intent = new Intent(this, region.equals("US_REGION") ? HomeUSActivity.class : HomeActivity.class);
        // Clearing the task means back from home does not return to sign-in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccessLogin() {
        // Progress stays up until the profile callback hides it.
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void onCancel() {
        showDialogMessage(getString(R.string.app_name), getString(R.string.login_canceled));
    }

    @Override
    public void onSuccessLogout() {
    }

    @Override
    public void onUserProfileLoaded() {
        hideProgressDialog();
        showHome();
    }

    @Override
    public void onUserProfileError(String msg, Exception exception) {
        hideProgressDialog();
        // String.valueOf shows "null" rather than failing on a missing message.
        showDialogMessage(getString(R.string.app_name), String.valueOf(msg));
    }

    @Override
    public void onError(String msg, Exception exception) {
        showDialogMessage(getString(R.string.app_name), String.valueOf(msg));
    }
}
