/*
 * Opens myDB, binds every stored message to a two-line list with the newest on top, and then marks
 * all unread rows read. The id is aliased to _id because SimpleCursorAdapter needs a column with
 * that name. The cursor stays open for as long as the adapter uses it.
 */
package brinoria.SpeedMaths;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the push messages stored in noti_cal (myDB), newest first, and marks them read so the
 * home badge no longer counts them.
 */
public class Noti_Fragment extends AppCompatActivity {
    SQLiteDatabase myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noti_fragment);
        myDB = getApplicationContext().openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        Cursor c = myDB.rawQuery("select id as _id, title, message from noti_cal order by id desc", null);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, c,
                new String[]{"title", "message"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        // This runs right after binding, so every row counts as read as soon as the screen opens,
        // whether or not the user scrolls to it.
        myDB.execSQL("update noti_cal set isclose=1 where isclose=0");
    }
}
