/*
 * Robolectric tests of the path from home to a game: tapping a level opens its dialog, Play opens
 * the category picker Add, and a category starts Playadd1 after a delay. setUp adds a player whose
 * name contains a space and an apostrophe, so the picker and game must handle a quoted table name.
 * The second test marks a category finished in the database and checks the retry dialog: No only
 * closes it, while retry clears that category's rows and clock and starts it again.
 */
package brinoria.SpeedMaths;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5-J6: the level dialogs on home and the category picker. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

    /**
     * Home screen built for the player added in setUp; openPicker taps its level buttons.
     */
    MainActivity home;

    @Before
    public void setUp() throws Exception {
        Start.host();
        UserName players = Robolectric.buildActivity(UserName.class).setup().get();
        // The name is shown upper-cased, and the player's table is named BOB O'NEIL, which the SQL
        // below quotes by doubling the apostrophe.
        home = Robolectric.buildActivity(MainActivity.class, PlayersTest.addPlayer(players, "bob o'neil")).setup().get();
    }

    @Test
    public void levelPlayOpensCategoryPicker() {
        int[] levels = {R.id.c_play, R.id.t_play, R.id.a_play};
        String[] names = {"EASY", "MEDIUM", "HARD"};
        // Each level's dialog shows the level name above the player's name, and the picker's
        // header repeats the level.
        for (int l = 0; l < 3; l++) {
            Add picker = openPicker(levels[l]);
            assertEquals(names[l] + "\nBOB O'NEIL", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.welcome)).getText().toString());
            assertEquals(names[l], ((TextView) picker.findViewById(R.id.typeText)).getText().toString());
            // Each of the ten category buttons must show a non-empty label.
            for (int id : new int[]{R.id.but, R.id.but1, R.id.but2, R.id.but3, R.id.but4,
                    R.id.but5, R.id.but6, R.id.but7, R.id.but8, R.id.but9}) {
                assertTrue(((TextView) ((ViewGroup) picker.findViewById(id)).getChildAt(0)).getText().length() > 0);
            }
        }
    }

    @Test
    public void categoryOpensGameAndRetryResetsIt() {
        Add picker = openPicker(R.id.c_play);
        Playadd1 game = play(picker, R.id.but1);
        // but1 on the Easy picker sends val 22.
        assertEquals(22, game.getIntent().getIntExtra("val", 0));
        assertEquals("1/100", ((TextView) game.findViewById(R.id.counting)).getText().toString());

        // Sub_id 22 finished, with its counters and a stopped clock. "No" only closes the dialog.
        SQLiteDatabase db = picker.openOrCreateDatabase("math_new", 0, null);
        // Flags every sub_id 22 row finished with non-zero counters, the state the picker treats
        // as completed.
        db.execSQL("update 'BOB O''NEIL' set isfinish='1',correct='60',incorrect='30',skipped='10',bonus='50' where sub_id='22'");
        // Clocks for both 11 and 22 are set so the test can show that retry clears only its own
        // category.
        db.execSQL("update level_maintain set time_clock='-90000' where sub_category in ('11','22')");
        picker.findViewById(R.id.but1).performClick();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("Already level has been completed\nDo you want to retry?",
                ((TextView) done.findViewById(R.id.ex_txt)).getText().toString());
        // exBut1 is No: the dialog closes and no game starts.
        done.findViewById(R.id.exBut1).performClick();
        assertFalse(done.isShowing());
        assertNull(shadowOf(picker).getNextStartedActivity());
        picker.findViewById(R.id.but1).performClick();
        // exBut2 retries: the picker finishes and starts the same category again.
        ShadowDialog.getLatestDialog().findViewById(R.id.exBut2).performClick();
        assertTrue(picker.isFinishing());
        // Every counter and flag of sub_id 22 must be back to '0'.
        assertEquals("0", PlayersTest.row(db, "select count(*) from 'BOB O''NEIL' where sub_id='22' and"
                + " (isfinish<>'0' or correct<>'0' or incorrect<>'0' or skipped<>'0' or bonus<>'0')"));
        // The saved clock of category 22 must be reset to 0.
        assertEquals("0", PlayersTest.row(db, "select time_clock from level_maintain where user_id='1' and sub_category='22'"));
        // Another category's saved clock stays.
        assertEquals("-90000", PlayersTest.row(db, "select time_clock from level_maintain where user_id='1' and sub_category='11'"));
        Intent replay = shadowOf(picker).getNextStartedActivity();
        assertEquals(22, replay.getIntExtra("val", 0));
        game = Robolectric.buildActivity(Playadd1.class, replay).setup().get();
        assertEquals("1/100", ((TextView) game.findViewById(R.id.counting)).getText().toString());
    }

    /** Taps a level on home, then Play in its dialog, and builds the category picker it starts. */
    Add openPicker(int level) {
        home.findViewById(level).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.play).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Building from the started intent gives the picker the extras that home sent.
        return Robolectric.buildActivity(Add.class, next).setup().get();
    }

    /** Taps a category and builds the game it starts after its 500 ms delay. */
    static Playadd1 play(Add picker, int category) {
        picker.findViewById(category).performClick();
        // The category starts its game only after the delay, so the main looper is idled for those
        // 500 ms before the started intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(Playadd1.class, next).setup().get();
    }
}
