/*
 * Runs one timed multiple-choice arithmetic quiz. setTakeTest draws a random math_quiz row for the
 * chosen difficulty, the four option buttons are graded in onClick, and after a short delay the
 * next question loads, until id1 reaches qussize or the countdown ends. Coins are the score column
 * of the user's usertable row. Each change re-reads that value and writes it back: +20 for a right
 * answer, -25 for a wrong one, -20 to reveal, plus rewards for shares and Facebook invites. Every
 * handler shares cursor, score, id1 and the answer counters, and piechart turns those counters
 * into the closing summary. Pausing the countdown relies on isPaused, isCanceled and
 * timeRemaining, which onBackPressed and exitDialog share.
 */
package brinoria.SpeedMaths;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class TakeTest extends AppCompatActivity implements View.OnClickListener {

    /**
     * Key under which onSaveInstanceState stores the name of pendingAction next to the Facebook
     * helper's own saved state.
     */
    private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";
    Button hint, optionButtonA, optionButtonB, optionButtonC,optionButtonD;
    /**
     * Request code passed to requestPermissions from permission() and matched in
     * onRequestPermissionsResult to finish a pending screenshot share.
     */
    final int PERMISSION_ALL = 132;
    TextView time,coinsLabel,getanswer,vis_invis1,vis_invis,coin,visinviscoin,counting, txtQuestion, sco, text_head, countTown;
    ImageView optionMarkA, optionMarkB, optionMarkC,optionMarkD;
    /**
     * questionshow, the four options and answer are copied from cursor in setTakeTest, and onClick
     * and hints read them from it again. status selects the difficulty list and userid the
     * usertable row whose score is the coin balance. sharePackage keeps the share target until a
     * permission result arrives, and btn_str tells the Facebook session callback which dialog to
     * open.
     */
    String questionshow = "", option_A = "", option_B = "", option_C = "", option_D = "", answer = "", status = "", sharePackage = "", userid = "", playerName = "", playerScore = "", btn_str = "";
    /**
     * cursor holds the current question row and must stay on its first row, because onClick and
     * hints read columns from it without moving it. userScoreCursor is reopened for every balance
     * read.
     */
    Cursor cursor, userScoreCursor;
    Chronometer timers;
    /**
     * Handle to the math_new database; every query in this class, both quiz rows and the usertable
     * balance, runs on it.
     */
    SQLiteDatabase exedb;
    DataBaseHelper dataBaseHelper;
    Button back_btn,hintButton, share_but1, share_but2, share_but3;
    ToggleButton togglebtn1;
    private UiLifecycleHelper uiHelper;
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * id1 is the 0-based index of the question on screen and qussize the number to ask. correct1,
     * incorrect1 and skipp count right, wrong and revealed answers, and not_attent is the
     * remainder piechart computes. score mirrors the stored coin balance, and timeSet is the
     * countdown length in whole minutes.
     */
    int id = 0, qussize = 0, correct1 = 0, score = 100, incorrect1 = 0, id1 = 0, skipp = 0, not_attent = 0, timeSet = 0;
    MediaPlayer correctSound, incorrectSound;
    RelativeLayout rlayout,coinscore;
    Typeface tf;
    LinearLayout ads1;
    /**
     * Small preference store holding the sound switch, the hint-confirmation checkbox, the share
     * flags, the permission state and the Size value read in onCreate.
     */
    SharedPreference sp = new SharedPreference();
    /**
     * Handler on the main thread, where this field is created with the activity. It delays loading
     * the next question so the right and wrong marks stay visible for a moment.
     */
    Handler handler = new Handler();
    /**
     * Kinds of pending Facebook action; the current value is written out by onSaveInstanceState.
     */
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }

    /**
     * Current countdown. exitDialog replaces it with a new one each time play resumes, because a
     * CountDownTimer cannot continue after cancel.
     */
    CountDownTimer timer;
    /**
     * isPaused is set while the exit dialog is open and after the player confirms exit, isCanceled
     * once the last question is done. Either one makes the next tick cancel the timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the most recent tick; the timer built when play resumes starts from
     * this value.
     */
    private long timeRemaining = 0;

    /**
     * Wires the screen: reads the run settings from the intent extras, builds the countdown, loads
     * the first question, applies the stored sound choice and prepares the share buttons and the
     * exit interstitial.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dataBaseHelper = new DataBaseHelper(this);
        // Opened by name in private mode. All quiz and balance queries below use this handle.
        exedb = openOrCreateDatabase("math_new", MODE_PRIVATE, null);
        // Puts the connection in the rollback-journal mode rather than write-ahead logging.
        exedb.disableWriteAheadLogging();

        text_head = (TextView) findViewById(R.id.text_head);
        time = (TextView) findViewById(R.id.time);
        sco = (TextView) findViewById(R.id.sco);
        txtQuestion = (TextView) findViewById(R.id.txtQuestion);
        vis_invis1 = (TextView) findViewById(R.id.vis_invis1);
        vis_invis = (TextView) findViewById(R.id.vis_invis);
        // coin and vis_invis refer to the same view. coins animates it toward the score, and
        // coinsminus looks it up again to use as its target.
        coin = (TextView) findViewById(R.id.vis_invis);
        visinviscoin = (TextView) findViewById(R.id.visinviscoin);
        getanswer = (TextView) findViewById(R.id.getanswer);
        counting = (TextView) findViewById(R.id.counting);
        countTown = (TextView) findViewById(R.id.countTown);
        coinsLabel = (TextView)findViewById(R.id.coin);
        rlayout = (RelativeLayout) findViewById(R.id.hr);
        hintButton = (Button) findViewById(R.id.hint);
        coinscore = (RelativeLayout) findViewById(R.id.coinscore);

        text_head.setVisibility(View.INVISIBLE);
        // countTown carries the mm:ss countdown that onTick writes each second, while the header
        // stays hidden.
        countTown.setVisibility(View.VISIBLE);
        back_btn = (Button) findViewById(R.id.back_btn);
        hint = (Button) findViewById(R.id.hint);
        optionButtonA = (Button) findViewById(R.id.butt);
        optionButtonB = (Button) findViewById(R.id.butt1);
        optionButtonC = (Button) findViewById(R.id.butt2);
        optionButtonD = (Button) findViewById(R.id.butt3);
        share_but2 = (Button) findViewById(R.id.share_but2);
        share_but3 = (Button) findViewById(R.id.share_but3);

        Bundle extras = getIntent().getExtras();

        ads1 = (LinearLayout) findViewById(R.id.adsplay) ;

        // Fills the adsplay container with a banner through the helper in MainActivity.
        MainActivity.load_addFromMain(TakeTest.this,ads1);

        // Unfiltered query over all of math_quiz. Its row count becomes the default question total
        // when no qusseeksize extra arrives.
        cursor = exedb.rawQuery("select * from math_quiz", null);

        // Without extras the defaults stay. status is empty and so picks the third difficulty
        // list, userid is empty, and timeSet 0 gives a zero-length countdown that finishes at once
        // and opens the summary.
        if (extras != null) {
            status = extras.getString("status");
            qussize = extras.getInt("qusseeksize");
            timeSet = extras.getInt("timeSet");
            playerName = extras.getString("name");
            playerScore = extras.getString("score");
            userid = extras.getString("userid");
        }

        // A qusseeksize of 0, or none at all, means every math_quiz row counts: with 50 rows the
        // run asks 50 questions.
        if (qussize == 0) {
            qussize = cursor.getCount();
        }

        // The helper is driven from the lifecycle methods below, and callback receives its session
        // state changes.
        uiHelper = new UiLifecycleHelper(this, callback);
        // Shown until setTakeTest replaces it with the balance stored for userid.
        score = 100;
        sco.setText("" + score);

        // When checkbox_ans holds "yes" the answer is revealed without asking; otherwise dialog
        // asks first. Both paths reveal only when score is above 20.
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hint.setVisibility(View.VISIBLE);

                if(sp.getString(TakeTest.this,"checkbox_ans").equals("yes")){
                    revealAnswer();
                }
                else {
                    dialog();
                }
            }
        });

        // The coin area, the score text and the coin label all open the earn-coins dialog.
        coinscore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coins_share();

            }
        });
        sco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coins_share();

            }
        });
        coinsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                coins_share();

            }
        });
        optionMarkA = (ImageView) findViewById(R.id.ww);
        optionMarkB = (ImageView) findViewById(R.id.ww1);
        optionMarkC = (ImageView) findViewById(R.id.ww2);
        optionMarkD = (ImageView) findViewById(R.id.ww3);
        togglebtn1 = (ToggleButton) findViewById(R.id.togglebtn1);
        timers = (Chronometer) findViewById(R.id.timers);
        timers.setVisibility(View.GONE);

        correctSound = MediaPlayer.create(this, R.raw.correct);
        incorrectSound = MediaPlayer.create(this, R.raw.incorrect);

        optionButtonA.setOnClickListener(this);
        optionButtonB.setOnClickListener(this);
        optionButtonC.setOnClickListener(this);
        optionButtonD.setOnClickListener(this);



        // A stored sound of 0 means sound on. Any other value mutes both players by setting their
        // volume to zero rather than skipping playback.
        if (sp.getInt(TakeTest.this, "sound") == 0) {
            correctSound.setVolume(1,1);
            incorrectSound.setVolume(1,1);
        } else {
            correctSound.setVolume(0,0);
            incorrectSound.setVolume(0,0);
        }

        isPaused = false;
        isCanceled = false;

        // Whole minutes to milliseconds, computed in int before widening: timeSet 2 gives 120000,
        // with ticks about once a second.
        long time = (timeSet)*60*1000;
        // On normal runs this timer ends the quiz by reaching zero. setTakeTest and onBackPressed
        // stop it with cancel plus a flag so that onFinish does not also run.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A CountDownTimer cannot be paused. Pausing works by setting isPaused and
                // cancelling the timer (a tick that sees the flag cancels it too); exitDialog later
                // starts a new timer from timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    // Minutes and seconds each taken modulo 60. 95000 ms gives 1 minute and 35
                    // seconds, shown as 01:35. Hours are dropped, so 3700000 ms shows 01:40.
                    String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                    countTown.setText("" + hms);
                    // Saved at every tick so a resumed timer can start from where this one was
                    // stopped.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Runs only when the countdown reaches zero without being cancelled. It announces
                // the end and opens the summary, whose OK button finishes the activity.
                Utils.toast_center(TakeTest.this, "TIME OVER");
                piechart();
            }
        }.start();


        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button takes the same path as the system back key: pause the
                // countdown, then ask before leaving.
                onBackPressed();
            }
        });

        // The first question loads here only while the stored Size value is 0, and Size is set to
        // 1 right after. After that, setTakeTest is reached from the answer and reveal handlers.
        if (sp.getInt(getApplicationContext(), "Size") == 0) {
            setTakeTest();
            sp.putInt(getApplicationContext(), "Size", 1);
        }

        // Brings the toggle in line with the stored sound value. This runs before the listener is
        // attached, so setChecked here writes nothing back.
        if (sp.getInt(TakeTest.this, "sound") == 0) {
            togglebtn1.setChecked(false);
            correctSound.setVolume(1,1);
            incorrectSound.setVolume(1,1);
        } else {
            togglebtn1.setChecked(true);
            correctSound.setVolume(0,0);
            incorrectSound.setVolume(0,0);
        }
        // Checked means muted: the stored value becomes 1 and both players go silent. Unchecked
        // stores 0 and restores full volume.
        togglebtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sp.putInt(TakeTest.this, "sound", 1);
                    correctSound.setVolume(0,0);
                    incorrectSound.setVolume(0,0);
                } else {
                    sp.putInt(TakeTest.this, "sound", 0);
                    correctSound.setVolume(1,1);
                    incorrectSound.setVolume(1,1);
                }
                if (togglebtn1.isChecked()) {
                    sp.putInt(TakeTest.this, "sound", 1);
                    correctSound.setVolume(0,0);
                    incorrectSound.setVolume(0,0);
                } else {
                    sp.putInt(TakeTest.this, "sound", 0);
                    correctSound.setVolume(1,1);
                    incorrectSound.setVolume(1,1);
                }
            }
        });

        // Font from the app's assets, applied to the texts of every dialog built later in the run.
        tf = Typeface.createFromAsset(getAssets(), "new.ttf");

        // Each share button stores its target package in sharePackage first.
        // onRequestPermissionsResult reads that field to finish the share once storage access is
        // granted.
        share_but2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePackage = "com.whatsapp";
                share_help(sharePackage);
            }
        });
        share_but3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePackage = "com.facebook.katana";
                share_help(sharePackage);
            }
        });

        // The interstitial is requested once here. setTakeTest, piechart and exitDialog show it
        // only if it has finished loading by the time they run.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.exit_ad_in));
        interstitialAd.loadAd(adRequest);

    }

    // Shares a screenshot, asking for the storage permission first on Android 6+
    private void share_help(String sharePackage) {
        // Below Android 6 the storage permission is granted at install, so the screenshot is
        // shared at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Replacing the VM policy with one that only logs lets the file URI built in helpshare
            // leave the app on Android 7 and later. The default policy throws on such a URI there.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.detectAll().penaltyLog().build());
            // Only the write permission is checked here; permission() asks for write and read
            // together.
            if (ContextCompat.checkSelfPermission(TakeTest.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                helpshare(sharePackage);
            } else {
                permission();
            }
        } else {
            helpshare(sharePackage);
        }
    }

    /**
     * Renders rlayout into a bitmap, saves it as a JPEG on external storage and hands the file's
     * URI, with an invitation text, to the app named by sharePackage through a chooser.
     */
    private void helpshare(String sharePackage){

        String FILENAME = "maths.jpg";

        // A bitmap of rlayout's current size. The layout must already be measured, since
        // createBitmap rejects a width or height of 0 and this call sits outside the try.
        Bitmap b = Bitmap.createBitmap(rlayout.getWidth(), rlayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        rlayout.draw(c);
        String extStorage = Environment.getExternalStorageDirectory().toString();
        File root = new File(extStorage + "/SpeedMaths/Maths");
        // Its result is not checked. If the folder cannot be made, opening the stream below
        // throws, and the catch at the end turns that into a toast.
        root.mkdirs();
        File yourFile = new File(root, FILENAME);

        // Every share overwrites the single maths.jpg, so only the latest screenshot stays on
        // disk.
        if (yourFile.exists()) {
            yourFile.delete();
        }
        try {
            FileOutputStream fOut = new FileOutputStream(yourFile);
            // JPEG at quality 90. The stream is flushed and closed before the file is offered to
            // another app, so the receiver reads a complete image.
            b.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            if (yourFile.exists()) {
                // If the target app is missing a toast says so and no chooser opens, though the
                // file has already been written.
                if(Playadd1.appInstalledOrNot(getApplicationContext(),sharePackage)) {
                    Uri uri = Uri.fromFile(yourFile);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(android.content.Intent.ACTION_SEND);
                    shareIntent.setPackage(sharePackage);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey, I am playing SpeedMaths game,help me to solve this sum.\nClick the below to download this app\nhttp://speedmaths.example/app");

                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "mt");
                    // The chooser wraps an intent already bound to one package through setPackage.
                    startActivity(Intent.createChooser(shareIntent, "Share Card Using"));
                }else{
                    Toast.makeText(TakeTest.this,"You don't have this app",Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any failure while writing or starting the share ends in a toast, and the activity
            // keeps running.
            e.printStackTrace();
            Toast.makeText(TakeTest.this, "Could not share the picture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the next question while id1 is below qussize. Otherwise it ends the run: it stops the
     * countdown, shows the interstitial if ready and opens the summary.
     */
    private void setTakeTest() {

        // Clears the three share flags each time this runs; the earn-coins handlers set two of
        // them to "yes" again.
        sp.putString(TakeTest.this, "facebook", "");
        sp.putString(TakeTest.this, "whatsapp", "");
        sp.putString(TakeTest.this,"gplus","");

            // id1 counts finished questions. With qussize 10 the tenth question loads at id1 9,
            // and the call with id1 10 ends the run.
            if (id1 < qussize) {
                // easy and medium each use their own sub_id list, and any other status, including
                // the empty default, uses the third list. Each query returns one row chosen by
                // random(), so a question can come up again within a run.
                if (status.equals("easy")) {
                    cursor = exedb.rawQuery("select * from math_quiz where sub_id IN(11,22,33,44,8,555,66,7,99,10) order by random() limit 1", null);
                } else if (status.equals("medium")) {
                    cursor = exedb.rawQuery("select * from math_quiz where sub_id IN(1,2,3,4,88,55,6,77,9,101) order by random() limit 1", null);
                } else {
                    cursor = exedb.rawQuery("select * from math_quiz where sub_id IN(111,222,333,444,888,5,666,777,999,100) order by random() limit 1", null);
                }

                // On an empty result moveToFirst returns false, and the check below leaves the
                // previous question and button states as they were.
                cursor.moveToFirst();

                if (cursor.getCount() != 0) {
                    questionshow = cursor.getString(cursor.getColumnIndex("questionshow"));
                    option_A = cursor.getString(cursor.getColumnIndex("option_A"));
                    option_B = cursor.getString(cursor.getColumnIndex("option_B"));
                    option_C = cursor.getString(cursor.getColumnIndex("option_C"));
                    option_D = cursor.getString(cursor.getColumnIndex("option_D"));
                    answer = cursor.getString(cursor.getColumnIndex("answer"));
                    id = cursor.getInt(cursor.getColumnIndex("id"));

                    // The progress text is 1-based: id1 0 with qussize 10 shows 1/10.
                    counting.setText("" + (id1 + 1) + "/" + qussize);
                    txtQuestion.setText("" + questionshow);
                    optionButtonA.setText("" + option_A);
                    optionButtonB.setText("" + option_B);
                    optionButtonC.setText("" + option_C);
                    optionButtonD.setText("" + option_D);
                    // Resets the colors, marks, hint button and enabled state that grading or a
                    // reveal changed on the previous question.
                    optionButtonA.setTextColor(Color.WHITE);
                    optionButtonB.setTextColor(Color.WHITE);
                    optionButtonC.setTextColor(Color.WHITE);
                    optionButtonD.setTextColor(Color.WHITE);
                    optionMarkA.setVisibility(View.INVISIBLE);
                    optionMarkB.setVisibility(View.INVISIBLE);
                    optionMarkC.setVisibility(View.INVISIBLE);
                    optionMarkD.setVisibility(View.INVISIBLE);
                    hintButton.setClickable(true);
                    hintButton.setVisibility(View.VISIBLE);
                    optionButtonA.setClickable(true);
                    optionButtonB.setClickable(true);
                    optionButtonC.setClickable(true);
                    optionButtonD.setClickable(true);
                    optionButtonA.setEnabled(true);
                    optionButtonB.setEnabled(true);
                    optionButtonC.setEnabled(true);
                    optionButtonD.setEnabled(true);


                    // Reloads the balance for userid. A usertable row for that id must exist,
                    // because getInt on an empty cursor throws.
                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    sco.setText(score + "");
                }
            } else {
                isCanceled = true;
                // Stopped now: in the countdown's last second no tick comes to see the flag, and
                // its finish would open a second summary.
                timer.cancel();
                // In both branches piechart runs. When an ad is loaded it is shown first and the
                // summary opens right behind it.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    piechart();
                } else {
                    piechart();
                }

            }

    }

    /**
     * Shows coin and slides it over 600 ms from its own screen position to the score text, then
     * hides it after the same delay.
     */
    private void coins(){
        coin.setVisibility(View.VISIBLE);
        int[] from = new int[2];
        coin.getLocationInWindow(from);

        int[] fromPosition = new int[2];
        coin.getLocationOnScreen(fromPosition);
        float fromXValue = fromPosition[0];
        float fromYValue = fromPosition[1];

        int[] to = new int[2];
        sco.getLocationInWindow(to);

        int[] toPosition = new int[2];
        sco.getLocationOnScreen(toPosition);
        float toXValue = toPosition[0];
        float toYValue = toPosition[1];

        // The offsets are differences of screen coordinates: a coin at (100, 800) and a score at
        // (600, 50) move 500 right and 750 up.
        TranslateAnimation trans = new TranslateAnimation(0, (toXValue-fromXValue), 0,(toYValue-fromYValue));
        trans.setDuration(600);
        coin.startAnimation(trans);

        // A TranslateAnimation does not move the view itself, so the coin is hidden once the
        // animation's duration has passed.
        coin.postDelayed(new Runnable() {
            @Override
            public void run() { coin.setVisibility(View.INVISIBLE); }
        }, trans.getDuration());
    }

    /**
     * The losing-coin slide: vis_invis1 moves from its own position to the position of coin over
     * 600 ms and is then hidden.
     */
    private void coinsminus(){
        coin = (TextView)findViewById(R.id.vis_invis);
        System.out.println("Animation called");
        vis_invis1.setVisibility(View.VISIBLE);
        int[] from = new int[2];
        vis_invis1.getLocationInWindow(from);

        int[] fromPosition = new int[2];
        vis_invis1.getLocationOnScreen(fromPosition);
        float fromXValue = fromPosition[0];
        float fromYValue = fromPosition[1];

        int[] to = new int[2];
        coin.getLocationOnScreen(to);

        int[] toPosition = new int[2];
        coin.getLocationOnScreen(toPosition);
        float toXValue = toPosition[0];
        float toYValue = toPosition[1];

        TranslateAnimation trans = new TranslateAnimation(0, (toXValue-fromXValue), 0,(toYValue-fromYValue));
        trans.setDuration(600);
        vis_invis1.startAnimation(trans);

        vis_invis1.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("post delay called animation");
                vis_invis1.setVisibility(View.INVISIBLE); }
        }, trans.getDuration());
    }

    //hint
    private void hints(){
        // Marks each option whose text equals answer in green with the right icon and hides the
        // hint button. If two options hold the same text, both are marked. Each match re-reads
        // that option and answer from cursor, which still sits on the same row.
        if (option_A.equals(answer)) {
            option_A = cursor.getString(cursor.getColumnIndex("option_A"));
            answer = cursor.getString(cursor.getColumnIndex("answer"));
            optionButtonA.setTextColor(Color.GREEN);
            optionMarkA.setVisibility(View.VISIBLE);
            optionMarkA.setBackgroundResource(R.drawable.right);
            hintButton.setClickable(false);
            hintButton.setVisibility(View.INVISIBLE);
        }if (option_B.equals(answer)) {
            option_B = cursor.getString(cursor.getColumnIndex("option_B"));
            answer = cursor.getString(cursor.getColumnIndex("answer"));
            optionButtonB.setTextColor(Color.GREEN);
            optionMarkB.setVisibility(View.VISIBLE);
            optionMarkB.setBackgroundResource(R.drawable.right);
            hintButton.setClickable(false);
            hintButton.setVisibility(View.INVISIBLE);
        }if (option_C.equals(answer)) {
            option_C = cursor.getString(cursor.getColumnIndex("option_C"));
            answer = cursor.getString(cursor.getColumnIndex("answer"));
            optionButtonC.setTextColor(Color.GREEN);
            optionMarkC.setVisibility(View.VISIBLE);
            optionMarkC.setBackgroundResource(R.drawable.right);
            hintButton.setClickable(false);
            hintButton.setVisibility(View.INVISIBLE);
        }if (option_D.equals(answer)) {
            option_D = cursor.getString(cursor.getColumnIndex("option_D"));
            answer = cursor.getString(cursor.getColumnIndex("answer"));
            optionButtonD.setTextColor(Color.GREEN);
            optionMarkD.setVisibility(View.VISIBLE);
            optionMarkD.setBackgroundResource(R.drawable.right);
            hintButton.setClickable(false);
            hintButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Each branch grades by comparing the tapped option's text with answer, both freshly read
        // from cursor. The four branches differ only in the button and mark they touch.
        if (v == optionButtonA) {
            option_A = cursor.getString(cursor.getColumnIndex("option_A"));
            answer = cursor.getString(cursor.getColumnIndex("answer"));

            // A right answer adds 20 to the stored balance, so 80 becomes 100. It locks all four
            // options and loads the next question 2600 ms later.
            if (option_A.equals(answer)) {
                coins();
                correct1++;
                coin.setBackgroundResource(R.drawable.coin);
                correctSound.start();
                optionButtonA.setTextColor(Color.GREEN);
                optionMarkA.setBackgroundResource(R.drawable.right);
                optionMarkA.setVisibility(View.VISIBLE);

                String word = txtQuestion.getText().toString();
                System.out.println(answer);
                // Every ? in the question becomes the colored answer. "7 + 5 = ?" with answer 12
                // is shown as "7 + 5 = 12" with the number highlighted through Html.fromHtml.
                String testString = word.replace("?", "<font color='#FF00FF'> " + answer + " </font>");
                System.out.println(testString);
                txtQuestion.setText(Html.fromHtml(testString));
                // All options stop taking clicks, so the same question cannot be graded twice
                // before the delayed load.
                hintButton.setClickable(false);
                hintButton.setVisibility(View.INVISIBLE);
                optionButtonA.setEnabled(false);
                optionButtonA.setClickable(false);
                optionButtonB.setClickable(false);
                optionButtonC.setClickable(false);
                optionButtonD.setClickable(false);
                // The balance is read from usertable rather than taken from the field, and the new
                // value is written back right away, so it persists if the run ends early.
                userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                userScoreCursor.moveToFirst();
                score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                score = score + 20;
                sco.setText("" + score);
                exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                // After 2600 ms id1 moves on and setTakeTest shows the next question, or the
                // summary once id1 reaches qussize.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getanswer.setText("");
                        id1++;
                        setTakeTest();
                    }
                }, 2600);

            }
            else {

                // A wrong answer costs 25 only while score is above 20, so 30 becomes 5. At 20 or
                // less nothing is deducted, incorrect1 stays unchanged, the options stay clickable
                // and insufficient offers ways to earn coins.
                if (score > 0 && score > 20) {
                    incorrect1++;
                    optionButtonA.setEnabled(false);
                    optionButtonA.setClickable(false);
                    optionButtonB.setClickable(false);
                    optionButtonC.setClickable(false);
                    optionButtonD.setClickable(false);
                    incorrectSound.start();
                    optionButtonA.setTextColor(Color.RED);
                    optionMarkA.setBackgroundResource(R.drawable.wrong);
                    optionMarkA.setVisibility(View.VISIBLE);
                    vis_invis1.setBackgroundResource(R.drawable.coin);
                    // Slides the lost coin away and shows the right option through hints, so the
                    // player sees the answer before the next question arrives.
                    coinsminus();
                    hints();

                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    score = score - 25;
                    sco.setText("" + score);
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id1++;
                            setTakeTest();
                        }
                    }, 2600);
                }
                else {
                    // The low-balance path re-reads and rewrites the unchanged balance, hides the
                    // wrong mark and opens the insufficient dialog, with the question still open.
                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    score = score + 0;
                    sco.setText(score + "");
                    optionMarkA.setBackgroundResource(R.drawable.wrong);
                    optionMarkA.setVisibility(View.INVISIBLE);
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                    insufficient();
                }
            }
        }
        // Same grading as optionButtonA, applied to B's button, mark and option text.
        if (v == optionButtonB) {
            option_B = cursor.getString(cursor.getColumnIndex("option_B"));
            answer = cursor.getString(cursor.getColumnIndex("answer"));

            if (option_B.equals(answer)) {
                coins();
                correct1++;
                coin.setBackgroundResource(R.drawable.coin);
                correctSound.start();
                optionButtonB.setTextColor(Color.GREEN);
                optionMarkB.setBackgroundResource(R.drawable.right);
                optionMarkB.setVisibility(View.VISIBLE);
                String word = txtQuestion.getText().toString();
                System.out.println(answer);
                String testString = word.replace("?", "<font color='#FF00FF'> " + answer + " </font>");
                System.out.println(testString);
                txtQuestion.setText(Html.fromHtml(testString));
                hintButton.setClickable(false);
                hintButton.setVisibility(View.INVISIBLE);
                optionButtonB.setEnabled(false);
                optionButtonA.setClickable(false);
                optionButtonB.setClickable(false);
                optionButtonC.setClickable(false);
                optionButtonD.setClickable(false);
                userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                userScoreCursor.moveToFirst();
                score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                score = score + 20;
                sco.setText("" + score);
                exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getanswer.setText("");
                        id1++;
                        setTakeTest();
                    }
                }, 2600);

            } else {
                // Same threshold as for A: above 20 coins a wrong B costs 25 and the run moves on,
                // otherwise the low-balance dialog opens.
                if (score > 0 && score > 20) {
                    incorrect1++;
                    optionButtonB.setEnabled(false);
                    optionButtonA.setClickable(false);
                    optionButtonB.setClickable(false);
                    optionButtonC.setClickable(false);
                    optionButtonD.setClickable(false);
                    incorrectSound.start();
                    optionButtonB.setTextColor(Color.RED);
                    optionMarkB.setBackgroundResource(R.drawable.wrong);
                    optionMarkB.setVisibility(View.VISIBLE);
                    vis_invis1.setBackgroundResource(R.drawable.coin);
                    coinsminus();
                    hints();

                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    score = score - 25;
                    sco.setText("" + score);
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id1++;
                            setTakeTest();
                        }
                    }, 2600);
                } else {
                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    score = score + 0;
                    sco.setText(score + "");
                    optionMarkB.setBackgroundResource(R.drawable.wrong);
                    optionMarkB.setVisibility(View.INVISIBLE);
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                    insufficient();
                }
            }
        }
        // Same grading as optionButtonA, applied to C's button, mark and option text.
        if (v == optionButtonC) {
            option_C = cursor.getString(cursor.getColumnIndex("option_C"));
            answer = cursor.getString(cursor.getColumnIndex("answer"));

            if (option_C.equals(answer)) {
                coins();
                correct1++;
                coin.setBackgroundResource(R.drawable.coin);
                correctSound.start();
                optionButtonC.setTextColor(Color.GREEN);
                optionMarkC.setBackgroundResource(R.drawable.right);
                optionMarkC.setVisibility(View.VISIBLE);
                String word = txtQuestion.getText().toString();
                System.out.println(answer);
                String testString = word.replace("?", "<font color='#FF00FF'> " + answer + " </font>");
                System.out.println(testString);
                txtQuestion.setText(Html.fromHtml(testString));
                hintButton.setClickable(false);
                hintButton.setVisibility(View.INVISIBLE);
                optionButtonC.setEnabled(false);
                optionButtonA.setClickable(false);
                optionButtonB.setClickable(false);
                optionButtonC.setClickable(false);
                optionButtonD.setClickable(false);
                userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                userScoreCursor.moveToFirst();
                score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                score = score + 20;
                sco.setText("" + score);
                exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getanswer.setText("");
                        id1++;
                        setTakeTest();
                    }
                }, 2600);

            } else {
                // Above 20 coins a wrong C costs 25 and the run moves on after 2600 ms; at 20 or
                // below the question stays open.
                if (score > 0 && score > 20){
                    incorrect1++;
                    optionButtonC.setEnabled(false);
                    optionButtonA.setClickable(false);
                    optionButtonB.setClickable(false);
                    optionButtonC.setClickable(false);
                    optionButtonD.setClickable(false);
                    incorrectSound.start();
                    optionButtonC.setTextColor(Color.RED);
                    optionMarkC.setBackgroundResource(R.drawable.wrong);
                    optionMarkC.setVisibility(View.VISIBLE);
                    vis_invis1.setBackgroundResource(R.drawable.coin);
                    coinsminus();
                    hints();

                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    score = score - 25;
                    sco.setText("" + score);
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id1++;
                            setTakeTest();
                        }
                    }, 2600);
                } else {
                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    score = score + 0;
                    sco.setText(score + "");
                    optionMarkC.setBackgroundResource(R.drawable.wrong);
                    optionMarkC.setVisibility(View.INVISIBLE);
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                    insufficient();
                }
            }
        }
        // Same grading as optionButtonA, applied to D's button, mark and option text.
        if (v == optionButtonD) {
            option_D = cursor.getString(cursor.getColumnIndex("option_D"));
            answer = cursor.getString(cursor.getColumnIndex("answer"));
            if (option_D.equals(answer)) {
                coins();
                correct1++;
                coin.setBackgroundResource(R.drawable.coin);
                correctSound.start();
                optionButtonD.setTextColor(Color.GREEN);
                optionMarkD.setBackgroundResource(R.drawable.right);
                optionMarkD.setVisibility(View.VISIBLE);
                String word = txtQuestion.getText().toString();
                System.out.println(answer);
                String testString = word.replace("?", "<font color='#FF00FF'> " + answer + " </font>");
                System.out.println(testString);
                txtQuestion.setText(Html.fromHtml(testString));
                hintButton.setClickable(false);
                hintButton.setVisibility(View.INVISIBLE);
                optionButtonD.setEnabled(false);
                optionButtonA.setClickable(false);
                optionButtonB.setClickable(false);
                optionButtonC.setClickable(false);
                optionButtonD.setClickable(false);
                userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                userScoreCursor.moveToFirst();
                score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                score = score + 20;
                sco.setText("" + score);
                exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getanswer.setText("");
                        id1++;
                        setTakeTest();
                    }
                }, 2600);
            } else {
                // Above 20 coins a wrong D costs 25 and the run moves on after 2600 ms; at 20 or
                // below the low-balance dialog opens instead.
                if (score > 0 && score > 20) {
                    incorrect1++;
                    optionButtonD.setEnabled(false);
                    optionButtonA.setClickable(false);
                    optionButtonB.setClickable(false);
                    optionButtonC.setClickable(false);
                    optionButtonD.setClickable(false);
                    incorrectSound.start();
                    optionButtonD.setTextColor(Color.RED);
                    optionMarkD.setBackgroundResource(R.drawable.wrong);
                    optionMarkD.setVisibility(View.VISIBLE);
                    vis_invis1.setBackgroundResource(R.drawable.coin);
                    coinsminus();
                    hints();

                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    score = score - 25;
                    sco.setText("" + score);
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            id1++;
                            setTakeTest();
                        }
                    }, 2600);
                } else {
                    userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                    userScoreCursor.moveToFirst();
                    score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                    score = score + 0;
                    sco.setText(score + "");
                    optionMarkD.setBackgroundResource(R.drawable.wrong);
                    optionMarkD.setVisibility(View.INVISIBLE);
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
                    insufficient();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stores not_attent, the skipped count piechart last computed, which is still 0 if the
        // summary has not been shown.
        sp.putInt(getApplicationContext(), "not_attend", not_attent);
        // Stops the countdown while the exit dialog is open: cancelled now, as in the last
        // second no tick comes to see the flag and its finish would open the summary behind it.
        isPaused = true;
        timer.cancel();
        // The exit dialog either ends the run with the summary or resumes the countdown from
        // timeRemaining.
        exitDialog();
    }

    /**
     * Asks before spending 20 coins on the answer and opens only with at least 20 coins. At
     * exactly 20, revealAnswer then shows the insufficient dialog because it needs more than 20.
     */
    private void dialog() {
        if (score >= 20){
            final Dialog dia = new Dialog(TakeTest.this,R.style.Theme_AppCompat_Dialog_Alert);
            dia.setContentView(R.layout.answer_me);
            TextView dia_head = (TextView) dia.findViewById(R.id.dia_head);
            TextView dia_back = (TextView) dia.findViewById(R.id.txt_back);
            final Button  bt_ok_no = (Button) dia.findViewById(R.id.btn_no);
            Button bt_ok_yes = (Button) dia.findViewById(R.id.btn_yes);
            Button cancel_btn = (Button) dia.findViewById(R.id.cancel_btn1);
            final CheckBox checkBox = (CheckBox) dia.findViewById(R.id.checkbox);


            dia_head.setTypeface(tf);
            dia_back.setTypeface(tf);
            bt_ok_no.setTypeface(tf);
            bt_ok_yes.setTypeface(tf);
            checkBox.setTypeface(tf);

            dia.show();

            // A checked box stores "yes". After that, hint taps go straight to revealAnswer without
            // this dialog.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        sp.putString(getApplicationContext(),"checkbox_ans","yes");
                    }else{
                        sp.putString(getApplicationContext(),"checkbox_ans","");
                    }
                }
            });
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dia.cancel();

                }
            });
            // Only the buttons close this dialog; a tap outside it does nothing.
            dia.setCanceledOnTouchOutside(false);
            dia_back.setText("Do you want to view the answer ?"+ "\n"+ "20 Coins will be reduced");

            // The "no" button reveals the answer; "yes" only closes. It is disabled on the first
            // tap so repeated taps do not run revealAnswer again.
            bt_ok_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bt_ok_no.setEnabled(false);
                    revealAnswer();
                    dia.dismiss();

                }
            });
            bt_ok_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dia.cancel();

                }
            });
            dia.show();
        }else{
            insufficient();
        }
    }

    /**
     * Reveals the answer for 20 coins when score is above 20. It counts the reveal in skipp, locks
     * the options, marks the right one through hints and loads the next question after 2000 ms. At
     * 20 or less only the low-balance dialog opens.
     */
    private void revealAnswer() {

        if (score > 0 && score > 20) {
            coinsminus();
            skipp = skipp+1;
            optionButtonA.setClickable(false);
            optionButtonB.setClickable(false);
            optionButtonC.setClickable(false);
            optionButtonD.setClickable(false);
            correctSound.start();
            hints();
            String word = txtQuestion.getText().toString();
            // Fills the ? in the question with the colored answer, as a right answer does in
            // onClick.
            String testString = word.replace("?", "<font color='#FF00FF'> " + answer + " </font>");
            txtQuestion.setText(Html.fromHtml(testString));

            // This delayed step restores the hint icon and hides the answer text that the lines
            // below show in the meantime, then moves to the next question.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getanswer.setText("" + answer);
                    hint.setVisibility(View.VISIBLE);
                    getanswer.setVisibility(View.INVISIBLE);
                    hint.setBackgroundResource(R.drawable.qui_icon);
                    getanswer.setBackgroundResource(R.drawable.d2);

                    id1++;
                    setTakeTest();

                }
            }, 2000);

            // Until the next question loads, the hint button gives way to getanswer showing the
            // answer.
            getanswer.setText("" + answer);
            hint.setVisibility(View.INVISIBLE);
            getanswer.setVisibility(View.VISIBLE);
            // The balance drops by 20 from the stored value, so 45 becomes 25, and is written back
            // before the delayed load.
            userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
            userScoreCursor.moveToFirst();
            score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
            score = score - 20;
            sco.setText("" + score);
            exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});
        } else {
            insufficient();
        }
    }


    /**
     * Low-balance dialog. YES closes it and opens the earn-coins dialog; NO and the close control
     * only close it.
     */
    private void insufficient(){
        final Dialog share = new Dialog(TakeTest.this,R.style.Theme_AppCompat_Dialog_Alert);
        share.setContentView(R.layout.activity_share);
        TextView dia_head = (TextView) share.findViewById(R.id.dia_head);
        final TextView dia_back = (TextView) share.findViewById(R.id.txt_ins_share);
        TextView ok = (TextView) share.findViewById(R.id.cancel_btn1);

        dia_back.setText("It seems you have"+"\n"+" insufficient credit limit."+"\n"+"Are you looking forward to get a credits?");
        Button bt_ok_yes = (Button) share.findViewById(R.id.btn_ins_share1);
        Button bt_ok_no = (Button) share.findViewById(R.id.btn_ins_share2);

        dia_head.setTypeface(tf);
        dia_back.setTypeface(tf);
        bt_ok_yes.setTypeface(tf);
        bt_ok_no.setTypeface(tf);

        share.setCanceledOnTouchOutside(false);

        bt_ok_yes.setText("YES");
        bt_ok_no.setText("NO");

        bt_ok_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share.dismiss();
                coins_share();
            }
        });

        bt_ok_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share.dismiss();
            }
        });
        share.show();
    }

    /**
     * Dialog offering coins for a Facebook invite or for a text share to the app with package
     * com.whatsapp. The coins are paid later, in onActivityResult or in the invite dialog's
     * callback, not by this dialog.
     */
    private void coins_share(){
        final Dialog share = new Dialog(TakeTest.this,R.style.Theme_AppCompat_Dialog_Alert);
        share.setContentView(R.layout.coin_in_extra);
        share.show();
        Button close = (Button) share.findViewById(R.id.close_coin_but);

        TextView dia_head = (TextView) share.findViewById(R.id.tttt);
        TextView facebook_text = (TextView)share.findViewById(R.id.facebook_text);
        TextView whatsapp_text = (TextView)share.findViewById(R.id.whatsapp_text);
        RelativeLayout facebook_layout = (RelativeLayout)share.findViewById(R.id.rrrrr);
        RelativeLayout whatsapp_layout = (RelativeLayout)share.findViewById(R.id.rrrrr1);

        final Button ok = (Button)share.findViewById(R.id.coin_close_ok);
        share.setCanceledOnTouchOutside(false);

        dia_head.setText("Get extra coin via"+ "\n" + " share");
        facebook_text.setText("Invite friends"+"\n"+"(10 coins)");
        whatsapp_text.setText("Whatsapp"+"\n"+"(20 coins)");

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share.dismiss();
            }
        });
        facebook_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network only a toast appears. With one, the facebook flag is set and
                // btn_str becomes invite for the session callback, and an already open session
                // goes straight to the invite dialog.
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    sp.putString(TakeTest.this,"facebook","yes");
                    btn_str = "invite";
                    if (isLoggedIn()) {
                        Bundle params = new Bundle();
                        params.putString("message" , "Simple and very interesting SpeedMaths game for kids and brain tuning"+ "\n"+"Click the below link to download this app"+ "\n" +"http://speedmaths.example/app");
                        showDialogWithoutNotificationBarInvite("apprequests", params);
                    } else {
                        openFacebookSession();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Please connect the network",Toast.LENGTH_SHORT).show();
                }

            }
        });
        whatsapp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    // Starts the share with request code 21, which onActivityResult answers with
                    // 20 coins on RESULT_OK. The whatsapp flag is stored after the chooser has
                    // been launched.
                    if(Playadd1.appInstalledOrNot(getApplicationContext(),"com.whatsapp")) {
                        share.dismiss();
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Simple and very interesting SpeedMaths game for kids and brain tuning" + "\n" + "Click the below link to download this app" + "\n" + "http://speedmaths.example/app");
                        startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 21);
                        sp.putString(TakeTest.this,"whatsapp","yes");
                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Does not have you this app",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Please connect the network",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share.dismiss();
            }
        });

    }

    /**
     * True only for an active Facebook session that is open; with no active session it returns
     * false.
     */
    public boolean isLoggedIn() {
        Session session = Session.getActiveSession();
        return (session != null && session.isOpened());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Facebook helper saves its own state first, then the pending action's name is added
        // under its key.
        uiHelper.onSaveInstanceState(outState);
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results go to the Facebook helper, which reports dialog outcomes to dialogCallback,
        // before the share rewards below are checked.
        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);

        // Whether RESULT_OK arrives depends on the app that handled the share.
        if (requestCode == 21) {

            if (resultCode == RESULT_OK) {

                userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                userScoreCursor.moveToFirst();
                score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                // 20 coins for the share, so 60 becomes 80 in the field, in the score view and in
                // usertable, followed by a confirmation dialog.
                score = score + 20;
                sco.setText(Integer.toString(score));

                exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});

                final Dialog reward_dialog = new Dialog(TakeTest.this, R.style.Theme_AppCompat_Dialog_Alert);
                reward_dialog.setContentView(R.layout.reward_points);
                TextView ans = (TextView) reward_dialog.findViewById(R.id.account);
                Button ok = (Button) reward_dialog.findViewById(R.id.o);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reward_dialog.dismiss();
                    }
                });
                ans.setText("Successfully shared!" + "\n" + "20 coins"+"\n"+"added in your account ");
                reward_dialog.show();
            }

        } else if (requestCode == 15 ) {
            // Request code 15 pays 10 coins through the same read, add, write and dialog steps.
            if (resultCode == RESULT_OK){

                userScoreCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                userScoreCursor.moveToFirst();
                score = userScoreCursor.getInt(userScoreCursor.getColumnIndex("score"));
                score = score + 10;
                sco.setText(Integer.toString(score));

                exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{userid});

                final Dialog reward_dialog = new Dialog(TakeTest.this, R.style.Theme_AppCompat_Dialog_Alert);
                reward_dialog.setContentView(R.layout.reward_points);
                TextView ans = (TextView) reward_dialog.findViewById(R.id.account);
                Button ok = (Button) reward_dialog.findViewById(R.id.o);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reward_dialog.dismiss();
                    }
                });
                ans.setText("Successfully shared!" + "\n" + "10 coins"+"\n"+"added in your account ");
                reward_dialog.show();
               }
        }
    }
    /**
     * Opens a Facebook request dialog for action with params in fullscreen and pays coins for the
     * invitations counted in the result bundle.
     */
    private void showDialogWithoutNotificationBarInvite(String action, Bundle params) {

        WebDialog requestsDialog = new WebDialog.Builder(TakeTest.this, Session.getActiveSession(), action, params)
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // The code after this check runs whether or not error is set. A null
                        // values then throws inside the try, and the exception is only printed.
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {

                            } else {
                            }
                        }
                        try {
                            System.out.println("Invitation was sent to " + values.toString());
                            // Determine the intended recipients
                            for (int i = 0; values.containsKey("to[" + i + "]"); i++) {
                                final String to = values.getString("to[" + i + "]");
                            }
                            // One key is subtracted from the bundle size before counting, so a
                            // bundle of four keys gives redeem_count 3.
                            int redeem_count = values.size() - 1;
                            if (redeem_count >= 1) {

                                // The field first gains 10 for display, then is replaced by the
                                // stored balance plus redeem_point.
                                score = score + 10 ;
                                sco.setText("" + score);

                                Cursor userScoreCursornew = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{userid});
                                userScoreCursornew.moveToFirst();
                                int score1 = userScoreCursornew.getInt(userScoreCursornew.getColumnIndex("score"));

                               // 10 coins per counted key: four keys give 30, so a stored 50
                               // becomes 80, which is shown, toasted and written to usertable.
                               int redeem_point = 10 * (values.size() - 1);
                                score1 = score1 + redeem_point;
                                score = score1;

                                String final_score = Integer.toString(score1);
                                sco.setText(final_score);
                                System.out.println("score:" + final_score);

                                Toast.makeText(TakeTest.this, "Earned additionaly" + redeem_point + "\n" + "Your total coins" + final_score, Toast.LENGTH_SHORT).show();

                                ContentValues cv = new ContentValues();
                                cv.put("score", score1);
                                // The new balance goes to the user's row through update, with id
                                // bound as an argument.
                                exedb.update("usertable", cv, "id=?", new String[]{userid});

                                System.out.println("=========1");

                                final Dialog reward_dialog = new Dialog(TakeTest.this, R.style.Theme_AppCompat_Dialog_Alert);
                                reward_dialog.setContentView(R.layout.reward_points);
                                TextView ans = (TextView) reward_dialog.findViewById(R.id.account);
                                Button ok = (Button) reward_dialog.findViewById(R.id.o);
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        reward_dialog.dismiss();
                                    }
                                });

                                ans.setText("Successfully shared!" + "\n" + redeem_point + "coins" + "\n" + "added in your account"+"\n"+"Your total coins" + final_score);
                                reward_dialog.show();


                                System.out.println("=========2");

                            }


                        } catch (Exception e) {
                            System.out.println("Exception-------    " + e);

                        }
                    }
                })

                .build();
        // The request dialog's window gets the same fullscreen flag as the activity.
        requestsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requestsDialog.show();
    }
    private void openFacebookSession() {

        // Opens or reuses a Facebook session with these read permissions, allowing the login
        // screen. Once the session is open the callback toasts btn_str, then opens the feed dialog
        // for "share" or the invite dialog for "invite", and does nothing for any other value.
        Session.openActiveSession(this, true, Arrays.asList("email", "user_birthday", "user_hometown", "user_location"),
                new Session.StatusCallback() {
                    @Override
                    public void call(Session session, SessionState state, Exception exception) {
                        if (session != null && session.isOpened()) {
                            Toast.makeText(TakeTest.this, ""+btn_str, Toast.LENGTH_SHORT).show();
                            if (btn_str.equals("share"))
                                publishFeedDialog();

                            else if (btn_str.equals("invite")) {
                                Bundle params = new Bundle();
                                params.putString("message" , "Simple and very interesting SpeedMaths game for kids and brain tuning"+ "\n"+"Click the below link to download this app"+ "\n" +"http://speedmaths.example/app");
                                showDialogWithoutNotificationBarInvite("apprequests", params);

                            } else return;
                        }
                    }

                });

        // Only when the call above left no active session: a second one would call back too
        // and open the dialog (and pay for an invite) a second time.
        if (Session.getActiveSession() == null)
        Session.openActiveSession(this, true, Arrays.asList("email", "user_birthday", "user_hometown", "user_location"),
                new Session.StatusCallback() {

                    // callback when session changes state
                    @Override
                    public void call(Session session, SessionState state, Exception exception) {
                        if (session != null && session.isOpened()) {
                            if (btn_str.equals("share"))
                                publishFeedDialog();


                            else if (btn_str.equals("invite")) {
                                Bundle params = new Bundle();
                                // This second callback sends a shorter invitation message than the
                                // first.
                                params.putString("message", "SPEED MATHS");
                                showDialogWithoutNotificationBarInvite("apprequests", params);

                            } else return;

                        }
                    }
                });

    }
    /**
     * Opens a Facebook feed dialog with empty params and reports a post, a cancel or an error by
     * toast; no coins are paid here.
     */
    private void publishFeedDialog() {
        Bundle params = new Bundle();

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(TakeTest.this,Session.getActiveSession(),params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error == null) {
                            final String postId = values.getString("post_id");
                                if (postId != null) {
                                // A non-null post_id means the story was posted; the toast shows
                                // the literal text post_id.
                                Toast.makeText(TakeTest.this, "post_id", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Publish cancelled",Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            Toast.makeText(getApplicationContext(), "Publish cancelled",Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error posting story",Toast.LENGTH_SHORT).show();
                        }
                    }

                })
                .build();
        feedDialog.show();
    }


    /**
     * Status callback handed to UiLifecycleHelper in onCreate; it takes no action on state
     * changes.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
                         Exception exception) {
        }
    };

    /**
     * Logs the outcome of Facebook dialogs that come back through onActivityResult.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
            Log.d("HelloFacebook", "Success!");
        }
    };

    @Override
    public void onPause() {
        // The helper is told of every pause, resume and destroy so the Facebook session follows
        // the activity's lifecycle.
        uiHelper.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        uiHelper.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        uiHelper.onDestroy();
        // Both players are released here; no sound can play after this call.
        correctSound.release();
        incorrectSound.release();
        super.onDestroy();
    }

    /**
     * Builds the fullscreen summary: the counts as text, a pie chart of the nonzero outcomes and
     * the score in its center. Its OK button ends the activity, after an interstitial if one is
     * loaded.
     */
    private void piechart() {
        final Dialog pie_dialog = new Dialog(TakeTest.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        pie_dialog.setContentView(R.layout.piechart_1);
        PieChart pieChart = (PieChart) pie_dialog.findViewById(R.id.pie_Chart);
        TextView crt1 = (TextView) pie_dialog.findViewById(R.id.correctans1);
        TextView wrg1 = (TextView) pie_dialog.findViewById(R.id.incorrectans1);
        TextView skip1 = (TextView)pie_dialog.findViewById(R.id.skipans1);
        TextView not_attempted = (TextView) pie_dialog.findViewById(R.id.not_attempted);
        TextView sc = (TextView) pie_dialog.findViewById(R.id.txtscore);

        final Button ok = (Button) pie_dialog.findViewById(R.id.exit1);
        LinearLayout adsplay = (LinearLayout)pie_dialog. findViewById(R.id.ads_piechart2);

        MainActivity.load_addFromMain(TakeTest.this,adsplay);

        ok.setText("OK");

        crt1.setTypeface(tf);
        wrg1.setTypeface(tf);
        skip1.setTypeface(tf);
        sc.setTypeface(tf);
        not_attempted.setTypeface(tf);
        ok.setTypeface(tf);

        // Questions never answered: qussize 10 with 6 right, 2 wrong and 1 revealed leaves 1.
        not_attent = qussize - (correct1 + incorrect1 + skipp);

        crt1.setText(Html.fromHtml("Correct : " + "<font color='#ED3237'>" + correct1 + "</font>"));
        wrg1.setText(Html.fromHtml("Wrong : " + "<font color='#ED3237'>" + incorrect1 + "</font>"));
        skip1.setText(Html.fromHtml("Hint used : "+"<font color='#ED3237'>"+skipp+"</font>"));
        sc.setText(Html.fromHtml("Score : " + "<font color='#ED3237'>" + score + "</font>"));
        not_attempted.setText(Html.fromHtml("Skipped : "+"<font color='#ED3237'>"+ not_attent +"</font>"));

        ArrayList<Float> yEntrys = new ArrayList<>();
        pie_dialog.show();
        // Values, colors and labels are filtered by the same four checks in the same order, so
        // entry i, color i and label i describe the same outcome. With 6 right, 0 wrong, 1
        // revealed and 3 skipped, the chart gets 6, 1 and 3, labeled Correct, Viewed and Skipped.
        if (correct1 != 0) {
            yEntrys.add(Float.valueOf(correct1));
        }
        if (incorrect1 != 0) {
            yEntrys.add(Float.valueOf(incorrect1));
        }

        if (skipp != 0) {
            yEntrys.add(Float.valueOf(skipp));
        }

        if (not_attent != 0) {
            yEntrys.add(Float.valueOf(not_attent));
        }


        ArrayList<Integer> colors = new ArrayList<Integer>();

        if (correct1 != 0) {
            colors.add(Color.rgb(255, 165, 0));
        }
        if (incorrect1 != 0) {
            colors.add(Color.rgb(255, 0, 0));
        }

        if (skipp != 0) {
            colors.add(Color.rgb(34, 139, 34));
        }

        if (not_attent != 0) {
            colors.add(Color.rgb(128, 128, 128));
        }

        ArrayList<Entry> yVals1 = new ArrayList<>();
        // The x-index i ties each value to the label at xVals position i.
        for (int i = 0; i < yEntrys.size(); i++) {
            yVals1.add(new Entry(yEntrys.get(i), i));
        }


        PieDataSet dataSet = new PieDataSet(yVals1, "results");
        ArrayList<String> xVals = new ArrayList<>();

        if (correct1 != 0) {
            xVals.add("Correct");
        }

        if (incorrect1 != 0) {
            xVals.add("Wrong");
        }
        if (skipp != 0) {
            xVals.add("Viewed");
        }

        if (not_attent != 0) {
            xVals.add("Skipped");
        }

        PieData data = new PieData(xVals, dataSet);
        // With PercentFormatter and setUsePercentValues, the slices show shares of the total: 6, 1
        // and 3 appear as 60, 10 and 30 percent.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        dataSet.setColors(colors);

        pieChart.setData(data);
        pieChart.animateXY(2000, 2000);
        pieChart.setUsePercentValues(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDescription("");
        // The next setCenterText call replaces this one, so the center shows the plain score.
        pieChart.setCenterText(String.valueOf(Html.fromHtml("<font color='#006400'>" + score + "</font")));
        pieChart.setCenterText("" + score);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.parseColor("#7B76ED"));
        pieChart.setHoleRadius(50);
        pieChart.setTransparentCircleRadius(53);
        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(100);

        pieChart.setRotationEnabled(true);
        pieChart.setCenterTextSize(16f);
        pieChart.setDrawSliceText(true);

        pieChart.getLegend().setEnabled(false);
        // Not cancelable, so only OK leaves the summary.
        pie_dialog.setCancelable(false);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pie_dialog.dismiss();
                // With an ad loaded the activity finishes once the ad is closed; otherwise it
                // finishes at once.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Exit interstitial, loaded in onCreate and shown at the end of a run, on confirmed exit and
     * from the summary's OK button.
     */
    InterstitialAd interstitialAd;

//-------------------Permission----------------//

    @TargetApi(23)
    public void permission() {

        // Write and read storage are requested together under PERMISSION_ALL.
        final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // per_11 is 0 until a request is denied. While it is 0 the explanation dialog comes first;
        // after a denial the request goes out directly if anything is still missing.
        if(sp.getInt(TakeTest.this,"per_11") == 0) {

            final Dialog permission_dia = new Dialog(TakeTest.this, android.R.style.Theme_Translucent_NoTitleBar);
            permission_dia.setContentView(R.layout.abovesix);

            Button permi = (Button) permission_dia.findViewById(R.id.ok);
            permission_dia.setCancelable(false);
            permi.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {
                    // Pressing the dialog button records that the explanation was seen before the
                    // system request is made.
                    sp.putInt(getApplicationContext(), "permission", 1);
                    permission_dia.dismiss();
                    if (!Utils.hasPermissions(TakeTest.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(TakeTest.this, PERMISSIONS, PERMISSION_ALL);
                    }
                }
            });
            permission_dia.show();
            // "permission" becomes 1 on the first press of the dialog button. From then on the
            // dialog closes as soon as it opens and the permission is asked for at once.
            if(sp.getInt(getApplicationContext(), "permission") == 1){
                permission_dia.dismiss();
                ActivityCompat.requestPermissions(TakeTest.this, PERMISSIONS, PERMISSION_ALL);

            }
        }else {
            if (!Utils.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);

            }
        }

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                // Only the first result, write storage, decides. A grant resets per_11 and
                // finishes the share with the stored sharePackage; a denial sets per_11 to 1.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // PERMISSION GRANTED
                    Log.i("", "Permission has been granted by user");
                    sp.putInt(TakeTest.this, "per_11", 0);

                    helpshare(sharePackage);

                } else {
                    // PERMISSION NOT GRANTED
                    Log.i("", "Permission has been denied by user");
                    sp.putInt(TakeTest.this, "per_11", 1);
                }

                // Marshmallow+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {

                    // A denial for which the system no longer shows a rationale, as after the user
                    // chose not to be asked again, leads to alert and from there to the settings
                    // screen.
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                        alert();
                    }
                }
                break;

            default:

                break;
        }
    }
    private void goToSettings() {
        // Opens this app's details page in system settings, where storage access can be allowed by
        // hand.
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(myAppSettings, Playadd1.REQUEST_APP_SETTINGS);
    }

    /**
     * Explains that storage access must be allowed in settings. Allow opens the settings page and
     * closes the dialog; Cancel only closes it.
     */
    private void alert() {

        final Dialog dialog1 = new Dialog(TakeTest.this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog1.setContentView(R.layout.settings);
        TextView set_text = (TextView) dialog1.findViewById(R.id.set_text);
        Button canc = (Button) dialog1.findViewById(R.id.set_cancel1);
        Button ok = (Button) dialog1.findViewById(R.id.set_ok);

        set_text.setText("Allow the Storage permission in App Settings for access  media and photos");
        canc.setText("Cancel");
        ok.setText("Allow");

        dialog1.show();
        canc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog1.cancel();

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettings();
                dialog1.cancel();

            }
        });
    }
    //Exit
    private void exitDialog() {
        // Exit confirmation that cannot be dismissed by back or an outside tap. Yes ends the run
        // with the summary; no resumes the countdown from timeRemaining.
        final Dialog dialog = new Dialog(TakeTest.this,R.style.Theme_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.exitdialog);
        TextView txt = (TextView) dialog.findViewById(R.id.exit111);
        Button exit_yes = (Button) dialog.findViewById(R.id.but_exit_yes);
        Button exit_no = (Button) dialog.findViewById(R.id.but_exit_no);
        txt.setText("Are you sure to exit ?");
        dialog.setCancelable(false);
        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Keeps the countdown stopped while the ad and the summary are on screen.
                isPaused = true;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // When an ad is loaded, the summary waits until the ad is closed.
                            piechart();
                        }
                    });
                } else
                    piechart();

            }
        });
        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it again.
                isPaused = false;
                isCanceled = false;

                // A new timer from the last ticked value: 75400 ms left shows 01:15 again. The
                // fraction of a second between that tick and the pause is not counted.
                timer = new CountDownTimer(timeRemaining, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                            countTown.setText("" + hms);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // As with the timer built in onCreate, reaching zero announces the end and
                        // opens the summary.
                        Utils.toast_center(TakeTest.this, "TIME OVER");
                        piechart();
                    }
                }.start();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
