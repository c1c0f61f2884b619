// Stand-in for Firebase Messaging's FirebaseMessagingService: an android.app.Service to which a
// test or run hands push messages (onMessageReceived) and new tokens (onNewToken).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
