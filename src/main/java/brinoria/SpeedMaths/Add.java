/*
 * Lets the player pick one of ten addition levels at a difficulty chosen by the caller, and either
 * starts that level or offers to reset it when it is already finished. onCreate reads a table
 * name, score and user id plus two difficulty codes from the launching Intent, opens the
 * "math_new" database and wires all ten level views to onClick. onClick maps the pressed view and
 * the difficulty to a sub_id, stores it in subcategory and queries the caller's table for
 * unfinished rows of that sub_id. Rows found lead to a childN method that starts Playadd1 after
 * 500 ms; no rows lead to exDialog, whose retry button clears that level's progress through retry
 * and starts Playadd1 at once.
 */
package brinoria.SpeedMaths;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Acts as its own click listener for the ten level views, so onClick tells them apart by comparing
 * the clicked view with each field.
 */
public class Add extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    /**
     * Ten level views in screen order; each one's position selects a fixed sub_id per difficulty,
     * for example levelButton4 gives 8 on EASY, 88 on MEDIUM and 888 on HARD.
     */
    RelativeLayout levelButton, levelButton1, levelButton2, levelButton3, levelButton4, levelButton5, levelButton6, levelButton7, levelButton8, levelButton9;
    TextView type;
    /**
     * Difficulty code from the "add" extra: 1 shows EASY, 2 MEDIUM, and any other value HARD.
     * onClick and the child methods both pick sub_ids by it.
     */
    int common = 0;
    /**
     * Result of the last level query, shared between onClick and the method it calls; on the start
     * path onClick closes it after the child call, on the completed path exDialog closes it.
     */
    Cursor cursor;
    /**
     * Connection to "math_new", opened in onCreate and closed in onDestroy; every query and update
     * here goes through it.
     */
    SQLiteDatabase exedb;
    /**
     * Asset font used only by exDialog; it is loaded in onCreate, so it exists before any click
     * can open the dialog.
     */
    Typeface tf;
    DataBaseHelper dataBaseHelper;
    Dialog dialog;
    /**
     * subcategory holds the sub_id of the last pressed level and is what retry resets; types1
     * comes from the "type1" extra and must be 11, 22 or 33 alongside common 1, 2 or 3 for onClick
     * to issue a query.
     */
    int subcategory = 0, types1 = 0;
    /**
     * Extras forwarded unchanged to Playadd1; tableName also names the table every level query and
     * reset in this class works on.
     */
    String tableName = "", score = "", userId = "";
    LinearLayout layout;

    /**
     * Sets every piece of state onClick depends on (exedb, tableName, common, types1, tf and the
     * ten views), so the click handling assumes this has run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_main);
        // Hides the status bar for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        UserName.analytics(this,"Addition");


        dataBaseHelper = new DataBaseHelper(this);
        // Opens or creates the private database file "math_new"; onClick queries tableName in it
        // without creating that table, so the table must already exist there.
        exedb = this.openOrCreateDatabase("math_new", MODE_PRIVATE, null);

        // With no extras at all, tableName, score and userId keep their field initialisers.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tableName = extras.getString("name");
            score = extras.getString("score");
            userId = extras.getString("userid");

        }

        // getIntExtra returns 0 for a missing key, so a missing "add" falls to the HARD label and
        // a missing "type1" matches none of 11, 22 or 33.
        Intent intent = getIntent();
        if (intent != null) {
            common = intent.getIntExtra("add", 0);
            types1 = intent.getIntExtra("type1", 0);
        }

        toolbar = findViewById(R.id.toolbar);
        levelButton = findViewById(R.id.but);
        levelButton1 = findViewById(R.id.but1);
        levelButton2 = findViewById(R.id.but2);
        levelButton3 = findViewById(R.id.but3);
        levelButton4 = findViewById(R.id.but4);
        levelButton5 = findViewById(R.id.but5);
        levelButton6 = findViewById(R.id.but6);
        levelButton7 = findViewById(R.id.but7);
        levelButton8 = findViewById(R.id.but8);
        levelButton9 = findViewById(R.id.but9);

        type = findViewById(R.id.typeText);

        // All ten views share this activity as listener; onClick checks the clicked view against
        // each field in turn.
        levelButton.setOnClickListener(this);
        levelButton1.setOnClickListener(this);
        levelButton2.setOnClickListener(this);
        levelButton3.setOnClickListener(this);
        levelButton4.setOnClickListener(this);
        levelButton5.setOnClickListener(this);
        levelButton6.setOnClickListener(this);
        levelButton7.setOnClickListener(this);
        levelButton8.setOnClickListener(this);
        levelButton9.setOnClickListener(this);


        layout = findViewById(R.id.ads_adds);

        // Passes the container found at R.id.ads_adds, together with this activity, to
        // MainActivity.load_addFromMain.
        MainActivity.load_addFromMain(Add.this, layout);

        tf = Typeface.createFromAsset(getAssets(), "new.ttf");

        // Only the label depends on common here; the level views are the same at every difficulty
        // and differ only in the sub_id onClick derives from them.
        if (common == 1) {
            type.setText("EASY");
        } else if (common == 2) {
            type.setText("MEDIUM");
        } else {
            type.setText("HARD");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Releases the connection opened in onCreate; level cursors have been closed earlier, in
     * onClick or exDialog.
     */
    @Override
    public void onDestroy() {
        exedb.close();
        super.onDestroy();
    }


    /**
     * Every branch follows the same steps: pick the sub_id from common, record it in subcategory,
     * query unfinished rows of it, then start or offer a reset. Worked case: common 2, types1 22
     * and levelButton3 pressed give subcategory 4 and the query select * from 'T' where
     * isfinish='0' and sub_id='4'; rows found call child3, which starts Playadd1 with val 4, while
     * no rows open exDialog with subcategory still 4 for retry.
     */
    @Override
    public void onClick(View view) {
        if (view == levelButton) {

            // Only one difficulty test can hold, since common is a single value; later branches
            // write the same tests as separate ifs with the same effect.
            if (common == 1) {
                if (types1 == 11) {
                    subcategory = 11;
                    // The table name is wrapped in single quotes with any quote inside it doubled,
                    // so SQLite reads the whole name as one quoted name.
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='11'", null);
                }
            } else if (common == 2) {
                if (types1 == 22) {
                    subcategory = 1;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='1'", null);
                }
            } else if (common == 3) {
                if (types1 == 33) {
                    subcategory = 111;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='111'", null);
                }
            }
            // No unfinished row means every row of the level is marked finished, so the player is
            // offered a reset instead of a start.
            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                // moveToFirst returns false only for an empty cursor; either way an empty result
                // ends in exDialog, which closes the cursor.
                if (cursor.moveToFirst()) {
                    child();

                    // The launch needs no data from the cursor, so it is closed right after child
                    // has built the Intent and posted its start.
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton1) {

            if (common == 1) {
                if (types1 == 11) {
                    subcategory = 22;
                    // Second view: sub_id 22, 2 or 222 by difficulty.
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='22'", null);
                }
            } else if (common == 2) {
                if (types1 == 22) {
                    subcategory = 2;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='2'", null);
                }
            } else if (common == 3) {
                if (types1 == 33) {
                    subcategory = 222;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='222'", null);
                }
            }
            // Prints this level's unfinished row count to standard output.
            System.out.println("getcount====::" + cursor.getCount());
            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child1();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton2) {

            if (common == 1) {
                if (types1 == 11) {
                    // Third view: sub_id 33, 3 or 333.
                    subcategory = 33;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='33'", null);
                }
            }
            if (common == 2) {
                if (types1 == 22) {
                    subcategory = 3;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='3'", null);
                }
            }
            if (common == 3) {
                if (types1 == 33) {
                    subcategory = 333;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='333'", null);
                }
            }

            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child2();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton3) {

            if (common == 1) {
                if (types1 == 11) {
                    // Fourth view: sub_id 44, 4 or 444.
                    subcategory = 44;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='44'", null);
                }
            }
            if (common == 2) {
                if (types1 == 22) {
                    subcategory = 4;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='4'", null);
                }
            }
            if (common == 3) {
                if (types1 == 33) {
                    subcategory = 444;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='444'", null);
                }
            }
            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child3();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton4) {

            if (common == 1) {
                if (types1 == 11) {
                    // Fifth view: sub_id 8, 88 or 888, so here the one-digit value belongs to EASY
                    // rather than MEDIUM.
                    subcategory = 8;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='8'", null);
                }
            }
            if (common == 2) {
                if (types1 == 22) {
                    subcategory = 88;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='88'", null);
                }
            }
            if (common == 3) {
                if (types1 == 33) {
                    subcategory = 888;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='888'", null);
                }
            }

            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child4();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton5) {

            if (common == 1) {
                if (types1 == 11) {
                    // Sixth view: sub_id 555, 55 or 5, with the three-digit value on EASY and the
                    // one-digit value on HARD.
                    subcategory = 555;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='555'", null);
                }
            }
            if (common == 2) {
                if (types1 == 22) {
                    subcategory = 55;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='55'", null);
                }
            }
            if (common == 3) {
                if (types1 == 33) {
                    subcategory = 5;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='5'", null);
                }
            }
            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child5();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton6) {

            if (common == 1) {
                if (types1 == 11) {
                    // Seventh view: sub_id 66, 6 or 666.
                    subcategory = 66;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='66'", null);
                }
            }
            if (common == 2) {
                if (types1 == 22) {
                    subcategory = 6;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='6'", null);
                }
            }
            if (common == 3) {
                if (types1 == 33) {
                    subcategory = 666;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='666'", null);
                }
            }
            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child6();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton7) {

            if (common == 1) {
                if (types1 == 11) {
                    // Eighth view: sub_id 7, 77 or 777.
                    subcategory = 7;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='7'", null);
                }
            }
            if (common == 2) {
                if (types1 == 22) {
                    subcategory = 77;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='77'", null);
                }
            }
            if (common == 3) {
                if (types1 == 33) {
                    subcategory = 777;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='777'", null);
                }
            }
            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child7();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton8) {

            if (common == 1) {
                if (types1 == 11) {
                    // Ninth view: sub_id 99, 9 or 999.
                    subcategory = 99;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='99'", null);
                }
            }
            if (common == 2) {
                if (types1 == 22) {
                    subcategory = 9;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='9'", null);
                }
            }
            if (common == 3) {
                if (types1 == 33) {
                    subcategory = 999;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='999'", null);
                }
            }
            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child8();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        } else if (view == levelButton9) {

            if (common == 1) {
                if (types1 == 11) {
                    // Last view: sub_id 10, 101 or 100 by difficulty.
                    subcategory = 10;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='10'", null);
                }
            }
            if (common == 2) {
                if (types1 == 22) {
                    subcategory = 101;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='101'", null);
                }
            }
            if (common == 3) {
                if (types1 == 33) {
                    subcategory = 100;
                    cursor = exedb.rawQuery("select * from '" + tableName.replace("'", "''") + "' where isfinish='0' and sub_id='100'", null);
                }
            }
            if (cursor.getCount() == 0) {
                exDialog();
            } else {
                if (cursor.moveToFirst()) {
                    child9();
                    cursor.close();
                } else {
                    exDialog();
                }
            }
        }
    }

    /**
     * Shown when the chosen level has no unfinished rows; it closes the shared cursor, then builds
     * a dialog from activity_exdialog whose two buttons either dismiss it or call retry. Because
     * retry reads subcategory, the dialog acts on the level whose click opened it.
     */
    private void exDialog() {
        // The finished level's query is done with.
        cursor.close();
        // Kept in a field so retry can dismiss it after starting the new activity.
        dialog = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        dialog.setContentView(R.layout.activity_exdialog);
        TextView text_ex = (TextView) dialog.findViewById(R.id.ex_txt);
        Button button_no = (Button) dialog.findViewById(R.id.exBut1);
        Button button_retry = (Button) dialog.findViewById(R.id.exBut2);

        // All three dialog views get the asset font loaded in onCreate.
        text_ex.setTypeface(tf);
        button_no.setTypeface(tf);
        button_retry.setTypeface(tf);

        text_ex.setText("Already level has been completed" + "\n" + "Do you want to retry?");

        // This button leaves the level and its stored progress unchanged.
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry();
            }
        });
        // Touches outside the dialog are ignored, so the player picks one of the two buttons; the
        // back key is not blocked by this call.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Starts Playadd1 for the first level view after 500 ms, forwarding name, score and userid and
     * setting loadadd to an empty string. The Intent is final so the Runnable can capture it;
     * "val" is added inside the Runnable from common at run time, giving 11, 1 or 111, the sub_id
     * onClick just queried.
     */
    private void child() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");

        // new Handler() binds to the looper of the calling thread, here the main thread running
        // onClick, so startActivity runs on that thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When common is none of 1, 2 or 3 the Intent carries no "val".
                if (common == 1) {
                    i.putExtra("val", 11);
                } else if (common == 2) {
                    i.putExtra("val", 1);
                } else if (common == 3) {
                    i.putExtra("val", 111);
                }
                startActivity(i);
            }
        }, 500);
    }

    /**
     * Same as child for the second view; val is 22, 2 or 222, matching the sub_id onClick queried
     * for it.
     */
    private void child1() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (common == 1) {
                    i.putExtra("val", 22);
                } else if (common == 2) {
                    i.putExtra("val", 2);
                } else if (common == 3) {
                    i.putExtra("val", 222);
                }
                startActivity(i);
            }
        }, 500);
    }

    /**
     * Launcher for the third view, val 33, 3 or 333; each child method's values must stay equal to
     * onClick's for the same view so the started level is the one whose rows were checked.
     */
    private void child2() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (common == 1) {
                    i.putExtra("val", 33);
                } else if (common == 2) {
                    i.putExtra("val", 3);

                } else if (common == 3) {
                    i.putExtra("val", 333);
                }

                startActivity(i);
            }
        }, 500);
    }

    /**
     * Launcher for the fourth view, val 44, 4 or 444.
     */
    private void child3() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (common == 1) {
                    i.putExtra("val", 44);
                } else if (common == 2) {
                    i.putExtra("val", 4);

                } else if (common == 3) {
                    i.putExtra("val", 444);
                }
                startActivity(i);
            }
        }, 500);

    }

    /**
     * Launcher for the fifth view, val 8, 88 or 888.
     */
    private void child4() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (common == 1) {
                    i.putExtra("val", 8);
                } else if (common == 2) {
                    i.putExtra("val", 88);
                } else if (common == 3) {
                    i.putExtra("val", 888);
                }
                startActivity(i);
            }
        }, 500);

    }

    /**
     * Launcher for the sixth view, val 555, 55 or 5.
     */
    private void child5() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (common == 1) {
                    i.putExtra("val", 555);
                } else if (common == 2) {
                    i.putExtra("val", 55);
                } else if (common == 3) {
                    i.putExtra("val", 5);
                }
                startActivity(i);
            }
        }, 500);

    }

    /**
     * Launcher for the seventh view, val 66, 6 or 666.
     */
    private void child6() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (common == 1) {
                    i.putExtra("val", 66);
                } else if (common == 2) {
                    i.putExtra("val", 6);
                } else if (common == 3) {
                    i.putExtra("val", 666);
                }
                startActivity(i);
            }
        }, 500);

    }

    /**
     * Launcher for the eighth view, val 7, 77 or 777.
     */
    private void child7() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (common == 1) {
                    i.putExtra("val", 7);
                } else if (common == 2) {
                    i.putExtra("val", 77);

                } else if (common == 3) {
                    i.putExtra("val", 777);
                }
                startActivity(i);
            }
        }, 500);

    }

    /**
     * Launcher for the ninth view, val 99, 9 or 999.
     */
    private void child8() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (common == 1) {
                    i.putExtra("val", 99);
                } else if (common == 2) {
                    i.putExtra("val", 9);

                } else if (common == 3) {
                    i.putExtra("val", 999);
                }
                startActivity(i);
            }
        }, 500);

    }

    /**
     * Launcher for the last view, val 10, 101 or 100.
     */
    private void child9() {
        final Intent i = new Intent(getApplicationContext(), Playadd1.class);
        i.putExtra("name", tableName);
        i.putExtra("score", score);
        i.putExtra("userid", userId);
        i.putExtra("loadadd", "");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (common == 1) {
                    i.putExtra("val", 10);
                } else if (common == 2) {
                    i.putExtra("val", 101);
                } else if (common == 3) {
                    i.putExtra("val", 100);
                }
                startActivity(i);
            }
        }, 500);

    }

    /**
     * Clears the stored progress of the level in subcategory and starts it again, without the 500
     * ms delay the child methods use. The ContentValues update sets isfinish to '0'; the four
     * statements after it each set isfinish again and zero one of bonus, incorrect, correct and
     * skipped, so afterwards every row of that sub_id has all five columns at '0'.
     */
    private void retry() {

        ContentValues cv = new ContentValues();
        cv.put("isfinish", "0");
        // subcategory is an int, so the concatenated where clause can only hold digits and an
        // optional minus sign inside sub_id='...'; the table name is quoted as in onClick.
        exedb.update("'" + tableName.replace("'", "''") + "'", cv, "sub_id='" + subcategory + "'", null);
        exedb.execSQL("UPDATE '" + tableName.replace("'", "''") + "' set isfinish='0',bonus='0' where  sub_id='" + subcategory + "'");
        exedb.execSQL("UPDATE '" + tableName.replace("'", "''") + "' set isfinish='0',incorrect='0' where sub_id='" + subcategory + "'");
        exedb.execSQL("UPDATE '" + tableName.replace("'", "''") + "' set isfinish='0',correct='0' where sub_id='" + subcategory + "'");
        exedb.execSQL("UPDATE '" + tableName.replace("'", "''") + "' set isfinish='0',skipped='0' where sub_id='" + subcategory + "'");

        // The time_clock reset is keyed by user and level, as Playadd1's own retry is. userId and
        // the sub_id are bound arguments here, unlike the table name and sub_id above.
        exedb.execSQL("UPDATE level_maintain set time_clock='0' where user_id=? and sub_category=?", new Object[]{userId, "" + subcategory});

        // Built with the application context like the child Intents, but started immediately
        // rather than through a Handler.
        Intent i1 = new Intent(getApplicationContext(), Playadd1.class);
        // Values are sent as Strings built by concatenation, a null becoming "null"; "val" is the
        // int sub_id, as the child methods send it.
        i1.putExtra("name", "" + tableName);
        i1.putExtra("score", "" + score);
        i1.putExtra("userid", "" + userId);
        i1.putExtra("val", subcategory);
        i1.putExtra("loadadd", "");
        // The new activity is requested before finish closes this level list.
        startActivity(i1);

        finish();
        // finish only schedules this activity's end, so the dialog is still attached to it and can
        // be dismissed here.
        dialog.dismiss();
    }
}
