/*
 * Stateless static helpers for identity (ANDROID_ID, manufacturer plus model), connectivity,
 * package version, short toasts, and a check that every given permission is granted. Each call
 * reads through the Context passed in, so nothing is cached.
 */
package brinoria.SpeedMaths;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Device, network, version and toast helpers shared by the screens.
 */
public class Utils {

    public static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as offline. The tests
        // clear the active network this way to reach the "connect" toasts.
        return info != null && info.isConnected();
    }

    public static void toast_normal(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast_center(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is always for the app's own package, so this exception is not expected.
            // It is rethrown unchecked instead of returning a default version.
            throw new RuntimeException(e);
        }
    }

    public static int getversioncode(Context context) {
        return packageInfo(context).versionCode;
    }

    public static String getversionname(Context context) {
        return packageInfo(context).versionName;
    }

    /**
     * Returns false at the first permission that isn't granted. An empty argument list never
     * enters the loop, so it counts as all granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
