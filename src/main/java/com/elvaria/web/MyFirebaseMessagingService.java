/*
 * Handles Firebase Cloud Messaging for the app. It registers the device's push token with the
 * server and turns incoming notification messages into system notifications. Tokens reach
 * sendRegistrationToServer from onNewToken when Firebase issues one, or from refreshTokenOnServer,
 * which asks Firebase for the current instance ID. onMessageReceived acts only on messages that
 * carry a notification payload. It hands them to sendNotification, which posts a notification that
 * opens the splash screen when tapped.
 */
package com.elvaria.web;

import app.util.AppHelpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvaria.R;
import com.elvaria.activities.SplashScreenActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Static so it can be called without a running service. The token is sent only when the lookup
     * succeeds and yields a non-null token, and a failed lookup is not reported.
     */
    public static void refreshTokenOnServer() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        if (newToken != null) {
                            sendRegistrationToServer(newToken);
                        }
                    }
                });
    }


    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages have no notification part, so no notification is posted for them.
        if (notification != null) {
            Log.d(TAG, AppHelpers.newStringBuilderWith("Message Notification Body: ").append(remoteMessage.getNotification().getBody()).toString());
            sendNotification(notification, remoteMessage.getData());
        }
    }

    /**
     * Posts to the channel with ID "unique_channel_id". On Android 8 and later, that channel is
     * created with high importance before posting, because those versions show notifications only
     * through a registered channel.
     */
    private void sendNotification(final RemoteMessage.Notification notification, final Map<String, String> data) {

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);

        Intent intent = new Intent(this, SplashScreenActivity.class);
        // FLAG_ONE_SHOT lets the tap intent fire only once, and CLEAR_TOP removes activities above
        // an existing splash screen instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "unique_channel_id")
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentInfo(notification.getTitle())
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setPriority(4)
                .setLights(Color.RED, 1000, 300)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose ID already exists does not fail, so this can run on every
        // message. On these versions the channel's light and vibration settings take effect rather
        // than the builder's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("unique_channel_id",
                    "Kirsch",
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.bg_Grey));
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);

        }

        // Every message uses notification ID 0, so each new notification replaces the previous one
        // instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void scheduleJob() {
    }

    /**
     * Sends the token through APIRegisterPushToken with a listener that overrides nothing.
     */
    private static void sendRegistrationToServer(String token) {
        APIRegisterPushToken apiRegisterPushToken = new APIRegisterPushToken();
        apiRegisterPushToken.executeAPI(
                token,
                new APIRegisterPushToken().new GetRegisterPushTokenListener() {
                });
    }
}
