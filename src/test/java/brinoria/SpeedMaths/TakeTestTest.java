/*
 * Drives the timed test from start to end. Each test makes a fresh player through PlayersTest,
 * opens MainActivity for that player, walks the home screen's dialogs to the question and minute
 * pickers, and builds TakeTest from the Intent that the picker starts. Time moves only when idle
 * advances TakeTest's main looper, so the countdown, the pause before the next question and
 * time-over are all checked by fixed jumps in milliseconds. option picks an answer button by
 * comparing its label with the activity's answer field.
 */
package brinoria.SpeedMaths;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the timed test, from the home screen's level dialogs. */
@RunWith(RobolectricTestRunner.class)
public class TakeTestTest {

    /**
     * The id carried by the new player's Intent; it is passed to each MainActivity so the home
     * screen belongs to that player.
     */
    String userId;

    @Before
    public void setUp() throws Exception {
        Start.host();
        // Runs before every test, so each test gets the device setup and a new player.
        userId = PlayersTest.newPlayer("ANN").getStringExtra("userid");
    }

    /** Home's easy dialog, "test", then the question and minute pickers. */
    Dialog picker() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        i.putExtra("name", "ANN");
        i.putExtra("score", "100");
        i.putExtra("userid", userId);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        home.findViewById(R.id.c_play).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.test).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Sets both pickers, taps "take test" and builds the TakeTest it starts (or null). */
    TakeTest start(Dialog picker, int questions, int minutes) {
        ((SeekBar) picker.findViewById(R.id.seekBar1)).setProgress(questions);
        ((SeekBar) picker.findViewById(R.id.seekBarTime)).setProgress(minutes);
        picker.findViewById(R.id.takeTest).performClick();
        // Pops the next started Intent, or null when the tap started nothing; the second test
        // relies on this null when a picker value is zero.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the picker's own Intent, so TakeTest gets the extras the picker put in it.
        return next == null ? null : Robolectric.buildActivity(TakeTest.class, next).setup().get();
    }

    /**
     * Returns the first button whose label equals the answer (right true) or differs from it
     * (right false), or null if no button matches.
     */
    static Button option(TakeTest test, boolean right) {
        for (Button b : new Button[]{test.optionButtonA, test.optionButtonB, test.optionButtonC, test.optionButtonD}) {
            if (b.getText().toString().equals(test.answer) == right) {
                return b;
            }
        }
        return null;
    }

    void idle(TakeTest test, long millis) {
        // idleFor moves the looper's clock forward and runs every task that falls due on the way,
        // so one call can run many countdown ticks.
        shadowOf(test.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void timedTestCountsDownScoresPausesOnExitAndEndsAtTimeOver() {
        TakeTest test = start(picker(), 3, 1);
        assertEquals("1/3", test.counting.getText().toString());
        idle(test, 1000);
        // Only the "00:5" prefix is checked, so any second from 59 down to 50 passes, whatever the
        // exact timing of the first tick.
        assertTrue(test.countTown.getText().toString().startsWith("00:5"));

        option(test, true).performClick();
        assertEquals("120", test.sco.getText().toString());
        // 2600 ms is long enough for the second question to appear, as the counter's "2/3" shows.
        idle(test, 2600);
        assertEquals("2/3", test.counting.getText().toString());

        test.back_btn.performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        // With the exit dialog open, the shown time must not change over the next 20 seconds.
        idle(test, 1000);
        String paused = test.countTown.getText().toString();
        idle(test, 20000);
        assertEquals(paused, test.countTown.getText().toString());
        exit.findViewById(R.id.but_exit_no).performClick();
        // After "no" the countdown goes on, and a full minute is more than what is left of it. The
        // summary counts 2 skipped out of 3: the second question was shown but never answered, and
        // the third was never reached.
        idle(test, 60000);
        assertEquals("TIME OVER", ShadowToast.getTextOfLatestToast());
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("Correct : 1", GameTest.text(summary, R.id.correctans1));
        assertEquals("Skipped : 2", GameTest.text(summary, R.id.not_attempted));
        assertEquals("Score : 120", GameTest.text(summary, R.id.txtscore));

        // Back in the last second: the exit dialog stays alone, with no TIME OVER summary behind it.
        test = start(picker(), 1, 1);
        // Steps in 100 ms until the display reads 00:00. The cap of 700 steps (70 seconds) ends
        // the loop even if that text never appears.
        for (int i = 0; i < 700 && !test.countTown.getText().toString().equals("00:00"); i++) {
            idle(test, 100);
        }
        test.back_btn.performClick();
        exit = ShadowDialog.getLatestDialog();
        idle(test, 2000);
        // Two seconds past the end, the latest dialog is still the exit dialog, so no TIME OVER
        // summary has opened.
        assertEquals(exit, ShadowDialog.getLatestDialog());
    }

    @Test
    public void zeroQuestionsOrMinutesAreRefusedAndTheTestEndsAfterItsLastQuestion() {
        Dialog picker = picker();
        // The same picker is used again for each try, because a refused tap starts nothing and
        // only shows a toast.
        assertNull(start(picker, 0, 1));
        assertEquals("Select at least 1 question", ShadowToast.getTextOfLatestToast());
        assertNull(start(picker, 2, 0));
        assertEquals("Please select the timer", ShadowToast.getTextOfLatestToast());

        TakeTest test = start(picker, 2, 1);
        test.hint.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertEquals("80", test.sco.getText().toString());
        idle(test, 2000);
        assertEquals("2/2", test.counting.getText().toString());
        option(test, false).performClick();
        // The wrong answer takes 25 off the 80 left after the hint.
        assertEquals("55", test.sco.getText().toString());
        idle(test, 2600);
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("Correct : 0", GameTest.text(summary, R.id.correctans1));
        assertEquals("Wrong : 1", GameTest.text(summary, R.id.incorrectans1));
        assertEquals("Hint used : 1", GameTest.text(summary, R.id.skipans1));
        assertEquals("Skipped : 0", GameTest.text(summary, R.id.not_attempted));
        assertEquals("Score : 55", GameTest.text(summary, R.id.txtscore));
        summary.findViewById(R.id.exit1).performClick();
        assertTrue(test.isFinishing());
        // After exit has finished the activity, a whole minute passes with no TIME OVER summary
        // opening.
        idle(test, 60000);
        assertEquals(summary, ShadowDialog.getLatestDialog());

        // The last answer's summary opens in the countdown's last second: it alone opens, no TIME OVER.
        test = start(picker, 1, 1);
        // Waits until two seconds are left, so the summary opens while the countdown is in its
        // last second.
        for (int i = 0; i < 700 && !test.countTown.getText().toString().equals("00:02"); i++) {
            idle(test, 100);
        }
        option(test, true).performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        idle(test, 5000);
        // Exactly one more dialog is shown, and it is the answer's summary (Correct : 1); the
        // countdown ending adds none.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("Correct : 1", GameTest.text(ShadowDialog.getLatestDialog(), R.id.correctans1));
    }
}
