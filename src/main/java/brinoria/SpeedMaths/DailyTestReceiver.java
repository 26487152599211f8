/*
 * Posts one reminder notification, chosen at random from seven designs that all open Playadd1, and
 * re-arms an alarm so this receiver fires again at 8:00. onReceive handles both the alarm
 * broadcast and device boot: a boot only reschedules, while any other broadcast first posts a
 * notification through createNotification2. Scheduling passes through armTodayOrTomo1, which
 * decides whether 8:00 has already gone by today, and then SetAlarm1, which registers a broadcast
 * back to this class. The question and data lists are per-instance scratch space: one branch fills
 * them, and they are emptied at the end of createNotification2.
 */
package brinoria.SpeedMaths;

import android.annotation.SuppressLint;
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

public class DailyTestReceiver extends BroadcastReceiver {
    /**
     * Set at the start of each onReceive and read only by the j == 5 branch, so that branch
     * depends on onReceive running first; the other branches fetch their own manager.
     */
    NotificationManager mManager;
    /**
     * Extra key put into the alarm intent, always with false.
     */
    public static final String ONE_TIME = "onetime";
    Boolean isboot;
    Notification_Offline notificationOffline;
    /**
     * Holds the content intent of the most recently built notification; every branch overwrites
     * it.
     */
    PendingIntent pintent;

    /**
     * Each branch that uses question adds one title and reads index 0, which is that title only
     * because the list is cleared at the end of every call.
     */
    ArrayList<String> question = new ArrayList<>();
    ArrayList<Integer> data = new ArrayList<>();
    /**
     * Number of passes in createNotification2; with 1, each call posts exactly one notification.
     */
    int quiz = 1;

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(final Context context, Intent arg1) {
        mManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        isboot = false;
        // A null action leaves isboot false, so such a broadcast is treated like the alarm and
        // posts a notification.
        String action = arg1.getAction();
        if (action != null) {
            if (action.equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                isboot = true;
            } else {
                isboot = false;
            }
        }
        notificationOffline = new Notification_Offline(context);

        // Exceptions from building or posting are swallowed so the rescheduling below still runs.
        if (!isboot) {
            try {
                createNotification2(context);
            }catch (Exception e){
            }
        }

        // Cancels alarms for this receiver that match request code 1 before arming; SetAlarm1
        // registers under code 2.
        CancelAlarm(context);
        try {
            // The hour and minute given here are only compared with now; SetAlarm1 fixes the alarm
            // at 8:00 itself. If parsing throws, the error is printed and no alarm is set.
            SetAlarm1(context, armTodayOrTomo1("8", "0"));
            System.out.println("Aleram-----1");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks one of seven designs per pass and posts it under notification id 100, replacing any
     * reminder still showing.
     */
    public void createNotification2(Context context) {

        for (int i = 0; i < quiz; i++) {
            // The value is uniform in 0..6, with one branch per value, each posting under id 100.
            int j = new Random().nextInt(7);

            // Platform builder with custom RemoteViews: temp1 for the collapsed view and ex1 for
            // the expanded one.
            if (j == 0) {

                Notification.Builder builder;

                // From API 26 the builder takes a channel id, here "default"; older versions use
                // the constructor without one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, "default");
                } else {
                    builder = new Notification.Builder(context);
                }

                Intent in1 = new Intent(context, Playadd1.class);
                // nextInt(2999) gives 0 to 2998, so the "loadadd" extra is a string from "1" to
                // "2999".
                in1.putExtra("loadadd",String.valueOf(new Random().nextInt(2999)+1));
                // setFlags replaces the whole flag set, so after the next call only
                // FLAG_ACTIVITY_CLEAR_TOP remains on the intent.
                in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Uri soundUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // Request code 100 with FLAG_CANCEL_CURRENT cancels an earlier matching
                // PendingIntent and creates a new one. Intent matching ignores extras, so the new
                // "loadadd" value is the one delivered.
                pintent = PendingIntent.getActivity(context, 100, in1,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                builder.setContentIntent(pintent);
                builder.setTicker(context.getResources().getString(
                        R.string.app_name));

                builder.setSmallIcon(R.drawable.notification);

                builder.setAutoCancel(true);
                builder.setSound(soundUri);

                Notification notification = builder.build();

                // Assigned after build, so this layout replaces the collapsed view the builder
                // produced.
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.temp1);

                // The bigContentView field exists only from API 16, so the expanded layout is
                // attached only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView = new RemoteViews(context.getPackageName(), R.layout.ex1);
                    notification.bigContentView.setTextViewText(R.id.notit, "Maths Quiz–\n"+"Play it!!");
                    System.out.println("Notifi:_____Day----1");
                }
                NotificationManager notificationManage = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManage.notify(100,notification);

            } else if (j == 1) {

                // Plain NotificationCompat design: the title from question, a large app icon and
                // the default notification sound.
                question.add("Get the Maths Quiz out!!");

                data.add(R.drawable.drawable_1);

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // big icon
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.speedmaths);

                Intent ii2 = new Intent(context, Playadd1.class);
                ii2.putExtra("loadadd",String.valueOf(new Random().nextInt(2999)+1));

                pintent = PendingIntent.getActivity(context, 100,
                        ii2, PendingIntent.FLAG_CANCEL_CURRENT);

                Notification n = new NotificationCompat.Builder(context)
                        .setContentTitle(question.get(0))
                        .setContentText("Speed Maths")
                        .setAutoCancel(true).setLargeIcon(bitmap)
                        .setSound(alarmSound)
                        .setContentIntent(pintent)
                        .setSmallIcon(R.drawable.notification).build();

                System.out.println("Notifi:_____Day----"+2);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(100,n);

            } else if (j == 2) {

                // Big-picture design: the expanded notification shows the drawable just added to
                // data.
                question.add("Your maths Vs Our Quiz!!");

                data.add(R.drawable.drawable_2);

                // data was emptied at the end of the previous call, so index 0 is the drawable_2
                // added just above.
                int img_res1 = data.get(0);

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // big icon
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.speedmaths);

                Intent ii2 = new Intent(context, Playadd1.class);
                ii2.putExtra("loadadd",String.valueOf(new Random().nextInt(2999)+1));

                pintent = PendingIntent.getActivity(context, 100,
                        ii2, PendingIntent.FLAG_CANCEL_CURRENT);

                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();

                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                        img_res1);
                style.bigPicture(bmp);

                Notification n2 = new NotificationCompat.Builder(context)
                        .setContentTitle(question.get(0))
                        .setContentText("Speed Maths")
                        .setAutoCancel(true).setLargeIcon(bitmap)
                        .setSound(alarmSound).setContentIntent(pintent)
                        .setSmallIcon(R.drawable.notification).setStyle(style)
                        .build();

                System.out.println("Notifi:_____Day----"+3);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(100,n2);

            } else if (j == 3) {

                // Same construction as the j == 0 design, but with the temp2 and ex2 layouts and
                // different expanded text.
                int icon = R.drawable.notification;

                Notification.Builder builder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, "default");
                } else {
                    builder = new Notification.Builder(context);
                }

                Intent in1 = new Intent(context, Playadd1.class);
                in1.putExtra("loadadd",String.valueOf(new Random().nextInt(2999)+1));
                in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                pintent = PendingIntent.getActivity(context, 100, in1,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Uri soundUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setSound(soundUri);

                builder.setContentIntent(pintent);
                builder.setTicker(context.getResources().getString(
                        R.string.app_name));

                builder.setSmallIcon(icon);
                builder.setAutoCancel(true);

                Notification notification = builder.build();

                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.temp2);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.ex2);
                    expandedView.setTextViewText(R.id.notit, "Buils your smiles\non Maths Quiz!!");

                    notification.bigContentView = expandedView;
                    System.out.println("Notifi:_____Day----"+4);
                }
                NotificationManager notificationManage = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManage.notify(100,notification);

            } else if (j == 4) {

                // Same construction again, with the temp3 and ex3 layouts.
                int icon = R.drawable.notification;

                Notification.Builder builder;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder = new Notification.Builder(context, "default");
                } else {
                    builder = new Notification.Builder(context);
                }

                Intent in1 = new Intent(context, Playadd1.class);
                in1.putExtra("loadadd",String.valueOf(new Random().nextInt(2999)+1));
                in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                in1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                pintent = PendingIntent.getActivity(context, 100, in1,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Uri soundUri = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                builder.setSound(soundUri);

                builder.setContentIntent(pintent);
                builder.setTicker(context.getResources().getString(
                        R.string.app_name));

                builder.setSmallIcon(icon);
                builder.setAutoCancel(true);

                Notification notification = builder.build();

                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.temp3);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    RemoteViews expandedView = new RemoteViews(context.getPackageName(), R.layout.ex3);
                    expandedView.setTextViewText(R.id.notit, "Stay connected with Maths Quiz!!");
                    notification.bigContentView = expandedView;
                    System.out.println("Notifi:_____Day----"+5);
                }
                NotificationManager notificationManage = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManage.notify(100,notification);

            } else if (j == 5) {

                // Big-text design at PRIORITY_MAX: the expanded view repeats the title under a
                // "SPEED MATHS" heading and summary.
                question.add("Make your day with our Maths Quiz!!");

                Bitmap bitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.speedmaths);
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                bigStyle.setBigContentTitle("SPEED MATHS");
                bigStyle.setSummaryText("SPEED MATHS");

                Uri alarmSound = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                // Reads back the title added at the top of this branch.
                bigStyle.bigText(question.get(0));

                Intent ii = new Intent(context, Playadd1.class);
                ii.putExtra("loadadd",String.valueOf(new Random().nextInt(2999)+1));
                pintent = PendingIntent.getActivity(context, 100, ii,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notify1 = new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification).setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                        .setSound(alarmSound).setLargeIcon(bitmap)
                        .setContentIntent(pintent)
                        .setContentTitle(question.get(0))
                        .setContentText("Speed Maths").setStyle(bigStyle)
                        .build();

                System.out.println("Notifi:_____Day----"+6);
                mManager.notify(100,notify1);

            } else if (j == 6) {

                // Identical to the j == 5 design except for its title, and it posts through a
                // freshly fetched manager.
                question.add("Make a gentle touch in Maths Quiz!!");

                Bitmap bitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.speedmaths);
                NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                bigStyle.setBigContentTitle("SPEED MATHS");
                bigStyle.setSummaryText("SPEED MATHS");

                Uri alarmSound = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                bigStyle.bigText(question.get(0));

                Intent ii = new Intent(context, Playadd1.class);
                ii.putExtra("loadadd",String.valueOf(new Random().nextInt(2999)+1));
                pintent = PendingIntent.getActivity(context, 100, ii,
                        PendingIntent.FLAG_CANCEL_CURRENT);

                Notification notify1 = new NotificationCompat.Builder(
                        context).setSmallIcon(R.drawable.notification)
                        .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                        .setSound(alarmSound).setLargeIcon(bitmap)
                        .setContentIntent(pintent)
                        .setContentTitle(question.get(0))
                        .setContentText("Speed Maths").setStyle(bigStyle)
                        .build();

                System.out.println("Notifi:_____Day----"+7);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(100,notify1);

            }
        }
        // Clearing both lists makes index 0 the new title on the next call.
        question.clear();
        data.clear();
    }


    /**
     * Arms a one-shot broadcast to this receiver at 8:00:00 local time, today or tomorrow. Request
     * code 2 with FLAG_CANCEL_CURRENT replaces the previous PendingIntent under that code on each
     * re-arm.
     */
    public void SetAlarm1(Context context, String today_tomo) {

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DailyTestReceiver.class);
        intent.putExtra(ONE_TIME, Boolean.FALSE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Any value other than "tomo" keeps today's date. For example, at 9:15 armTodayOrTomo1
        // returns "tomo" and the alarm lands at 8:00 the next day; at 7:30 it returns "today" and
        // fires at 8:00 the same day.
        if (today_tomo.equals("tomo")) {
            calendar.add(Calendar.DATE, 1);
        }

        // RTC does not wake a sleeping device, and from API 19 the system may deliver set() alarms
        // later than requested.
        am.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);

    }

    /**
     * Returns "tomo" when the current time of day is at or past the given hour and minute,
     * otherwise "today".
     */
    @SuppressLint("SimpleDateFormat")
    public static String armTodayOrTomo1(String hrr, String mnn)
            throws ParseException {

        String theTime = hrr + ":" + mnn; //Your slected time for setting your alarm setting

        String today_tomo = null;

        String result = "";

        Time now = new Time();
        now.setToNow();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        // Hour and minute are joined without zero padding, as in "9:5"; numeric parsing still
        // reads that as 09:05.
        result = now.hour + ":" + now.minute;
        Date stime = sdf.parse(result);

        // Both strings parse to times on the same base date, so comparing the Dates compares only
        // time of day. Input that is not in h:m form throws ParseException.
        Date etime = sdf.parse(theTime);

        System.out.println("curTime 2 : "+ now.hour + ":" + now.minute);
        System.out.println("newTime 2 : "+ hrr + ":" + mnn);
        // checking your selected time greater than current time or not
        if(stime.compareTo(etime) >=0){
            // Equal times count as already passed: at exactly 8:00 this returns "tomo".
            today_tomo = "tomo";
        }else{
            today_tomo = "today";
        }

        System.out.println("A2----------"+today_tomo);

        return today_tomo;

    }

    /**
     * Builds a PendingIntent matching this receiver under request code 1 with FLAG_CANCEL_CURRENT.
     * It then removes any alarm registered with it and cancels the PendingIntent itself.
     */
    public void CancelAlarm(Context context) {
        Intent intent = new Intent(context, DailyTestReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 1,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(sender);
        sender.cancel();
    }

}
