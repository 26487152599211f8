/*
 * Boots the launcher activity under Robolectric with native graphics, prints every visible
 * non-empty text in its window, and renders that window into a PNG, with any dialog still showing
 * drawn centred on top. host must run before any activity is built, so the device state it
 * prepares is in place when the app's code starts. TakeTestTest calls host for the same reason
 * before each of its tests.
 */
package brinoria.SpeedMaths;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The app's start here: Robolectric hosts the launcher activity UserName, its main looper runs,
 * and the screen's texts are printed and drawn to target/screen.png. Run by the README's start
 * command (mvn test -Dtest=Start); the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * What a device has and Robolectric lacks: media info for MediaPlayer.create, an Android ID,
     * and /data/data/brinoria.SpeedMaths (under $ANDROID_DATA) as the app's data directory.
     */
    public static void host() throws Exception {
        // MediaInfo(1000, 0) is a duration of 1000 ms and a preparation delay of 0 ms, given for
        // every data source, so any player reports a one-second clip that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // A fixed value, so every run sees the same device id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1f0a7b3c2e4968");
        File link = new File(Environment.getDataDirectory(), "data/" + context.getPackageName());
        // mkdirs creates the parent folder under Robolectric's data directory, because the link
        // below can only be made inside an existing folder.
        link.getParentFile().mkdirs();
        // Files.createSymbolicLink throws FileAlreadyExistsException if the path exists, as it can
        // when an earlier test in the same JVM made the link; deleting a link removes only the
        // link, not the folder it points to.
        link.delete();
        Files.createSymbolicLink(link.toPath(), context.getDataDir().toPath());
    }

    @Test
    public void start() throws Exception {
        host();
        // setup() takes the activity through create, start, resume and visible before it is read.
        Activity activity = Robolectric.buildActivity(UserName.class).setup().get();
        // Runs what is queued on the main looper so far, so work posted during startup has run
        // before the screen is read.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // Null when no dialog has been shown; a dismissed one is filtered out below by isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        print(screen);
        // The bitmap is sized to the decor view, so the dialog is drawn over the same area rather
        // than into a canvas of its own size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("-- dialog --");
            print(top);
            // Moves the origin so the dialog sits centred: for a 320×480 screen and a 280×200
            // dialog the shift is (20, 140).
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // A relative path resolves against the JVM's working directory, so the file lands in
        // target only when the run starts from the project folder.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first, parent before children. A view that is not VISIBLE stops the
     * walk for its whole subtree, so text inside a hidden or gone container never prints. Buttons
     * and edit fields are TextViews, so their labels print as well.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
