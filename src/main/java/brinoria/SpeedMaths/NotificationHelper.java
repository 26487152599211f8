/*
 * Builds and posts the app's notifications, using the platform Notification.Builder on Android O
 * and later and the support-library NotificationCompat.Builder on older releases. The constructor
 * creates the channel that every O+ builder names through PRIMARY_CHANNEL, so it must run before
 * anything is posted. In each of the three posting methods a type of "bt" gives a big-text or
 * collapsed-only layout; any other type gives a big-picture or expanded custom layout whose image
 * LargeIcon downloads from a URL, falling back to the bundled logo. A tap runs either
 * resultPendingIntent, which opens a given activity with extras and a built back stack, or
 * resultPendingIntent1, which views a link. All posts go through one NotificationManager that
 * getManager fetches once and caches.
 */
package brinoria.SpeedMaths;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Extends ContextWrapper so that getResources, getPackageName and getSystemService resolve through
 * the context passed to the constructor.
 */
public class NotificationHelper extends ContextWrapper {
    /**
     * The same id is used to create the channel and in every O+ builder, so the two must stay
     * equal for O+ notifications to land in this channel.
     */
    public static final String PRIMARY_CHANNEL = "default";
    /**
     * Stays null below Android O, where no channel is created.
     */
    NotificationChannel chan1 = null;
    Context context;
    /**
     * Null until the first getManager call, so read it through getManager and not directly.
     */
    private NotificationManager manager;

    public NotificationHelper(Context c) {
        super(c);
        this.context = c;
        // Channels exist only from API 26; calling createNotificationChannel again with an
        // existing id does not reset the importance the user chose.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            chan1 = new NotificationChannel(PRIMARY_CHANNEL, "Primary Channel", NotificationManager.IMPORTANCE_DEFAULT);
            chan1.setLightColor(Color.GREEN);
            chan1.setShowBadge(true);
            chan1.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(chan1);
        }
    }

    /**
     * For "bt" the title is fixed and type_name becomes the expanded body text; for other types
     * type_name is the title and message is the picture URL. The title and id arguments reach only
     * the tap intent's extras, and image is used only as the group key.
     */
    public void Notification_bm(int id, String image, String title, String message, String type, String type_name, int defaults_priority, Class class_name) {
        try {
            // The default notification sound URI, passed to every builder in this method.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            System.out.println("mUri : " + alarmSound);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder ntfbuilder;
                // A null type throws here, and the catch at the end swallows it, so nothing is
                // posted.
                if (type.equals("bt")) {
                    // LargeIcon(message) downloads synchronously, so this chain blocks until the
                    // fetch ends or falls back to the logo.
                    ntfbuilder = new Notification.Builder(context, PRIMARY_CHANNEL).setContentTitle("SpeedMaths")
                            .setSound(alarmSound).setContentText("")
                            .setContentIntent(resultPendingIntent(type_name, title, id, class_name))
                            .setSmallIcon(getSmallIcon()).setColor(Color.parseColor("#6460AA")).setLargeIcon(LargeIcon(message))
                            .setGroup(image + "")
                            .setStyle(bigtext1("SpeedMaths", "SpeedMaths", type_name))
                            .setAutoCancel(true);

                } else {
                    // Here the URL in message is fetched twice: once for the large icon and once
                    // inside bigimg1 for the expanded picture.
                    ntfbuilder = new Notification.Builder(context, PRIMARY_CHANNEL).setContentTitle(type_name).setSound(alarmSound).setContentText("").
                            setContentIntent(resultPendingIntent(type_name, title, id, class_name)).setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA")).setLargeIcon(LargeIcon(message)).setGroup(image + "")
                            .setStyle(bigimg1("SpeedMaths", type_name, message))
                            .setAutoCancel(true);
                }
                // Uses the overload that takes a builder and calls build itself.
                notify(id, ntfbuilder);
            } else {
                // Below O there is no channel, so PRIORITY_MAX is set on the builder, and the
                // large icon is always the bundled logo, never a download.
                NotificationCompat.Builder ntfbuilder;
                if (type.equals("bt")) {
                    ntfbuilder = new NotificationCompat.Builder(context)
                            .setSound(alarmSound)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(getlogo1())
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent(type_name, title, id, class_name))
                            .setContentTitle("SpeedMaths")
                            .setContentText("")
                            .setGroup(image + "")
                            .setStyle(bigtext("SpeedMaths", "SpeedMaths", type_name));

                } else {
                    ntfbuilder = new NotificationCompat.Builder(context)
                            .setSound(alarmSound)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(getlogo1())
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent(type_name, title, id, class_name))

                            .setContentTitle(type_name)
                            .setContentText("")
                            .setGroup(image + "")
                            .setStyle(bigimg("SpeedMaths", type_name, message));
                }
                // The compat builder is built here and posted through the overload that takes a
                // finished Notification.
                notify(id, ntfbuilder.build());
            }

        } catch (Exception e) {
            // Any exception, from a null argument to a failed build, is printed and swallowed; the
            // caller gets no sign that nothing was posted.
            e.printStackTrace();
        }
    }

    /**
     * image is both the visible title and the group key, and type_name is a link. For non-"bt"
     * types resultPendingIntent1 opens it as a URI; for "bt" the tap opens class_name with
     * type_name as the "title" extra.
     */
    public void Notification_link(int id, String image, String title, String message, String type, String type_name, int defaults_priority, Class class_name) {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder ntfbuilder;
                if (type.equals("bt")) {
                    ntfbuilder = new Notification.Builder(context, PRIMARY_CHANNEL).setContentTitle(image).setSound(alarmSound)
                            .setContentText("")
                            .setContentIntent(resultPendingIntent(type_name, title, id, class_name))
                            .setSmallIcon(getSmallIcon()).setColor(Color.parseColor("#6460AA")).setLargeIcon(LargeIcon(message))
                            .setGroup(image + "")
                            .setStyle(bigtext1(image, "SpeedMaths", ""))
                            .setAutoCancel(true);

                } else {
                    // A tap views type_name as a URI and does not open an app activity.
                    ntfbuilder = new Notification.Builder(context, PRIMARY_CHANNEL)
                            .setContentTitle(image)
                            .setSound(alarmSound)
                            .setContentText("")
                            .setContentIntent(resultPendingIntent1(type_name))
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(LargeIcon(message))
                            .setGroup(image + "")
                            .setStyle(bigimg1(image, "SpeedMaths", message))
                            .setAutoCancel(true);
                }
                // The O+ builder is passed unbuilt; notify builds it and posts it under id.
                notify(id, ntfbuilder);
            } else {
                NotificationCompat.Builder ntfbuilder;
                if (type.equals("bt")) {
                    ntfbuilder = new NotificationCompat.Builder(context)
                            .setSound(alarmSound)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(getlogo1())
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent(type_name, title, id, class_name))
                            .setContentTitle(image)
                            .setContentText("")
                            .setGroup(image + "")
                            .setStyle(bigtext(image, "SpeedMaths", ""));
                } else {
                    ntfbuilder = new NotificationCompat.Builder(context)
                            .setSound(alarmSound)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setLargeIcon(getlogo1())
                            .setAutoCancel(true)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setContentIntent(resultPendingIntent1(type_name))

                            .setContentTitle(image)
                            .setGroup(image + "")
                            .setContentText("")
                            .setStyle(bigimg(image, "SpeedMaths", message));
                }
                // Reusing an id replaces any notification already posted with that id.
                notify(id, ntfbuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses custom RemoteViews layouts: the collapsed view shows the logo and type_name, and
     * non-"bt" types add an expanded view with the picture from message. Flags, priority and the
     * tap intent are set on the built Notification, not on the builder.
     */
    public void Notification_custom(int id, String image, String title, String message, String type, String type_name, int defaults_priority, Class class_name) {

        System.out.println("title==" + image);
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The view ids used below must exist in the custom_notification layout.
                RemoteViews contentView1 = new RemoteViews(getPackageName(), R.layout.custom_notification);
                contentView1.setImageViewResource(R.id.image, getlogo());
                contentView1.setTextViewText(R.id.title, type_name);

                Notification.Builder ntfbuilder;
                if (type.equals("bt")) {
                    ntfbuilder = new Notification.Builder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(image + "")
                            .setCustomContentView(contentView1);

                } else {
                    // The expanded layout has its own ids for logo, title and picture, separate
                    // from the collapsed layout.
                    RemoteViews contentView2 = new RemoteViews(getPackageName(), R.layout.custom_notification_big);
                    contentView2.setImageViewResource(R.id.logo2, getlogo());
                    contentView2.setTextViewText(R.id.tit, type_name);
                    contentView2.setImageViewBitmap(R.id.bigimg, LargeIcon(message));

                    ntfbuilder = new Notification.Builder(context, PRIMARY_CHANNEL)
                            .setSmallIcon(getSmallIcon())
                            .setGroup(image + "")
                            .setColor(Color.parseColor("#6460AA"))
                            .setCustomContentView(contentView1)
                            .setCustomBigContentView(contentView2);
                }
                // Built first so the public fields below can be changed before posting.
                Notification notification = ntfbuilder.build();
                // Inside the O+ branch this check is always true; PRIORITY_MAX is OR-ed into the
                // priority field instead of assigned.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    notification.priority |= Notification.PRIORITY_MAX;
                // The builders here never call setAutoCancel, so the flag is set directly to
                // dismiss the notification on tap.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                // Assigned to the built object because the builder chains never set a content
                // intent.
                notification.contentIntent = resultPendingIntent(type_name, title, id, class_name);

                getManager().notify(id, notification);
            } else {
                RemoteViews contentView1 = new RemoteViews(getPackageName(), R.layout.custom_notification);
                contentView1.setImageViewResource(R.id.image, getlogo());
                contentView1.setTextViewText(R.id.title, type_name);
                NotificationCompat.Builder ntfbuilder;
                if (type.equals("bt")) {
                    ntfbuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(image + "")
                            .setContent(contentView1);

                } else {
                    RemoteViews contentView2 = new RemoteViews(getPackageName(), R.layout.custom_notification_big);
                    contentView2.setImageViewResource(R.id.logo2, getlogo());
                    contentView2.setTextViewText(R.id.tit, type_name);
                    contentView2.setImageViewBitmap(R.id.bigimg, LargeIcon(message));

                    ntfbuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(getSmallIcon())
                            .setColor(Color.parseColor("#6460AA"))
                            .setGroup(image + "")
                            .setContent(contentView1)
                            .setCustomBigContentView(contentView2);
                }

                Notification notification = ntfbuilder.build();
                // Only this branch reads defaults_priority: 0 turns on the system default sound
                // flag, and any other value sets the sound URI directly.
                if (defaults_priority == 0)
                    notification.defaults |= Notification.DEFAULT_SOUND;
                else
                    notification.sound = alarmSound;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    notification.priority |= NotificationCompat.PRIORITY_MAX;
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.contentIntent = resultPendingIntent(type_name, title, id, class_name);

                getManager().notify(id, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the platform builder and posts the result under id.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public void notify(int id, Notification.Builder notification) {
        getManager().notify(id, notification.build());
    }

    public void notify(int id, Notification notification) {
        getManager().notify(id, notification);
    }

    /**
     * The bundled logo as a Bitmap, used as the large icon below O.
     */
    private Bitmap getlogo1() {
        return BitmapFactory.decodeResource(getResources(), getlogo());
    }

    private Bitmap LargeIcon(String weblink) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), getlogo());
        if (weblink.length() > 5) {//to avoid test empty
            try {
                URL url = new URL(weblink);
                InputStream in = (InputStream) url.getContent();
                bm = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                bm = BitmapFactory.decodeResource(getResources(), getlogo());
            }
        } else
            bm = BitmapFactory.decodeResource(getResources(), getlogo());
        return bm;
    }

    /**
     * Fetches the system service on first use and reuses it afterwards.
     */
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * Support-library big-text style with an expanded title, a summary line and the body text; the
     * builders below O use it.
     */
    public NotificationCompat.BigTextStyle bigtext(String bigTitle, String summary, String text) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(bigTitle)
                .setSummaryText(summary)
                .bigText(text);
        return bigTextStyle;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification.BigTextStyle bigtext1(String bigTitle, String summary, String text) {
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle()
                .setBigContentTitle(bigTitle)
                .setSummaryText(summary)
                .bigText(text);
        return bigTextStyle;
    }

    /**
     * The picture is loaded from the URL in pictureLink, so it may block or fall back to the
     * logo.
     */
    public NotificationCompat.BigPictureStyle bigimg(String bigTitle, String summary, String pictureLink) {
        // LargeIcon runs while the style is being built, so any download happens before this
        // method returns.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle()
                .setBigContentTitle(bigTitle)
                .bigPicture(LargeIcon(pictureLink));
        return bigPictureStyle;
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification.BigPictureStyle bigimg1(String bigTitle, String summary, String pictureLink) {
        // Platform version for O+ builders; unlike bigimg, it also sets the summary line under the
        // picture.
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle()
                .setBigContentTitle(bigTitle)
                .setSummaryText(summary)
                .bigPicture(LargeIcon(pictureLink));
        return bigPictureStyle;
    }

    /**
     * Callers pass their type_name as title and their title as message, so the extras hold those
     * values. The request code is the current time cut to int, so calls in different milliseconds
     * give separate PendingIntents and their extras are not merged under FLAG_UPDATE_CURRENT.
     */
    public PendingIntent resultPendingIntent(String title, String message, int id, Class class_name) {
        //Create an explicit intent for an Activity in your app

        Intent mainIntent = set_intent(context, id, title, message, class_name);
        // Create the TaskStackBuilder and add the intent, which inflates the
        // back stack
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parent activities declared for class_name, so Back from the opened screen goes
        // to its parent rather than leaving the app.
        stackBuilder.addParentStack(class_name);
        stackBuilder.addNextIntent(mainIntent);

        // Get the PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        return resultPendingIntent;
    }

    /**
     * Views the string as a URI through whatever app handles it; no parent stack is added, and the
     * time-based request code works as in resultPendingIntent.
     */
    public PendingIntent resultPendingIntent1(String title) {
        //Create an intent that opens the given link
        Intent mainIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(title));
        // Create the TaskStackBuilder and add the intent
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(mainIntent);

        // Get the PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent((int) System.currentTimeMillis(),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        return resultPendingIntent;
    }

    /**
     * The receiving activity must read these exact keys; "Noti_add" is always 1.
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of class_name in
     * the task.
     */
    public Intent set_intent(Context context, int idd, String title, String message, Class class_name) {
        Intent mainIntent = new Intent(context, class_name);

        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("message", message);
        mainIntent.putExtra("title", title);
        mainIntent.putExtra("idd", idd);
        mainIntent.putExtra("Noti_add", 1);

        return mainIntent;
    }

    /**
     * Drawable ids for the status-bar icon and the logo, kept in one place for every builder.
     */
    private int getSmallIcon() {
        return R.drawable.notification;
    }

    private int getlogo() {
        return R.drawable.speedmaths;
    }
}
