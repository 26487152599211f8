// Stand-in for Firebase Remote Config with no server: values come from the defaults XML resource
// (<defaults><entry><key>..</key><value>..</value></entry></defaults>), and every fetch fails.
// setDefaults gets no Context from its caller, so the resources are read through the running
// application, which android.app.ActivityThread.currentApplication() (called by reflection, as it
// is not public API) returns in the app's process.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    /**
     * Only stored and returned by getInfo; the library also lets developer mode lift its fetch
     * throttling, which has no effect here.
     */
    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    public void setDefaults(int resourceId) {
        XmlResourceParser parser = appContext().getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    defaults.put(key, value);
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote config defaults " + resourceId, e);
        } finally {
            parser.close();
        }
    }

    // A missing key gives "".
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    // There is no server, so the fetch fails (its listeners run on the main thread).
    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The cache expiration is ignored, whereas the library serves cached values younger than
        // it.
        return Tasks.forException(new IOException("No remote config server"));
    }

    // No fetch ever succeeds, so there is nothing to activate.
    public boolean activateFetched() {
        return false;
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
