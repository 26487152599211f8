/*
 * Runs the player-selection screen of the maths game. On create it schedules two daily alarms,
 * loads two interstitial ads and a banner, and on the first run copies and opens a bundled
 * database. It then lists the players stored in usertable. Adding a player writes a usertable row
 * and seeds level_maintain. It also creates a per-player table named after the upper-cased name
 * and fills it on an AsyncTask before opening MainActivity with name, score and userid extras. The
 * cursor, list and adapter fields are shared by getUser, getUser_2 and userAdd, and each of these
 * reassigns cursor. Back presses go through the exit counter, the ratecheckval preference and
 * rateShown to choose between the rate flow, a quit prompt, or an interstitial followed by
 * exit_dia.
 */
package brinoria.SpeedMaths;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class UserName extends AppCompatActivity {
    /**
     * Editor of the same "MyPref" file that pref reads; ratefun writes ratecheckval through it
     * with commit, so onKeyDown's next read through pref sees the value.
     */
    SharedPreferences.Editor editor;
    DataBaseHelper myDbHelper;
    SQLiteDatabase sqlDb;
    Cursor cursor;
    /**
     * Backing list of the adapter. getUser_2 clears and refills it from every usertable row, while
     * getUser only appends the rows that match one name.
     */
    List<User> list;
    CustomAdapter adapter;
    Button btnAdd;
    /**
     * Static store used through getInt/putInt with the application context for the db_move and
     * closed flags; the checks below treat 0 as not yet set.
     */
    static SharedPreference sp = new SharedPreference();
    /**
     * Text last submitted in the add dialog. userAdd reads it, not its parameter, for the inserted
     * name, the per-player table name and the name extra.
     */
    String uname = "";
    /**
     * Sent as the score extra when MainActivity starts.
     */
    String score = "";
    /**
     * Loading dialog of the web view; onPageStarted dismisses any earlier one before replacing it,
     * so only one is open at a time.
     */
    ProgressDialog mProgress;
    private static final String TAG = UserName.class.getSimpleName();
    /**
     * Running sum of row indexes added in doInBackground; it is a field and is not reset, so with
     * 4 math_quiz rows it grows by 0+1+2+3 = 6 for each new player.
     */
    long total;
    //Admob Ads
    InterstitialAd interstitialAd, interstitialAd1;
    AdRequest adRequest;
    EditText editText;

    /**
     * exit becomes non-zero after the first back press. feedcheck is set to 1 once the rate flow
     * moves on to another dialog, and the dismiss listeners in ratefun read it to decide whether
     * dismissing should exit.
     */
    int exit = 0, feedcheck;
    SharedPreferences pref;
    Dialog dialog;
    Button btnUser;
    ListView listView;
    TextView deletehint;
    SQLiteDatabase mydb;
    TextView txtname;
    CircleProgressBar circleProgress;
    Typeface tf;
    String userId = "";
    /**
     * Set to 1 as soon as ratefun runs; onKeyDown uses it so a later back press after the rate
     * flow exits without asking again.
     */
    int rateShown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username);
        // Both receivers are created only to reach their scheduling methods.
        DailyTestReceiver ty = new DailyTestReceiver();
        DailyTestReceiver1 ty1 = new DailyTestReceiver1();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Replaces the main thread's StrictMode policy with one that permits everything, so disk
        // and network work on this thread raises no violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            // armTodayOrTomo1 turns the strings "8" and "0" into the value SetAlarm1 schedules.
            // Both kinds of ParseException are only printed, so a failure here does not stop the
            // screen from opening.
            ty.SetAlarm1(UserName.this, ty.armTodayOrTomo1("8","0"));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        try {
            // Same scheme for the second receiver, with "20" and "0".
            ty1.SetAlarm2(UserName.this, ty1.armTodayOrTomo2("20","0"));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // Printed only; the id is not used further in this method.
        String android_id = Utils.androidId(UserName.this);
        System.out.println("android_id: "+android_id);

        list = new ArrayList<>();
        // ratecheckval is read through pref and written through editor, and both refer to this one
        // preferences file.
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = pref.edit();
        analytics(UserName.this, "Main_Screen");

        // All queries in this class go through sqlDb. Opening math_new here creates the file when
        // it is missing, and dbmovefirst later depends on that.
        sqlDb = this.openOrCreateDatabase("math_new", MODE_PRIVATE, null);
        sqlDb.disableWriteAheadLogging();
        myDbHelper = new DataBaseHelper(UserName.this);

        Utils.isNetworkAvailable(UserName.this);

        adRequest = new AdRequest.Builder().build();
        // Both interstitials start loading now so that isLoaded() can already be true when back is
        // pressed. Only interstitialAd is shown in this class.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.exit_add));
        interstitialAd.loadAd(adRequest);

        adRequest = new AdRequest.Builder().build();
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.Spped_Maths_Noti_Exit_Ins));
        interstitialAd1.loadAd(adRequest);

        adView((LinearLayout) findViewById(R.id.ads1));

        // One-time setup while db_move is 0: the helper copies, creates and opens its database,
        // then dbmovefirst copies math.db over math_new, and the flag is set to 1 so later
        // launches skip all of it. An IOException from copyDataBase is only printed, an
        // IOException from createDataBase becomes an Error that ends the activity, and
        // SQLExceptions are rethrown unchanged.
        if (sp.getInt(getApplicationContext(), "db_move") == 0) {

                myDbHelper = new DataBaseHelper(UserName.this);
                try {
                    try {
                        myDbHelper.copyDataBase();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    System.out.println("openDataBase");
                } catch (SQLException sqle) {
                    throw sqle;
                }

                try {
                    try {
                        myDbHelper.createDataBase();
                        System.out.println("createDataBase");
                    } catch (IOException ioe) {
                        System.out.println(ioe + "Unable to create database");
                        throw new Error("Unable to create database");
                    }

                    System.out.println("openDataBase");
                } catch (SQLException sqle) {
                    throw sqle;
                }

                try {
                    myDbHelper.openDataBase();
                    System.out.println("openDataBase");
                } catch (SQLException sqle) {
                    throw sqle;
                }

                System.out.println("openDataBase");

            dbmovefirst();
            sp.putInt(getApplicationContext(), "db_move", 1);
        }

        listView = (ListView) findViewById(R.id.listview);
        deletehint = (TextView) findViewById(R.id.delete_hint);
        tf = Typeface.createFromAsset(getAssets(), "new.ttf");
        deletehint.setText("Long press on user name\n to delete");
        deletehint.setTypeface(tf);
        // closed is set to 1 in onPostExecute once a player has been created, so the delete hint
        // appears only after the first player exists.
        if (sp.getInt(getApplicationContext(), "closed") == 0) {
            deletehint.setVisibility(View.GONE);
        } else {
            deletehint.setVisibility(View.VISIBLE);
        }
        // Must run before the count check below: getUser_2 is what points the cursor field at the
        // full usertable query. A count of zero opens the add dialog at once.
        getUser_2();

        // Replaces the adapter that getUser_2 just attached with one over the same list object,
        // this time using the user_list row layout.
        adapter = new CustomAdapter(this, R.layout.user_list, list);
        listView.setAdapter(adapter);

        if (cursor.getCount() == 0) {
            callDialog();
        }
        btnAdd = (Button) findViewById(R.id.btnAdd);

        btnAdd.setTypeface(tf);
        // Each tap builds a fresh add dialog through callDialog.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDialog();
            }
        });
    }

    /**
     * Builds the add-player dialog, which cannot be cancelled by back or by touching outside.
     * txtname, editText, btnUser and circleProgress are reassigned on each call, so userAdd and
     * its task work with the most recently built dialog.
     */
    private void callDialog() {
        dialog = new Dialog(UserName.this, R.style.Theme_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.add_user);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard open while the dialog is showing, so the name can be typed at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);

        txtname = (TextView) dialog.findViewById(R.id.name);
        editText = (EditText) dialog.findViewById(R.id.edName);
        btnUser = (Button) dialog.findViewById(R.id.btnUser);

        circleProgress = (CircleProgressBar) dialog.findViewById(R.id.progress);
        circleProgress.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.white);

        editText.setTypeface(tf);
        btnUser.setTypeface(tf);
        txtname.setTypeface(tf);

        // An empty name only shows a toast and leaves the dialog open. Otherwise userAdd runs
        // first, then the field and button are disabled so the same name cannot be submitted again
        // while the player is being created.
        btnUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uname = editText.getText().toString();
                // Only a zero-length name is caught here. "  " passes this check and reaches
                // userAdd, where trimming turns it into "".
                if (TextUtils.isEmpty("" + uname)) {
                    Toast.makeText(UserName.this, "Please Enter Your Name", Toast.LENGTH_SHORT).show();
                } else {
                    userAdd("" + uname);
                    editText.setEnabled(false);
                    btnUser.setEnabled(false);
                    dialog.setCancelable(false);
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });

        dialog.show();
    }

    /**
     * Appends every usertable row whose user equals uname exactly and returns the id of the last
     * one read, or "" when none match. For example, a single match with id 7 adds one User and
     * returns "7". The cursor field is overwritten and closed before returning.
     */
    private String getUser(String uname) {
        cursor = sqlDb.rawQuery("select * from usertable where user = ?", new String[]{uname});
        String data = "";

        if (cursor.moveToFirst()) {
            do {
                User user = new User(
                        cursor.getString(cursor.getColumnIndex("user")),
                        cursor.getString(cursor.getColumnIndex("score")),
                        cursor.getInt(cursor.getColumnIndex("id")));


                list.add(user);
                // Reading the integer id column as a string gives its text form, so id 7 becomes
                // "7".
                data = cursor.getString(cursor.getColumnIndex("id"));

            } while (cursor.moveToNext());
            // The adapter is notified only when at least one row matched.
            adapter.notifyDataSetChanged();
        }
        cursor.close();
        return data;
    }

    /**
     * Rebuilds the list from all usertable rows and attaches a new adapter built with resource 0.
     * With no rows it clears the list and hides the delete hint. The cursor is closed in both
     * branches.
     */
    public void getUser_2() {
        cursor = sqlDb.rawQuery("select * from usertable", null);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            list.clear();
            do {
                User user = new User(
                        cursor.getString(cursor.getColumnIndex("user")),
                        cursor.getString(cursor.getColumnIndex("score")),
                        cursor.getInt(cursor.getColumnIndex("id")));

                list.add(user);

            } while (cursor.moveToNext());
            adapter = new CustomAdapter(this, 0, list);
            listView.setAdapter(adapter);
            cursor.close();
        } else {
            cursor.close();
            list.clear();
            // INVISIBLE keeps the hint's space in the layout, unlike the GONE used in onCreate.
            deletehint.setVisibility(View.INVISIBLE);
            adapter = new CustomAdapter(this, 0, list);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Callers pass the same text as the uname field. The duplicate check uses name, while the
     * inserts and the table name use uname, so the two must match. Names are compared and stored
     * upper-cased and trimmed, so "bob " and "BOB" count as the same player.
     */
    private void userAdd(final String name) {
        // The lookup uses the upper-cased, trimmed name, so " bob" matches a stored "BOB". The
        // cursor is closed in both branches below.
        cursor = sqlDb.rawQuery("select * from usertable where user=?", new String[]{name.toUpperCase().trim()});

        // A name that is already a table or index here (usertable, math_quiz, ...) counts as taken
        // too: the player's own table could not be created under it.
        if (cursor.getCount() == 0 && DatabaseUtils.queryNumEntries(sqlDb, "sqlite_master", "name=? collate nocase", new String[]{name.toUpperCase().trim()}) == 0) {
            cursor.close();
            circleProgress.setVisibility(View.VISIBLE);

            // The new row starts with score "100", and its id is assigned by the database.
            ContentValues cv = new ContentValues();
            cv.put("user", "" + uname.toUpperCase().trim());
            cv.put("score", "100");
            sqlDb.insert("usertable", null, cv);
            System.out.println("values==" + cv);

            int newUserId = 0;
            // This local cursor shadows the field. After printing every row, it takes the id of
            // the last row the unordered select returns as the new player's id; for rows with ids
            // 1, 2 and 5 that is 5.
            Cursor cursor = sqlDb.rawQuery("select * from usertable", null);
            if (cursor.moveToFirst()) {
                do {
                    System.out.println("ID : " + cursor.getInt(cursor.getColumnIndex("id")));
                    System.out.println("ID : " + cursor.getString(cursor.getColumnIndex("user")));
                    System.out.println("ID : " + cursor.getString(cursor.getColumnIndex("score")));
                } while (cursor.moveToNext());
            }
            if (cursor.moveToLast()) {
                newUserId = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();

            // Adds one level_maintain row per score_table row for the new player, each with
            // time_clock and isfinish "0". For example, 12 score_table rows give 12 inserts.
            Cursor getcat = sqlDb.rawQuery("select * from score_table", null);

            for (int j = 0; j < getcat.getCount(); j++) {
                getcat.moveToPosition(j);
                ContentValues cv1 = new ContentValues();
                cv1.put("user_id", "" + newUserId);
                cv1.put("sub_category", "" + getcat.getInt(getcat.getColumnIndex("sub_category")));
                cv1.put("time_clock", "0");
                cv1.put("isfinish", "0");
                sqlDb.insert("level_maintain", null, cv1);
            }
            getcat.close();

            // Horizontal dialog with a maximum of 100, advanced by the thread below and cancelled
            // in onPostExecute.
            final ProgressDialog progress = new ProgressDialog(UserName.this);
            progress.setMessage(uname.toUpperCase().trim() + "\nCreating user please wait");
            progress.setIndeterminate(false);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setCancelable(false);
            progress.setMax(100);
            progress.show();

            // Each second the counter i grows by 50, and the bar is moved by i and then set to i.
            // The first tick sets 50, the second sets 100 (the maximum), and the loop stops after
            // twenty ticks, when i reaches 1000. It runs independently of the database work.
            new Thread() {
                public void run() {
                    int i = 0;
                    while (i < 1000) {
                        try {
                            sleep(1000);
                            i += 50;
                            progress.incrementProgressBy(i);
                            progress.setProgress(i);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();

            // onPreExecute creates the per-player table on the main thread, doInBackground fills
            // it, and onPostExecute opens MainActivity, in that order.
            new AsyncTask<String, String, String>() {

                // Runs before doInBackground, so the table exists before any insert. IF NOT EXISTS
                // leaves an existing table with that name and its rows as they are. Every column
                // except id is VARCHAR.
                @Override
                protected void onPreExecute() {
                    System.out.println("start====");
                    super.onPreExecute();

                    // Quotes in the name are doubled so it stays inside the quoted table name
                    sqlDb.execSQL("CREATE TABLE IF NOT EXISTS  '" + uname.toUpperCase().trim().replace("'", "''")
                            + "'(id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                            + "isfinish VARCHAR,"
                            + "sub_id VARCHAR,"
                            + "correct VARCHAR,"
                            + "incorrect VARCHAR,"
                            + "skipped VARCHAR,"
                            + "bonus VARCHAR,"
                            + "score VARCHAR,"
                            + "not_att VARCHAR)");
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    // Values come from publishProgress as integer strings, so parseInt succeeds.
                    super.onProgressUpdate(values[0]);
                    circleProgress.setProgress(Integer.parseInt(values[0]));
                }

                @Override
                protected String doInBackground(String... params) {

                    // Writes one row per math_quiz row, copying its sub_id and setting every
                    // counter to "0" and score to 100.
                    Cursor table = sqlDb.rawQuery("select sub_id from math_quiz", null);
                    for (int i = 0; i < table.getCount(); i++) {
                        total = total + i;

                        table.moveToPosition(i);
                        ContentValues cv = new ContentValues();
                        cv.put("isfinish", "0");
                        cv.put("sub_id", "" + table.getString(table.getColumnIndex("sub_id")));
                        cv.put("correct", "0");
                        cv.put("incorrect", "0");
                        cv.put("skipped", "0");
                        cv.put("bonus", "0");
                        cv.put("not_att", "0");

                        // Because score is a VARCHAR column, SQLite stores the integer 100 as the
                        // text "100".
                        cv.put("score", 100);

                        // The table name is quoted and escaped the same way as in onPreExecute, so
                        // rows land in the table just created. The progress published after each
                        // row is i / 30 by integer division: rows 0–29 send "0" and rows 30–59
                        // send "1", so the circle moves once every thirty rows.
                        sqlDb.insert("'" + uname.toUpperCase().trim().replace("'", "''") + "'", null, cv);

                        // The view is set on the main thread, in onProgressUpdate.
                        publishProgress("" + i / 30);
                    }
                    table.close();

                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    dialog.dismiss();

                    deletehint.setVisibility(View.VISIBLE);
                    sp.putInt(getApplicationContext(), "closed", 1);
                    // getUser returns the new player's id as text, for example "5", and that text
                    // becomes the userid extra.
                    UserName.this.userId = getUser("" + uname.toUpperCase().trim());

                    adapter.notifyDataSetChanged();
                    progress.cancel();
                    // The list shown here is rebuilt by getUser_2 in onResume when the user
                    // returns from MainActivity.
                    Intent competition = new Intent(getApplicationContext(), MainActivity.class);
                    competition.putExtra("name", "" + uname.toUpperCase().trim());
                    competition.putExtra("score", "" + score);
                    competition.putExtra("userid", "" + UserName.this.userId);
                    UserName.this.startActivity(competition);
                    System.out.println("end====");
                }
            }.execute();

        } else {
            // Name taken: the dialog is dismissed instead of kept open, so the user taps Add again
            // to try another name.
            cursor.close();
            Utils.toast_center(UserName.this, "Username already exists.Please give another name");
            dialog.dismiss();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Both roots come from getDataDirectory, so the paths resolve to
     * /data/data/<package>/databases/math_new and .../math.db. openOrCreateDatabase in onCreate
     * has already created math_new, so the copy normally runs. Opening the FileOutputStream
     * truncates math_new before transferFrom writes src.size() bytes from the start. Any
     * exception, such as a missing math.db, is only printed.
     */
    public void dbmovefirst() {
        /*
         * Copies math.db over the math_new database when math_new exists
         */
        System.out.println("database Database Coppy");
        try {
            File sd = Environment.getDataDirectory();
            File data = Environment.getDataDirectory();

            String dir1 = "/data/" + getApplicationContext().getPackageName() + "/databases/math_new";
            String dir2 = "/data/" + getApplicationContext().getPackageName() + "/databases/" + ("math.db");

            File currentDB = new File(data, dir1);
            File backupDB = new File(sd, dir2);

            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(backupDB).getChannel();
                FileChannel dst = new FileOutputStream(currentDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
                System.out.println("Database Restored successfully");
            } else {
                System.out.println("Restored error");
            }
        } catch (Exception e) {
            System.out.println("Database Coppy error");
        }

    }

    @Override
    public void onResume() {
        // Refreshes the list each time the screen returns, for example after MainActivity, so a
        // player created by userAdd appears with the full list.
        Utils.isNetworkAvailable(UserName.this);
        super.onResume();
        getUser_2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Static, so it needs only a Context. It logs a view_item event with category "Screen" and the
     * given name, then turns analytics collection on.
     */
    public static void analytics(Context context, String item_name) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle params = new Bundle();
        params.putString("item_category", "Screen");
        params.putString("item_name", item_name);
        mFirebaseAnalytics.logEvent("view_item", params);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    public void webviewLoading(WebView wv) {

        // Links open in this same WebView instead of an external browser. Each page start shows a
        // blocking progress dialog, in place of the one an earlier start (a redirect) opened, and
        // onPageFinished dismisses it.
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                mProgress = ProgressDialog.show(UserName.this, null, "Loading Please Wait");
                mProgress.setCancelable(false);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageStarted sets mProgress for the page before this callback runs for it.
                mProgress.dismiss();
                super.onPageFinished(view, url);
            }

            // Load errors are ignored, so the loading dialog waits for onPageFinished.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
    }

    /**
     * Shows a translucent dialog with the given title. Tapping the link opens url1 in a
     * full-screen web view only when the network is available; otherwise a toast is shown and the
     * dialog stays open.
     */
    public void notificationsOnLink(String title, final String url1) {
        final Dialog dialog = new Dialog(UserName.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.notification_url);
        TextView txtHead = (TextView) dialog.findViewById(R.id.txtHeading);
        TextView btnURl = (TextView) dialog.findViewById(R.id.btnClkHere);
        txtHead.setText(title);
        btnURl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(UserName.this)) {
                    loadUrlInWebView("" + url1);
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Please " + " connect to the network", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    public void loadUrlInWebView(String url) {
        // Full-screen translucent dialog with JavaScript enabled. webviewLoading then routes links
        // and loading dialogs through the client it installs.
        final Dialog ib = new Dialog(UserName.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        ib.setContentView(R.layout.otdia);
        ib.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WebView wb = (WebView) ib.findViewById(R.id.webView2);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.loadUrl(url);
        webviewLoading(wb);
        ib.show();
    }

    /**
     * Shows the full-screen exit layout, then after 1000 ms the posted runnable kills this app's
     * process, so that layout is the last screen shown.
     */
    public void exit_dia() {
        final Dialog exit_dia = new Dialog(UserName.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        exit_dia.setContentView(R.layout.exit_lay);
        exit_dia.setCanceledOnTouchOutside(false);
        exit_dia.setCancelable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                finish();
                try {
                    exit_dia.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);
        exit_dia.show();
    }

    /**
     * Sends a blocking HTTP POST on the caller's thread; ratefun calls it from a worker thread.
     * The feedback is URL-encoded here and encoded again by UrlEncodedFormEntity, so "a b" becomes
     * "a+b" and then "a%2Bb" on the wire. Response lines are only logged, and the connection
     * manager is shut down whether or not an IOException occurred.
     */
    public void send_feedback(String feedback, String email1) {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        HttpClient httpclient = new DefaultHttpClient();

        HttpPost httppost = new HttpPost("https://www.appmaker.example/apps/appfeedback.php");

        try {
            List nmv = new ArrayList(6);

            String email2 = "";
            if (email2.equals("")) {
                System.out.println("email ==============" + email2);
            }
            String feedbacknew = URLEncoder.encode(feedback, "UTF-8");

            // The form carries five fields: type, feedback, email, vcode and model.
            nmv.add(new BasicNameValuePair("type", "Speed Maths"));

            nmv.add(new BasicNameValuePair("feedback", "" + feedbacknew));

            nmv.add(new BasicNameValuePair("email", "" + email1));

            nmv.add(new BasicNameValuePair("vcode", "" + pInfo.versionCode));

            nmv.add(new BasicNameValuePair("model", "" + Utils.getDeviceName()));

            httppost.setEntity(new UrlEncodedFormEntity(nmv));
            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line;
            while ((line = reader.readLine()) != null) {
                Log.e("HttpResponse", line);
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * Back is always consumed (returns true), so super never finishes the activity. The first
     * press only increments exit. Later presses open the rate flow while ratecheckval is 0. Once
     * it is set, they exit directly if ratefun already ran in this session (rateShown != 0), otherwise
     * they ask for confirmation in onBack. Other keys fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                if (exit != 0) {
                    if (pref.getInt("ratecheckval", 0) == 0) {

                        ratefun();

                    } else {
                        if (rateShown != 0) {
                            // An interstitial that is ready is shown and the app exits when it is
                            // closed; otherwise the app exits at once.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {


                                        exit_dia();

                                    }
                                });
                            } else {

                                exit_dia();

                            }

                        } else {
                            onBack();

                        }
                    }
                } else {
                    exit++;
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds three dialogs: ratedia asks yes/no, yesratedialog offers the store rating, and
     * feedratedialog collects feedback. Yes and No both store ratecheckval 1 and set feedcheck to
     * 1 before dismissing ratedia, so ratedia's dismiss listener does not exit. Only
     * feedratedialog's dismissal then exits, while Rate closes yesratedialog without exiting.
     * Closing ratedia without choosing leaves feedcheck at 0, which exits.
     */
    public void ratefun() {
        rateShown = 1;
        final Dialog ratedia = new Dialog(UserName.this, R.style.Theme_AppCompat_Dialog_Alert);
        ratedia.setContentView(R.layout.feed);

        Button yesbtn = (Button) ratedia.findViewById(R.id.button2);
        Button nobtn = (Button) ratedia.findViewById(R.id.button1);


        final Dialog yesratedialog = new Dialog(UserName.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        yesratedialog.setContentView(R.layout.ratting);
        Button btnrate = (Button) yesratedialog.findViewById(R.id.btnrates);
        Button btnnothanks = (Button) yesratedialog.findViewById(R.id.btnrelease);
        final Dialog feedratedialog = new Dialog(UserName.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        feedratedialog.setContentView(R.layout.feedback);
        feedratedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Button btnsend = (Button) feedratedialog.findViewById(R.id.send);
        final EditText edtfeed = (EditText) feedratedialog.findViewById(R.id.edtfbk);
        final EditText email = (EditText) feedratedialog.findViewById(R.id.emailId);
        TextView text = (TextView) feedratedialog.findViewById(R.id.textLink);
        final Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        String link = "* Privacy Policy";
        text.setText(link);
        text.setPaintFlags(paint.getColor());
        // setPaintFlags replaces the whole flag set, so this second call leaves only the underline
        // flag.
        text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The policy screen opens only when the network is available.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(UserName.this)) {
                    Intent intent = new Intent(getApplicationContext(), Main_Policy.class);
                    startActivity(intent);
                } else {
                    Utils.toast_normal(UserName.this, "Please connect to your internet");
                }
            }
        });
        // Clears any error shown on the feedback field as soon as its text changes.
        edtfeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edtfeed.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
        });

        btnsend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Empty feedback only shows a toast and keeps the dialog. Otherwise, with the
                // network available, a worker thread sends it, the "sent" toast appears without
                // waiting for the result, and the dismissal with feedcheck 1 leads to exit.
                if (edtfeed.getText().toString().length() == 0) {
                    Utils.toast_normal(UserName.this, "Please type your feedback or suggestion, Thank you");
                } else {
                    if (Utils.isNetworkAvailable(UserName.this)) {
                        // Created on the main thread inside the click, so its message is handled
                        // there; handling it posts an empty task.
                        final Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message mesg) {
                                Runnable updateTask = new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                };
                                runOnUiThread(updateTask);
                            }
                        };

                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    send_feedback("" + edtfeed.getText().toString(), "" + email.getText().toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                handler.sendEmptyMessage(0);

                            }
                        };
                        thread.start();
                        Utils.toast_normal(UserName.this, "Feedback sent, Thank you");
                        feedratedialog.dismiss();

                    } else {
                        Utils.toast_normal(UserName.this, "Please connect to the network");
                    }
                }
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            }
        });

        btnrate.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                try {
                    String appPackageName = getPackageName();
                    System.out.println("PackageName :" + appPackageName);
                    // Opens the store page for this package. Any failure is only printed, and the
                    // rating dialog is closed either way.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(i);
                } catch (Exception ex) {

                    System.out.println();

                }
                yesratedialog.dismiss();
            }
        });
        btnnothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps feedcheck at 1 so that closing yesratedialog does not exit, and leaves the
                // exit to feedratedialog's dismissal.
                feedcheck = 1;

                feedratedialog.show();
                yesratedialog.dismiss();

            }
        });

        yesbtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                feedcheck = 1;
                editor.putInt("ratecheckval", 1);
                editor.commit();
                ratedia.dismiss();
                yesratedialog.show();

            }
        });

        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putInt("ratecheckval", 1);
                editor.commit();
                feedcheck = 1;
                ratedia.dismiss();
                feedratedialog.show();


            }
        });

        yesratedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                // Exits only while feedcheck is 0, that is, when no button in the rate flow moved
                // things on.
                if (feedcheck == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {

                                exit_dia();
                            }

                        });
                    } else {
                        exit_dia();
                    }
                }
            }
        });

        ratedia.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (feedcheck == 0) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {

                                exit_dia();
                            }

                        });
                    } else {
                        exit_dia();
                    }
                }
            }
        });

        feedratedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // feedcheck is already 1 whenever this dialog can be reached, so closing it always
                // leads to exit.
                if (feedcheck == 1) {
                    {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {

                                    exit_dia();
                                }

                            });
                        } else {
                            exit_dia();
                        }
                    }
                }
            }
        });

        // The first call shows the rate prompt; once ratecheckval is 1, ratefun goes straight to
        // the interstitial-then-exit path.
        if (pref.getInt("ratecheckval", 0) == 0) {
            ratedia.show();
        } else {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        exit_dia();
                    }
                });
            } else {
                exit_dia();
            }

        }

    }

    /**
     * Quit prompt, which cannot be cancelled by back. Cancel and "Back to game" only close it, and
     * since exit stays non-zero the next back press returns here.
     */
    private void onBack() {
        final Dialog aldia = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        aldia.setContentView(R.layout.back);
        aldia.setCancelable(false);
        TextView txtback = (TextView) aldia.findViewById(R.id.txt_back1);
        TextView txtdiahead = (TextView) aldia.findViewById(R.id.dia_head);
        txtback.setText("Did you mean to click that back\nbutton? It I'll close the game!");

        Button btnyes = (Button) aldia.findViewById(R.id.btn_yes);
        Button btnno = (Button) aldia.findViewById(R.id.btn_no);
        Button cancalbtn = (Button) aldia.findViewById(R.id.cancel_btn);
        btnno.setTypeface(tf);
        btnyes.setTypeface(tf);
        txtback.setTypeface(tf);
        txtdiahead.setTypeface(tf);
        btnno.setText("Back to game");
        btnyes.setText("Quit");
        aldia.setCanceledOnTouchOutside(false);

        cancalbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aldia.dismiss();

            }
        });

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dia();
            }
        });

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aldia.dismiss();

            }
        });

        // setOnClickListener keeps only the latest listener, so this one replaces the Quit
        // listener above: an interstitial that is ready is shown before exiting, otherwise the
        // prompt closes and the app exits at once.
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            aldia.dismiss();
                            exit_dia();

                        }
                    });
                } else {
                    aldia.dismiss();
                    exit_dia();
                }
            }
        });
        aldia.show();
    }

    /**
     * Adds a medium-rectangle banner to the layout. The layout is made visible only once an ad has
     * loaded.
     */
    public void adView(final LinearLayout layout) {
        AdView adView = new AdView(UserName.this);
        adView.setAdUnitId(getString(R.string.Speed_Maths_REC));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        layout.addView(adView);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
