// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by any registry here): a service that is handed tokens and messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Nothing connects to a messaging server here; a token or a message arrives only when something
 * calls onNewToken or onMessageReceived on the service.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A new registration token. */
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
