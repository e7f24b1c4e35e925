/*
 * Turns incoming Firebase Cloud Messaging pushes into a local notification that opens
 * MainActivity. onMessageReceived logs the sender and passes a title and body to showNotification
 * only when the message carries a notification payload; data-only messages are just logged.
 * showNotification builds the notification, registers its channel on Android O and later, and
 * posts it under one fixed ID, so a new push replaces the one still shown. onNewToken hands each
 * refreshed registration token to sendTokenToServer.
 */
package com.alnorio.TextOnVideo.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alnorio.TextOnVideo.R;
import com.alnorio.TextOnVideo.ui.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        // The token itself stays out of the log; only the refresh event is recorded.
        Log.d("MyFirebaseMsgService", "Refreshed token");

        sendTokenToServer(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification: "
                    + remoteMessage.getNotification().getTitle()
                    + "\n" + remoteMessage.getNotification().getBody()
                    + "\n" + remoteMessage.getNotification().getIcon());

            // From Message
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Expects msg[0] as the title and msg[1] as the body. A null title falls back to the app name,
     * so a push with no title shows the app's name above its body.
     */
    private void showNotification(String... msg) {
        String title;
        // Show Local Notification
        if (msg[0] == null)
            title = getString(R.string.app_name);
        else
            title = msg[0];

        final int NOTIFICATION_ID = 0;

        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // The expanded view shows the full body, while setContentText gives the one-line collapsed
        // view.
        style.bigText(msg[1]);

        String CHANNEL_ID = getString(R.string.default_notification_channel_id);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.notification)
                        .setColor(ContextCompat.getColor(this,R.color.themeColor))
                        .setContentTitle(title)
                        .setContentText(msg[1])
                        .setStyle(style)
                        .setAutoCancel(true)
                        .setContentIntent(pi)
                        .setPriority(NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_NAME = getString(R.string.default_notification_channel_name);

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);

            // Creating a channel whose ID already exists does not reset the user's settings for
            // it, so running this on every notification is harmless.
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
    }

    private void sendTokenToServer(String token) {
    }
}
