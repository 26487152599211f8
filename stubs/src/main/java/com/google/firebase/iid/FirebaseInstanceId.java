// Stand-in for Firebase Instance ID with no server: the token is a random UUID made on the first
// getToken() and kept in the shared preferences file "firebase_instance_id". Making it starts the
// app's service that handles the action "com.google.firebase.INSTANCE_ID_EVENT" (a
// FirebaseInstanceIdService), whose onTokenRefresh() then runs. getToken() gets no Context from its
// caller, so the running application comes from android.app.ActivityThread.currentApplication()
// (called by reflection, as it is not public API).
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never returns null and makes the token at once, whereas Firebase's getToken() returns null
     * until a token is ready.
     */
    public synchronized String getToken() {
        Context context = appContext();
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            context.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT")
                    .setPackage(context.getPackageName()));
        }
        return token;
    }

    private static Context appContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
