// Stand-in for Firebase's FirebaseMessagingService: the Service base whose onMessageReceived() the
// app overrides. With no server no message arrives; a caller may hand one in directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
