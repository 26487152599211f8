/*
 * Thin wrapper over one private preference file. Every call looks the file up again through the
 * Context it is given, so instances hold no state and any number of them can be created.
 */
package brinoria.SpeedMaths;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preference file. A missing int reads as 0 and a missing String as "".
 */
public class SharedPreference {
    private static final String PREFS_NAME = "SpeedMaths";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public void putInt(Context context, String key, int value) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        prefs(context).edit().putInt(key, value).apply();
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
