/*
 * Walks the app's screens as a chain, each found by resolving the current intent against the
 * manifest. Each activity is built and set up on the intent that led to it, then drawn into a PNG.
 * It is then watched, in simulated time, until it starts another activity, whose intent drives the
 * next round.
 */
package oms.mmc.app.baziyunshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/**
 * The app's start, as a phone runs it: the manifest's Application, then the activity of its
 * MAIN/LAUNCHER intent, the clock running while the app waits, and each activity the app starts
 * followed in turn, with the stand-in server running. What each screen shows is saved as
 * target/screens/NN-Name.png.
 * Run it with {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * At most eight screens are followed, so a chain of activities that keeps starting more still
     * ends.
     */
    private static final int MAX_SCREENS = 8;
    /**
     * Each screen is watched for up to 6000 ms of looper time: 300 ms right after setup, then up
     * to 57 steps of 100 ms.
     */
    private static final int WAIT_MS = 6000;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startForRun();
        System.out.println("stand-in server: " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The walk stops when a screen starts nothing within the wait, or after the eighth screen.
        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            // An intent that no manifest activity handles ends the run with a message.
            if (info == null) {
                System.out.println("no activity in the manifest for " + intent);
                return;
            }
            String name = info.activityInfo.name;
            System.out.println("start: " + intent + " -> " + name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            // The screen number is padded to two digits, so the third screen is saved as 03-
            // followed by its class name.
            save(activity, new File(screens, String.format("%02d-%s.png", n, activity.getClass().getSimpleName())));
            intent = null;
            for (int waited = 300; intent == null && waited < WAIT_MS; waited += 100) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // Starts made through the activity are recorded on its shadow, and those made
                // through the application context on the application's shadow, so both are
                // checked.
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            System.out.println("finishing: " + activity.isFinishing() + ", next: " + intent);
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, and NATIVE graphics mode makes
        // draw render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file);
    }
}
