/*
 * Turns each incoming data message into a row in noti_cal and a system notification that carries
 * that row's id. The insert comes first so the id is known. The table is created here on demand,
 * so a message can arrive before any screen has opened the database. Only the data map is read, so
 * the branch taken and every field come from the sender's keys.
 */
package brinoria.SpeedMaths;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stores each push message in noti_cal (myDB), unread, and posts it: ntype "custom" as the custom
 * layout, "link" as a notification that opens url, anything else as big text ("bt" type) or the
 * big picture from bm. A tap opens the notifications screen.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Date now = new Date();
        ContentValues cv = new ContentValues();
        cv.put("title", data.get("title"));
        cv.put("message", data.get("message"));
        // Date and time are stored as formatted text, which doesn't sort by time, so the list
        // orders by id instead.
        cv.put("date", new SimpleDateFormat("dd-MM-yyyy").format(now));
        cv.put("time", new SimpleDateFormat("HH:mm").format(now));
        // isclose 0 marks the row unread; Noti_Fragment sets it to 1 once the list is shown.
        cv.put("isclose", 0);
        cv.put("type", data.get("type"));
        cv.put("bm", data.get("bm"));
        cv.put("ntype", data.get("ntype"));
        cv.put("url", data.get("url"));
        SQLiteDatabase myDB = getApplicationContext().openOrCreateDatabase("myDB", MODE_PRIVATE, null);
        myDB.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal"
                + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        // insert returns the new row id, or -1 when the insert fails, and that value becomes the
        // notification id below.
        int id = (int) myDB.insert("noti_cal", null, cv);

        NotificationHelper helper = new NotificationHelper(this);
        // ntype is compared by calling equals on the literal, so a missing ntype falls through to
        // the last branch instead of throwing.
        String title = field(data, "title"), type = field(data, "type"), ntype = data.get("ntype");
        if ("custom".equals(ntype)) {
            helper.Notification_custom(id, title, title, field(data, "bm"), type, field(data, "message"), 1, Noti_Fragment.class);
        } else if ("link".equals(ntype)) {
            helper.Notification_link(id, title, title, field(data, "bm"), type, field(data, "url"), 1, Noti_Fragment.class);
        } else {
            helper.Notification_bm(id, title, title, field(data, "bm"), type, field(data, "message"), 1, Noti_Fragment.class);
        }
    }

    /** NotificationHelper calls methods on every field, so one the message doesn't carry is "". */
    private static String field(Map<String, String> data, String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
