/*
 * Drives the app under Robolectric to check its reminder and push paths end to end: the two daily
 * alarms, the quiz a reminder opens, the messages stored from push data, and the unread badge on
 * the home screen. Every test starts with Start.host() in setUp and reads results through shadows:
 * alarms from the shadow AlarmManager, posted notifications from the shadow NotificationManager
 * held in notes, and stored rows straight from the app's SQLite files. The helpers build clock
 * times, find the single alarm aimed at a receiver, pick quiz answers from the question table,
 * build push payloads and add a player.
 */
package brinoria.SpeedMaths;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12-J15: daily reminders, the notification quiz, push, the notifications screen and badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    Application app;
    /**
     * The posting side; tests call cancelAll on it so that each round only sees the notifications
     * that round posted.
     */
    NotificationManager manager;
    /**
     * Shadow of manager, rebuilt in setUp; getNotification(id) returns the notification posted
     * under that id, or null when none is showing.
     */
    ShadowNotificationManager notes;

    @Before
    public void setUp() throws Exception {
        Start.host();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notes = shadowOf(manager);
    }

    @Test
    public void remindersArmAt8And20AndPostAQuiz() throws Exception {
        // 7:59 today, one minute before the morning slot, so both alarms must be armed for later
        // today rather than tomorrow.
        SystemClock.setCurrentTimeMillis(at(0, 7, 59));
        Robolectric.buildActivity(UserName.class).setup();
        // Times compare in whole seconds because at() keeps the current milliseconds; dividing
        // both sides by 1000 drops them.
        assertEquals(at(0, 8, 0) / 1000, alarm(DailyTestReceiver.class).triggerAtTime / 1000);
        assertEquals(at(0, 20, 0) / 1000, alarm(DailyTestReceiver1.class).triggerAtTime / 1000);

        SystemClock.setCurrentTimeMillis(at(0, 8, 0));
        // Firing the morning alarm by hand must rearm it for tomorrow at 8:00 and leave the
        // evening alarm where it was.
        alarm(DailyTestReceiver.class).operation.send();
        // Runs the broadcast queued by send(), so the receiver has finished before the checks
        // below.
        ShadowLooper.idleMainLooper();
        assertEquals(at(1, 8, 0) / 1000, alarm(DailyTestReceiver.class).triggerAtTime / 1000);
        assertEquals(at(0, 20, 0) / 1000, alarm(DailyTestReceiver1.class).triggerAtTime / 1000);

        SystemClock.setCurrentTimeMillis(at(0, 20, 0));
        // Clears earlier posts so the next check proves that a boot posts nothing by itself.
        manager.cancelAll();
        // At exactly 20:00 a boot reschedules both alarms; a slot equal to now counts as passed,
        // so both move to tomorrow.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertTrue(notes.getAllNotifications().isEmpty());
        assertEquals(at(1, 8, 0) / 1000, alarm(DailyTestReceiver.class).triggerAtTime / 1000);
        assertEquals(at(1, 20, 0) / 1000, alarm(DailyTestReceiver1.class).triggerAtTime / 1000);

        // Each alarm draws one of seven quizzes and posts it: fire both until each receiver has
        // shown all seven.
        Set<String> shown = new HashSet<>();
        // Stops once 14 distinct pairs, seven per receiver, have been seen, or after 400 rounds;
        // the assert after the loop fails if random draws never covered all of them.
        for (int i = 0; i < 400 && shown.size() < 14; i++) {
            alarm(DailyTestReceiver.class).operation.send();
            alarm(DailyTestReceiver1.class).operation.send();
            ShadowLooper.idleMainLooper();
            // 100 is the id the morning receiver posts under and 101 the evening one.
            for (int id : new int[]{100, 101}) {
                Notification n = notes.getNotification(id);
                assertNotNull("" + id, n);
                Intent open = shadowOf(n.contentIntent).getSavedIntent();
                assertEquals(Playadd1.class.getName(), open.getComponent().getClassName());
                // The quiz number travels as a string extra and must lie in 1..2999.
                int loadadd = Integer.parseInt(open.getStringExtra("loadadd"));
                assertTrue(loadadd >= 1 && loadadd <= 2999);
                // A quiz is told apart by its custom layout id when it has a content view,
                // otherwise by its title, prefixed with the notification id so the two receivers
                // are counted separately.
                shown.add(id + ":" + (n.contentView != null ? n.contentView.getLayoutId()
                        : n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            }
            // Removes both so the next round's lookups cannot find this round's notifications.
            manager.cancelAll();
        }
        assertEquals(shown.toString(), 14, shown.size());
    }

    @Test
    public void notificationQuizRunsFiveQuestionsThenSummaryThenPlayers() throws Exception {
        Robolectric.buildActivity(UserName.class).setup();
        Notification quiz = null;
        for (int i = 0; i < 100 && quiz == null; i++) {
            alarm(DailyTestReceiver.class).operation.send();
            ShadowLooper.idleMainLooper();
            quiz = notes.getNotification(100);
        }
        // Starts the quiz with the very intent the notification holds, so the extras are the ones
        // the receiver chose.
        Playadd1 play = Robolectric.buildActivity(Playadd1.class,
                shadowOf(quiz.contentIntent).getSavedIntent()).setup().get();
        TextView score = play.findViewById(R.id.sco), counter = play.findViewById(R.id.counting);
        assertEquals("100", score.getText().toString());
        for (int q = 0; q < 5; q++) {
            assertEquals((q + 1) + "/5", counter.getText().toString());
            // q = 0, 2, 4 answer right and q = 1, 3 answer wrong, which gives the 3 correct and 2
            // wrong the summary must show.
            answer(play, q % 2 == 0);
            // 2.6 s of main-looper time lets the delayed move to the next question run before the
            // counter is read.
            shadowOf(play.getMainLooper()).idleFor(Duration.ofMillis(2600));
        }
        Intent summary = shadowOf(play).getNextStartedActivity();
        assertEquals(PieChartClass.class.getName(), summary.getComponent().getClassName());
        PieChartClass pie = Robolectric.buildActivity(PieChartClass.class, summary).setup().get();
        assertEquals("Correct: 3", ((TextView) pie.findViewById(R.id.correct)).getText().toString());
        assertEquals("Wrong: 2", ((TextView) pie.findViewById(R.id.incorrect)).getText().toString());
        // The summary total is 110, starting from the 100 checked above, after three right and two
        // wrong answers.
        assertEquals("Score: 110", ((TextView) pie.findViewById(R.id.score111)).getText().toString());
        // The summary's button goes back to the player list.
        pie.findViewById(R.id.buttons).performClick();
        assertEquals(UserName.class.getName(), shadowOf(pie).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenSubscribesToGlobalAndMessagesAreStoredAndPosted() throws Exception {
        home("ANNA");
        // Adding a player starts a service; its intent must resolve to the instance-id service.
        Intent event = shadowOf(app).getNextStartedService();
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // Runs that service as the system would, then drains the main looper for the work it
        // posts.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, event).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // The current token is kept in shared preferences under the key token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), new SharedPreference().getString(app, "token"));
        // The topic subscription is proven by the log line under the FirebaseMessaging tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream()
                .anyMatch(log -> log.msg.equals("subscribeToTopic global")));

        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        push.onMessageReceived(message("Quiz", "Play the new quiz", "bt", "custom", ""));
        push.onMessageReceived(message("Blog", "Tables tricks", "bp", "link", "http://blog.example/tables"));
        push.onMessageReceived(message("Tip", "Count in fives", "bt", "", ""));
        // Messages are read back from noti_cal in myDB in arrival order by id.
        Cursor rows = app.openOrCreateDatabase("myDB", 0, null)
                .rawQuery("select id, title, isclose, ntype from noti_cal order by id", null);
        assertEquals(3, rows.getCount());
        String[] titles = {"Quiz", "Blog", "Tip"}, ntypes = {"custom", "link", ""};
        for (int i = 0; rows.moveToNext(); i++) {
            assertEquals(titles[i], rows.getString(1));
            assertEquals(ntypes[i], rows.getString(3));
            // isclose starts at 0 for every stored message.
            assertEquals(0, rows.getInt(2));
            // Each stored row id is also the id of the notification posted for it.
            Notification n = notes.getNotification(rows.getInt(0));
            assertNotNull(titles[i], n);
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            // A link message opens its url with ACTION_VIEW; every other ntype, the empty one
            // included, opens the notification list.
            if (ntypes[i].equals("link")) {
                assertEquals(Intent.ACTION_VIEW, open.getAction());
                assertEquals("http://blog.example/tables", open.getDataString());
            } else {
                assertEquals(Noti_Fragment.class.getName(), open.getComponent().getClassName());
            }
        }
    }

    @Test
    public void badgeCountsUnreadUntilTheListOpens() throws Exception {
        ActivityController<MainActivity> home = home("BEN");
        TextView badge = home.get().findViewById(R.id.count);
        // With no messages yet the badge is hidden.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        MyFirebaseMessagingService push = Robolectric.setupService(MyFirebaseMessagingService.class);
        for (int i = 1; i <= 10; i++) {
            push.onMessageReceived(message("News " + i, "Message " + i, "bt", "", ""));
            if (i == 3 || i == 10) {
                // The badge is only recomputed on resume, so home is paused and resumed after the
                // 3rd and 10th message.
                home.pause().resume();
                assertEquals(View.VISIBLE, badge.getVisibility());
                // Counts above nine show as 9+.
                assertEquals(i == 3 ? "3" : "9+", badge.getText().toString());
            }
        }
        home.get().findViewById(R.id.notifi).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        ListView list = Robolectric.buildActivity(Noti_Fragment.class, open).setup().get().findViewById(R.id.listview);
        assertEquals(10, list.getCount());
        // Rows come newest first, column 1 holding the title.
        assertEquals("News 10", ((Cursor) list.getItemAtPosition(0)).getString(1));
        // After the list has opened, resuming home finds nothing unread and hides the badge.
        home.pause().resume();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    /** Today (day 0) or tomorrow (day 1) at hour:minute:00 by the device's date. */
    private static long at(int day, int hour, int minute) {
        // Only hour, minute and second are set, so milliseconds carry over from now; adding the
        // day last lets Calendar roll over month and year ends.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DATE, day);
        return c.getTimeInMillis();
    }

    /**
     * Scans every scheduled alarm and returns the one whose PendingIntent targets receiver,
     * failing when none or more than one does; callers read triggerAtTime and fire operation.
     */
    private ScheduledAlarm alarm(Class<?> receiver) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                assertTrue("one alarm per receiver", found == null);
                found = a;
            }
        }
        assertNotNull(receiver.getName(), found);
        return found;
    }

    /** Taps the right option, or a wrong one, as a player who knows the answer. */
    private static void answer(Playadd1 play, boolean right) {
        Button[] options = {play.findViewById(R.id.butt), play.findViewById(R.id.butt1),
                play.findViewById(R.id.butt2), play.findViewById(R.id.butt3)};
        // The row is matched on the shown question and all four options, so a question text that
        // repeats cannot pick another row's answer.
        Cursor c = play.openOrCreateDatabase("math_new", 0, null).rawQuery(
                "select answer from math_quiz where questionshow=? and option_A=? and option_B=? and option_C=? and option_D=?",
                new String[]{((TextView) play.findViewById(R.id.txtQuestion)).getText().toString(), options[0].getText().toString(),
                        options[1].getText().toString(), options[2].getText().toString(), options[3].getText().toString()});
        c.moveToFirst();
        for (Button b : options) {
            // equals(...) == right clicks the answer button when right is true, and the first
            // button that is not the answer when it is false.
            if (b.getText().toString().equals(c.getString(0)) == right) {
                b.performClick();
                return;
            }
        }
    }

    /**
     * Builds a data-only message; every key is always present, empty where a test has no use for
     * it.
     */
    private static RemoteMessage message(String title, String text, String type, String ntype, String url) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", text);
        data.put("type", type);
        data.put("ntype", ntype);
        data.put("url", url);
        return new RemoteMessage(data);
    }

    /** Adds a player through the name dialog and opens the home screen the app starts for it. */
    private static ActivityController<MainActivity> home(String name) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, PlayersTest.newPlayer(name)).setup();
    }
}
