/*
 * Posts one of seven randomly chosen reminder notifications and then schedules itself to run again
 * at 20:00. onReceive first checks whether the broadcast is the boot-completed action. On boot it
 * skips the notification and only reschedules; otherwise it posts one through createNotification2.
 * Rescheduling calls CancelAlarm, then armTodayOrTomo2 to choose today or tomorrow, then
 * SetAlarm2, which registers a one-shot alarm whose intent targets this same receiver, so each
 * delivery arms the next one. The question and data lists are scratch state that some notification
 * variants fill, and createNotification2 clears them when it finishes.
 */
package brinoria.SpeedMaths;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.Time;
import android.widget.RemoteViews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class DailyTestReceiver1 extends BroadcastReceiver {
    /**
     * Extra key that SetAlarm2 attaches to the alarm intent with the value false.
     */
    public static final String ONE_TIME = "onetime";
    NotificationManager mManager;
    /**
     * Loop count in createNotification2; with 1, each call posts exactly one notification.
     */
    int quiz = 1;
    /**
     * Overwritten by every notification variant, so it only ever holds the content intent built
     * most recently.
     */
    PendingIntent pendingIntent;
    /**
     * Variants 1, 2, 5 and 6 add one title here and read it back with get(0), which only returns
     * that title while the list starts each call empty.
     */
    ArrayList<String> question = new ArrayList<>();
    /**
     * Only variants 1 and 2 add a drawable id; variant 2 reads it back at index 0 as its big
     * picture.
     */
    ArrayList<Integer> data = new ArrayList<>();
    Boolean isBooted;
    Notification_Offline notificationOffline;

    @Override
    public void onReceive(Context context, Intent intent) {

        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        isBooted=false;

        // The alarm intent built in SetAlarm2 sets no action, so the action is null on alarm
        // deliveries, and the null check keeps equalsIgnoreCase from throwing.
        String action=intent.getAction();
        if(action!=null && action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)){
            isBooted=true;
        }else isBooted=false;
        notificationOffline=new Notification_Offline(context);

        // After a reboot the receiver only re-arms the alarm, because Android clears alarms on
        // reboot, and it shows no notification at boot time.
        if (!isBooted) {
            // Any failure while building or posting the notification is swallowed, so the alarm
            // below is still rescheduled.
            try {
                createNotification2(context);
            } catch (Exception e) {

            }
        }
        // The old alarm is cancelled before the new one is set, so that in the usual case only one
        // alarm stays pending.
        CancelAlarm(context);
        try {

            // Example: at 19:30 the current time is before 20:00, giving "today"; at 20:00 or
            // 21:15 it gives "tomo", so an alarm firing at 20:00 schedules the next one for the
            // following evening.
            SetAlarm2(context, armTodayOrTomo2("20", "0"));
            System.out.println("Alarm-----2");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks a variant at random for each of the quiz iterations and posts it under notification id
     * 101, then empties the shared lists so the next call starts clean.
     */
    public void createNotification2(final Context context) {
        String CHANNEL_ID = "default";
        for (int i = 0; i < quiz; i++) {
            // nextInt(7) yields 0 to 6. Variants 0, 3 and 4 use custom RemoteViews layouts, 1 and
            // 2 use compat builders with plain and big-picture styles, and 5 and 6 use big-text
            // style.
            int j = new Random().nextInt(7);
            if (j == 0) {
                Notification.Builder builder;
                // From Android O the builder needs a channel id, here "default"; older versions
                // use the constructor without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, CHANNEL_ID);
                } else {
                    builder = new Notification.Builder(context);
                }
                Intent share = new Intent(context, Playadd1.class);
                // nextInt(2999) gives 0 to 2998, so the "loadadd" extra is a string from "1" to
                // "2999".
                share.putExtra("loadadd", String.valueOf(new Random().nextInt(2999) + 1));
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Request code 101 with FLAG_CANCEL_CURRENT cancels any earlier pending intent
                // with the same code, so only the latest notification's extras reach Playadd1.
                pendingIntent = PendingIntent.getActivity(context, 101, share, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setContentIntent(pendingIntent);
                builder.setTicker(context.getResources().getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.notification);
                builder.setAutoCancel(true);
                builder.setSound(defaultSoundUri);
                Notification notification = builder.build();
                // The collapsed layout is assigned after build(), so it replaces whatever view the
                // builder produced.
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.temp1);

                // Expanded custom views exist only from Jelly Bean on; older devices show just the
                // collapsed layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = new RemoteViews(context.getPackageName(), R.layout.ex1);

                    notification.bigContentView.setTextViewText(R.id.notit, "Maths Quiz–\nPlay it!!");
                    System.out.println("Notifi:_____Day----1");
                }

                NotificationManager mNotificationManager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Every variant posts under id 101, so a new notification replaces the previous
                // one instead of stacking.
                mNotificationManager1.notify(101, notification);
            } else if (j == 1) {
                question.add("Get the Maths Quiz out!!");
                data.add(R.drawable.drawable_1);

                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.speedmaths);
                Intent share = new Intent(context, Playadd1.class);
                share.putExtra("loadadd", String.valueOf(new Random().nextInt(2999) + 1));
                pendingIntent = PendingIntent.getActivity(context, 101, share, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setContentTitle(question.get(0)).setContentText("Speed Maths").setAutoCancel(true).setLargeIcon(largeIcon).setSound(notificationSound).setContentIntent(pendingIntent).setSmallIcon(R.drawable.notification);

                Notification notification = notificationBuilder.build();
                System.out.println("Notifi:_____Day----2");

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(101, notification);
            } else if (j == 2) {
                question.add("Your maths Vs Our Quiz!!");
                data.add(R.drawable.drawable_2);
                // Because the list was empty at the start of the call, index 0 is the drawable
                // added just above.
                int element = data.get(0);

                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.speedmaths);
                Intent share = new Intent(context, Playadd1.class);
                share.putExtra("loadadd", String.valueOf(new Random().nextInt(2999) + 1));
                pendingIntent = PendingIntent.getActivity(context, 101, share, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
                // The expanded notification shows the drawable chosen above as a large picture.
                bigStyle.bigPicture(BitmapFactory.decodeResource(context.getResources(), element));

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setContentTitle(question.get(0)).setContentText("Speed Maths").setAutoCancel(true).setLargeIcon(largeIcon).setSound(notificationSound).setContentIntent(pendingIntent).setSmallIcon(R.drawable.notification).setStyle(bigStyle);

                Notification notification = notificationBuilder.build();
                System.out.println("Notifi:_____Day----3");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(101, notification);
            } else if (j == 3) {
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, CHANNEL_ID);
                } else {
                    builder = new Notification.Builder(context);
                }
                Intent share = new Intent(context, Playadd1.class);
                share.putExtra("loadadd", String.valueOf(new Random().nextInt(2999) + 1));
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                pendingIntent = PendingIntent.getActivity(context, 101, share, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.setContentIntent(pendingIntent);
                builder.setTicker(context.getResources().getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.notification);
                builder.setAutoCancel(true);
                Notification notification = builder.build();
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.temp2);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.ex2);

                    bigView.setTextViewText(R.id.notit, "Buils your smiles\non Maths Quiz!!");
                    notification.bigContentView = bigView;
                    System.out.println("Notifi:_____Day----4");
                }

                NotificationManager mNotificationManager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager1.notify(101, notification);
            } else if (j == 4) {
                Notification.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, CHANNEL_ID);
                } else {
                    builder = new Notification.Builder(context);
                }
                Intent share = new Intent(context, Playadd1.class);
                share.putExtra("loadadd", String.valueOf(new Random().nextInt(2999) + 1));
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                pendingIntent = PendingIntent.getActivity(context, 101, share, PendingIntent.FLAG_CANCEL_CURRENT);
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                builder.setContentIntent(pendingIntent);
                builder.setTicker(context.getResources().getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.notification);
                builder.setAutoCancel(true);
                Notification notification = builder.build();
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.temp3);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.ex3);

                    bigView.setTextViewText(R.id.notit, "Stay connected with Maths Quiz!!");
                    notification.bigContentView = bigView;
                    System.out.println("Notifi:_____Day----5");
                }

                NotificationManager mNotificationManager1 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Same id 101 as every other variant, so this replaces any earlier reminder still
                // showing.
                mNotificationManager1.notify(101, notification);
            } else if (j == 5) {
                question.add("Make your day with our Maths Quiz!!");
                Intent share = new Intent(context, Playadd1.class);
                share.putExtra("loadadd", String.valueOf(new Random().nextInt(2999) + 1));
                pendingIntent = PendingIntent.getActivity(context, 101, share, PendingIntent.FLAG_CANCEL_CURRENT);

                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.speedmaths);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle("SPEED MATHS");
                bigTextStyle.setSummaryText("SPEED MATHS");
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                bigTextStyle.bigText(question.get(0));
                Notification notification = (new NotificationCompat.Builder(context)).setSmallIcon(R.drawable.notification).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setPriority(Notification.PRIORITY_MAX).setSound(defaultSoundUri).setLargeIcon(largeIcon).setContentIntent(pendingIntent).setContentTitle(question.get(0)).setContentText("Speed Maths").setStyle(bigTextStyle).build();

                System.out.println("Notifi:_____Day----6");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(101, notification);
            } else {
                question.add("Make a gentle touch in Maths Quiz!!");
                Intent share = new Intent(context, Playadd1.class);
                share.putExtra("loadadd", String.valueOf(new Random().nextInt(2999) + 1));
                pendingIntent = PendingIntent.getActivity(context, 101, share, PendingIntent.FLAG_CANCEL_CURRENT);

                Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.speedmaths);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle("SPEED MATHS");
                bigTextStyle.setSummaryText("SPEED MATHS");
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                bigTextStyle.bigText(question.get(0));
                Notification notification = (new NotificationCompat.Builder(context)).setSmallIcon(R.drawable.notification).setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setPriority(Notification.PRIORITY_MAX).setSound(defaultSoundUri).setLargeIcon(largeIcon).setContentIntent(pendingIntent).setContentTitle(question.get(0)).setContentText("Speed Maths").setStyle(bigTextStyle).build();

                System.out.println("Notifi:_____Day----7");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.notify(101, notification);
            }
        }
        // Clearing here keeps each variant's get(0) pointing at its own entry on the next call.
        question.clear();
        data.clear();
    }

    /**
     * Arms a one-shot broadcast to this receiver for 20:00:00 today, or tomorrow when today_tomo
     * is "tomo"; any other value keeps today.
     */
    public void SetAlarm2(Context context, String today_tomo) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DailyTestReceiver1.class);
        intent.putExtra(ONE_TIME, Boolean.FALSE);
        // Request code 2 with FLAG_CANCEL_CURRENT replaces any earlier pending intent from this
        // method, so repeated calls leave one alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        cal.set(Calendar.HOUR_OF_DAY, 20);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);

        if (today_tomo.equals("tomo")) {
            // Adding one day through Calendar also rolls over month and year ends, for example
            // from 31 December to 1 January.
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        // An RTC alarm does not wake the device; if it is asleep at 20:00, the broadcast arrives
        // when it next wakes.
        am.set(AlarmManager.RTC, cal.getTimeInMillis(), pi);

    }

    /**
     * Returns "tomo" when the current local time of day is at or past hour:min, otherwise "today".
     * Both times are parsed with the same "HH:mm" pattern, so the two Dates fall on the same day
     * and compareTo compares only hours and minutes.
     */
    public static String armTodayOrTomo2(String hour, String min) throws ParseException {
        String timeFinal = hour + ":" + min;
        Time time = new Time();
        time.setToNow();
        SimpleDateFormat parser = new SimpleDateFormat("HH:mm");
        Date curTime = parser.parse(time.hour + ":" + time.minute);
        Date newTime = parser.parse(timeFinal);
        System.out.println("curTime 2 : " + time.hour + ":" + time.minute);
        System.out.println("newTime 2 : " + hour + ":" + min);

        String today_tomo;
        // Equality counts as passed, so a call made during the 20:00 minute itself picks tomorrow.
        if (curTime.compareTo(newTime) >= 0) {
            today_tomo = "tomo";
        } else {
            today_tomo = "today";
        }
        System.out.println("A2----------" + today_tomo);
        return today_tomo;
    }

    /**
     * Builds a broadcast PendingIntent for this receiver with request code 1, then cancels it both
     * in AlarmManager and on the PendingIntent itself.
     */
    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, DailyTestReceiver1.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
        pi.cancel();
    }
}
