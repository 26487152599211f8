/*
 * Robolectric tests of the practice game screen, Playadd1, opened the way Add opens it for one
 * sub_id. They check scoring, the answer reveal, leaving and resuming, and the end-of-category
 * summary with its bonus. setUp creates player ANN and opens math_new. The helpers read that
 * player's score from usertable, the saved clock from level_maintain, and question flags from the
 * table named after the player. Tests prepare a category by flagging its rows directly and then
 * play only the remaining question, so one tap reaches the summary. Within a test each scenario
 * uses its own sub_id, because answered rows and saved clocks belong to a category.
 */
package brinoria.SpeedMaths;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7-J10: the practice game (Playadd1 in stored mode). */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The same database the game writes to; tests use it to set up rows before play and to read
     * results afterwards.
     */
    SQLiteDatabase db;
    String userId;
    /**
     * Kept so a test can pause and resume the last game it built, as the home button would.
     */
    ActivityController<Playadd1> controller;

    @Before
    public void setUp() throws Exception {
        Start.host();
        // The player's row id. It is passed as the userid extra and used in every usertable and
        // level_maintain query.
        userId = PlayersTest.newPlayer("ANN").getStringExtra("userid");
        db = RuntimeEnvironment.getApplication().openOrCreateDatabase("math_new", 0, null);
    }

    /** The intent Add sends for a category's sub_id. */
    Playadd1 play(int subId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Playadd1.class);
        i.putExtra("name", "ANN");
        // This extra is the balance the screen shows at first (100). storedScore reads the
        // database instead.
        i.putExtra("score", "100");
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");
        i.putExtra("val", subId);
        // setup() takes the activity through create, start and resume, so any dialog it shows on
        // start is already the latest one.
        controller = Robolectric.buildActivity(Playadd1.class, i).setup();
        return controller.get();
    }

    int storedScore() {
        Cursor c = db.rawQuery("select score from usertable where id=?", new String[]{userId});
        // Assumes the player row exists; the result of moveToFirst is not checked.
        c.moveToFirst();
        return c.getInt(0);
    }

    long clock(int subId) {
        Cursor c = db.rawQuery("select time_clock from level_maintain where user_id=? and sub_category=?", new String[]{userId, "" + subId});
        c.moveToFirst();
        // time_clock holds the chronometer's elapsed time negated, which the leaving test checks
        // as -elapsed.
        return c.getLong(0);
    }

    int count(String where) {
        // Counts the rows in the player's question table, named ANN after the player, that match a
        // raw SQL condition.
        return (int) DatabaseUtils.queryNumEntries(db, "ANN", where);
    }

    /** Marks n rows of a category (from the offset on, by id) answered, with column set. */
    void answered(int subId, int offset, int n, String column) {
        // The subquery takes rows in id order within the sub_id. For example, answered(55, 60, 30,
        // ...) flags the 61st to 90th questions. sub_id is bound as a string, matching the quoted
        // values other queries compare it with.
        db.execSQL("update ANN set isfinish='1'," + column + "='1' where id in"
                + " (select id from ANN where sub_id=? order by id limit ? offset ?)", new Object[]{"" + subId, n, offset});
    }

    /** The option button whose text is (or is not) the answer. */
    Button option(Playadd1 game, boolean right) {
        for (Button b : new Button[]{game.b1, game.b2, game.b3, game.b4}) {
            // Comparing equals(game.ans) with right picks the first button whose outcome matches
            // the one wanted; null is returned if none does.
            if (b.getText().toString().equals(game.ans) == right) {
                return b;
            }
        }
        return null;
    }

    /** Answers a category's last question right and returns its summary. */
    Dialog finish(Playadd1 game) {
        // Checks the game opened on the last question, so one right answer ends the category.
        assertEquals("100/100", game.counting.getText().toString());
        option(game, true).performClick();
        // Idling 2600 ms lets the step after an answer run. Here that step shows the summary;
        // mid-category it shows the next question.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(2600));
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void practiceGameScoresAnswersCountsAndKeepsTheSoundSetting() {
        Playadd1 game = play(11);
        assertEquals("Addition-Easy", game.text_head.getText().toString());
        assertEquals("1/100", game.counting.getText().toString());
        assertEquals("100", game.sco.getText().toString());

        // A right answer adds 20: the 100 becomes 120 on screen and in usertable at once, before
        // the delay runs.
        option(game, true).performClick();
        assertEquals("120", game.sco.getText().toString());
        assertEquals(120, storedScore());
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertEquals("2/100", game.counting.getText().toString());

        Button wrong = option(game, false);
        wrong.performClick();
        // A wrong answer here costs 25, taking 120 to 95.
        assertEquals("95", game.sco.getText().toString());
        assertEquals(95, storedScore());
        // The wrong button that was tapped turns red and the right one turns green.
        assertEquals(Color.RED, wrong.getCurrentTextColor());
        assertEquals(Color.GREEN, option(game, true).getCurrentTextColor());

        // The sound toggle stores 1 under "sound", and a new game reads it back and starts
        // checked.
        game.toggle_btn1.performClick();
        assertEquals(1, new SharedPreference().getInt(game, "sound"));
        assertTrue(play(11).toggle_btn1.isChecked());
    }

    @Test
    public void wrongAnswerCostsOnlyAbove20CoinsElseInsufficientCredit() {
        // Starts at 45 coins, so one wrong answer takes 25 and leaves 20.
        db.execSQL("update usertable set score='45' where id=?", new Object[]{userId});
        Playadd1 game = play(22);
        option(game, false).performClick();
        assertEquals(20, storedScore());
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(2600));

        Button wrong = option(game, false);
        // At 20 coins a wrong answer is refused: no coins are taken, the credit dialog appears and
        // the question doesn't advance.
        wrong.performClick();
        Dialog credit = ShadowDialog.getLatestDialog();
        assertTrue(text(credit, R.id.txt_ins_share).contains("insufficient credit"));
        assertEquals(20, storedScore());
        assertEquals("2/100", game.counting.getText().toString());
        credit.findViewById(R.id.btn_ins_share2).performClick();

        // At 20 coins the reveal still shows its 20-coin confirmation, but confirming leads to the
        // same credit dialog and takes nothing.
        game.hint.performClick();
        Dialog reveal = ShadowDialog.getLatestDialog();
        assertTrue(text(reveal, R.id.txt_back).contains("20 Coins"));
        reveal.findViewById(R.id.btn_no).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != reveal);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.txt_ins_share).contains("insufficient credit"));
        assertEquals(20, storedScore());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void revealCosts20CoinsAndDontAskAgainSkipsTheConfirmation() {
        Playadd1 game = play(33);
        game.hint.performClick();
        Dialog reveal = ShadowDialog.getLatestDialog();
        // Measured as drawn: "Multiplication-Easy" and "VIEW ANSWER" each fit on one line.
        ShadowLooper.idleMainLooper();
        assertEquals(1, game.text_head.getLineCount());
        assertEquals(1, ((Button) reveal.findViewById(R.id.btn_no)).getLineCount());
        // Ticking the box stores "yes" under checkbox_ans before the reveal is confirmed.
        reveal.findViewById(R.id.checkbox).performClick();
        assertEquals("yes", new SharedPreference().getString(game, "checkbox_ans"));
        reveal.findViewById(R.id.btn_no).performClick();
        // Confirming costs 20 (100 to 80). It puts the answer in getanswer and in the question
        // text, and counts the row as skipped.
        assertEquals("80", game.sco.getText().toString());
        assertEquals(80, storedScore());
        assertEquals(game.ans, game.getanswer.getText().toString());
        assertTrue(game.txtQuestion.getText().toString().contains(game.ans));
        assertEquals(1, count("skipped='1'"));

        // After 2000 ms the game moves on to question 2.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("2/100", game.counting.getText().toString());
        // With checkbox_ans set, the next reveal charges at once (80 to 60) and opens no new
        // dialog.
        game.hint.performClick();
        assertTrue(ShadowDialog.getLatestDialog() == reveal);
        assertEquals(60, storedScore());
        assertEquals(2, count("skipped='1'"));
    }

    @Test
    public void leavingShowsTheSummaryAndSavesAndComingBackRestoresTheClock() {
        // The bonus of a category finished before: leaving early pays none.
        new SharedPreference().putInt(RuntimeEnvironment.getApplication(), "bonus1", 100);
        Playadd1 game = play(44);
        option(game, true).performClick();
        // Sixty seconds pass on the game's chronometer, which is read as elapsedRealtime minus its
        // base.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(60));
        long elapsed = SystemClock.elapsedRealtime() - game.timers.getBase();
        assertTrue(elapsed >= 60000);
        // Leaving by the home button saves the clock as it stands then.
        controller.pause();
        assertEquals(-elapsed, clock(44));
        controller.resume();
        // Elapsed time is measured again after resuming, because the back button must save the
        // clock as it stands when pressed.
        elapsed = SystemClock.elapsedRealtime() - game.timers.getBase();
        // The back button saves the clock before it asks the user to confirm leaving.
        game.back1.performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to exit ?", text(exit, R.id.exit111));
        assertEquals(-elapsed, clock(44));
        // Confirming shows the short summary: one right answer, the other 99 counted as skipped,
        // score 120 and no bonus.
        exit.findViewById(R.id.but_exit_yes).performClick();
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("Correct: 1", text(summary, R.id.correctans1));
        assertEquals("Wrong: 0", text(summary, R.id.incorrectans1));
        assertEquals("Skipped : 99", text(summary, R.id.not_attempted));
        assertEquals("Score: 120", text(summary, R.id.txtscore));
        // Five seconds on the summary, followed by closing and pausing, leave the saved clock at
        // its value from the moment of leaving.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofSeconds(5));
        summary.findViewById(R.id.exit1).performClick();
        assertTrue(game.isFinishing());
        controller.pause();
        assertEquals(-elapsed, clock(44));
        assertEquals(120, storedScore());

        // Reopening the category finds the saved clock and asks whether to continue.
        game = play(44);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Game already started?", text(again, R.id.ex_txt11));
        // exBut111 continues the game: the clock shows 01:00 and play resumes at question 2.
        again.findViewById(R.id.exBut111).performClick();
        assertEquals("01:00", game.timers.getText().toString());
        assertEquals("2/100", game.counting.getText().toString());

        game = play(44);
        // exBut211 starts over: the clock shows 00:00, play is back at question 1, and the
        // category's answered and correct flags are cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.exBut211).performClick();
        assertEquals("00:00", game.timers.getText().toString());
        assertEquals("1/100", game.counting.getText().toString());
        assertEquals(0, count("sub_id='44' and (isfinish='1' or correct='1')"));
    }

    @Test
    public void finishingACategoryShowsTheSummaryExitSavesTheBonusRetryResets() {
        // Flags 60 rows right, 30 wrong and 9 revealed out of 100. The last one is answered right
        // in finish, so the summary shows 61 right.
        answered(55, 0, 60, "correct");
        answered(55, 60, 30, "incorrect");
        answered(55, 90, 9, "skipped");
        Playadd1 game = play(55);
        Dialog summary = finish(game);
        assertEquals("Correct: 61", text(summary, R.id.correctans));
        assertEquals("Wrong: 30", text(summary, R.id.incorrectans));
        assertEquals("Hint used: 9", text(summary, R.id.skipans));
        // 61 right answers earn a bonus of 100, so the score is 100 + 20 for the answer + 100
        // bonus = 220.
        assertEquals("Bonus : 100", text(summary, R.id.bonustxt));
        assertEquals("Score: 220", text(summary, R.id.txtscore));
        // The summary's own ad container takes the banner.
        assertTrue(((ViewGroup) summary.findViewById(R.id.ads_piechart1)).getChildAt(0) instanceof AdView);
        // Exit closes the game and keeps the 220 in usertable.
        summary.findViewById(R.id.exit).performClick();
        assertTrue(game.isFinishing());
        assertEquals(220, storedScore());

        // A second category starting from 220: 99 rows flagged right plus one more right answer
        // earn 20 and the top bonus of 200, giving 440.
        answered(66, 0, 99, "correct");
        game = play(66);
        // Retry clears the category's flags and restarts at question 1, keeping the score already
        // earned.
        finish(game).findViewById(R.id.retry).performClick();
        assertEquals(0, count("sub_id='66' and (isfinish='1' or correct='1')"));
        assertEquals("1/100", game.counting.getText().toString());
        assertEquals(440, storedScore());
        assertEquals("440", game.sco.getText().toString());
    }

    @Test
    public void bonusTiersFollowTheCorrectCount() {
        // Boundary pairs: 25 right gives 0, 26 to 50 give 50, 51 to 75 give 100, and 76 or more
        // give 200.
        int[] correct = {25, 26, 50, 51, 75, 76};
        int[] bonus = {0, 50, 50, 100, 100, 200};
        // Each case uses its own sub_id so that earlier flags don't carry over.
        int[] subIds = {7, 77, 777, 8, 88, 888};
        for (int i = 0; i < correct.length; i++) {
            // Flags correct-1 rows right and all but one of the rest wrong, so the final right
            // answer brings the count to exactly correct. For 26: 25 right, 74 wrong, then one
            // more right.
            answered(subIds[i], 0, correct[i] - 1, "correct");
            answered(subIds[i], correct[i] - 1, 100 - correct[i], "incorrect");
            assertEquals("Bonus : " + bonus[i], text(finish(play(subIds[i])), R.id.bonustxt));
        }
    }
}
