/*
 * Checks what the app sends over the network, as recorded by AppServer: the device registration
 * and its update on a new version code, feedback from the drawer and from the rate flow, and the
 * install referrer. A new AppServer starts before each test and is stopped after it, and its
 * devices, feedback and referrals collections are read once waitFor has given background work time
 * to arrive. Values read through SharedPreference show which steps the app has marked done.
 */
package brinoria.SpeedMaths;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16-J18, J23: what the app sends to its server, read at the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreference sp = new SharedPreference();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Start.host();
        server = new AppServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void firstStartRegistersTheDeviceAndANewVersionUpdatesIt() throws Exception {
        Intent home = PlayersTest.newPlayer("Ann");
        Robolectric.buildActivity(MainActivity.class, home).setup();
        String id = Utils.androidId(app);
        // Registration counts as done only when the server knows the device and both isvalids and
        // fcm_update are 1.
        waitFor(() -> server.devices.containsKey(id) && sp.getInt(app, "isvalids") == 1 && sp.getInt(app, "fcm_update") == 1);
        Map<String, String> device = server.devices.get(id);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("regId"));
        assertEquals("1", device.get("vcode"));
        // large follows from the sw600dp qualifier on this test.
        assertEquals("large", device.get("sw"));
        assertEquals("" + app.getResources().getDisplayMetrics().widthPixels, device.get("w"));
        assertTrue(device.get("asw").length() > 0 && device.get("h").length() > 0 && device.get("d").length() > 0);

        // Raising the installed versionCode to 2 and building home again must resend the device
        // with the new version and the same token, and record fcm_update as 2.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        Robolectric.buildActivity(MainActivity.class, home).setup();
        waitFor(() -> "2".equals(server.devices.get(id).get("vcode")) && sp.getInt(app, "fcm_update") == 2);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.devices.get(id).get("regId"));
    }

    @Test
    public void remoteConfigStoresOneWhenItsFetchFails() throws Exception {
        Robolectric.buildActivity(MainActivity.class, PlayersTest.newPlayer("Ann")).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(1, sp.getInt(app, "remoteConfig"));
        // The next fetch is due seven days on, stored in dd/MM/yyyy form.
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DATE, 7);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(week.getTime()), sp.getString(app, "remote_config_date"));
    }

    @Test
    public void feedbackFromTheDrawerIsCheckedAndReachesTheServer() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, PlayersTest.newPlayer("Ann")).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_camera, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty feedback is refused with a toast before any network check.
        dialog.findViewById(R.id.send).performClick();
        assertEquals("Please type your feedback or suggestion, Thank you", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edtfbk)).setText("Nice game");
        ((EditText) dialog.findViewById(R.id.emailId)).setText("ann@mail.example");
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.send).performClick();
        assertEquals("Please  Connect to the Network", ShadowToast.getTextOfLatestToast());
        // Offline, the dialog stays open so the typed text is not lost.
        assertTrue(dialog.isShowing());

        shadowOf(cm).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.send).performClick();
        assertEquals("Feedback sent, Thank you", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.feedback.size() == 1);
        Map<String, String> sent = server.feedback.get(0);
        assertEquals("Speed Maths", sent.get("type"));
        // The app URL-encodes the text before the form encodes it again.
        assertEquals("Nice+game", sent.get("feedback"));
        assertEquals("ann@mail.example", sent.get("email"));
        // vcode is the unchanged installed version.
        assertEquals("1", sent.get("vcode"));
        assertEquals(Utils.getDeviceName(), sent.get("model"));
    }

    @Test
    public void feedbackFromTheRateFlowReachesTheServer() throws Exception {
        UserName list = Robolectric.buildActivity(UserName.class).setup().get();
        PlayersTest.addPlayer(list, "Ann");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two back presses on the player list bring up the rate dialog, whose button1 leads to the
        // feedback dialog.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        list.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtfbk)).setText("More levels");
        dialog.findViewById(R.id.send).performClick();
        waitFor(() -> server.feedback.size() == 1);
        assertEquals("More+levels", server.feedback.get(0).get("feedback"));
        // With no email typed the field is still sent, empty.
        assertEquals("", server.feedback.get(0).get("email"));
    }

    @Test
    public void installReferrerReachesTheServer() throws Exception {
        // A broadcast with extras but no referrer sends empty fields.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("other", "x"));
        waitFor(() -> server.referrals.size() == 1);
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=a&utm_medium=b&utm_campaign=c"));
        waitFor(() -> server.referrals.size() == 2);
        assertEquals("", server.referrals.get(0).get("ref"));
        Map<String, String> sent = server.referrals.get(1);
        // The referrer's utm_source, utm_medium and utm_campaign land in ref, mm and cn, and the
        // device id goes in the email field.
        assertEquals("speedmaths", sent.get("app"));
        assertEquals("a", sent.get("ref"));
        assertEquals("b", sent.get("mm"));
        assertEquals("c", sent.get("cn"));
        assertEquals(Utils.androidId(app), sent.get("email"));
    }

    /** Runs the main looper until the condition holds (work on other threads posts to it). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s; it returns quietly on timeout, leaving the
        // caller's asserts to report the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
