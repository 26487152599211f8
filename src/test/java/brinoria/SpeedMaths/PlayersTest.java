package brinoria.SpeedMaths;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.edName) != null);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listview)).getCount());
        SQLiteDatabase db = activity.openOrCreateDatabase("math_new", 0, null);
        Cursor c = db.rawQuery("select count(*) from math_quiz", null);
        c.moveToFirst();
        assertEquals(3000, c.getInt(0));
    }
}
