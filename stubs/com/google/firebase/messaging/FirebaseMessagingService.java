/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService; no registry here serves
 * Firebase and its push server can't be had. The host delivers a message by starting the service
 * with an Intent for com.google.firebase.MESSAGING_EVENT whose string extras are the message (see
 * RemoteMessage for the extra names); the service hands it to onMessageReceived and stops.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called with each received message. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
