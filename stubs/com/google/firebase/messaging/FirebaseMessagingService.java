/*
 * Stand-in for Firebase Cloud Messaging's service, which no registry serves: a plain Service whose
 * onMessageReceived and onNewToken the host (here a test, as the messaging SDK would) calls.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
        Log.i("FirebaseMessaging", "onNewToken " + token);
    }
}
