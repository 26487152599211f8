/*
 * Runs when the push token is issued or replaced. It saves the token before broadcasting, so
 * whoever handles the broadcast already reads the new value under "token".
 */
package brinoria.SpeedMaths;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the push token under "token" and tells MainActivity, which then subscribes to the
 * "global" topic.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        new SharedPreference().putString(this, "token", FirebaseInstanceId.getInstance().getToken());
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
