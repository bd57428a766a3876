/*
 * Feeds push messages to the app through PushAgent.deliver and checks what each message type
 * starts: a web page, a tip screen, an app download, or nothing. setUp builds MainActivity and
 * keeps the intent that started UITWatchService. It also clears the recorded activities, so each
 * test sees only what its own pushes start. Other tests run the tip screens, the download service
 * and its reuse of an already saved file, the watch service's ticks into the update broadcast, and
 * the device ids.
 */
package com.velviria.push.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.velviria.core.action.R;
import com.velviria.core.action.messagehandle.DefaultActionHandler;
import com.velviria.core.action.messagehandle.PushTipHelper;
import com.velviria.core.action.messagehandle.DownLoadAppService;
import com.velviria.core.action.ui.PushTipActivity;
import com.velviria.core.action.ui.TipDialogActivity;
import com.velviria.core.uit.service.UITService;
import com.velviria.core.uit.service.UITWatchService;
import com.velviria.core.utdid.Utdid;
import com.velviria.push.core.util.DeviceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.baziyunshi.activity.MainActivity;
import oms.mmc.web.WebIntentParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

/** Messages pushed through the push stand-in to the app's actions, and the keep-alive ticker. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private StandInServer server;
    private ActivityController<MainActivity> home;
    /**
     * The start intent of UITWatchService recorded during setUp, kept for the watch service test.
     */
    private Intent watchStart;

    /** The home screen starts push delivery and hands the app's action handler on. */
    @Before
    public void startPush() throws Exception {
        server = TestApp.start();
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains every service started while the home screen was set up, so later
        // getNextStartedService calls return only what the test starts.
        for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
            if (UITWatchService.class.getName().equals(started.getComponent().getClassName())) {
                watchStart = started;
            }
        }
        shadowApp.clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        // Takes the home screen through pause, stop and destroy before the server stops.
        home.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void messagesOpenUrlsAndTips() {
        push("103", "https://example.org/news");
        Intent url = shadowApp.getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), url.getComponent().getClassName());
        assertEquals("https://example.org/news",
                ((WebIntentParams) url.getSerializableExtra(WebBrowserActivity.EXTRA_PARAMS)).getUrl());

        String app = "{\"packageName\":\"com.example.recommended\",\"apkUrl\":\"x\",\"title\":\"推荐\"}";
        push("107", app);
        Intent tip = shadowApp.getNextStartedActivity();
        assertEquals(TipDialogActivity.class.getName(), tip.getComponent().getClassName());
        // The tip screen receives the pushed JSON unchanged under "data".
        assertEquals(app, tip.getStringExtra("data"));

        // A type 108 message with id 2 starts nothing, while one with id 1 opens PushTipActivity.
        push("108", "{\"id\":2}");
        assertNull(shadowApp.getNextStartedActivity());
        push("108", "{\"id\":1,\"title\":\"提示\"}");
        assertEquals(PushTipActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tipsRunTheirActionOnConfirm() {
        String app = "{\"packageName\":\"com.example.recommended\",\"apkUrl\":\"x\",\"title\":\"推荐\"}";
        TipDialogActivity tip = Robolectric.buildActivity(TipDialogActivity.class,
                new Intent().putExtra("data", app)).setup().get();
        assertEquals("推荐", ((TextView) tip.findViewById(R.id.push_tip_title)).getText().toString());
        tip.findViewById(R.id.push_tip_confirm).performClick();
        // Confirming starts a service carrying the same JSON under PUSH_APP_URL_DATA, and the tip
        // screen then finishes.
        assertEquals(app, shadowOf(tip).getNextStartedService().getStringExtra("PUSH_APP_URL_DATA"));
        assertTrue(tip.isFinishing());

        // The static callback is set before the activity is built, so its confirm button runs the
        // action through this handler.
        PushTipHelper.callback = new DefaultActionHandler();
        PushTipActivity pushTip = Robolectric.buildActivity(PushTipActivity.class, new Intent().putExtra("actionContent",
                "{\"id\":1,\"type\":\"103\",\"data\":\"https://example.org/tip\"}")).setup().get();
        pushTip.findViewById(R.id.push_tip_confirm).performClick();
        assertEquals(Uri.parse("https://example.org/tip"), shadowOf(pushTip).getNextStartedActivity().getData());
    }

    @Test
    public void pushedAppIsDownloadedOnceThenInstalledFromTheFile() throws Exception {
        // Shared storage is mounted, as on a phone; the package still goes to the app's own folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = "a recommended app".getBytes("UTF-8");
        server.files.put("recommended.apk", apk);
        String info = "{\"packageName\":\"com.example.recommended\",\"versionCode\":3,\"title\":\"推荐\","
                + "\"apkUrl\":\"" + server.url() + "/files/recommended.apk\"}";

        Intent install = runDownloadService(info);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent uses a content URI, while the package itself is in the app's private
        // mmcumpush folder under the URI's last segment.
        assertEquals("content", install.getData().getScheme());
        File file = new File(app.getDir("mmcumpush", 0), install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // With the file gone from the server, the second push can only succeed by reusing the
        // saved file, so the same URI comes back.
        server.files.clear();
        assertEquals(install.getData(), runDownloadService(info).getData());
    }

    @Test
    public void pushStartsTheWatchServiceThatTicksIntoTheUpdateBroadcast() {
        assertEquals(UITWatchService.class.getName(), watchStart.getComponent().getClassName());
        // Running the watch service's start command starts UITService, whose intent is kept for
        // the last step.
        Robolectric.buildService(UITWatchService.class, watchStart).create().startCommand(0, 1);
        Intent update = shadowApp.getNextStartedService();
        assertEquals(UITService.class.getName(), update.getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The tick is handled on the main looper, so it is idled before checking for another
        // UITService start.
        ShadowLooper.idleMainLooper();
        assertEquals(UITService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        Robolectric.buildService(UITService.class, update).create().startCommand(0, 1);
        // UITService sends its update broadcast asynchronously, so the test waits for it.
        Waits.until(() -> shadowApp.getBroadcastIntents().stream()
                .anyMatch(sent -> "com.velviria.action.ACTION_UPDATE_IN_TIMES".equals(sent.getAction())));
    }

    @Test
    public void deviceIdIsKeptAndTheOldIdIsATemporaryOneWithoutSettings() {
        String id = DeviceUtil.getUniqueId(app);
        // A second call must give the same id as the first.
        assertEquals(id, DeviceUtil.getUniqueId(app));
        // The old-style id must be "t" followed by exactly 15 digits.
        assertTrue(Utdid.getUtdid(app).matches("t\\d{15}"));
    }

    /** Pushes an app to download, runs the service it starts and returns the install intent. */
    private Intent runDownloadService(String info) {
        push("106", info);
        Intent start = shadowApp.getNextStartedService();
        assertEquals(DownLoadAppService.class.getName(), start.getComponent().getClassName());
        // The push asks the download service to show a notification.
        assertTrue(start.getBooleanExtra("push_app_url_is_show_notification", false));
        DownLoadAppService service = Robolectric.buildService(DownLoadAppService.class, start).create().startCommand(0, 1).get();
        // The download runs asynchronously; the wait ends once the service starts the install
        // screen.
        Waits.until(() -> shadowOf(service).peekNextStartedActivity() != null);
        return shadowOf(service).getNextStartedActivity();
    }

    private void push(String type, String data) {
        Map<String, String> extra = new HashMap<>();
        extra.put("type", type);
        extra.put("data", data);
        PushAgent.getInstance(app).deliver(extra);
        // Idling the main looper runs anything the delivery posted there before the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }
}
