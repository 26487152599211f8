/*
 * Wraps a prebuilt SQLite file, math.db, that is copied from the app's assets into the app's
 * databases directory. The constructor sets DB_PATH, and checkDataBase, createDataBase,
 * copyDataBase and openDataBase all join it with DB_NAME. createDataBase deletes any existing
 * file, lets the helper create an empty one, then overwrites it with the asset bytes. Queries
 * return cursors through getQry and rawQry, which also keep the latest one in c. The insert
 * helpers open the writable database and store it in mDataBase, which close also closes.
 */
package brinoria.SpeedMaths;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static String TAG = "DataBaseHelper";
    /**
     * Static and reassigned by every constructor, so all instances use the path from the most
     * recent one.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "math.db";
    private SQLiteDatabase mDataBase;
    private final Context mContext;
    Cursor c;

    public DataBaseHelper(Context context) {

        // With version 1 and empty onCreate and onUpgrade, the schema and starting rows come only
        // from the copied asset file.
        super(context, DB_NAME, null, 1);
        // ApplicationInfo.dataDir is read from API 17 on; older devices build the path from the
        // package name instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        System.out.println("check " + DB_PATH);
        this.mContext = context;
    }

    public Cursor getQry(String qry) {
        SQLiteDatabase db = getReadableDatabase();

        // The caller owns the returned cursor; c is overwritten by the next query.
        c = db.rawQuery(qry, null);
        return c;
    }

    public void executeSql(String qry) {
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL(qry);
    }

    public void createDataBase() throws IOException {
        boolean mDataBaseExist = checkDataBase();
        if (mDataBaseExist) {
            File file = new File(DB_PATH + DB_NAME);
            // Deleting first means every createDataBase call discards rows added since the last
            // copy, such as users or levels inserted by the methods below.
            file.delete();
        }
        // Opening and closing through the helper creates the databases directory and file, so the
        // FileOutputStream in copyDataBase has a target.
        this.getReadableDatabase();
        this.getWritableDatabase();
        this.close();

        try {
            copyDataBase();
            Log.e(TAG, "createDatabase database created");
        } catch (IOException mIOException) {
            throw new Error("ErrorCopyingDataBase");
        }

    }

    public Cursor rawQry(String query, String[] selction) {

        SQLiteDatabase db = this.getReadableDatabase(); // get the instance of the DB
        c = db.rawQuery(query, selction);
        return c;

    }

    public boolean checkDataBase() {
        File filepath = new File(DB_PATH + DB_NAME);
        System.out.println("check val 1 " + filepath);
        return filepath.exists();
    }

    public void copyDataBase() throws IOException {
        InputStream mInput = null;
        OutputStream mOutput = null;
        SQLiteDatabase fd;
        fd = mContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        fd.close();

        try {
            mInput = mContext.getAssets().open(DB_NAME);
            String outFileName = DB_PATH + DB_NAME;
            mOutput = new FileOutputStream(outFileName);
            System.out.println("check val 2 " + mOutput);

            byte[] mBuffer = new byte[1024];
            int mLength;
            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);

            }
        } catch (Exception ex) {

            System.out.println(" Error 1e" + ex);
        } finally {

            try {
                if (mOutput != null) {
                    mOutput.close();
                }
                if (mInput != null) {
                    mInput.close();
                }
            } catch (Exception e) {
                System.out.println(" Error 2e" + e);

            }
        }

        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    public boolean openDataBase() throws SQLException {
        // Open the database

        String mPath = DB_PATH + DB_NAME;
        try {
            // CREATE_IF_NECESSARY creates an empty database if the file is missing, so success
            // does not prove the asset was copied.
            mDataBase = SQLiteDatabase.openDatabase(mPath, null,
                    SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (Exception e) {
            System.out.println(" Error 2e" + e);

        }
        // True only when the open above succeeded.
        return mDataBase != null;

    }

    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public long addUser(ContentValues values) {
        mDataBase = this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long id = mDataBase.insert("usertable", null, values);
        return id;
    }

    public void insert(String tablename, ContentValues values) {
        mDataBase = this.getWritableDatabase();
        mDataBase.insert(tablename, null, values);
    }

    public long level_maintain(String tablename, ContentValues values) {
        mDataBase = this.getWritableDatabase();
        long id = mDataBase.insert("level_maintain", null, values);
        return id;
    }
}
