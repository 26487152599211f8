/*
 * Runs a timed four-option maths quiz from the local SQLite database "math_new", in one of two
 * modes chosen by the "loadadd" extra. With an empty value (stored mode), the score lives in
 * usertable, per-question progress lives in the table named by the "name" extra, and the clock
 * offset lives in level_maintain, so a game can be left and resumed. With any other value
 * (notification mode), the score starts at 100 in memory and the game ends in PieChartClass after
 * count_quiz questions. onCreate restores state, show() draws a random unfinished question, and
 * onClick grades a tap and, after a delay, hands over to onInsAd, which counts toward an
 * interstitial and calls show() again. When show() finds nothing left, it opens a pie-chart
 * summary; coins bought through the share dialogs come back through onActivityResult and the
 * invite callback.
 */
package brinoria.SpeedMaths;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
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
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.AppEventsLogger;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity is its own click listener, and every tappable view is routed into onClick. All quiz
 * state lives in these fields, which is why the delayed runnables, dialogs and lifecycle callbacks
 * can read and change it between questions.
 */
public class Playadd1 extends Activity implements OnClickListener{
    /**
     * hr is the area drawn into the shared picture in helpshare. tb_coin, coin_txt and sco open
     * the coin dialog; these three are made unclickable in notification mode.
     */
    RelativeLayout hr,tb_coin,txt_rel,img_rel,btn_rel,hour;
    /**
     * b1 to b4 show options A to D of the current question. Each one pairs with a marker image in
     * the same order: ww, ww1, ww2, ww3.
     */
    Button back1,hint,b_share1,b_share2,b_share3,b1,b2,b3,b4;
    /**
     * coin and tb_coin1 are the small images animated by coins() and coinsminus(). getanswer shows
     * the revealed answer, and counting shows progress such as "4/20".
     */
    TextView tt_clock,sco,text_head,getanswer,txtQuestion,tb_coin1,counting,coin,coin_txt;
    ImageView ww, ww1, ww2, ww3;
    LinearLayout ads1,lLayout1;
    Chronometer timers;
    /**
     * score is the coin balance on screen; in stored mode it is reloaded from usertable before
     * each change. correct1, incorrect1 and skipp are in-memory tallies used by the
     * notification-mode summary. questionsDone counts answered questions and is compared with
     * count_quiz, which is 5.
     */
    int correct1=0,incorrect1=0,id_no=0,questionsDone=0,sub_id=0, count = 0,score = 0, skipp = 0, on_pause = 0,bonus=0,count_quiz=5,not_attent=0,not_att=0,add_show=0,retryGuard=0,totalCount=0,times=0;
    /**
     * notificate holds the "loadadd" extra, and its emptiness selects stored mode. table_name
     * names the per-user progress table; every time it is spliced into SQL, its single quotes are
     * doubled inside a quoted identifier.
     */
    String questionText = "", optionA = "", optionB = "", optionC = "", optionD = "", ans = "", table_name = "", s_c = "", user_id = "",notificate="",sharePackage="",btn_str="";
    /**
     * Each cursor field is reassigned by a fresh query whenever it is needed. quizCursor must hold
     * the current question's row, because onClick and hint() read its option and answer columns
     * again.
     */
    Cursor quizCursor,cursor_level,finishedCursor,allCursor,userCursor,correctCursor,incorrectCursor,skippedCursor,totalCursor;
    /**
     * Preference wrapper used for "sound", "facebook", "whatsapp", "checkbox_ans", "ins_ad",
     * "bonus1", "add_show", "not_attend", "per_11" and "permission".
     */
    SharedPreference sp = new SharedPreference();
    /**
     * Request code for the app-details settings screen opened by goToSettings. onActivityResult
     * acts only on codes 21 and 15, so this result goes no further than uiHelper.
     */
    public static final int REQUEST_APP_SETTINGS = 168;
    /**
     * Request code for the storage permission request. onRequestPermissionsResult ignores any
     * other code.
     */
    int PERMISSION_ALL = 132;
    Typeface tf;
    SQLiteDatabase exedb;
    DataBaseHelper dataBaseHelper;
    ContentValues values1;
    Intent intent1;
    InterstitialAd interstitialAd;
    private UiLifecycleHelper uiHelper;
    CheckBox chBox;
    MediaPlayer correctPlayer, incorrectPlayer;
    ToggleButton toggle_btn1;
    /**
     * Both values are chronometer offsets: the base minus elapsedRealtime, which is minus the
     * elapsed milliseconds. For example, a clock showing 1:30 gives -90000, and setting the base
     * to now plus -90000 shows 1:30 again. timetoStart is loaded from level_maintain;
     * timeWhenStoped is taken at each stop.
     */
    long timetoStart, timeWhenStoped;
    /**
     * Created on the main thread, so the delayed advance to the next question runs on the UI
     * thread.
     */
    Handler handler=new Handler();
    /**
     * Kept in a field so that the cancel listener inside dialog() can close the reveal dialog.
     */
    Dialog dia;
    /**
     * Sets up the views and reads the extras, then restores the score and clock in stored mode or
     * starts a fresh in-memory game in notification mode, and finally shows the first question.
     * setContentView must come before any findViewById call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ads1 = (LinearLayout) findViewById(R.id.adsplay);
        // Loads a banner into the adsplay container through MainActivity.load_addFromMain.
        MainActivity.load_addFromMain(Playadd1.this, ads1);
        // The Facebook lifecycle helper is forwarded onPause, onResume, onDestroy,
        // onSaveInstanceState and onActivityResult further down; without that forwarding, sessions
        // and dialog results are not tracked.
        uiHelper = new UiLifecycleHelper(this, callback);
        intent1=getIntent();
        if(intent1!=null)
        {
            // When the "val" extra is missing, sub_id defaults to 0. No heading case below matches
            // 0, so it shows "Small-Large / Hard" and queries rows with sub_id 0.
            sub_id=intent1.getIntExtra("val",0);
        }

        Bundle b = getIntent().getExtras();
        // An empty string here means stored mode, and that test is repeated throughout the class.
        notificate=getIntent().getStringExtra("loadadd");
        if(notificate.equals(""))
        {
            table_name = b.getString("name");
            s_c = b.getString("score");
            user_id = b.getString("userid");
        }


        // The name, score and userid extras are read in both modes. user_id is the key for
        // usertable and level_maintain.
        table_name = b.getString("name");
        s_c = b.getString("score");
        user_id = b.getString("userid");

        text_head = (TextView) findViewById(R.id.text_head);
        hr = (RelativeLayout) findViewById(R.id.hr);
        hour = (RelativeLayout) findViewById(R.id.hour);

        tb_coin = (RelativeLayout) findViewById(R.id.coinscore);
        coin_txt = (TextView) findViewById(R.id.coin);
        txt_rel = (RelativeLayout) findViewById(R.id.txtQuestion1);
        btn_rel = (RelativeLayout) findViewById(R.id.btn_option);
        img_rel = (RelativeLayout) findViewById(R.id.img_hints);
        lLayout1 = (LinearLayout) findViewById(R.id.topPanel);
        tb_coin1 = (TextView) findViewById(R.id.vis_invis1);
        hint = (Button) findViewById(R.id.hint);
        back1 = (Button) findViewById(R.id.back_btn);
        b_share2 = (Button) findViewById(R.id.share_but2);
        b_share3 = (Button) findViewById(R.id.share_but3);
        b1 = (Button) findViewById(R.id.butt);
        b2 = (Button) findViewById(R.id.butt1);
        b3 = (Button) findViewById(R.id.butt2);
        b4 = (Button) findViewById(R.id.butt3);
        ww = (ImageView) findViewById(R.id.ww);
        ww1 = (ImageView) findViewById(R.id.ww1);
        ww2 = (ImageView) findViewById(R.id.ww2);
        ww3 = (ImageView) findViewById(R.id.ww3);
        tt_clock = (TextView) findViewById(R.id.time);
        timers = (Chronometer) findViewById(R.id.timers);
        sco = (TextView) findViewById(R.id.sco);
        txtQuestion = (TextView) findViewById(R.id.txtQuestion);
        txtQuestion.setTextColor(Color.BLACK);
        getanswer = (TextView) findViewById(R.id.getanswer);
        coin = (TextView) findViewById(R.id.vis_invis);
        counting = (TextView) findViewById(R.id.counting);
        // Feedback sounds for right and wrong answers. Their volume follows the "sound"
        // preference, and both players are released in onDestroy.
        correctPlayer = MediaPlayer.create(this, R.raw.correct);
        incorrectPlayer = MediaPlayer.create(this, R.raw.incorrect);
        toggle_btn1 = (ToggleButton) findViewById(R.id.togglebtn1);

        getanswer.setVisibility(View.VISIBLE);
        dataBaseHelper = new DataBaseHelper(this);
        // Every query in this activity runs on this handle. Write-ahead logging is turned off for
        // it.
        exedb = openOrCreateDatabase("math_new", MODE_PRIVATE, null);
        exedb.disableWriteAheadLogging();

        // The interstitial must exist before onInsAd runs, because onInsAd may test
        // interstitialAd.isLoaded(). onInsAd also calls show() in most cases, which loads a
        // question and bumps the "ins_ad" counter before the mode-specific setup below; that setup
        // calls show() again.
        onAdRequest();
        onInsAd();

        // A "sound" value of 0 means sound on at full volume, and any other value mutes both
        // players. A checked toggle stands for muted.
        if (sp.getInt(Playadd1.this, "sound") == 0) {
            toggle_btn1.setChecked(false);
            correctPlayer.setVolume(1, 1);
            incorrectPlayer.setVolume(1, 1);
        } else {
            toggle_btn1.setChecked(true);
            correctPlayer.setVolume(0, 0);
            incorrectPlayer.setVolume(0, 0);
        }
        // The heading is picked from sub_id. Any value not listed, including the default 0, falls
        // through to the final else.
        if (sub_id ==1) {
            text_head.setText("Addition-Medium");
        } else if (sub_id ==11) {
            text_head.setText("Addition-Easy");
        }
        else if(sub_id==111)
        {
            text_head.setText("Addition-Hard");
        }
        else if (sub_id ==2) {
            text_head.setText("Subraction-Medium");
        } else if (sub_id ==22) {
            text_head.setText("Subraction-Easy");
        }
        else if(sub_id==222)
        {
            text_head.setText("Subraction-Hard");
        }
        else if (sub_id ==3) {
            text_head.setText("Multiplication-Medium");
        } else if (sub_id ==33) {
            text_head.setText("Multiplication-Easy");
        }
        else if(sub_id==333)
        {
            text_head.setText("Multiplication-Hard");
        }
        else if (sub_id ==4) {
            text_head.setText("Division-Medium");
        } else if (sub_id ==44) {
            text_head.setText("Division-Easy");
        }
        else if(sub_id==444)
        {
            text_head.setText("Division-Hard");
        }
        else if (sub_id ==5) {
            text_head.setText("Odd-Even / Hard");
        } else if (sub_id == 55) {
            text_head.setText("Odd-Even / Medium");
        } else if (sub_id ==555) {
            text_head.setText("Odd-Even / Easy");
        } else if (sub_id ==6) {
            text_head.setText("Missing Numbers-Medium");
        } else if (sub_id ==66) {
            text_head.setText("Missing Numbers-Easy");
        }
        else if(sub_id==666)
        {
            text_head.setText("Missing Numbers-Hard");
        }
        else if (sub_id ==7) {
            text_head.setText("Mixed maths-Easy");
        } else if (sub_id ==77) {
            text_head.setText("Mixed maths-Medium");
        } else if (sub_id ==777) {
            text_head.setText("Mixed maths-Hard");
        }
        else if (sub_id ==8) {
            text_head.setText("Find symbol-Easy");
        } else if (sub_id ==88) {
            text_head.setText("Find symbol-Medium");
        }
        else if (sub_id ==888) {
            text_head.setText("Find symbol-Hard");
        }
        else if (sub_id ==99) {
            text_head.setText("Comparing Numbers-Easy");
        } else if (sub_id ==9) {
            text_head.setText("Comparing Numbers-Medium");
        }
        else if (sub_id ==999) {
            text_head.setText("Comparing Numbers-Hard");
        }
        else if (sub_id ==10) {
            text_head.setText("Small-Large / Easy");
        } else if (sub_id ==101) {
            text_head.setText("Small-Large / Medium");
        }
        else {
            text_head.setText("Small-Large / Hard");
        }

        // Every button, image and layout below is routed to onClick, which tells them apart by
        // reference.
        b1.setOnClickListener(this);
        b2.setOnClickListener(this);
        b3.setOnClickListener(this);
        b4.setOnClickListener(this);
        back1.setOnClickListener(this);
        b_share2.setOnClickListener(this);
        b_share3.setOnClickListener(this);
        tb_coin.setOnClickListener(this);
        coin_txt.setOnClickListener(this);
        hint.setOnClickListener(this);
        hr.setOnClickListener(this);
        hour.setOnClickListener(this);
        txt_rel.setOnClickListener(this);
        ww.setOnClickListener(this);
        ww1.setOnClickListener(this);
        ww2.setOnClickListener(this);
        ww3.setOnClickListener(this);
        sco.setOnClickListener(this);
        ww3.setOnClickListener(this);
        ww3.setOnClickListener(this);
        ww3.setOnClickListener(this);
        ww3.setOnClickListener(this);
        hint.setBackgroundResource(R.drawable.qui_icon);
        // The font comes from the asset "new.ttf". It is applied here and to every dialog built
        // later through the tf field.
        tf=Typeface.createFromAsset(getAssets(),"new.ttf");
        text_head.setTypeface(tf);
        timers.setTypeface(tf);
        sco.setTypeface(tf);
        txtQuestion.setTypeface(tf);
        getanswer.setTypeface(tf);
        b1.setTypeface(tf);
        b2.setTypeface(tf);
        b3.setTypeface(tf);
        b4.setTypeface(tf);
        counting.setTypeface(tf);
        // Keeps the "sound" preference and the players in step with the toggle: checked stores 1
        // and mutes both, unchecked stores 0 and restores full volume, which is the same mapping
        // onCreate reads.
        toggle_btn1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    sp.putInt(Playadd1.this, "sound", 1);
                    correctPlayer.setVolume(0, 0);
                    incorrectPlayer.setVolume(0, 0);

                } else {
                    sp.putInt(Playadd1.this, "sound", 0);
                    correctPlayer.setVolume(1, 1);
                    incorrectPlayer.setVolume(1, 1);
                }

                if (toggle_btn1.isChecked()) {
                    sp.putInt(Playadd1.this, "sound", 1);

                    correctPlayer.setVolume(0, 0);
                    incorrectPlayer.setVolume(0, 0);

                } else {
                    sp.putInt(Playadd1.this, "sound", 0);
                    correctPlayer.setVolume(1, 1);
                    incorrectPlayer.setVolume(1, 1);
                }
            }

        });
        // Notification mode: the heading is hidden, and the score starts at 100 in memory only and
        // is never written to usertable. The coin-share entry points are disabled and the options
        // are enabled before the first question.
        if(!notificate.equals("")){
            text_head.setVisibility(View.INVISIBLE);
            score = 100;
            sco.setText(score + "");

                tb_coin.setClickable(false);
                coin_txt.setClickable(false);
                sco.setClickable(false);
                hint.setClickable(true);
                hint.setVisibility(View.VISIBLE);
                b1.setClickable(true);
                b2.setClickable(true);
                b3.setClickable(true);
                b4.setClickable(true);
                b1.setEnabled(true);
                b2.setEnabled(true);
                b3.setEnabled(true);
                b4.setEnabled(true);
            show();
        }
        else {
            // Stored mode: the user's balance is read from usertable, parsing the score column as
            // text. If no row matches, score keeps its initial 0.
            userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
            if (userCursor != null && userCursor.moveToFirst()) {
                score = Integer.parseInt(userCursor.getString(userCursor.getColumnIndex("score")));
            }
            // Reads this user's row for this sub-category. moveToFirst and getLong expect such a
            // row to exist.
            cursor_level = exedb.rawQuery("select * from level_maintain where user_id=? and sub_category='" + sub_id + "'", new String[]{user_id});
            cursor_level.moveToFirst();
            timetoStart = cursor_level.getLong(cursor_level.getColumnIndex("time_clock"));
            // A non-zero stored offset means a game was left part-way. The chronometer resumes
            // from it, so a stored -45000 shows 0:45 and counts on from there.
            if (timetoStart != 0) {
                timers.setBase(SystemClock.elapsedRealtime() + timetoStart);
                timers.start();
                // Finished rows exist for this sub-category. The times field selects between
                // carrying on directly and refresh(), which asks whether to restart or continue.
                Cursor cc_f = exedb.rawQuery("select * from '" + table_name.replace("'", "''") + "' where sub_id='" + sub_id + "' and isfinish='1'", null);
                if (cc_f.getCount() != 0) {
                    cc_f.moveToFirst();
                    if (times == 1) {
                        Cursor cc_i = exedb.rawQuery("select * from '" + table_name.replace("'", "''") + "' where sub_id='" + sub_id + "' and isfinish='0'", null);
                        cc_i.moveToFirst();
                        if (cc_i.getCount() != 0) {
                            timers.start();
                            show();
                        }
                    } else
                        refresh();
                } else {
                    // No rows finished yet: if unfinished rows remain, the clock runs and a
                    // question is shown.
                    Cursor cc_i = exedb.rawQuery("select * from '" + table_name.replace("'", "''") + "' where sub_id='" + sub_id + "' and isfinish='0'", null);
                    cc_i.moveToFirst();
                    if (cc_i.getCount() != 0) {
                        timers.start();
                        show();
                    }
                }
            } else {
                // A zero offset is a fresh start, and the chronometer counts from the base set
                // when the view was created.
                timers.start();
                System.out.println("EEEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE");
            }

            // Joins the question bank with the user's progress rows on id and picks one random
            // unfinished row of this sub-category. count becomes 0 or 1.
            quizCursor = exedb.rawQuery("select q.*,u.* from math_quiz q,'" + table_name.replace("'", "''") + "' u where q.id = u.id and q.sub_id='" + sub_id + "' and u.isfinish='0' order by random() limit 1", null);
            quizCursor.moveToFirst();
            count = quizCursor.getCount();
            show();
        }
        // The notification-mode clock starts here, with no stored offset to restore.
        if(!notificate.equals("")){
            timers.start();
        }

    }

    /**
     * Writing the picture needs storage permission on Android M and above. If it is missing,
     * permission() asks for it, and onRequestPermissionsResult calls helpshare with the saved
     * sharePackage once access is granted.
     */
    private void share_help(String package1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.detectAll().penaltyLog().build());
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                helpshare(package1);
            } else {
                permission();
            }
        } else {
            helpshare(package1);
        }
    }

    /**
     * Loads the next question and resets the options, markers and counters for it. When no
     * question is left, it ends the game: a pie chart in stored mode, or the summary activity in
     * notification mode. Answer handlers reach it through onInsAd, and revealAnswer calls it
     * directly.
     */
    private void show() {

        // Clears the share flags for each new question, so a flag set in coins_share applies only
        // to the question on which it was set.
        sp.putString(Playadd1.this, "facebook", "");
        sp.putString(Playadd1.this, "whatsapp", "");
        if(notificate.equals("")) {
            // Stored mode draws one random row whose isfinish is '0' for this user and
            // sub-category. Once every row is finished, the count is 0 and the end branch below
            // runs.
            quizCursor = exedb.rawQuery("select q.*,u.* from math_quiz q,'" + table_name.replace("'", "''") + "' u where q.id = u.id and q.sub_id='" + sub_id + "' and u.isfinish='0' order by random() limit 1", null);
            totalCount=quizCursor.getCount();
        }
        else{
            back1.setVisibility(View.VISIBLE);

            // Notification mode is capped at count_quiz questions, counted by questionsDone. Once
            // it reaches count_quiz, the lookup by id '0' returns no row unless math_quiz has one.
            // The empty result then routes to showQuizSummary(), which ends the session.
            if(questionsDone<count_quiz){
                // Notification mode draws straight from math_quiz by that table's own isfinish
                // column, without filtering on sub_id.
                quizCursor = exedb.rawQuery("select * from math_quiz where isfinish='0' order by random() limit 1", null);
                totalCount=quizCursor.getCount();
            }
            else{
                quizCursor = exedb.rawQuery("select * from math_quiz where id='0'", null);
            }

        }

        // A count of 0 skips all the view updates and goes to one of the two end branches.
        quizCursor.moveToFirst();
        if (quizCursor.getCount() != 0) {

            // These fields feed both the buttons and hint(). ans must equal one option's text
            // exactly for grading and highlighting to find it.
            questionText = quizCursor.getString(quizCursor.getColumnIndex("questionshow"));
            optionA = quizCursor.getString(quizCursor.getColumnIndex("option_A"));
            optionB = quizCursor.getString(quizCursor.getColumnIndex("option_B"));
            optionC = quizCursor.getString(quizCursor.getColumnIndex("option_C"));
            optionD = quizCursor.getString(quizCursor.getColumnIndex("option_D"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            id_no = quizCursor.getInt(quizCursor.getColumnIndex("id"));


            hint.setBackgroundResource(R.drawable.qui_icon);
            txtQuestion.setText(questionText);
            b1.setText(optionA);
            b2.setText(optionB);
            b3.setText(optionC);
            b4.setText(optionD);

            // Resets the colours and markers left by the previous answer, since answer handlers
            // and hint() turn them green or red.
            b1.setTextColor(Color.WHITE);
            b2.setTextColor(Color.WHITE);
            b3.setTextColor(Color.WHITE);
            b4.setTextColor(Color.WHITE);


            ww.setVisibility(View.INVISIBLE);
            ww1.setVisibility(View.INVISIBLE);
            ww2.setVisibility(View.INVISIBLE);
            ww3.setVisibility(View.INVISIBLE);


            count++;
            if (notificate.equals("")) {
                back1.setVisibility(View.VISIBLE);
                // The progress label counts finished rows plus the one now shown, out of all rows
                // for the sub-category. For example, 3 finished of 20 shows "4/20".
                finishedCursor = exedb.rawQuery("select * from '" + table_name.replace("'", "''") + "' where sub_id='" + sub_id + "' and isfinish='1'", null);
                finishedCursor.moveToFirst();
                allCursor = exedb.rawQuery("select * from '" + table_name.replace("'", "''") + "' where sub_id='" + sub_id + "'", null);
                allCursor.moveToFirst();
                counting.setText((finishedCursor.getCount() + 1) + "/" + allCursor.getCount());
                // Reloads the stored balance so that the label matches usertable after any change
                // made on the previous question.
                userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                if (userCursor != null && userCursor.moveToFirst()) {
                    score = userCursor.getInt(userCursor.getColumnIndex("score"));
                    sco.setText(score + "");
                }
            } else
                counting.setText((questionsDone + 1) + "/" + count_quiz);

            // Answer handlers and revealAnswer make the options unclickable, so each new question
            // turns them back on.
            hint.setClickable(true);
            hint.setVisibility(View.VISIBLE);
            b1.setClickable(true);
            b2.setClickable(true);
            b3.setClickable(true);
            b4.setClickable(true);
            b1.setEnabled(true);
            b2.setEnabled(true);
            b3.setEnabled(true);
            b4.setEnabled(true);

            } else if (notificate.equals("")) {
            timers.stop();
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                piechart();
            }else
                piechart();
        }
        else{
            showQuizSummary();
        }

    }

    /**
     * Passes the in-memory tallies, score and quiz length to PieChartClass. It then finishes this
     * activity, so going back does not return to a spent quiz.
     */
    private void showQuizSummary() {
        Intent intent = new Intent(getApplicationContext(), PieChartClass.class);
        intent.putExtra("correct", correct1);
        intent.putExtra("incorrect", incorrect1);
        intent.putExtra("skipped", skipp);
        intent.putExtra("score", score);
        intent.putExtra("quiz", count_quiz);
        intent.putExtra("not", not_attent);
        startActivity(intent);
        finish();
    }

    /**
     * The first chain grades a tap on one of the four options; the branches differ only in the
     * button and marker used. The second, separate chain handles back, share, coin and hint taps.
     * A view belongs to one chain only, so at most one branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v == b1) {
            // The option and answer are read again from quizCursor, the row that show() last
            // loaded. The comparison is exact string equality.
            optionA = quizCursor.getString(quizCursor.getColumnIndex("option_A"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            if (optionA.equals(ans)) {
                // Correct answer: a coin flies to the score and 20 is added in memory. In
                // notification mode that in-memory total is the only one; stored mode replaces it
                // with the stored value plus 20 below.
                coins();
                correct1++;

                score = score + 20;
                sco.setText(score + "");
                coin.setBackgroundResource(R.drawable.coin);

                correctPlayer.start();
                b1.setTextColor(Color.GREEN);
                ww.setBackgroundResource(R.drawable.right);
                ww.setVisibility(View.VISIBLE);

                String s = txtQuestion.getText().toString();
                System.out.println(ans);
                // Fills every "?" in the question with the answer in magenta. For example, "7 + ?
                // = 12" with answer "5" shows 7 + 5 = 12, with the 5 coloured.
                String ans_new = s.replace("?", "<font color='#FF00FF'> " + ans + " </font>");
                System.out.println(ans_new);
                txtQuestion.setText(Html.fromHtml(ans_new));

                // Locks all options and hides the hint during the pause, so a second tap cannot
                // grade the same question again.
                hint.setClickable(false);
                hint.setVisibility(View.INVISIBLE);
                b1.setEnabled(false);
                b1.setClickable(false);
                b2.setClickable(false);
                b3.setClickable(false);
                b4.setClickable(false);
                if (notificate.equals("")) {
                    // The stored balance, rather than the in-memory one, is the base. The balance
                    // update and the row's correct flag are written together.
                    userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                    userCursor.moveToFirst();
                    score = userCursor.getInt(userCursor.getColumnIndex("score"));
                    score = score + 20;
                    sco.setText(score + "");
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',correct='1',incorrect='0',skipped='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
                }
                // The 2.6 second delay keeps the green mark and the filled-in answer visible
                // before moving on. questionsDone is increased before onInsAd so that, in
                // notification mode, the next show() sees the new question count.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getanswer.setText("");
                        questionsDone++;
                        onInsAd();
                    }
                }, 2600);
            } else {
                // A wrong answer is graded only while the score is above 20; the penalty is 25, so
                // a score of 21 drops to -4. At 20 or below, the else branch shows the
                // insufficient-credit dialog instead.
                if (score > 0 && score > 20) {
                    incorrect1++;
                    b1.setEnabled(false);
                    b1.setClickable(false);
                    b2.setClickable(false);
                    b3.setClickable(false);
                    b4.setClickable(false);
                    incorrectPlayer.start();
                    b1.setTextColor(Color.RED);
                    ww.setBackgroundResource(R.drawable.wrong);
                    ww.setVisibility(View.VISIBLE);
                    score = score - 25;
                    sco.setText(score + "");
                    tb_coin1.setBackgroundResource(R.drawable.coin);
                    coinsminus();
                    // Marks the right option green beside the red wrong one.
                    hint();
                    if (notificate.equals("")) {
                        // The penalty is applied to the stored balance, and the row is flagged
                        // incorrect.
                        userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                        userCursor.moveToFirst();
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                        score = score - 25;
                        sco.setText(score + "");
                        exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',incorrect='1',correct='0',skipped='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
                        exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    }
                    // After the pause, the question counts as done and onInsAd moves on, possibly
                    // through an interstitial.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionsDone++;
                            onInsAd();
                        }
                    }, 2600);
                } else {
                    // With 20 coins or fewer, the tap is not graded and the question stays on
                    // screen with its options clickable. In stored mode, the balance is rewritten
                    // unchanged and the insufficient-credit dialog opens; in notification mode
                    // nothing visible happens.
                    if (notificate.equals("")) {
                        userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                        userCursor.moveToFirst();
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                        score = score + 0;
                        sco.setText(score + "");
                        ww.setBackgroundResource(R.drawable.wrong);
                        ww.setVisibility(View.INVISIBLE);
                        exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                        insufficient();
                    }
                }
            }
            // In stored mode every tap on this option marks the row finished, including the
            // ungraded low-credit case, so the row is no longer drawn once show() runs again.
            if (notificate.equals("")) {
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1' where id='" + id_no + "' and sub_id='" + sub_id + "'");
            }
        } else if (v == b2) {
            // Same grading as option A, using option B, button b2 and marker ww1.
            optionB = quizCursor.getString(quizCursor.getColumnIndex("option_B"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            if (optionB.equals(ans)) {
                coins();
                correct1++;

                score = score + 20;
                sco.setText(score + "");
                coin.setBackgroundResource(R.drawable.coin);

                correctPlayer.start();
                b2.setTextColor(Color.GREEN);
                ww1.setBackgroundResource(R.drawable.right);
                ww1.setVisibility(View.VISIBLE);

                String s = txtQuestion.getText().toString();
                System.out.println(ans);
                String ans_new = s.replace("?", "<font color='#FF00FF'> " + ans + " </font>");
                System.out.println(ans_new);
                txtQuestion.setText(Html.fromHtml(ans_new));

                hint.setClickable(false);
                hint.setVisibility(View.INVISIBLE);
                b2.setEnabled(false);
                b1.setClickable(false);
                b2.setClickable(false);
                b3.setClickable(false);
                b4.setClickable(false);
                if (notificate.equals("")) {
                    userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                    userCursor.moveToFirst();
                    score = userCursor.getInt(userCursor.getColumnIndex("score"));
                    score = score + 20;
                    sco.setText(score + "");
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',correct='1',incorrect='0',skipped='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getanswer.setText("");
                        questionsDone++;
                        onInsAd();
                    }
                }, 2600);
            } else {
                // Wrong answer on option B; the penalty rule and its score threshold match option
                // A.
                if (score > 0 && score > 20) {
                    incorrect1++;
                    b2.setEnabled(false);
                    b1.setClickable(false);
                    b2.setClickable(false);
                    b3.setClickable(false);
                    b4.setClickable(false);
                    incorrectPlayer.start();
                    b2.setTextColor(Color.RED);
                    ww1.setBackgroundResource(R.drawable.wrong);
                    ww1.setVisibility(View.VISIBLE);
                    score = score - 25;
                    sco.setText(score + "");
                    tb_coin1.setBackgroundResource(R.drawable.coin);
                    coinsminus();
                    hint();
                    if (notificate.equals("")) {
                        userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                        userCursor.moveToFirst();
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                        score = score - 25;
                        sco.setText(score + "");
                        exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',incorrect='1',correct='0',skipped='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
                        exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionsDone++;
                            onInsAd();
                        }
                    }, 2600);
                } else {
                    if (notificate.equals("")) {
                        userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                        userCursor.moveToFirst();
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                        score = score + 0;
                        sco.setText(score + "");
                        ww1.setBackgroundResource(R.drawable.wrong);
                        ww1.setVisibility(View.INVISIBLE);
                        exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                        insufficient();
                    }
                }
            }
            // The row is marked finished after any tap on option B in stored mode.
            if (notificate.equals("")) {
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1' where id='" + id_no + "' and sub_id='" + sub_id + "'");
            }

        } else if (v == b3) {
            // Same grading as option A, using option C, button b3 and marker ww2.
            optionC = quizCursor.getString(quizCursor.getColumnIndex("option_C"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            if (optionC.equals(ans)) {
                coins();
                correct1++;

                score = score + 20;
                sco.setText(score + "");
                coin.setBackgroundResource(R.drawable.coin);

                correctPlayer.start();
                b3.setTextColor(Color.GREEN);
                ww2.setBackgroundResource(R.drawable.right);
                ww2.setVisibility(View.VISIBLE);

                String s = txtQuestion.getText().toString();
                System.out.println(ans);
                String ans_new = s.replace("?", "<font color='#FF00FF'> " + ans + " </font>");
                System.out.println(ans_new);
                txtQuestion.setText(Html.fromHtml(ans_new));

                hint.setClickable(false);
                hint.setVisibility(View.INVISIBLE);
                b3.setEnabled(false);
                b1.setClickable(false);
                b2.setClickable(false);
                b3.setClickable(false);
                b4.setClickable(false);
                if (notificate.equals("")) {
                    userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                    // Here the stored score is read only when a row is found; otherwise the
                    // in-memory score is the base for the 20-point reward.
                    if (userCursor != null && userCursor.moveToFirst()) {
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                    }
                    score = score + 20;
                    sco.setText(score + "");
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',correct='1',incorrect='0',skipped='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getanswer.setText("");
                        questionsDone++;
                        onInsAd();
                    }
                }, 2600);
            } else {
                // Wrong answer on option C, with the same threshold and penalty.
                if (score > 0 && score > 20) {
                    incorrect1++;
                    b3.setEnabled(false);
                    b1.setClickable(false);
                    b2.setClickable(false);
                    b3.setClickable(false);
                    b4.setClickable(false);
                    incorrectPlayer.start();
                    b3.setTextColor(Color.RED);
                    ww2.setBackgroundResource(R.drawable.wrong);
                    ww2.setVisibility(View.VISIBLE);
                    score = score - 25;
                    sco.setText(score + "");
                    tb_coin1.setBackgroundResource(R.drawable.coin);
                    coinsminus();
                    hint();
                    if (notificate.equals("")) {
                        userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                        userCursor.moveToFirst();
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                        score = score - 25;
                        sco.setText(score + "");
                        exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',incorrect='1',correct='0',skipped='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
                        exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionsDone++;
                            onInsAd();
                        }
                    }, 2600);
                } else {
                    if (notificate.equals("")) {
                        userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                        userCursor.moveToFirst();
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                        score = score + 0;
                        sco.setText(score + "");
                        ww2.setBackgroundResource(R.drawable.wrong);
                        ww2.setVisibility(View.INVISIBLE);
                        exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                        insufficient();
                    }
                }
            }
            // The row is marked finished after any tap on option C in stored mode.
            if (notificate.equals("")) {
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1' where id='" + id_no + "' and sub_id='" + sub_id + "'");
            }

        } else if (v == b4) {
            // Same grading as option A, using option D, button b4 and marker ww3.
            optionD = quizCursor.getString(quizCursor.getColumnIndex("option_D"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            if (optionD.equals(ans)) {
                coins();
                correct1++;

                score = score + 20;
                sco.setText(score + "");
                coin.setBackgroundResource(R.drawable.coin);

                correctPlayer.start();
                b4.setTextColor(Color.GREEN);
                ww3.setBackgroundResource(R.drawable.right);
                ww3.setVisibility(View.VISIBLE);

                String s = txtQuestion.getText().toString();
                System.out.println(ans);
                String ans_new = s.replace("?", "<font color='#FF00FF'> " + ans + " </font>");
                System.out.println(ans_new);
                txtQuestion.setText(Html.fromHtml(ans_new));

                hint.setClickable(false);
                hint.setVisibility(View.INVISIBLE);
                b4.setEnabled(false);
                b1.setClickable(false);
                b2.setClickable(false);
                b3.setClickable(false);
                b4.setClickable(false);
                if (notificate.equals("")) {
                    userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                    userCursor.moveToFirst();
                    score = userCursor.getInt(userCursor.getColumnIndex("score"));
                    score = score + 20;
                    sco.setText(score + "");
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',correct='1',incorrect='0',skipped='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getanswer.setText("");
                        questionsDone++;
                        onInsAd();
                    }
                }, 2600);
            } else {
                // Wrong answer on option D, with the same threshold and penalty.
                if (score > 0 && score > 20) {
                    incorrect1++;
                    b4.setEnabled(false);
                    b1.setClickable(false);
                    b2.setClickable(false);
                    b3.setClickable(false);
                    b4.setClickable(false);
                    incorrectPlayer.start();
                    b4.setTextColor(Color.RED);
                    ww3.setBackgroundResource(R.drawable.wrong);
                    ww3.setVisibility(View.VISIBLE);
                    score = score - 25;
                    sco.setText(score + "");
                    tb_coin1.setBackgroundResource(R.drawable.coin);
                    coinsminus();
                    hint();
                    if (notificate.equals("")) {
                        userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                        userCursor.moveToFirst();
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                        score = score - 25;
                        sco.setText(score + "");
                        exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',incorrect='1',correct='0',skipped='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
                        exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            questionsDone++;
                            onInsAd();
                        }
                    }, 2600);
                } else {
                    if (notificate.equals("")) {
                        userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                        userCursor.moveToFirst();
                        score = userCursor.getInt(userCursor.getColumnIndex("score"));
                        score = score + 0;
                        sco.setText(score + "");
                        ww3.setBackgroundResource(R.drawable.wrong);
                        ww3.setVisibility(View.INVISIBLE);
                        exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                        insufficient();
                    }
                }
            }
            // The row is marked finished after any tap on option D in stored mode.
            if (notificate.equals("")) {
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1' where id='" + id_no + "' and sub_id='" + sub_id + "'");
            }

        }
        // The back button goes through onBackPressed, so the clock and score are saved and the
        // exit dialog opens.
        if (v == back1) {
            onBackPressed();
        } else if (v == b_share2) {
            // The target package is kept in a field, so that a share delayed by a permission
            // request can resume with it from onRequestPermissionsResult.
            sharePackage = "com.whatsapp";
            share_help(sharePackage);
        } else if (v == b_share3) {
            sharePackage = "com.facebook.katana";
            share_help(sharePackage);
        } else if (v == tb_coin) {
            coins_share();
        } else if (v == coin_txt) {
            coins_share();
        } else if (v == sco) {
            coins_share();
        } else if (v == hint) {
            hint.setVisibility(View.VISIBLE);
            // A "checkbox_ans" value of "yes", set by the checkbox in dialog(), skips the
            // confirmation and reveals the answer at once.
            if (sp.getString(this, "checkbox_ans").equals("yes")) {
                revealAnswer();
            } else {
                dialog();
            }

        }
    }

    /**
     * Asks for confirmation before spending coins on the answer, and offers a checkbox that skips
     * this question next time.
     */
    private void dialog() {
        // The reveal offer opens at 20 coins or more, but revealAnswer only charges when the score
        // is above 20. At exactly 20 the user confirms and then gets the insufficient-credit
        // dialog.
        if (score >= 20) {
            dia = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
            dia.setContentView(R.layout.answer_me);
            TextView dia_head = (TextView) dia.findViewById(R.id.dia_head);
            TextView txt_back = (TextView) dia.findViewById(R.id.txt_back);
            Button btn_yes = (Button) dia.findViewById(R.id.btn_yes);
            final Button btn_no = (Button) dia.findViewById(R.id.btn_no);
            Button cancel_btn1 = (Button) dia.findViewById(R.id.cancel_btn1);
            // Ticking the box stores "yes" for "checkbox_ans" and unticking clears it; onClick
            // reads the value on the next hint tap.
            chBox = (CheckBox) dia.findViewById(R.id.checkbox);

            dia_head.setTypeface(tf);
            txt_back.setTypeface(tf);
            btn_no.setTypeface(tf);
            btn_yes.setTypeface(tf);
            chBox.setTypeface(tf);

            chBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        sp.putString(getApplicationContext(), "checkbox_ans", "yes");
                    } else {
                        sp.putString(getApplicationContext(), "checkbox_ans", "");
                    }
                }
            });
            cancel_btn1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dia.cancel();
                }
            });
            dia.setCanceledOnTouchOutside(false);
            txt_back.setText("Do you want to view the answer ?\n20 Coins will be reduced");
            // In this layout's wiring, btn_no performs the reveal and btn_yes only closes the
            // dialog. The button is disabled first, so a quick second tap cannot reveal twice.
            btn_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_no.setEnabled(false);
                    revealAnswer();
                    dia.dismiss();
                }
            });

            btn_yes.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dia.cancel();
                }
            });

            dia.show();

        } else {
            // Below 20 coins no offer is made, and the credit dialog opens instead.
            insufficient();
        }

    }

    /**
     * Spends 20 coins to show the answer, counts the question as viewed, and moves on after 2
     * seconds. It calls show() directly rather than onInsAd, so a reveal does not count toward the
     * interstitial. With a score of 20 or less, only the credit dialog appears.
     */
    private void revealAnswer() {
        if (score > 0 && score > 20) {
            // Animates the coin loss, records a skip, and locks the options. The correct option is
            // then highlighted through hint(), and the "?" in the question is filled in.
            coinsminus();
            skipp++;
            b1.setClickable(false);
            b2.setClickable(false);
            b3.setClickable(false);
            b4.setClickable(false);
            correctPlayer.start();

            // In-memory charge, so a score of 45 becomes 25. Stored mode recomputes it from
            // usertable below.
            score = score - 20;
            sco.setText(score + "");
            hint();
            String s = txtQuestion.getText().toString();
            String ans_new = s.replace("?", "<font color='#FF00FF'> " + ans + " </font>");
            txtQuestion.setText(Html.fromHtml(ans_new));

            // After 2 seconds the answer badge is hidden again, the hint icon returns, and the
            // next question loads.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getanswer.setText(ans + "");
                    hint.setVisibility(View.VISIBLE);
                    getanswer.setVisibility(View.INVISIBLE);
                    hint.setBackgroundResource(R.drawable.qui_icon);
                    getanswer.setBackgroundResource(R.drawable.d2);

                    questionsDone++;
                    show();

                }
            }, 2000);
            // During the pause the answer badge is shown and the hint is hidden, so the hint
            // cannot be tapped again.
            getanswer.setText(ans + "");
            hint.setVisibility(View.INVISIBLE);
            getanswer.setVisibility(View.VISIBLE);

            if (notificate.equals("")) {
                // The stored balance drops by 20 and the row is flagged as skipped, which is the
                // value piechart counts as "Hint used".
                userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                userCursor.moveToFirst();
                score = userCursor.getInt(userCursor.getColumnIndex("score"));
                score = score - 20;
                sco.setText(score + "");
                exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='1',skipped='1',incorrect='0',correct='0' where id='" + id_no + "' and sub_id='" + sub_id + "'");
            }

        } else {
            insufficient();
        }
    }

    /**
     * Offers a way to earn coins when the balance is too low. YES closes this dialog and opens
     * coins_share; NO and the close button only dismiss it.
     */
    private void insufficient() {
        final Dialog share = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        share.setContentView(R.layout.activity_share);
        TextView dia_head = (TextView) share.findViewById(R.id.dia_head);
        TextView txt_ins_share = (TextView) share.findViewById(R.id.txt_ins_share);
        TextView cancel_btn1 = (TextView) share.findViewById(R.id.cancel_btn1);


        txt_ins_share.setText("It seems you have\n insufficient credit limit.\nAre you looking forward to get a credits?");

        Button btn_yes = (Button) share.findViewById(R.id.btn_ins_share1);
        Button btn_no = (Button) share.findViewById(R.id.btn_ins_share2);

        dia_head.setTypeface(tf);
        txt_ins_share.setTypeface(tf);
        btn_yes.setTypeface(tf);
        btn_no.setTypeface(tf);
        share.setCanceledOnTouchOutside(false);
        btn_yes.setText("YES");
        btn_no.setText("NO");
        btn_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share.dismiss();
                coins_share();
            }
        });

        btn_no.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share.dismiss();
            }
        });
        cancel_btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share.dismiss();
            }
        });

        share.show();

    }

    /**
     * Marks every option whose text equals ans, turning it green and showing its right-mark. Each
     * test is independent, so two options with the same text as the answer are both marked. The
     * options compared are the values show() or onClick last read.
     */
    private void hint() {
        if (optionA.equals(ans)) {
            optionA = quizCursor.getString(quizCursor.getColumnIndex("option_A"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            b1.setTextColor(Color.GREEN);
            ww.setVisibility(View.VISIBLE);
            ww.setBackgroundResource(R.drawable.right);
        }
        if (optionB.equals(ans)) {
            optionB = quizCursor.getString(quizCursor.getColumnIndex("option_B"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            b2.setTextColor(Color.GREEN);
            ww1.setVisibility(View.VISIBLE);
            ww1.setBackgroundResource(R.drawable.right);
        }
        if (optionC.equals(ans)) {
            optionC = quizCursor.getString(quizCursor.getColumnIndex("option_C"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            b3.setTextColor(Color.GREEN);
            ww2.setVisibility(View.VISIBLE);
            ww2.setBackgroundResource(R.drawable.right);
        }
        if (optionD.equals(ans)) {
            optionD = quizCursor.getString(quizCursor.getColumnIndex("option_D"));
            ans = quizCursor.getString(quizCursor.getColumnIndex("answer"));
            b4.setTextColor(Color.GREEN);
            ww3.setVisibility(View.VISIBLE);
            ww3.setBackgroundResource(R.drawable.right);
        }

    }

    /**
     * Offers two ways to earn coins: a Facebook invite and a text share to the chat app. Coins are
     * paid later, in the invite dialog's callback or in onActivityResult for request code 21.
     */
    private void coins_share() {

        final Dialog dialog_coin = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        dialog_coin.setContentView(R.layout.coin_in_extra);
        Button close=(Button)dialog_coin.findViewById(R.id.close_coin_but);
        TextView ttt = (TextView) dialog_coin.findViewById(R.id.tttt);
        TextView facebook_text = (TextView) dialog_coin.findViewById(R.id.facebook_text);
        TextView whatsapp_text = (TextView) dialog_coin.findViewById(R.id.whatsapp_text);
        RelativeLayout rl1 = (RelativeLayout) dialog_coin.findViewById(R.id.rrrrr);
        RelativeLayout rl2 = (RelativeLayout) dialog_coin.findViewById(R.id.rrrrr1);
        Button ok = (Button) dialog_coin.findViewById(R.id.coin_close_ok);

        dialog_coin.setCanceledOnTouchOutside(false);
        ttt.setText("Get extra coin via\n share");
        facebook_text.setText("Invite friends\n(10 coins)");
        whatsapp_text.setText("Whatsapp\n(20 coins)");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_coin.dismiss();
            }
        });
        // Invite path: it needs a network. It sets the "facebook" flag and stores "invite" in
        // btn_str, so that a login started here opens the invite dialog from the session callback.
        rl1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    sp.putString(Playadd1.this, "facebook", "yes");
                    btn_str = "invite";
                    // With an open session, the invite dialog opens at once; otherwise a login is
                    // started first.
                    if (isLoggedIn()) {

                        dialog_coin.dismiss();

                        Bundle params = new Bundle();
                        params.putString("message", "Simple and very interesting SpeedMaths game for kids and brain tuning\nClick the below link to download this app\nhttp://download.example/speedmaths");
                        showDialogWithoutNotificationBarInvite("apprequests", params);


                    } else {
                        openFacebookSession();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect the network", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getApplicationContext())) {

                    // Share path: the package must be installed. The chooser is started for result
                    // with code 21, and onActivityResult pays 20 coins when it returns RESULT_OK.
                    if (appInstalledOrNot(getApplicationContext(), "com.whatsapp")) {
                        dialog_coin.dismiss();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.setPackage("com.whatsapp");
                        share.putExtra(Intent.EXTRA_TEXT, "Simple and very interesting SpeedMaths game for kids and brain tuning\nClick the below link to download this app\nhttp://download.example/speedmaths");
                        startActivityForResult(Intent.createChooser(share, "Share via"), 21);
                        sp.putString(Playadd1.this, "whatsapp", "yes");
                    } else {

                        Toast.makeText(getApplicationContext(), "Does not have you this app", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect the network", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_coin.dismiss();
            }
        });
        dialog_coin.show();
    }

    /**
     * Makes the coin image visible and slides it from its own screen position to the score over
     * 600 ms, then hides it. For example, a coin at (100, 900) and a score at (500, 80) move by
     * (400, -820).
     */
    private void coins() {
        coin.setVisibility(View.VISIBLE);
        // start point: the coin's position on screen
        int[] location = new int[2];
        coin.getLocationInWindow(location);
        int[] fromPosition = new int[2];
        coin.getLocationOnScreen(fromPosition);
        float startAtX = fromPosition[0];
        float startAtY = fromPosition[1];
        // end point: the score text's position on screen
        int[] location1 = new int[2];
        sco.getLocationInWindow(location1);
        int[] toPosition = new int[2];
        sco.getLocationOnScreen(toPosition);
        float endX = toPosition[0];
        float endY = toPosition[1];
        // create the move animation
        TranslateAnimation mAnimation = new TranslateAnimation(0, endX - startAtX, 0, endY - startAtY);
        mAnimation.setDuration(600);
        coin.startAnimation(mAnimation);
        // The delay matches the animation length, so the coin disappears when it reaches the
        // score.
        coin.postDelayed(new Runnable() {
            @Override
            public void run() {
                coin.setVisibility(View.INVISIBLE);
            }
        }, mAnimation.getDuration());
    }

    /**
     * Saves the counters, freezes the clock, and opens the exit dialog instead of closing. In
     * stored mode it also writes the score and clock offset, so a later visit resumes from here.
     */
    @Override
    public void onBackPressed() {
        sp.putInt(getApplicationContext(), "add_show", add_show);
        sp.putInt(getApplicationContext(), "not_attend", not_attent);
        // Captured before stop(), for example a base of 10000 ms with the current time at 70000
        // gives -60000. onResume and the exit dialog's NO button rebuild the base from this value.
        timeWhenStoped= timers.getBase()- SystemClock.elapsedRealtime();
        timers.stop();
        exitDialog();
        if (notificate.equals("")) {
            exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
            // level_maintain keeps the clock offset, and its isfinish column is set to the id of
            // the last question shown.
            exedb.execSQL("UPDATE level_maintain set time_clock='" + timeWhenStoped + "',isfinish='" + id_no + "' where user_id=? and sub_category='" + sub_id + "'", new Object[]{user_id});
            System.out.println("Time Stoped onBackPressed=="+timeWhenStoped);
        }
    }

    /**
     * Draws the hr layout into a bitmap and saves it as a JPEG in an app folder on external
     * storage. It then sends the picture with a help message to the given package. hr must already
     * be laid out, since createBitmap needs a non-zero width and height and runs outside the try
     * block.
     */
    private void helpshare(String packagename) {
        Bitmap bitmap = Bitmap.createBitmap(hr.getWidth(),
                hr.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        hr.draw(canvas);
        OutputStream outputStream = null;
        String filePath = Environment.getExternalStorageDirectory().toString();
        File f = new File(filePath + "/Brainworks/Maths");
        f.mkdirs();
        File fff = new File(f, "maths.jpg");
        // Removing the old file makes sure the share carries the picture just drawn.
        if (fff.exists()) {
            fff.delete();
        }

        try {


            outputStream = new FileOutputStream(fff);
            // JPEG at quality 90. The stream is flushed and closed before the existence check
            // below.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();

            if (fff.exists()) {

                // The intent targets this package only. When it is not installed, a toast appears
                // and nothing is sent.
                if (appInstalledOrNot(getApplicationContext(), packagename)) {

                    Uri uri = Uri.fromFile(fff);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage(packagename);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.putExtra(Intent.EXTRA_TEXT, "Hey, I am playing SpeedMaths game,help me to solve this sum.\nClick the below to download this app\nhttp://download.example/speedmaths");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "mt");
                    startActivity(Intent.createChooser(intent, "Share Card Using"));
                } else {
                    Toast.makeText(this, "You don't have this app", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not share the picture", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Looks the package up in the package manager: true if it is found, false if lookup throws
     * NameNotFoundException.
     */
    static public boolean appInstalledOrNot(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens a Facebook web dialog for the given action and parameters on the active session, full
     * screen. The completion listener turns invited recipients into coins.
     */
    private void showDialogWithoutNotificationBarInvite(String action,
                                                        Bundle params) {
        WebDialog requestsDialog = (new WebDialog.Builder(this,
                Session.getActiveSession(), action, params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // Whatever the error, processing goes on into the try block. An exception
                        // there is printed, and no coins are given.
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {

                            }
                        }
                        try {
                            System.out
                                    .println("Invitation was sent to " + values.toString());

                            // Walks the keys to[0], to[1], and so on until the first missing
                            // index. For example, keys to[0] and to[1] stop the loop with
                            // numRequests at 2.
                            int numRequests = 0;
                            String requestId = null;
                            for (; ; ) {
                                String key = "to[" + numRequests + "]";
                                if (values.containsKey(key)) {
                                    requestId = values.getString(key);
                                    // you may want to put the request ID in a
                                    // list so you can query the request
                                    // status later
                                    numRequests++;
                                } else {
                                    break;
                                }
                            }

                            // The result bundle's size minus one is taken as the number of invite
                            // recipients, and each recipient is worth 10 coins. For example, a
                            // bundle of 4 entries gives 30 coins. In notification mode the
                            // in-memory score gains a flat 10. In stored mode, it becomes the
                            // stored score plus the per-recipient amount.
                            if (values.size() - 1 >= 1) {
                                score=score+10;
                                sco.setText(score+"");
                                if(notificate.equals("")) {
                                    userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                                    userCursor.moveToFirst();
                                    int storedScore = userCursor.getInt(userCursor.getColumnIndex("score"));
                                    int extra = (values.size() - 1) * 10;
                                    int newScore = storedScore + extra;
                                    score = newScore;
                                    String score_text = Integer.toString(newScore);
                                    sco.setText(score_text);
                                    System.out.println("score:" + score_text);
                                    Toast.makeText(Playadd1.this, "Earned additionaly" + extra + "\nYour total coins" + score_text, Toast.LENGTH_SHORT).show();

                                    values1 = new ContentValues();
                                    values1.put("score", newScore);
                                    exedb.update("usertable", values1, "id=?", new String[]{user_id});
                                    // Confirms the reward with the amount and the new stored
                                    // total.
                                    final Dialog dialog_story = new Dialog(Playadd1.this, R.style.Theme_AppCompat_Dialog_Alert);
                                    dialog_story.setContentView(R.layout.reward_points);
                                    TextView total = (TextView) dialog_story.findViewById(R.id.account);
                                    Button o = (Button) dialog_story.findViewById(R.id.o);

                                    o.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog_story.dismiss();
                                        }
                                    });
                                    total.setText("Successfully shared!\n" + extra + "coins\nadded in your account\nYour total coins" + score_text);
                                    dialog_story.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.out.println("Exception-------    " + e);
                        }

                    }

                }).build();
        // The web dialog's window is made full screen to match the activity.
        requestsDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestsDialog.show();
    }

    /**
     * Starts a Facebook login with read permissions. When the session opens, the action named by
     * btn_str runs: "share" posts to the feed and "invite" opens the app-request dialog.
     */
    private void openFacebookSession() {
        Session.openActiveSession(this, true,
                Arrays.asList(new String[]{"email", "user_birthday",
                        "user_hometown", "user_location"}),
                new Session.StatusCallback() {
                    @Override
                    public void call(Session session,
                                     SessionState state, Exception exception) {
                        if (session != null && session.isOpened()) {

                            // Shows the pending action name as a toast when the session opens.
                            Toast.makeText(Playadd1.this, btn_str, Toast.LENGTH_SHORT).show();
                            if (btn_str.equals("share")) {
                                publishFeedDialog();
                            } else if (btn_str.equals("invite")) {
                                Bundle params = new Bundle();
                                params.putString("message", "Simple and very interesting SpeedMaths game for kids and brain tuning\nClick the below link to download this app\nhttp://download.example/speedmaths");
                                showDialogWithoutNotificationBarInvite("apprequests", params);

                            }
                        }
                    }
                });

        // Only when the call above left no active session: a second one would call back too
        // and open the dialog (and pay for an invite) a second time.
        if (Session.getActiveSession() == null)
        Session.openActiveSession(this, true,
                Arrays.asList(new String[]{"email", "user_birthday",
                        "user_hometown", "user_location"}),
                new Session.StatusCallback() {
                    @Override
                    public void call(Session session,
                                     SessionState state, Exception exception) {
                        if (session != null && session.isOpened()) {

                            if (btn_str.equals("share")) {
                                publishFeedDialog();
                            } else if (btn_str.equals("invite")) {
                                Bundle params = new Bundle();
                                params.putString("message", "SPEED MATHS");
                                showDialogWithoutNotificationBarInvite("apprequests", params);

                            }
                        }
                    }
                });
    }

    /**
     * True only when there is an active session and it is open.
     */
    public boolean isLoggedIn() {
        Session session = Session.getActiveSession();
        return (session != null && session.isOpened());
    }

    /**
     * Opens the feed dialog with empty parameters on the active session. Each outcome is reported
     * by a toast only, and no coins are given here.
     */
    private void publishFeedDialog() {
        Bundle params = new Bundle();
        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(Playadd1.this,
                Session.getActiveSession(), params)).setOnCompleteListener(
                new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        if (error == null) {
                            final String postId = values.getString("post_id");
                            if (postId != null) {
                                Toast.makeText(Playadd1.this, "post_id",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        "Publish cancelled", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            Toast.makeText(getApplicationContext(),
                                    "Publish cancelled", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Error posting story", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }).build();
        feedDialog.show();
    }

    /**
     * pendingAction stays NONE in this class. Its name is saved under PENDING_ACTION_BUNDLE_KEY in
     * onSaveInstanceState.
     */
    private enum PendingAction {
        NONE, POST_PHOTO, POST_STATUS_UPDATE
    }

    private final String PENDING_ACTION_BUNDLE_KEY = "com.facebook.samples.hellofacebook:PendingAction";
    private PendingAction pendingAction = PendingAction.NONE;
    /**
     * Session status callback handed to UiLifecycleHelper; it takes no action.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
                         Exception exception) {
        }
    };

    /**
     * The helper saves its session state alongside the activity's own.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiHelper.onSaveInstanceState(outState);

        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
    }

    /**
     * Receives native share-dialog outcomes forwarded by uiHelper.onActivityResult and only logs
     * them.
     */
    private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall,
                            Exception error, Bundle data) {
            Log.d("HelloFacebook",
                    String.format("Error: %s", error.toString()));
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall,
                               Bundle data) {
            Log.d("HelloFacebook", "Success!");
        }
    };

    /**
     * uiHelper sees every result first. Code 21, the chat share, then pays 20 coins and code 15
     * pays 10, each only on RESULT_OK. Notification mode keeps the in-memory raise; stored mode
     * adds to the stored balance, so a stored 140 becomes 160 and is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);

        if (requestCode == 21) {

            if (resultCode == RESULT_OK) {
                // This in-memory raise is the final amount in notification mode. Stored mode
                // overwrites it below from usertable.
                score = score + 20;
                sco.setText(score + "");
                if (notificate.equals("")) {
                    userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                    userCursor.moveToFirst();
                    score = userCursor.getInt(userCursor.getColumnIndex("score"));
                    score = score + 20;
                    sco.setText(Integer.toString(score));
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});


                    // Confirms the 20-coin reward in stored mode.
                    final Dialog dialog_story = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
                    dialog_story.setContentView(R.layout.reward_points);
                    TextView total = (TextView) dialog_story.findViewById(R.id.account);
                    Button o = (Button) dialog_story.findViewById(R.id.o);

                    o.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_story.dismiss();
                        }
                    });
                    total.setText("Successfully shared!\n20 coins\nadded in your account ");
                    dialog_story.show();
                }
            }

        } else if (requestCode == 15) {

            // Request code 15: 10 coins, with the same mode handling as code 21.
            if (resultCode == RESULT_OK) {
                score = score + 10;
                sco.setText(score + "");
                if(notificate.equals("")) {
                    userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                    userCursor.moveToFirst();
                    score = userCursor.getInt(userCursor.getColumnIndex("score"));
                    score = score + 10;
                    sco.setText(Integer.toString(score));
                    exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                    final Dialog dialog_story = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
                    dialog_story.setContentView(R.layout.reward_points);
                    TextView total = (TextView) dialog_story.findViewById(R.id.account);
                    Button o = (Button) dialog_story.findViewById(R.id.o);

                    o.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_story.dismiss();
                        }
                    });
                    total.setText("Successfully shared!\n10 coins\nadded in your account ");
                    dialog_story.show();
                }
            }
        }
    }

    /**
     * Stops the clock and writes its offset to level_maintain on every pause, in both modes.
     * on_pause tells onResume that a saved offset exists.
     */
    @Override
    public void onPause() {
        on_pause=1;
        System.out.println("Time Stoped"+timeWhenStoped);
        timers.stop();
        // onResume relies on this value. It rebuilds the base from it whenever on_pause is 1,
        // which is true after any pause. Taken before the row is written, so leaving by the home
        // button saves the clock as it stands. A finishing game keeps the value of its last stop
        // (the back press), so the time its exit dialog and summary were open is not counted.
        if (!isFinishing()) {
            timeWhenStoped= timers.getBase()- SystemClock.elapsedRealtime();
        }
        exedb.execSQL("UPDATE level_maintain set time_clock='" + timeWhenStoped + "',isfinish='" + id_no + "' where user_id=? and sub_category='" + sub_id + "'", new Object[]{user_id});
        uiHelper.onPause();
        // Paired with activateApp in onResume for app-event tracking.
        AppEventsLogger.deactivateApp(this);
        super.onPause();
    }
    /**
     * After a pause, the clock base is rebuilt from the saved offset, so time spent away is not
     * counted. On the first resume on_pause is still 0, and the base set in onCreate stands.
     */
    @Override
    public void onResume() {
        if(on_pause==1){
            timers.setBase(SystemClock.elapsedRealtime()+timeWhenStoped);
            System.out.println("Elapsed:__________________-----------------");
            timers.start();
        }
        super.onResume();
        uiHelper.onResume();
        AppEventsLogger.activateApp(this);
    }
    /**
     * Releases both media players and lets the Facebook helper clean up.
     */
    @Override
    public void onDestroy() {
        uiHelper.onDestroy();
        correctPlayer.release();
        incorrectPlayer.release();
        super.onDestroy();
    }
    /**
     * Shows the minus-coin image and slides it over 600 ms from its own position to the coin
     * image's position, then hides it. It is used for wrong answers and paid reveals.
     */
    private void coinsminus() {
        System.out.println("Animation called");
        // start point: the minus coin's position on screen
        tb_coin1.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        tb_coin1.getLocationInWindow(location);
        int[] fromPosition = new int[2];
        tb_coin1.getLocationOnScreen(fromPosition);
        float startAtX = fromPosition[0];
        float startAtY = fromPosition[1];
        // end point: the coin's position on screen
        int[] location1 = new int[2];
        coin.getLocationOnScreen(location1);
        int[] toPosition = new int[2];
        coin.getLocationOnScreen(toPosition);
        float endX = toPosition[0];
        float endY = toPosition[1];
        // create the move animation
        TranslateAnimation mAnimation = new TranslateAnimation(0, endX - startAtX, 0, endY - startAtY);
        mAnimation.setDuration(600);
        tb_coin1.startAnimation(mAnimation);
        tb_coin1.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("post delay called animation");
                tb_coin1.setVisibility(View.INVISIBLE);
            }
        }, mAnimation.getDuration());

    }

    /**
     * Non-cancellable exit confirmation. YES in stored mode shows a loaded interstitial and opens
     * the early-exit summary when the ad closes, or at once if no ad is loaded. In notification
     * mode it finishes and opens UserName. NO restarts the clock.
     */
    private void exitDialog() {
        final Dialog dialog = new Dialog(Playadd1.this, R.style.Theme_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.exitdialog);
        TextView Text1 = (TextView)dialog.findViewById(R.id.exit111);
        Button btn1 = (Button)dialog.findViewById(R.id.but_exit_yes);
        Button btn2 = (Button)dialog.findViewById(R.id.but_exit_no);

        Text1.setText("Are you sure to exit ?");
        dialog.setCancelable(false);
        dialog.show();

        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(notificate.equals("")) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // The listener is attached right after show(), and it only acts when the
                        // ad is closed later, so the summary follows the ad.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                dialog.dismiss();
                                piechart_1();
                            }
                        });
                    } else {
                        dialog.dismiss();
                        piechart_1();
                    }
                }
                else{
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                finish();
                                Intent i = new Intent(Playadd1.this, UserName.class);
                                startActivity(i);
                            }
                        });
                    } else {
                        finish();
                        Intent i = new Intent(Playadd1.this, UserName.class);
                        startActivity(i);
                    }
                }
            }
        });
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the offset taken in onBackPressed, so the time the dialog was open
                // is not counted.
                timers.setBase(SystemClock.elapsedRealtime()+timeWhenStoped);
                System.out.println("Elapsed:__________________-----------------");
                timers.start();
                dialog.dismiss();
            }
        });
    }

    /**
     * End-of-game summary for stored mode. It reads the correct, wrong and viewed counts from the
     * progress table's flags, draws a pie of the non-zero ones, and adds a bonus based on the
     * number of correct answers. EXIT saves the score plus bonus and leaves; RETRY resets every
     * row of the sub-category and starts again.
     */
    private void piechart() {
        final Dialog scoreDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        scoreDialog.setContentView(R.layout.piechart1);
        PieChart mPieChart = (PieChart) scoreDialog.findViewById(R.id.pie_Chart);
        TextView correctans = (TextView) scoreDialog.findViewById(R.id.correctans);
        TextView incorrectans = (TextView) scoreDialog.findViewById(R.id.incorrectans);
        TextView skipans = (TextView) scoreDialog.findViewById(R.id.skipans);
        TextView bonustxt = (TextView) scoreDialog.findViewById(R.id.bonustxt);
        TextView txtscore = (TextView) scoreDialog.findViewById(R.id.txtscore);

        Button exit = (Button) scoreDialog.findViewById(R.id.exit);
        Button retry = (Button) scoreDialog.findViewById(R.id.retry);
        LinearLayout lin2 = (LinearLayout) scoreDialog.findViewById(R.id.ads_piechart1);
        MainActivity.load_addFromMain(Playadd1.this, lin2);
        exit.setText("EXIT");
        retry.setText("RETRY");
        correctans.setTypeface(tf);
        incorrectans.setTypeface(tf);
        skipans.setTypeface(tf);
        bonustxt.setTypeface(tf);
        txtscore.setTypeface(tf);
        exit.setTypeface(tf);
        retry.setTypeface(tf);

        // The counts come from the per-row flags written by the answer handlers and revealAnswer,
        // not from the in-memory tallies.
        correctCursor = exedb.rawQuery("SELECT * FROM '" + table_name.replace("'", "''") + "' WHERE sub_id='" + sub_id + "' and correct='1'", null);
        incorrectCursor = exedb.rawQuery("SELECT * FROM '" + table_name.replace("'", "''") + "' WHERE sub_id='" + sub_id + "' and incorrect='1'", null);
        skippedCursor = exedb.rawQuery("SELECT * FROM '" + table_name.replace("'", "''") + "' WHERE sub_id='" + sub_id + "' and skipped='1'", null);
        totalCursor = exedb.rawQuery("select * from '" + table_name.replace("'", "''") + "'where sub_id='" + sub_id + "'", null);
        totalCount = totalCursor.getCount();
        bonus = sp.getInt(getApplicationContext(), "bonus1");

        correctans.setText(Html.fromHtml("Correct: <font color='#ED3237'>" + correctCursor.getCount() + "</font>"));
        incorrectans.setText(Html.fromHtml("Wrong: <font color='#ED3237'>" + incorrectCursor.getCount() + "</font>"));
        skipans.setText(Html.fromHtml("Hint used: <font color='#ED3237'>" + skippedCursor.getCount() + "</font>"));
        ArrayList<Float> entryCount = new ArrayList<Float>();

        // Entries, colours and labels all skip empty categories, so they stay aligned by index.
        // For example, 12 correct, 0 wrong and 3 viewed give entries [12, 3], colours orange and
        // green, and labels Correct and Viewed.
        if (correctCursor.getCount() != 0) {
            entryCount.add((float) correctCursor.getCount());
        }
        if (incorrectCursor.getCount() != 0) {
            entryCount.add((float) incorrectCursor.getCount());
        }
        if (skippedCursor.getCount() != 0) {
            entryCount.add((float) skippedCursor.getCount());
        }

        ArrayList<Integer> colors = new ArrayList<Integer>();

        if (correctCursor.getCount() != 0) {
            colors.add(Color.rgb(255, 165, 0));
        }
        if (incorrectCursor.getCount() != 0) {
            colors.add(Color.rgb(255, 0, 0));
        }
        if (skippedCursor.getCount() != 0) {
            colors.add(Color.rgb(34, 139, 34));
        }

        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        for (int i = 0; i < entryCount.size(); i++) {
            yvalues.add(new Entry(entryCount.get(i), i));
        }
        PieDataSet dataSet = new PieDataSet(yvalues, "results");

        ArrayList<String> xVals = new ArrayList<String>();
        if (correctCursor.getCount() != 0) {
            xVals.add("Correct");
        }
        if (incorrectCursor.getCount() != 0) {
            xVals.add("Wrong");
        }
        if (skippedCursor.getCount() != 0) {
            xVals.add("Viewed");
        }

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        dataSet.setColors(colors);
        mPieChart.setData(data);
        mPieChart.animateXY(2000, 2000);
        mPieChart.setUsePercentValues(true);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setDescription("");
        // The second call replaces the first, so the hole shows the plain score.
        mPieChart.setCenterText(String.valueOf(Html.fromHtml("<font color='#006400'>" + score + "</font")));
        mPieChart.setCenterText(score + "");
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.parseColor("#7B76ED"));
        mPieChart.setHoleRadius(50);
        mPieChart.setTransparentCircleRadius(53);
        mPieChart.setDrawCenterText(true);
        mPieChart.setRotationAngle(100);
        mPieChart.setRotationEnabled(true);
        mPieChart.setCenterTextSize(16f);
        mPieChart.setDrawSliceText(true);
        mPieChart.getLegend().setEnabled(false);

        sp.putInt(getApplicationContext(), "bonus1", bonus);
        // Bonus tiers by correct count: up to 25 gives 0, 26 to 50 gives 50, 51 to 75 gives 100,
        // and 76 to 100 gives 200. Above 100, the value read from "bonus1" stays. For example, 60
        // correct gives 100, and a score of 340 shows "Score: 440".
        if (correctCursor.getCount() <= 25) {
            bonus = 0;
            bonustxt.setText(Html.fromHtml("Bonus : <font color='#ED3237'>" + bonus + "</font>"));
        } else if (correctCursor.getCount() >= 26 && correctCursor.getCount() <= 50) {
            bonus = 50;
            bonustxt.setText(Html.fromHtml("Bonus : <font color='#ED3237'>" + bonus + "</font>"));
        } else if (correctCursor.getCount() >= 51 && correctCursor.getCount() <= 75) {
            bonus = 100;
            bonustxt.setText(Html.fromHtml("Bonus : <font color='#ED3237'>" + bonus + "</font>"));
        } else if (correctCursor.getCount() >= 76 && correctCursor.getCount() <= 100) {
            bonus = 200;
            bonustxt.setText(Html.fromHtml("Bonus : <font color='#ED3237'>" + bonus + "</font>"));
        }
        sp.putInt(getApplicationContext(), "bonus1", bonus);
        bonustxt.setText(Html.fromHtml("Bonus : <font color='#ED3237'>" + bonus + "</font>"));
        txtscore.setText(Html.fromHtml("Score: <font color='#ED3237'>" + (score + bonus) + "</font>"));
        scoreDialog.setCancelable(false);
        exit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                questionsDone = 0;
                // The total is written to usertable and to the progress table's score column for
                // the row whose id equals user_id. The label then shows it, and the activity
                // finishes after any loaded interstitial.
                int total = score + bonus;
                exedb.execSQL("UPDATE usertable set score='" + total + "' where id=?", new Object[]{user_id});
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set score='" + total + "' where id=?", new Object[]{user_id});

                bonus = 0;
                sco.setText(total + "");
                scoreDialog.dismiss();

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

        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry: every row of this sub-category is set unfinished and its flags and bonus
                // are cleared. The score plus bonus is saved, and the clock row goes back to the
                // offset read at start. The in-memory counters reset and the chronometer restarts
                // from zero before the first question is shown again.
                values1 = new ContentValues();
                values1.put("isfinish", "0");
                exedb.update("'" + table_name.replace("'", "''") + "'", values1, "sub_id='" + sub_id + "'", null);
                quizCursor = exedb.rawQuery("select * from math_quiz where sub_id='" + sub_id + "'", null);
                count = 100 - quizCursor.getCount();
                int total = score + bonus;
                exedb.execSQL("UPDATE usertable set score='" + total + "' where id=?", new Object[]{user_id});
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='0',bonus='0' where " + " sub_id='" + sub_id + "'");
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='0',incorrect='0' where sub_id='" + sub_id + "'");
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='0',correct='0' where sub_id='" + sub_id + "'");
                exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='0',skipped='0' where sub_id='" + sub_id + "'");
                exedb.execSQL("UPDATE level_maintain set time_clock='" + timetoStart + "',isfinish='" + id_no + "' where user_id=? and sub_category='" + sub_id + "'", new Object[]{user_id});
                userCursor = exedb.rawQuery("SELECT * FROM usertable where id=?", new String[]{user_id});
                userCursor.moveToFirst();
                // Reloads the balance just saved, so the label and score match usertable.
                score = userCursor.getInt(userCursor.getColumnIndex("score"));
                sco.setText(score + "");
                exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});
                questionsDone = 0;
                correct1 = 0;
                incorrect1 = 0;
                skipp = 0;
                bonus = 0;
                add_show = 0;
                timers.setBase(SystemClock.elapsedRealtime());
                timers.start();

                scoreDialog.dismiss();
                retryGuard = 0;

                show();
            }
        });

        scoreDialog.show();
    }

    /**
     * Asks whether to restart a game that already has finished rows. The first button restarts
     * through retry1; the second resumes the clock from the offset loaded at start.
     */
    private void refresh() {
        final Dialog dd = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        dd.setContentView(R.layout.act_ref);
        TextView ex_txt11 = (TextView) dd.findViewById(R.id.ex_txt11);
        Button exBut211 = (Button) dd.findViewById(R.id.exBut211);
        Button exBut111 = (Button) dd.findViewById(R.id.exBut111);
        ex_txt11.setText("Game already started?");
        dd.setCancelable(false);
        exBut211.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retry1();
                dd.dismiss();
            }

        });
        exBut111.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timers.setBase(SystemClock.elapsedRealtime() + timetoStart);
                timers.start();
                dd.dismiss();

            }
        });
        // onCreate has already started the clock, so it is frozen here while the dialog waits for
        // a choice.
        timeWhenStoped= timers.getBase()- SystemClock.elapsedRealtime();
        timers.stop();
        dd.show();
    }

    /**
     * Restarts the sub-category as the pie chart's RETRY does, but only while retryGuard is 0.
     * Here the clock row gets the offset captured in refresh(). The score comes from userCursor as
     * last positioned in onCreate or show(). show() runs before the chronometer is reset to zero.
     */
    private void retry1() {
        if(retryGuard==0) {
            exedb.execSQL("Update '" + table_name.replace("'", "''") + "' set isfinish='0' where sub_id='" + sub_id + "'");
            quizCursor = exedb.rawQuery("select * from math_quiz where sub_id='" + sub_id + "'", null);
            count = 100 - quizCursor.getCount();
            int total = score + bonus;
            exedb.execSQL("UPDATE usertable set score='" + total + "' where id=?", new Object[]{user_id});
            exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='0',bonus='0' where " + " sub_id='" + sub_id + "'");
            exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='0',incorrect='0' where sub_id='" + sub_id + "'");
            exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='0',correct='0' where sub_id='" + sub_id + "'");
            exedb.execSQL("UPDATE '" + table_name.replace("'", "''") + "' set isfinish='0',skipped='0' where sub_id='" + sub_id + "'");
            exedb.execSQL("UPDATE level_maintain set time_clock='" + timeWhenStoped + "',isfinish='" + id_no + "' where user_id=? and sub_category='" + sub_id + "'", new Object[]{user_id});
            score = userCursor.getInt(userCursor.getColumnIndex("score"));
            sco.setText(total + "");
            exedb.execSQL("UPDATE usertable set score='" + score + "' where id=?", new Object[]{user_id});

            questionsDone = 0;
            correct1 = 0;
            incorrect1 = 0;
            skipp = 0;
            bonus = 0;
            add_show = 0;
            show();

            timers.setBase(SystemClock.elapsedRealtime());
            timers.start();
        }
    }
    /**
     * Early-exit summary, reached from the exit dialog in stored mode. Besides correct, wrong and
     * viewed, it shows a grey slice for questions never reached. In notification mode, nothing is
     * built and no dialog appears.
     */
    private void piechart_1() {
        final Dialog scoreDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        scoreDialog.setContentView(R.layout.piechart_1);
        PieChart mPieChart = (PieChart) scoreDialog.findViewById(R.id.pie_Chart);
        TextView correctans1 = (TextView) scoreDialog.findViewById(R.id.correctans1);
        TextView incorrectans1 = (TextView) scoreDialog.findViewById(R.id.incorrectans1);
        TextView skipans1 = (TextView) scoreDialog.findViewById(R.id.skipans1);
        TextView txtscore = (TextView) scoreDialog.findViewById(R.id.txtscore);
        TextView not_attempted = (TextView) scoreDialog.findViewById(R.id.not_attempted);
        Button exit1 = (Button) scoreDialog.findViewById(R.id.exit1);
        LinearLayout lin2 = (LinearLayout) scoreDialog.findViewById(R.id.ads_piechart2);
        MainActivity.load_addFromMain(Playadd1.this, lin2);
        correctans1.setTypeface(tf);
        incorrectans1.setTypeface(tf);
        skipans1.setTypeface(tf);
        txtscore.setTypeface(tf);
        not_attempted.setTypeface(tf);
        exit1.setTypeface(tf);
        exit1.setText("OK");

        if (notificate.equals("")) {
            correctCursor = exedb.rawQuery("SELECT * FROM '" + table_name.replace("'", "''") + "' WHERE sub_id='" + sub_id + "' and correct='1'", null);
            incorrectCursor = exedb.rawQuery("SELECT * FROM '" + table_name.replace("'", "''") + "' WHERE sub_id='" + sub_id + "' and incorrect='1'", null);
            skippedCursor = exedb.rawQuery("SELECT * FROM '" + table_name.replace("'", "''") + "' WHERE sub_id='" + sub_id + "' and skipped='1'", null);

            totalCursor = exedb.rawQuery("SELECT * FROM '" + table_name.replace("'", "''") + "'WHERE sub_id='" + sub_id + "'", null);
            totalCount = totalCursor.getCount();
            // Not attempted equals all rows minus those flagged. For example, 20 rows with 8
            // correct, 3 wrong and 2 viewed leave 7.
            not_att = totalCount - (correctCursor.getCount() + incorrectCursor.getCount() + skippedCursor.getCount());
            System.out.println("TOTAL : " + not_att);
            // Leaving early earns no bonus.
            bonus = 0;

            correctans1.setText(Html.fromHtml("Correct: <font color='#ED3237'>" + correctCursor.getCount() + "</font>"));
            incorrectans1.setText(Html.fromHtml("Wrong: <font color='#ED3237'>" + incorrectCursor.getCount() + "</font>"));
            skipans1.setText(Html.fromHtml("Hint used: <font color='#ED3237'>" + skippedCursor.getCount() + "</font>"));

            ArrayList<Float> entryCount = new ArrayList<Float>();

            if (correctCursor.getCount() != 0) {
                entryCount.add((float) correctCursor.getCount());
            }
            if (incorrectCursor.getCount() != 0) {
                entryCount.add((float) incorrectCursor.getCount());
            }
            if (skippedCursor.getCount() != 0) {
                entryCount.add((float) skippedCursor.getCount());
            }
            // The fourth category follows the same rule: added only when non-zero, so entries,
            // colours and labels stay aligned.
            if (not_att != 0) {
                entryCount.add((float) not_att);
            }

            ArrayList<Integer> colors = new ArrayList<Integer>();

            if (correctCursor.getCount() != 0) {
                colors.add(Color.rgb(255, 165, 0));
            }
            if (incorrectCursor.getCount() != 0) {
                colors.add(Color.rgb(255, 0, 0));
            }
            if (skippedCursor.getCount() != 0) {
                colors.add(Color.rgb(34, 139, 34));
            }
            if (not_att != 0) {
                colors.add(Color.rgb(128, 128, 128));
            }

            ArrayList<Entry> yvalues = new ArrayList<Entry>();
            for (int i = 0; i < entryCount.size(); i++) {
                yvalues.add(new Entry(entryCount.get(i), i));
            }
            PieDataSet dataSet = new PieDataSet(yvalues, "results");

            ArrayList<String> xVals = new ArrayList<String>();
            if (correctCursor.getCount() != 0) {
                xVals.add("Correct");
            }
            if (incorrectCursor.getCount() != 0) {
                xVals.add("Wrong");
            }
            if (skippedCursor.getCount() != 0) {
                xVals.add("Viewed");
            }
            if (not_att != 0) {
                xVals.add("Skipped");
            }
            PieData data = new PieData(xVals, dataSet);
            data.setValueFormatter(new PercentFormatter());
            data.setValueTextSize(10f);
            data.setValueTextColor(Color.WHITE);
            dataSet.setColors(colors);
            mPieChart.setData(data);
            mPieChart.animateXY(2000, 2000);
            mPieChart.setUsePercentValues(true);
            mPieChart.setDrawHoleEnabled(true);
            mPieChart.setDescription("");
            mPieChart.setCenterText(String.valueOf(Html.fromHtml("<font color='#006400'>" + score + "</font")));
            mPieChart.setCenterText(score + "");
            mPieChart.setDrawHoleEnabled(true);
            mPieChart.setHoleColor(Color.parseColor("#7B76ED"));
            mPieChart.setHoleRadius(50);
            mPieChart.setTransparentCircleRadius(53);
            mPieChart.setDrawCenterText(true);
            mPieChart.setRotationAngle(100);
            mPieChart.setRotationEnabled(true);
            mPieChart.setCenterTextSize(16f);
            mPieChart.setDrawSliceText(true);
            mPieChart.getLegend().setEnabled(false);

            txtscore.setText(Html.fromHtml("Score: <font color='#ED3237'>" + (score + bonus) + "</font>"));
            not_attempted.setText(Html.fromHtml("Skipped : <font color='#ED3237'>" + not_att + "</font>"));

            scoreDialog.setCancelable(false);
            exit1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    questionsDone = 0;
                    // Saves the score, with the bonus held at 0 for an early exit, then finishes
                    // after any loaded interstitial.
                    exedb.execSQL("UPDATE usertable set score='" + (score + bonus) + "' where id=?", new Object[]{user_id});
                    bonus = 0;
                    sco.setText((score + bonus) + "");
                    scoreDialog.dismiss();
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
            scoreDialog.show();
        }
    }
    /**
     * Creates a fresh interstitial for the ad unit in the exit_ad_in string resource and starts
     * loading it. onInsAd calls this again after an ad closes, so the next one is loading.
     */
    private void onAdRequest() {

        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.exit_ad_in));
        interstitialAd.loadAd(adRequest1);
    }

    // counts shown questions and shows an interstitial once the counter reaches 100
    private void onInsAd() {
        // The "ins_ad" counter persists in preferences across games. Below 100, it shows the next
        // question and adds 1; at exactly 100, it takes the ad path and resets to 0. For example,
        // 99 becomes 100 after a question, and the next call shows the ad. If interstitialAd is
        // null at 100, show() is not called.
        if (sp.getInt(getApplicationContext(), "ins_ad") == 100) {

            if (Utils.isNetworkAvailable(getApplicationContext())) {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {

                        // The next question appears only after the ad is closed, and a new ad
                        // starts loading then.
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                show();
                                onAdRequest();
                            }
                        });

                    } else {
                        // At 100 with no loaded ad or no network, the question is shown straight
                        // away and the counter still resets.
                        show();
                    }

                }
            } else {
                show();

            }
            sp.putInt(getApplicationContext(), "ins_ad", 0);
        } else {
            show();
            sp.putInt(getApplicationContext(), "ins_ad", sp.getInt(getApplicationContext(), "ins_ad") + 1);
        }
    }

    /**
     * Requests storage read and write access. If "per_11" is 0, meaning the last answer was not a
     * denial, an explanation dialog comes first. After a denial, the request is made directly if
     * access is still missing.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void permission() {
        final String[] PERMISSIONS = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        if (sp.getInt(Playadd1.this, "per_11") == 0) {
            final Dialog permission_dia = new Dialog(Playadd1.this, android.R.style.Theme_Translucent_NoTitleBar);
            permission_dia.setContentView(R.layout.abovesix);
            final Button button = (Button) permission_dia.findViewById(R.id.ok);
            permission_dia.setCancelable(false);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records that the explanation has been seen, then asks for access only if it
                    // is still missing.
                    sp.putInt(getApplicationContext(), "permission", 1);
                    permission_dia.dismiss();
                    if (!Utils.hasPermissions(Playadd1.this, PERMISSIONS)) {
                        ActivityCompat.requestPermissions(Playadd1.this, PERMISSIONS, PERMISSION_ALL);

                    }
                }
            });
            permission_dia.show();
            // Once the user has tapped OK once, "permission" is 1 and the explanation dialog is
            // dismissed immediately after being shown, and the permission is asked for at once.
            if (sp.getInt(getApplicationContext(), "permission") == 1) {
                permission_dia.dismiss();
                ActivityCompat.requestPermissions(Playadd1.this, PERMISSIONS, PERMISSION_ALL);
            }
        } else {
            if (!Utils.hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
        }

    }

    /**
     * Only the storage request is handled. A grant clears "per_11" and resumes the pending share
     * with sharePackage; a denial sets it to 1. If the system will no longer show a rationale
     * after a denial, alert() points the user to the app settings.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode != PERMISSION_ALL) {
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i("", "Permission has been granted by user");
            sp.putInt(Playadd1.this, "per_11", 0);
            helpshare(sharePackage);
        } else {
            Log.i("", "Permission has been denied by user");
            sp.putInt(Playadd1.this, "per_11", 1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    alert();
                }
            }
        }
    }

    /**
     * Opens this app's details page in system settings as a new task. The result comes back with
     * REQUEST_APP_SETTINGS.
     */
    private void goToSettings() {
        final Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, REQUEST_APP_SETTINGS);
    }

    /**
     * Explains why storage access is needed. Allow opens the app settings and Cancel just closes
     * the dialog.
     */
    private void alert() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.settings);
        final Button cancel = (Button) dialog.findViewById(R.id.set_cancel1);
        final Button settings = (Button) dialog.findViewById(R.id.set_ok);
        TextView t = (TextView) dialog.findViewById(R.id.set_text);
        t.setText("Allow the Storage permission in App Settings for access  media and photos");
        cancel.setText("Cancel");
        settings.setText("Allow");
        dialog.show();
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        settings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSettings();
                dialog.cancel();

            }
        });
    }


}
