/*
 * Robolectric tests that drive the home screen's navigation drawer and the player list's
 * back-button flow, then check the intents, dialogs and toasts they produce. Each test first calls
 * Start.host() and creates a player through PlayersTest. The helpers pick drawer items, press back
 * on UserName, cut the network and check the final exit dialog. The back tests depend on order:
 * two back presses bring up the rating question, and the answer given there decides whether a
 * later launch asks to rate again or to quit.
 */
package brinoria.SpeedMaths;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19 the home drawer, J20 leaving the player list, J24 analytics and ads. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void setUp() throws Exception {
        Start.host();
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would. getNextStartedActivity then
     * takes the intent that handler started, or null when it started nothing, as happens with the
     * policy item while offline.
     */
    private static Intent select(MainActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        // newPlayer returns the intent the player list sends, so home starts just as it would for
        // that player.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, PlayersTest.newPlayer("ann")).setup().get();

        Intent rate = select(home, R.id.nav_gallery);
        assertEquals("https://play.google.com/store/apps/details?id=brinoria.SpeedMaths", rate.getDataString());
        Intent share = select(home, R.id.nav_slideshow);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("Simple and very interesting SpeedMaths"));
        assertTrue(select(home, R.id.nav_manage).getDataString().contains("store/apps/developer"));

        // The policy intent is fed to Main_Policy, which checks the page actually loaded and not
        // just that an activity was started.
        Intent policy = select(home, R.id.policy);
        Main_Policy page = Robolectric.buildActivity(Main_Policy.class, policy).setup().get();
        assertEquals("https://www.appmaker.example/apps/privacy_policy.html",
                shadowOf((WebView) page.findViewById(R.id.webView2)).getLastLoadedUrl());

        Intent notes = select(home, R.id.notification1);
        // This only checks that the notification list opens from its intent without throwing.
        Robolectric.buildActivity(Noti_Fragment.class, notes).setup();

        // From here on the device has no active network, so isNetworkAvailable returns false for
        // the rest of the test.
        noNetwork();
        assertNull(select(home, R.id.policy));
        assertEquals("Please connect to your internet", ShadowToast.getTextOfLatestToast());
    }

    private static void noNetwork() {
        // A null active network info is exactly what Utils.isNetworkAvailable treats as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static void back(UserName list) {
        // Sends a back key press through dispatchKeyEvent, the same path a hardware key takes.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** The exit screen: the app's name on a dialog that can't be closed, the end of the process still to come. */
    private static void assertExitScreen() {
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(shadowOf(exit).isCancelable());
        ArrayList<View> name = new ArrayList<>();
        exit.getWindow().getDecorView().findViewsWithText(name, "Speed Maths", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, name.size());
        // A main-looper task scheduled later than now shows that the end of the process is queued
        // but hasn't happened yet.
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis());
    }

    @Test
    public void backTwiceAsksForARatingAndRateOpensTheStore() throws Exception {
        PlayersTest.newPlayer("bob");
        UserName list = Robolectric.buildActivity(UserName.class).setup().get();
        // The first back press must show no new dialog; only the second one brings up the rating
        // question.
        Dialog before = ShadowDialog.getLatestDialog();
        back(list);
        assertSame(before, ShadowDialog.getLatestDialog());
        back(list);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // button2 on the question opens the rating dialog, and its btnrates button opens the store
        // page.
        ask.findViewById(R.id.button2).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btnrates).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=brinoria.SpeedMaths",
                shadowOf(list).getNextStartedActivity().getDataString());
        // Idling lets the dismissal run. The same dialog is still the latest afterwards, which
        // shows that rating opens no further dialog.
        ShadowLooper.idleMainLooper();
        assertFalse(rate.isShowing());
        assertSame(rate, ShadowDialog.getLatestDialog());

        // Once the user has rated, the next back press goes straight to the exit screen.
        back(list);
        assertExitScreen();
    }

    @Test
    public void noThanksLeadsToFeedbackAndClosingItToTheExitScreen() throws Exception {
        PlayersTest.newPlayer("cy");
        UserName list = Robolectric.buildActivity(UserName.class).setup().get();
        back(list);
        back(list);
        // Same path as the test above, but btnrelease on the rating dialog opens the feedback form
        // instead of the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnrelease).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // Sending with an empty field only asks for text. Sending while offline keeps the form
        // open.
        feedback.findViewById(R.id.send).performClick();
        assertEquals("Please type your feedback or suggestion, Thank you", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edtfbk)).setText("more levels");
        noNetwork();
        feedback.findViewById(R.id.send).performClick();
        assertEquals("Please connect to the network", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());
        // Backing out of the form and then idling leads to the exit screen.
        feedback.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertExitScreen();
    }

    @Test
    public void analyticsAndAdsReachTheirStandIns() throws Exception {
        Intent home = PlayersTest.newPlayer("dee");
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // Analytics events are checked through their log lines under the FirebaseAnalytics tag.
        String events = ShadowLog.getLogsForTag("FirebaseAnalytics").toString();
        assertTrue(events.contains("item_name=Main_Screen"));
        assertTrue(events.contains("item_name=Mainactivity"));

        UserName list = Robolectric.buildActivity(UserName.class).setup().get();
        ViewGroup ads = list.findViewById(R.id.ads1);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        // The AdView is attached, but its container stays gone because no ad loads here.
        assertEquals(View.GONE, ads.getVisibility());
        back(list);
        back(list);
        // button1 on the rating question goes straight to the feedback form.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edtfbk).isShown());

        // Rating answered: a later launch asks to quit; with no ad loaded, Quit goes straight to the exit screen.
        list = Robolectric.buildActivity(UserName.class).setup().get();
        back(list);
        back(list);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertExitScreen();
    }
}
