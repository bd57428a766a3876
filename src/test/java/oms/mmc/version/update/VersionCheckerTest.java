/*
 * Runs VersionChecker.checkUpdate against a local server and a bare activity, both created fresh
 * before each test and torn down after it. Each test sets the version the server reports, then
 * calls check, which starts the checker and runs due main-thread work. It then polls for the
 * visible outcome: either an UpdateDialog followed by an install intent for the downloaded file,
 * or a false update flag and no dialog.
 */
package oms.mmc.version.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** The daily version check against the stand-in's version API; the installed version is 1.0.0. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    private StandInServer server;
    private ActivityController<Activity> screen;
    private Activity activity;

    @Before
    public void open() throws Exception {
        server = TestApp.start();
        screen = Robolectric.buildActivity(Activity.class).setup();
        activity = screen.get();
    }

    @After
    public void close() {
        screen.destroy();
        server.stop();
    }

    @Test
    public void newerVersionShowsItsDialogAndUpdateDownloadsAndInstalls() throws Exception {
        byte[] apk = "the new version".getBytes("UTF-8");
        server.appVersion = "1.2.0";
        server.appNotes = "修复已知问题";
        server.files.put("update.apk", apk);
        check();
        // The dialog only appears once the server's answer has come back, so the test polls for it
        // instead of asserting at once.
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本：1.2.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());

        // Confirming downloads update.apk; the test finds the saved file under the cache's
        // Download folder by the last segment of the intent's content URI, so the bytes there must
        // match the ones served.
        dialog.findViewById(R.id.update_confirm).performClick();
        Waits.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        File file = new File(activity.getCacheDir(), "Download/" + install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        server.appVersion = "1.0.0";
        check();
        // The check writes false under SP_HAVE_UPDARE when no newer version exists; waiting for
        // that flag proves the check finished, so the null dialog below is not just a check still
        // in flight.
        Waits.until(() -> PrefsHelper.getPreference(activity, "SP_HAVE_UPDARE", true).equals(false));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void check() {
        VersionChecker.getInstance().checkUpdate(activity, "YOUR_APP_ID", false);
        // Runs the main-thread tasks due within the next six seconds of looper time, so delayed
        // work posted by the check executes before the tests start polling.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    }
}
