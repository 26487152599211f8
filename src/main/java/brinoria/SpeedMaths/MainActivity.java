/*
 * Runs the home screen of a maths game: it opens two local SQLite databases, sets up the
 * navigation drawer, banner ads and remote config, and registers the push token with a server,
 * then offers three difficulty levels. Each level opens a full-screen dialog that starts either a
 * practice game (Add) or a timed test (TakeTest), with the question count and minutes chosen on
 * two seek bars. The name, score and user id from the launching intent are kept in fields and
 * forwarded in every game intent. onResume refreshes the unread-notification badge from the
 * noti_cal table and registers a local receiver that subscribes to the "global" topic; onPause
 * unregisters it and onDestroy closes both databases. Server registration runs in AsyncTasks whose
 * completion stores the current version code under "fcm_update", so onCreate posts an update only
 * once per version.
 */
package brinoria.SpeedMaths;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    ImageView easy, medium, hard;
    RelativeLayout levelButton1, levelButton2, levelButton3;
    /**
     * Preference helper used for every persisted flag read and written here ("isvalids",
     * "fcm_update", "remoteConfig", "Size", screen metrics), always with this activity or its
     * application context.
     */
    SharedPreference sp = new SharedPreference();
    LinearLayout ads1;
    /**
     * mathDb is queried by the user's name as a table name; myDB holds the noti_cal notification
     * table. Both are opened in onCreate and closed in onDestroy, so no query may run after
     * onDestroy.
     */
    SQLiteDatabase mathDb, myDB;
    DataBaseHelper dataBaseHelper;
    Typeface tf;
    TextView welcomeText;
    DrawerLayout drawer;
    /**
     * Filled from the launching intent's extras in onCreate and copied into every Add and TakeTest
     * intent; they start empty so the string concatenations never see null before onCreate assigns
     * them.
     */
    String tableName = "", score = "", uid = "";
    /**
     * Created once in onCreate and registered or unregistered on each resume and pause; the null
     * check in onCreate keeps the same instance, so onPause unregisters the object onResume
     * registered.
     */
    BroadcastReceiver mRegistrationBroadcastReceiver;
    String token;
    private static final String TAG = "MainActivity";

    TextView v_code, v_name;
    TextView notify, count1;

    FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Remote config key whose value must be a decimal integer string, because remoteConfig()
     * passes it straight to Integer.parseInt before storing it under "remoteConfig".
     */
    static String SORT_ORDER_CONFIG_KEY = "app_sort_order";

    @SuppressWarnings("deprecation")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView, so the first layout pass already runs
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UserName.analytics(MainActivity.this, "Mainactivity");

        dataBaseHelper = new DataBaseHelper(getApplicationContext());
        // openOrCreateDatabase creates an empty file on first launch; the query on the user table
        // later in onCreate needs a table with that name to already exist in this database.
        mathDb = getApplicationContext().openOrCreateDatabase("math_new", Context.MODE_PRIVATE, null);

        myDB = getApplicationContext().openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);

        // The notification table is created before onResume calls updateNotificationBadge(),
        // which queries it.
        // Without this step the first count query would fail on a fresh install.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS " + "noti_cal"
                + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Runs before the registration code below and before any level dialog opens, so
        // "remoteConfig" already holds the default or cached value when other screens read it.
        remoteConfig();

            // The receiver reacts only to the "registrationComplete" action; any other intent
            // delivered to it is ignored.
            if (mRegistrationBroadcastReceiver == null) {
                mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getAction().equals("registrationComplete")) {
                            FirebaseMessaging.getInstance().subscribeToTopic("global");

                        }
                    }
                };
            }

            System.out.println("######" + sp.getInt(MainActivity.this, "isvalid"));

            // The screen details that ServerUtilities.gcmpost sends with the registration.
            android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
            sp.putString(MainActivity.this, "smallestWidth", "" + getResources().getConfiguration().smallestScreenWidthDp);
            sp.putString(MainActivity.this, "widthPixels", "" + metrics.widthPixels);
            sp.putString(MainActivity.this, "heightPixels", "" + metrics.heightPixels);
            sp.putString(MainActivity.this, "density", "" + metrics.density);

            // An "isvalids" of 0 (nothing stored) sends the full registration through GcmPostTask,
            // and both branches inside it fetch the current token the same way. Once registered,
            // only a version change triggers GcmUpdateTask: with "fcm_update" at 5 and a version
            // code of 6, the update is posted, and its onPostExecute stores 6 so later launches
            // skip it.
            if (sp.getInt(MainActivity.this, "isvalids") == 0) {
                if (sp.getString(MainActivity.this, "token").length() > 0) {
                    String token = FirebaseInstanceId.getInstance().getToken();
                    new GcmPostTask().execute(token);
                } else {
                    String token = FirebaseInstanceId.getInstance().getToken();
                    new GcmPostTask().execute(token);
                }

            } else {
                if (sp.getInt(MainActivity.this, "fcm_update") < Utils.getversioncode(MainActivity.this)) {
                    String token = FirebaseInstanceId.getInstance().getToken();
                    new GcmUpdateTask().execute(token);
                }
            }

            System.out.println("#######1" + sp.getInt(MainActivity.this, "isvalids"));
            System.out.println("#######2" + sp.getInt(MainActivity.this, "fcm_update"));
            System.out.println("#######3" + Utils.getversioncode(MainActivity.this));

        ads1 = (LinearLayout) findViewById(R.id.ads);

            // The same static ad helper is used for the level dialogs, each call adding a new
            // AdView to the layout it is given.
            load_addFromMain(MainActivity.this, ads1);

        notify = (TextView) findViewById(R.id.notifi);
        count1 = (TextView) findViewById(R.id.count);

        easy = (ImageView) findViewById(R.id.c_play);
        medium = (ImageView) findViewById(R.id.t_play);
        hard = (ImageView) findViewById(R.id.a_play);

        levelButton1 = (RelativeLayout) findViewById(R.id.child);
        levelButton2 = (RelativeLayout) findViewById(R.id.teenagers);
        levelButton3 = (RelativeLayout) findViewById(R.id.adults);

        levelButton1.setOnClickListener(this);
        easy.setOnClickListener(this);
        levelButton2.setOnClickListener(this);
        medium.setOnClickListener(this);
        levelButton3.setOnClickListener(this);
        hard.setOnClickListener(this);

        // The badge text and its count both open the notification screen, so a tap anywhere on the
        // badge area has the same effect.
        notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myin = new Intent(MainActivity.this, Noti_Fragment.class);
                startActivity(myin);
            }
        });

        count1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myin = new Intent(MainActivity.this, Noti_Fragment.class);
                startActivity(myin);
            }
        });

        // The header is inflated in code rather than taken from the layout, and the version fields
        // are looked up inside that inflated header view.
        View navHeader = navigationView.inflateHeaderView(R.layout.nav_header_mainplus);
        v_name = (TextView) navHeader.findViewById(R.id.version_name);
        v_code = (TextView) navHeader.findViewById(R.id.version_code);

        welcomeText = (TextView) findViewById(R.id.wel_user);

        v_name.setText("V.Name:" + Utils.getversionname(this));
        v_code.setText("V.Code:" + Utils.getversioncode(this));

        // The launching intent must carry extras with "name", "score" and "userid"; getExtras()
        // returns null when there are none, and the getString calls would then fail.
        Bundle extras = getIntent().getExtras();

        tableName = extras.getString("name");
        score = extras.getString("score");
        uid = extras.getString("userid");

        System.out.println("p==" + tableName);
        System.out.println("uid==" + uid);
        // The welcome text uses the raw name, while the SQL below uses a quoted and escaped copy.
        welcomeText.setText("Welcome" + "\n" + tableName);

        // Single quotes in the name are doubled and the whole name is wrapped in quotes, so a name
        // like O'Neil becomes 'O''Neil' and cannot end the literal early; SQLite accepts a quoted
        // string in the table position.
        @SuppressLint("Recycle") Cursor userTable = mathDb.rawQuery("select * from " + "'" + tableName.replace("'", "''") + "'", null);
        userTable.moveToFirst();
        userTable.close();

        // The font is loaded from the app's assets folder and applied only to the welcome text.
        tf = Typeface.createFromAsset(getAssets(), "new.ttf");
        welcomeText.setTypeface(tf);
    }

    /**
     * Counts noti_cal rows whose isclose is 0 and shows that number on the badge: 3 rows show "3",
     * 12 rows show "9+", and 0 rows hide the badge. INVISIBLE keeps the badge's space in the
     * layout, so nearby views do not shift. Called from onResume, so the count is refreshed each
     * time the user returns from the notification screen.
     */
    public void updateNotificationBadge() {

        Cursor c = myDB.rawQuery("select * from noti_cal where isclose=0", null);

        System.out.println("noti count===" + c.getCount());

        try {

            if (c.getCount() != 0) {

                count1.setVisibility(View.VISIBLE);

                if (c.getCount() <= 9) {

                    count1.setText("" + c.getCount());

                } else {
                    count1.setText("9+");

                }

            } else {
                count1.setVisibility(View.INVISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cursor is closed after the try block, so it is released even when updating the views
        // throws.
        c.close();

    }

    /**
     * Stores a marker and a date seven days ahead, sets defaults, then saves the sort order twice:
     * once right away from the defaults or cached values, and again when the asynchronous fetch
     * finishes.
     */
    private void remoteConfig() {

        sp.putInt(MainActivity.this, "remote_config_first", 1);

        final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Date todayDate = new Date();

        // Adding 7 with Calendar.DATE rolls over month and year ends, so day 28 of a 30-day month
        // becomes day 5 of the next month.
        Calendar c = Calendar.getInstance();
        c.setTime(todayDate);
        c.add(Calendar.DATE, 7);

        String teDate=dateFormat.format(c.getTime());

        sp.putString(MainActivity.this, "remote_config_date",teDate);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // With defaults loaded from XML, getString returns the default value until a fetch has
        // been activated, so the first launch already has a number to parse.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        String sortOrder="1";

        try {

            // If getString throws, sortOrder keeps "1", so the value stored below falls back to 1.
            sortOrder = mFirebaseRemoteConfig.getString(SORT_ORDER_CONFIG_KEY);

        } catch (Exception ignored) {

        }

        sp.putInt(MainActivity.this, "remoteConfig", Integer.parseInt(sortOrder));

        // A fetch within an hour of the last successful one is served from the cache instead of
        // the network; 0 would only be used in developer mode, which the settings above turn off.
        long cacheExpiration = 3600; // 1 hour in seconds.

        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // The listener is tied to this activity, so the Tasks API drops it when the activity stops
        // and a late result does not write the preference.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {

                    // Activated first, so the value stored is the one just fetched.
                    mFirebaseRemoteConfig.activateFetched();

                    sp.putInt(MainActivity.this.getApplicationContext(), "remoteConfig", Integer.parseInt(mFirebaseRemoteConfig.getString(SORT_ORDER_CONFIG_KEY)));

                } else {

                    // A failed fetch resets the stored sort order to 1, replacing any value
                    // written earlier in this method.
                    sp.putInt(MainActivity.this.getApplicationContext(), "remoteConfig", 1);

                }
            }
        });

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Returning true at the end marks the tapped item as selected in the drawer, whichever
        // branch ran.
        int id = item.getItemId();

        if (id == R.id.home) {
            drawer.closeDrawer(Gravity.START);

        } else if (id == R.id.nav_camera) {
            send_feed();

            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.nav_gallery) {
            rate_fun();

            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.nav_slideshow) {

            share_fun();
            drawer.closeDrawer(Gravity.START);

        } else if (id == R.id.nav_manage) {
            // Opens the publisher's store listing through ACTION_VIEW, so the store app or a
            // browser handles it.
            Intent developerPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
            startActivity(developerPage);
            drawer.closeDrawer(Gravity.START);

        } else if (id == R.id.policy) {

            // Without a network the drawer stays open and only a toast is shown, so the user can
            // retry from the same menu.
            if (Utils.isNetworkAvailable(MainActivity.this)) {

                Intent s = new Intent(MainActivity.this, Main_Policy.class);

                startActivity(s);

                drawer.closeDrawer(Gravity.START);
            } else {
                Utils.toast_normal(MainActivity.this, "Please connect to your internet");
            }

        } else if (id == R.id.notification1) {

            Intent notifications = new Intent(getApplicationContext(), Noti_Fragment.class);

            startActivity(notifications);

            drawer.closeDrawer(Gravity.START);

        }

        return true;
    }

    /**
     * Builds the store page link from this app's package name, so it keeps pointing at the right
     * listing if the package id changes.
     */
    public void rate_fun() {

        Intent goMarket = new Intent(Intent.ACTION_VIEW)
                .setData(Uri
                        .parse("https://play.google.com/store/apps/details?id="
                                + getPackageName()));
        startActivity(goMarket);
    }

    public void share_fun() {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/*");
        i.putExtra(Intent.EXTRA_SUBJECT, "Speed Maths");
        i.putExtra(Intent.EXTRA_TEXT, "Simple and very interesting SpeedMaths game for kids and brain tuning.\n" +
                "Click the below link to download this app\nhttp://share.example/speedmaths");
        startActivity(Intent.createChooser(i, "Share via"));

    }

    /**
     * Shows a feedback dialog with a message field, an email field and a policy link. Sending
     * requires a non-empty message and a network connection; the email field is passed as typed,
     * even when empty.
     */
    public void send_feed() {
        final Dialog feedratedialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);

        feedratedialog.setContentView(R.layout.feedback);

        // Together with the forced toggle before show(), this makes the keyboard appear as soon as
        // the dialog opens.
        feedratedialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        Button send = (Button) feedratedialog.findViewById(R.id.send);

        final EditText edtfbk = (EditText) feedratedialog.findViewById(R.id.edtfbk);
        final EditText emailId = (EditText) feedratedialog.findViewById(R.id.emailId);

        TextView policyLink = (TextView) feedratedialog.findViewById(R.id.textLink);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);

        policyLink.setText("Privacy Policy");
        policyLink.setTextColor(paint.getColor());
        // OR-ing in the underline flag keeps the paint flags the TextView already had, such as
        // anti-aliasing.
        policyLink.setPaintFlags(policyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        policyLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(MainActivity.this)) {

                    Intent s = new Intent(getApplicationContext(), Main_Policy.class);

                    startActivity(s);
                } else {

                    Utils.toast_normal(MainActivity.this,"Please connect to your internet");
                }

            }
        });

        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so a message of a single space is accepted and sent.
                if (edtfbk.getText().toString().length() == 0) {

                    Utils.toast_normal(MainActivity.this, "Please type your feedback or suggestion, Thank you");

                } else {

                    if (Utils.isNetworkAvailable(MainActivity.this)) {

                        final Handler handler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                };
                                MainActivity.this.runOnUiThread(r);
                            }
                        };
                        // The HTTP request runs on a new thread because Android does not allow
                        // network calls on the main thread. Any exception from send_feedback is
                        // caught here so the thread still reaches the handler message.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    send_feedback(edtfbk.getText().toString(),
                                            emailId.getText().toString());
                                } catch (Exception e) {
                                }
                                handler.sendEmptyMessage(0);
                            }
                        };
                        thread.start();
                        // The thanks toast and the dismissal happen right away, without waiting
                        // for the background request to finish.
                        Utils.toast_normal(MainActivity.this, "Feedback sent, Thank you");
                        InputMethodManager inputManager = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);

                        // The keyboard is hidden before the dialog is dismissed, while the field's
                        // window token is still valid; the forced keyboard would otherwise stay on
                        // screen.
                        inputManager.hideSoftInputFromWindow(
                                edtfbk.getWindowToken(), 0);

                        feedratedialog.dismiss();
                    } else {

                        Utils.toast_normal(MainActivity.this, "Please  Connect to the Network");
                    }
                }

            }
        });

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the send path
        // above does.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        feedratedialog.show();

    }

    /**
     * Runs on a worker thread and posts five form fields to the feedback endpoint: app type,
     * message, email, version code and device model. The message is URL-encoded first and then
     * form-encoded again by UrlEncodedFormEntity, so "a b" becomes "a+b" and is sent as "a%2Bb";
     * the email is encoded only once.
     */
    public void send_feedback(String feedback, String email)
            throws PackageManager.NameNotFoundException {

        PackageInfo pInfo = null;

        try {
            // Looks up this package's own info, which supplies the versionCode field sent with the
            // form.
            pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        HttpClient httpClient = new DefaultHttpClient();

        HttpPost httpPost = new HttpPost(
                "https://feedback.example/apps/appfeedback.php");

        try {
            // The capacity of 6 is only an initial size; five pairs are added.
            List<NameValuePair> nameValuePairs = new ArrayList<>(6);

            String encodemsg = URLEncoder.encode(feedback, "UTF-8");

            nameValuePairs.add(new BasicNameValuePair("type", "Speed Maths"));
            nameValuePairs.add(new BasicNameValuePair("feedback", encodemsg));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            nameValuePairs.add(new BasicNameValuePair("vcode", "" + pInfo.versionCode));
            nameValuePairs.add(new BasicNameValuePair("model", Utils.getDeviceName()));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Execute HTTP Post Request

            HttpResponse response = httpClient.execute(httpPost);
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String line;

            // Each line of the server's reply is only written to the log; the method returns
            // nothing about success.
            while ((line = reader.readLine()) != null) {

                Log.e("HttpResponse", line);
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shutting down the connection manager releases this one-off client's connections; it runs
        // whether or not an IOException was caught.
        httpClient.getConnectionManager().shutdown();
    }

    @Override
    public void onResume() {

        // The badge is refreshed before super.onResume, so the count is already current when the
        // screen reappears, for example after the notification screen marks items as closed.
        updateNotificationBadge();

        super.onResume();

        // Pairs with the unregister call in onPause, so the receiver is registered only while the
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
    }

    @Override
    public void onPause() {
        // Registered again by onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // After these calls any use of either database field fails, so nothing may query them
        // after onDestroy.
        mathDb.close();
        myDB.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The drawer is looked up again here, so this method works even if the field has not been
        // set.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back first closes an open drawer; only when the drawer is already closed does the
        // activity handle back normally and finish.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the six level views use this listener, so the final else is reached only by
        // levelButton3 or hard.
        if (v == levelButton1 || v == easy) {
            takeTest1();
        } else if (v == levelButton2 || v == medium) {
            takeTest2();
        } else {
            takeTest3();
        }
    }

    /**
     * Opens the easy-level dialog: "play" starts Add with add=1 and type1=11, and "test" opens a
     * second dialog where the question count (0 to 200) and minutes (0 to 10) are picked. The
     * level dialog is not dismissed when a game starts, so it is still shown when the user comes
     * back.
     */
    private void takeTest1() {

        final Dialog dialog;
        dialog = new Dialog(MainActivity.this,
                android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.activity_take);

        Button play = (Button) dialog.findViewById(R.id.play);

        Button test = (Button) dialog.findViewById(R.id.test);

        TextView welcome = (TextView) dialog.findViewById(R.id.welcome);

        dialog.show();

        LinearLayout ads_take = (LinearLayout) dialog.findViewById(R.id.ads_take);

        // The dialog must be shown before this call, since the ad container is looked up in its
        // content.
        load_addFromMain(MainActivity.this, ads_take);

        welcome.setText("EASY" + "\n" + tableName);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(MainActivity.this, Add.class);

                myIntent.putExtra("name", "" + tableName);
                myIntent.putExtra("score", "" + score);
                myIntent.putExtra("userid", "" + uid);

                myIntent.putExtra("add", 1);
                myIntent.putExtra("type1", 11);

                startActivity(myIntent);

            }
        });
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog1 = new Dialog(MainActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

                dialog1.setContentView(R.layout.activity_test);

                final TextView count = (TextView) dialog1.findViewById(R.id.count1);

                final SeekBar seek = (SeekBar) dialog1.findViewById(R.id.seekBar1);

                final TextView timeText = (TextView) dialog1.findViewById(R.id.timeText);

                SeekBar seekTime = (SeekBar) dialog1.findViewById(R.id.seekBarTime);

                Button takeTest = (Button) dialog1.findViewById(R.id.takeTest);

                dialog1.show();

                // The progress is set before the max is raised from its default, so the labels
                // start at 1 question and 1 minute and both listeners keep the text in step with
                // the bar afterwards.
                seek.setProgress(1);
                count.setText("1");
                seek.setMax(200);

                seekTime.setProgress(1);
                timeText.setText("1m");
                seekTime.setMax(10);

                seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        count.setText("" + progress);
                    }
                });

                seekTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        timeText.setText(progress + "m");
                    }
                });
                takeTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The values are read back from the label text: a question bar at 0 shows
                        // "0" and gets the toast, and a time label of "0m" becomes 0 once "m" is
                        // removed, which shows the timer toast.
                        if (Integer.parseInt(count.getText().toString()) < 1) {

                            Toast.makeText(MainActivity.this, "Select at least 1 question", Toast.LENGTH_SHORT).show();

                        } else if (Integer.parseInt(timeText.getText().toString().replaceAll("m", "")) < 1) {

                            Toast.makeText(MainActivity.this, "Please select the timer", Toast.LENGTH_SHORT).show();

                        } else {

                            // For 25 questions and 4 minutes, the intent carries qusseeksize=25,
                            // timeSet=4 and status "easy" along with the user's name, score and
                            // id.
                            int qusseekSize = Integer.parseInt(count.getText().toString());

                            int timeSet = Integer.parseInt(timeText.getText().toString().replaceAll("m", ""));

                            // The stored "Size" is always reset to 0 before a timed test starts.
                            sp.putInt(getApplicationContext(), "Size", 0);

                            Intent testinten = new Intent(MainActivity.this, TakeTest.class);

                            testinten.putExtra("qusseeksize", qusseekSize);
                            testinten.putExtra("timeSet", timeSet);
                            testinten.putExtra("status", "easy");
                            testinten.putExtra("name", "" + tableName);
                            testinten.putExtra("score", "" + score);
                            testinten.putExtra("userid", "" + uid);

                            startActivity(testinten);

                            // Only the settings dialog is closed here; the level dialog behind it
                            // stays open.
                            dialog1.dismiss();
                        }

                    }
                });
            }
        });
    }

    /**
     * Same flow as the easy level, with add=2 and type1=22 for practice, a time range up to 15
     * minutes and status "medium" for the test.
     */
    private void takeTest2() {
        final Dialog dialog;
        dialog = new Dialog(MainActivity.this,
                android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.activity_take);

        Button play = (Button) dialog.findViewById(R.id.play);

        Button test = (Button) dialog.findViewById(R.id.test);

        TextView welcome = (TextView) dialog.findViewById(R.id.welcome);

        dialog.show();

        LinearLayout ads_take = (LinearLayout) dialog.findViewById(R.id.ads_take);

        load_addFromMain(MainActivity.this, ads_take);

        welcome.setText("MEDIUM" + "\n" + tableName);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent1 = new Intent(MainActivity.this, Add.class);
                myIntent1.putExtra("name", "" + tableName);
                myIntent1.putExtra("score", "" + score);
                myIntent1.putExtra("userid", "" + uid);

                myIntent1.putExtra("add", 2);
                myIntent1.putExtra("type1", 22);

                startActivity(myIntent1);
            }
        });

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog1 = new Dialog(MainActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

                dialog1.setContentView(R.layout.activity_test);

                final TextView count = (TextView) dialog1.findViewById(R.id.count1);
                final SeekBar seek = (SeekBar) dialog1.findViewById(R.id.seekBar1);
                Button takeTest = (Button) dialog1.findViewById(R.id.takeTest);

                final TextView timeText = (TextView) dialog1.findViewById(R.id.timeText);
                SeekBar seekTime = (SeekBar) dialog1.findViewById(R.id.seekBarTime);

                dialog1.show();

                seek.setProgress(1);
                count.setText("1");
                seek.setMax(200);

                seekTime.setProgress(1);
                timeText.setText("1m");
                // The medium level allows up to 15 minutes, compared with 10 for easy and 20 for
                // hard.
                seekTime.setMax(15);

                seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        count.setText("" + progress);
                    }
                });

                seekTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        timeText.setText(progress + "m");
                    }
                });

                takeTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same validation as the easy level: 0 questions or "0m" stops the test
                        // with a toast.
                        if (Integer.parseInt(count.getText().toString()) < 1) {

                            Toast.makeText(MainActivity.this, "Select at least 1 question", Toast.LENGTH_SHORT).show();

                        } else if (Integer.parseInt(timeText.getText().toString().replaceAll("m", "")) < 1) {

                            Toast.makeText(MainActivity.this, "Please select the timer", Toast.LENGTH_SHORT).show();

                        } else {

                            int qusseekSize = Integer.parseInt(count.getText().toString());
                            int timeSet = Integer.parseInt(timeText.getText().toString().replaceAll("m", ""));

                            sp.putInt(getApplicationContext(), "Size", 0);

                            Intent testinten = new Intent(MainActivity.this, TakeTest.class);

                            testinten.putExtra("qusseeksize", qusseekSize);
                            testinten.putExtra("timeSet", timeSet);
                            // This status string is the only test extra that differs between
                            // levels besides the time range.
                            testinten.putExtra("status", "medium");
                            testinten.putExtra("name", "" + tableName);
                            testinten.putExtra("score", "" + score);
                            testinten.putExtra("userid", "" + uid);

                            startActivity(testinten);

                            dialog1.dismiss();
                        }

                    }
                });
            }
        });
    }

    /**
     * Same flow as the other levels, with add=3 and type1=33 for practice, a time range up to 20
     * minutes and status "hard" for the test.
     */
    private void takeTest3() {
        final Dialog dialog;
        dialog = new Dialog(MainActivity.this,
                android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.activity_take);

        Button play = (Button) dialog.findViewById(R.id.play);

        Button test = (Button) dialog.findViewById(R.id.test);

        TextView welcome = (TextView) dialog.findViewById(R.id.welcome);

        dialog.show();

        LinearLayout ads_take = (LinearLayout) dialog.findViewById(R.id.ads_take);

        load_addFromMain(MainActivity.this, ads_take);

        welcome.setText("HARD" + "\n" + tableName);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent2 = new Intent(MainActivity.this, Add.class);

                myIntent2.putExtra("name", "" + tableName);
                myIntent2.putExtra("score", "" + score);
                myIntent2.putExtra("userid", "" + uid);

                myIntent2.putExtra("add", 3);
                myIntent2.putExtra("type1", 33);

                startActivity(myIntent2);

            }
        });

        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog dialog1 = new Dialog(MainActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);

                dialog1.setContentView(R.layout.activity_test);

                final TextView count = (TextView) dialog1.findViewById(R.id.count1);
                final SeekBar seek = (SeekBar) dialog1.findViewById(R.id.seekBar1);
                Button takeTest = (Button) dialog1.findViewById(R.id.takeTest);

                final TextView timeText = (TextView) dialog1.findViewById(R.id.timeText);
                SeekBar seekTime = (SeekBar) dialog1.findViewById(R.id.seekBarTime);

                dialog1.show();

                seek.setProgress(1);
                count.setText("1");
                seek.setMax(200);

                seekTime.setProgress(1);
                timeText.setText("1m");
                // The hard level has the largest time range, up to 20 minutes.
                seekTime.setMax(20);

                seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        count.setText("" + progress);
                    }
                });

                seekTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        timeText.setText(progress + "m");
                    }
                });

                takeTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same validation as the other levels, parsing the labels the listeners
                        // wrote.
                        if (Integer.parseInt(count.getText().toString()) < 1) {

                            Toast.makeText(MainActivity.this, "Select at least 1 question", Toast.LENGTH_SHORT).show();

                        } else if (Integer.parseInt(timeText.getText().toString().replaceAll("m", "")) < 1) {

                            Toast.makeText(MainActivity.this, "Please select the timer", Toast.LENGTH_SHORT).show();

                        } else {

                            int qusseekSize = Integer.parseInt(count.getText().toString());
                            int timeSet = Integer.parseInt(timeText.getText().toString().replaceAll("m", ""));

                            sp.putInt(getApplicationContext(), "Size", 0);

                            Intent testinten = new Intent(MainActivity.this, TakeTest.class);

                            testinten.putExtra("qusseeksize", qusseekSize);
                            testinten.putExtra("timeSet", timeSet);
                            // The hard status goes to TakeTest together with the chosen count and
                            // minutes.
                            testinten.putExtra("status", "hard");
                            testinten.putExtra("name", "" + tableName);
                            testinten.putExtra("score", "" + score);
                            testinten.putExtra("userid", "" + uid);

                            startActivity(testinten);

                            dialog1.dismiss();
                        }

                    }
                });
            }
        });
    }

    /**
     * Adds a new smart-banner AdView to the given layout and requests an ad. The layout is made
     * visible only in onAdLoaded, so if no ad arrives it keeps the visibility set by its XML.
     */
    public static void load_addFromMain(Context context, final LinearLayout layout) {
        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        mAdView.setAdSize(AdSize.SMART_BANNER);
        // The view is attached before loadAd so it is in the layout when the banner is measured.
        layout.addView(mAdView);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                layout.setVisibility(View.VISIBLE);

            }
        });
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);
    }

    /**
     * Sends a registration update (version name, version code, token) from a background thread.
     * onPostExecute runs on the main thread and stores the version code under "fcm_update", so the
     * version check in onCreate fails until the version code rises.
     */
    private class GcmUpdateTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... params) {

            // params[0] is the token passed to execute(); the result string is unused and always
            // empty.
            ServerUtilities.gcmupdate(MainActivity.this, Utils.getversionname(MainActivity.this),Utils.getversioncode(MainActivity.this), params[0]);

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The stored version code is recorded after the call returns, whether or not the
            // server call succeeded, because nothing is checked here.
            sp.putInt(MainActivity.this, "fcm_update", Utils.getversioncode(MainActivity.this));

        }
    }

    /**
     * Sends the first full registration, including the token, the Android id and the version name
     * and code, and then records the version code the same way GcmUpdateTask does.
     */
    private class GcmPostTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(final String... params) {

            // The token comes from execute() in onCreate; ServerUtilities.gcmpost also sends the
            // screen metrics onCreate stored in preferences before this task starts.
            ServerUtilities.gcmpost(params[0], Utils.androidId(MainActivity.this),Utils.getversionname(MainActivity.this),Utils.getversioncode(MainActivity.this), MainActivity.this);

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Storing the version code here means that, once "isvalids" is set, the update task
            // does not run again until the version code increases.
            sp.putInt(MainActivity.this, "fcm_update", Utils.getversioncode(MainActivity.this));

        }
    }

}
