/*
 * Shows a quiz result screen. It reads the counts from the launching intent, prints them as
 * coloured text lines and draws them as a pie chart of percentages with the score in the centre.
 * It loads an interstitial ad and a banner; the button and Back both show the interstitial if it
 * has loaded, then open UserName and finish this screen.
 */
package brinoria.SpeedMaths;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class PieChartClass extends AppCompatActivity {

    PieChart pieChart;
    Button buttons;
    /**
     * Each count is 0 until onCreate reads the extras, and a missing extra also gives 0.
     */
    int correct = 0, wrong = 0, viewed = 0, count = 0, score = 0, not_attent = 0;
    Typeface tf;
    InterstitialAd interstitialAd;
    TextView text1, text2, text3, text4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.piechart_notifi);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        UserName.analytics(this, "pieChart");

        pieChart = findViewById(R.id.pie_Chart);
        buttons = findViewById(R.id.buttons);
        text1 = findViewById(R.id.correct);
        text2 = findViewById(R.id.incorrect);
        text3 = findViewById(R.id.skip);
        text4 = findViewById(R.id.score111);

        // The font file must be present in assets; createFromAsset throws if it cannot be found.
        tf = Typeface.createFromAsset(getAssets(), "new.ttf");
        text1.setTypeface(tf);
        text2.setTypeface(tf);
        text3.setTypeface(tf);
        text4.setTypeface(tf);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loading is asynchronous; isLoaded is checked only when the user leaves, so a slow load
        // just skips the ad.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.exit_ad_in));
        interstitialAd.loadAd(adRequest);
        MainActivity.load_addFromMain(this, (LinearLayout) findViewById(R.id.ads_pie_noti));

        Intent in = getIntent();
        correct = in.getIntExtra("correct", 0);
        wrong = in.getIntExtra("incorrect", 0);
        // The "skipped" extra feeds viewed, which is shown as "Hint used" and labelled "Viewed" on
        // the chart, while the "not" extra is labelled "Skipped".
        viewed = in.getIntExtra("skipped", 0);
        count = in.getIntExtra("quiz", 0);
        score = in.getIntExtra("score", 0);
        not_attent = in.getIntExtra("not", 0);

        // Html.fromHtml colours only the number, leaving the label in the default colour.
        text1.setText(Html.fromHtml("Correct: <font color='#d2d017'>" + correct + "</font>"));
        text2.setText(Html.fromHtml("Wrong: <font color='#d2d017'>" + wrong + "</font>"));
        text3.setText(Html.fromHtml("Hint used: <font color='#d2d017'>" + viewed + "</font>"));
        text4.setText(Html.fromHtml("Score: <font color='#d2d017'>" + score + "</font>"));

        // Zero categories are left out of values, colors and labels under the same conditions, so
        // the three lists stay in step by position. Example: correct 3, wrong 0, viewed 1,
        // not_attent 2 gives values [3,1,2], the first, third and fourth colours, and labels
        // [Correct, Viewed, Skipped].
        ArrayList<Float> values = new ArrayList<Float>();
        if (correct != 0)
            values.add(Float.valueOf(correct));
        if (wrong != 0)
            values.add(Float.valueOf(wrong));
        if (viewed != 0)
            values.add(Float.valueOf(viewed));
        if (not_attent != 0)
            values.add(Float.valueOf(not_attent));

        //Making ArrayList for different colors for different portions of pie chart
        ArrayList<Integer> colors = new ArrayList<Integer>();
        if (correct != 0)
            colors.add(Color.rgb(255, 165, 0));
        if (wrong != 0)
            colors.add(Color.rgb(255, 0, 0));
        if (viewed != 0)
            colors.add(Color.rgb(34, 139, 34));
        if (not_attent != 0)
            colors.add(Color.rgb(128, 128, 128));

        // Building the chart entries
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // The second Entry argument is the x index that ties each value to labels.get(i) in
            // PieData; if every count is 0 the chart has no entries.
            entries.add(new Entry(values.get(i), i));
        }

        PieDataSet dataset = new PieDataSet(entries, "results");

        ArrayList<String> labels = new ArrayList<String>();
        if (correct != 0)
            labels.add("Correct");
        if (wrong != 0)
            labels.add("Wrong");
        if (viewed != 0)
            labels.add("Viewed");
        if (not_attent != 0)
            labels.add("Skipped");

        PieData data = new PieData(labels, dataset);

        // Together with setUsePercentValues, slices show percentages of the total instead of raw
        // counts: values 3, 1 and 2 show as 50%, 16.7% and 33.3%.
        data.setValueFormatter(new PercentFormatter());

        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        dataset.setColors(colors);


        pieChart.setData(data);

        pieChart.animateXY(2000, 2000);

        pieChart.setUsePercentValues(true);
        pieChart.setDrawHoleEnabled(true);

        pieChart.setDescription("");
        pieChart.setCenterText(String.valueOf(Html.fromHtml("<font color='#006400'>" + score + "</font")));
        pieChart.setCenterText(score + "");
        pieChart.setDrawHoleEnabled(true);
        // The hole and the transparent ring around it are sized as percentages of the chart
        // radius, so the ring shows as a thin band outside the hole.
        pieChart.setHoleColor(Color.parseColor("#7B76ED"));
        pieChart.setHoleRadius(50f);
        pieChart.setTransparentCircleRadius(53f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(100);
        pieChart.setRotationEnabled(true);
        pieChart.setCenterTextSize(16f);
        pieChart.setDrawSliceText(true);
        // Slice labels are drawn on the chart itself, so the legend is turned off.
        pieChart.getLegend().setEnabled(false);

        buttons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad is shown, leaving waits for it to close; otherwise UserName opens at
                // once. finish removes this screen, so Back from UserName does not return here.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent i = new Intent(PieChartClass.this, UserName.class);
                            startActivity(i);
                            finish();
                        }
                    });


                } else {
                    Intent i = new Intent(PieChartClass.this, UserName.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Same flow as the button; super is not called, so Back never just closes the screen
        // without this navigation.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(PieChartClass.this, UserName.class));
                    finish();
                }
            });
        } else {
            startActivity(new Intent(PieChartClass.this, UserName.class));
            finish();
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


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
