/*
 * Checks how sharing and inviting from a game earn coins, and how sharing a question's picture
 * asks for storage permission. setUp clears any Facebook session and installs the messaging
 * package the share targets; each test builds a player first through PlayersTest.newPlayer. Offers
 * are reached through the coins dialog opened from the score view, outcomes are fed back with
 * receiveResult or through the invite dialog's redirect, and coins are read back from usertable.
 */
package brinoria.SpeedMaths;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21 coins for sharing and inviting, J22 sharing a question's screenshot. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Both storage permissions, requested and answered together for the picture share.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Start.host();
        // The active session is process-wide, so clearing it makes an invite without loggedIn()
        // take the login path.
        Session.setActiveSession(null);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installed so the share can target it; one test removes it to reach the missing-app
        // toast.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
    }

    /** A new player's practice game, started as Add starts it (Addition, easy). */
    private Playadd1 game() throws Exception {
        Intent play = new Intent(app, Playadd1.class).putExtras(PlayersTest.newPlayer("fay").getExtras())
                .putExtra("val", 11).putExtra("loadadd", "");
        return Robolectric.buildActivity(Playadd1.class, play).setup().get();
    }

    private static int coins(Activity activity, String userid) {
        // Coins are the score column of usertable; the cursor is closed by the try block.
        try (Cursor c = activity.openOrCreateDatabase("math_new", 0, null).rawQuery("select score from usertable where id=?", new String[]{userid})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** Opens the coins dialog and taps one of its offers. */
    private static void offer(Activity activity, int id) {
        activity.findViewById(R.id.sco).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** A Facebook session already open, as after a login. */
    private void loggedIn() {
        // An expiry one hour ahead keeps the session open for the whole test.
        Session.openActiveSessionWithAccessToken(app, AccessToken.createFromExistingAccessToken("token",
                new Date(System.currentTimeMillis() + 3600000), new Date(), AccessTokenSource.WEB_VIEW, Arrays.asList("email")), null);
    }

    @Test
    public void whatsappShareEarnsTwentyAndFacebookInviteStartsLogin() throws Exception {
        Playadd1 game = game();
        String userid = game.getIntent().getStringExtra("userid");
        // The share offer starts a chooser for result whose wrapped intent is aimed at the
        // messaging package.
        offer(game, R.id.rrrrr1);
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(21, share.requestCode);
        assertEquals("com.whatsapp", ((Intent) share.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // RESULT_OK adds 20: 100 becomes 120, both in the table and on the score view.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals(120, coins(game, userid));
        assertEquals("120", ((TextView) game.findViewById(R.id.sco)).getText().toString());

        shadowOf(game).clearNextStartedActivities();
        // Without a session the invite offer starts the Facebook login and nothing else.
        offer(game, R.id.rrrrr);
        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(64206, login.requestCode);
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // Logged in: an invite to 3 friends earns 30, and leaving the game keeps them.
        loggedIn();
        offer(game, R.id.rrrrr);
        // The redirect lists three recipients as to[0..2]; ten coins each takes 120 to 150.
        inviteAnswers("fbconnect://success?request=5&to%5B0%5D=11&to%5B1%5D=12&to%5B2%5D=13");
        assertEquals(150, coins(game, userid));
        // Leaving the game neither takes back nor repeats the award.
        game.onBackPressed();
        assertEquals(150, coins(game, userid));
    }

    /**
     * Depth-first search of the view tree for the first WebView; null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Facebook's invite dialog comes back to its redirect address, as the real page does. */
    private static void inviteAnswers(String redirect) {
        WebDialog invite = (WebDialog) ShadowDialog.getLatestDialog();
        WebView page = webView(invite.getWindow().getDecorView());
        // Handing the redirect to the page's client makes the dialog finish as the invite page
        // would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
    }

    @Test
    public void inviteResultsAndRefusedSharesInATimedTest() throws Exception {
        Intent test = new Intent(app, TakeTest.class).putExtras(PlayersTest.newPlayer("gus").getExtras())
                .putExtra("qusseeksize", 5).putExtra("timeSet", 2).putExtra("status", "easy");
        TakeTest taker = Robolectric.buildActivity(TakeTest.class, test).setup().get();
        String userid = test.getStringExtra("userid");
        loggedIn();

        offer(taker, R.id.rrrrr);
        // Two recipients earn 20, so 100 becomes 120.
        inviteAnswers("fbconnect://success?request=5&to%5B0%5D=11&to%5B1%5D=12");
        assertEquals(120, coins(taker, userid));
        offer(taker, R.id.rrrrr);
        // A cancelled invite earns nothing.
        inviteAnswers("fbconnect://cancel");
        assertEquals(120, coins(taker, userid));

        offer(taker, R.id.rrrrr1);
        // A cancelled share earns nothing either.
        shadowOf(taker).receiveResult(shadowOf(taker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(120, coins(taker, userid));
        shadowOf(app.getPackageManager()).removePackage("com.whatsapp");
        offer(taker, R.id.rrrrr1);
        // With the target package gone the share offer only shows a toast.
        assertEquals("Does not have you this app", ShadowToast.getTextOfLatestToast());
        // Offline, the invite offer only shows a toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        offer(taker, R.id.rrrrr);
        assertEquals("Please connect the network", ShadowToast.getTextOfLatestToast());

        // Time over: the summary's score is what the invite stored.
        shadowOf(taker.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("Score : 120", GameTest.text(ShadowDialog.getLatestDialog(), R.id.txtscore));
    }

    @Test
    public void grantedStorageSharesTheQuestionsPicture() throws Exception {
        Playadd1 game = game();
        game.findViewById(R.id.share_but2).performClick();
        // The explanation's ok requests storage with request code 132.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(132, shadowOf(game).getLastRequestedPermission().requestCode);
        // Granted in the shadow as well, so checks made after the callback see the permissions
        // held.
        shadowOf(app).grantPermissions(STORAGE);
        game.onRequestPermissionsResult(132, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The picture is written under Brainworks/Maths as maths.jpg and must not be empty.
        assertTrue(picture.getPath().endsWith("/Brainworks/Maths/maths.jpg"));
        assertTrue(picture.length() > 0);
    }

    @Test
    public void refusedStorageExplainsAndOnceRefusedForGoodOffersTheSettings() throws Exception {
        Playadd1 game = game();
        game.findViewById(R.id.share_but3).performClick();
        Dialog explain = ShadowDialog.getLatestDialog();
        explain.findViewById(R.id.ok).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With a rationale allowed, a refusal just closes the explanation; the same dialog object
        // is shown again next time.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        game.onRequestPermissionsResult(132, STORAGE, refused);
        assertFalse(explain.isShowing());
        assertSame(explain, ShadowDialog.getLatestDialog());

        game.findViewById(R.id.share_but3).performClick();
        assertSame(explain, ShadowDialog.getLatestDialog());
        // A second tap asks for the permissions again.
        assertNotSame(asked, shadowOf(game).getLastRequestedPermission());
        // No rationale after a refusal means refused for good, and the settings dialog appears
        // instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        game.onRequestPermissionsResult(132, STORAGE, refused);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("Allow the Storage permission in App Settings for access  media and photos",
                ((TextView) settings.findViewById(R.id.set_text)).getText().toString());
        settings.findViewById(R.id.set_ok).performClick();
        Intent open = shadowOf(game).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // The settings page opened is this app's details page, addressed by package uri.
        assertEquals("package:brinoria.SpeedMaths", open.getDataString());
    }
}
