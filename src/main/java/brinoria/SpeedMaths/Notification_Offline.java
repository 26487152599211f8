/*
 * Creates the same O+ notification channel as NotificationHelper, with the identical "default" id,
 * and caches the NotificationManager; it posts nothing itself. Because the ids match, either class
 * can create the channel first, and later creation with that id keeps the existing settings.
 */
package brinoria.SpeedMaths;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

public class Notification_Offline extends ContextWrapper {
    public static final String PRIMARY_CHANNEL = "default";
    NotificationChannel chan1 = null;
    Context context;
    private NotificationManager manager;

    public Notification_Offline(Context c) {
        super(c);
        this.context = c;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chan1 = new NotificationChannel(PRIMARY_CHANNEL, "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            chan1.setLightColor(Color.GREEN);
            chan1.setShowBadge(true);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(chan1);
        }
    }


    /**
     * Looks up the service on first use only; below O it is never called.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }
}
