/*
 * Checks the player list screen, UserName, against the database it writes: the question bank
 * copied on first start, the rows and per-player table made when a player is added, the name
 * checks, opening and deleting a player, and the page a link notification shows. Tests act through
 * the newest dialog from ShadowDialog and read results with plain SQL on math_new. The static
 * helpers addPlayer, newPlayer and row are shared by the other test classes to get a player and
 * the home-screen intent.
 */
package brinoria.SpeedMaths;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J4: the player list. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Before
    public void setUp() throws Exception {
        Start.host();
    }

    @Test
    public void firstLaunchCopiesQuestionsAndAsksForAName() {
        UserName activity = Robolectric.buildActivity(UserName.class).setup().get();
        // Drains posted work so the add-player dialog is up before it is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.edName) != null);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getCount());
        SQLiteDatabase db = activity.openOrCreateDatabase("math_new", 0, null);
        Cursor c = db.rawQuery("select count(*) from math_quiz", null);
        c.moveToFirst();
        // The copied bank holds 3000 questions.
        assertEquals(3000, c.getInt(0));
    }

    @Test
    public void addPlayerWritesRowsAndOpensHome() throws Exception {
        UserName activity = Robolectric.buildActivity(UserName.class).setup().get();
        // The stored name is trimmed and upper-cased; the apostrophe checks that quoting survives
        // into the table name.
        Intent home = addPlayer(activity, " bob o'neil ");
        SQLiteDatabase db = activity.openOrCreateDatabase("math_new", 0, null);
        // The first player gets id 1 and 100 coins.
        assertEquals("1|BOB O'NEIL|100", row(db, "select id||'|'||user||'|'||score from usertable"));
        // One level_maintain row per score_table sub_category, and the player's own table.
        assertEquals("30|30", row(db, "select count(*)||'|'||count(distinct sub_category) from level_maintain"
                + " where user_id='1' and time_clock='0' and isfinish='0'"));
        // The player's table is named by the stored name, so its quote is doubled in SQL; it holds
        // all 3000 questions over 30 sub_ids with every counter at 0 and score 100.
        assertEquals("3000|30", row(db, "select count(*)||'|'||count(distinct sub_id) from 'BOB O''NEIL' where isfinish='0'"
                + " and correct='0' and incorrect='0' and skipped='0' and bonus='0' and not_att='0' and score='100'"));
        // userid is passed as a string extra.
        assertEquals("1", home.getStringExtra("userid"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("Welcome\nBOB O'NEIL", ((TextView) main.findViewById(R.id.wel_user)).getText().toString());
    }

    @Test
    public void nameChecks() throws Exception {
        UserName first = Robolectric.buildActivity(UserName.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.btnUser).performClick();
        assertEquals("Please Enter Your Name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        addPlayer(first, "ann");

        // Back on the list: "Add player" opens the dialog. A name is taken when it matches a player's,
        // compared upper-cased and trimmed, or is one of the app's own tables.
        for (String taken : new String[]{" Ann ", "usertable"}) {
            first.findViewById(R.id.btnAdd).performClick();
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(R.id.edName)).setText(taken);
            dialog.findViewById(R.id.btnUser).performClick();
            // A taken name closes the dialog with a toast, unlike an empty one.
            assertEquals("Username already exists.Please give another name", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }
        // Only the first player was stored.
        assertEquals("1", row(first.openOrCreateDatabase("math_new", 0, null), "select count(*) from usertable"));
    }

    @Test
    public void tapPlayerOpensHome() throws Exception {
        UserName activity = Robolectric.buildActivity(UserName.class).setup().get();
        addPlayer(activity, "ann");
        // Lets the list lay out its rows so getChildAt(0) exists.
        ShadowLooper.idleMainLooper();
        ((ListView) activity.findViewById(R.id.listview)).getChildAt(0).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", home.getStringExtra("userid"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("Welcome\nANN", ((TextView) main.findViewById(R.id.wel_user)).getText().toString());
    }

    @Test
    public void longPressDeletesPlayer() throws Exception {
        UserName activity = Robolectric.buildActivity(UserName.class).setup().get();
        addPlayer(activity, "ann");
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.listview);
        // The long press is consumed, so the release delivers no click that opens home.
        assertTrue(list.getChildAt(0).performLongClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete this user ?",
                ((TextView) confirm.findViewById(R.id.delete)).getText().toString());
        // Answering no keeps the player.
        confirm.findViewById(R.id.butdel_no).performClick();
        assertEquals(1, list.getCount());
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butdel_yes).performClick();
        assertEquals(0, list.getCount());
        // The player's row, level_maintain rows and progress table all go.
        SQLiteDatabase db = activity.openOrCreateDatabase("math_new", 0, null);
        // The table checked is the upper-cased name, as it was created.
        assertEquals("0|0|0", row(db, "select (select count(*) from usertable)||'|'||(select count(*) from level_maintain)"
                + "||'|'||(select count(*) from sqlite_master where name='ANN')"));
    }

    @Test
    public void linkNotificationLoadsOnePageWithOneLoadingDialog() {
        UserName activity = Robolectric.buildActivity(UserName.class).setup().get();
        // Called directly with a title and url, as a link notification would call it.
        activity.notificationsOnLink("News", "https://speedmaths.example/news");
        // The dialog's button opens a second dialog that holds the WebView.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClkHere).performClick();
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.webView2);
        assertEquals("https://speedmaths.example/news", page.getUrl());
        // A redirect starts the page twice before it finishes: no loading dialog is left open.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, page.getUrl(), null);
        // Kept from the first start, so the check can prove the second start did not leave it
        // showing behind a new one.
        Dialog first = ShadowDialog.getLatestDialog();
        client.onPageStarted(page, page.getUrl(), null);
        client.onPageFinished(page, page.getUrl());
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Types the name into the open add dialog, taps OK and waits for the home screen's intent. */
    static Intent addPlayer(UserName activity, String name) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edName)).setText(name);
        dialog.findViewById(R.id.btnUser).performClick();
        Intent next = null;
        // Polls up to 3000 times with 10 ms sleeps, about 30 s, since the add work may finish on
        // another thread and post back; returns null if no activity was started.
        for (int i = 0; i < 3000 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** A new player on the app's first start: UserName's add dialog; the home screen's intent. */
    static Intent newPlayer(String name) throws InterruptedException {
        return addPlayer(Robolectric.buildActivity(UserName.class).setup().get(), name);
    }

    /**
     * Returns column 0 of the first row as a string, so the query must return at least one row.
     */
    static String row(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        c.moveToFirst();
        return c.getString(0);
    }
}
