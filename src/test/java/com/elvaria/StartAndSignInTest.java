/*
 * Drives the app's launch flow under Robolectric. nextScreen sets up an activity, waits for the
 * activity it starts and returns that class, so each test can assert where a screen leads given
 * the stored region and sign-in state. The sign-in test chains the splash, login and splash
 * screens against the stub server and checks the stored profile between steps.
 */
package com.elvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvaria.Okta.Authenication;
import com.elvaria.activities.HomeActivity;
import com.elvaria.activities.HomeUSActivity;
import com.elvaria.activities.LoginActivity;
import com.elvaria.activities.RegionResolverActivity;
import com.elvaria.activities.SplashScreenActivity;
import com.elvaria.core.StringHelpers;
import com.elvaria.ds.realm.RLMUserInfo;
import com.elvaria.utils.PreferenceHelper;

import io.realm.Realm;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    /**
     * Returns null when the screen starts nothing within the wait's ten seconds.
     */
    private static Class<?> nextScreen(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        AtomicReference<Intent> next = new AtomicReference<>();
        // updateAndGet keeps the first intent found. getNextStartedActivity removes the intent it
        // returns from the queue, so asking again after a hit would give null and lose it.
        TestWaits.until(() -> next.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);
        return next.get() == null ? null : classOf(next.get());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The intent's component names the started activity, and loading that name gives the
            // class the tests compare against.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void storeRegion(String region) {
        // Writes the region into the app's default preferences, the same store the region screen's
        // button fills, so the splash sees it as already chosen.
        PreferenceHelper.setAppRegion(PreferenceHelper.defaultPreference(RuntimeEnvironment.getApplication()), region);
    }

    @Test
    public void firstStartOpensRegionScreen() {
        assertEquals(RegionResolverActivity.class, nextScreen(SplashScreenActivity.class));
    }

    @Test
    public void choosingCanadaStoresRegionAndOpensSignIn() {
        Activity activity = Robolectric.buildActivity(RegionResolverActivity.class).setup().get();
        // The Canada button both stores "CA_REGION" and starts the sign-in screen, as the next two
        // asserts check.
        activity.findViewById(R.id.ca_region_button).performClick();
        assertEquals("CA_REGION", PreferenceHelper.getAppRegion(PreferenceHelper.defaultPreference(activity)));
        assertEquals(LoginActivity.class, classOf(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void signInStoresProfileThenLaterStartsGoHome() {
        StubServer.start();
        // With a region already stored, the splash skips the region screen and goes straight to
        // sign-in.
        storeRegion("CA_REGION");
        assertEquals(LoginActivity.class, nextScreen(SplashScreenActivity.class));
        // Setting up LoginActivity signs in against the stub server with no input typed; the
        // screen it starts is HomeActivity.
        assertEquals(HomeActivity.class, nextScreen(LoginActivity.class));
        RLMUserInfo profile = Realm.getDefaultInstance().where(RLMUserInfo.class).findFirst();
        assertEquals("employee", profile.userType);
        assertEquals("00u-stub-employee", Authenication.getInstance().oktaAuthService.userID());
        // The employee's half of a "public|employee" URL.
        assertEquals("https://e.example", StringHelpers.customURL("https://p.example|https://e.example"));

        // Once signed in, the splash goes straight home. Which home screen it picks follows the
        // stored region: HomeActivity for CA_REGION and HomeUSActivity for US_REGION.
        assertEquals(HomeActivity.class, nextScreen(SplashScreenActivity.class));
        storeRegion("US_REGION");
        assertEquals(HomeUSActivity.class, nextScreen(SplashScreenActivity.class));
    }
}
