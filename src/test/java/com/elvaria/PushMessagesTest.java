/*
 * Feeds Firebase messaging callbacks straight into the app's service under Robolectric and checks
 * what they cause. A new token must reach the stub server, a message with a notification part
 * posts one notification that opens the splash screen, and a data-only message posts nothing.
 */
package com.elvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.elvaria.activities.SplashScreenActivity;
import com.elvaria.web.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own service and
     * notification shadow, and counts start at zero.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final NotificationManager manager = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /**
     * The gcm.n keys give the message a notification part with a title and body; without them it
     * carries only the data entry "offer".
     */
    private static RemoteMessage message(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("offer", "spring");
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "New catalog");
            bundle.putString("gcm.n.body", "The spring catalog is out");
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() {
        StubServer.start();
        // A token unique to the run, so one registered earlier cannot satisfy the check.
        String token = "token-" + System.nanoTime();
        service.onNewToken(token);
        assertTrue(TestWaits.until(() -> StubServer.registeredTokens().contains(token)));
    }

    @Test
    public void notificationMessageShowsOneThatOpensTheApp() {
        service.onMessageReceived(message(true));
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        // The channel the notification names must exist; Android 8 and later show no notification
        // on a channel that was never created.
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        assertEquals("New catalog", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        service.onMessageReceived(message(false));
        assertEquals(0, notifications.size());
    }
}
