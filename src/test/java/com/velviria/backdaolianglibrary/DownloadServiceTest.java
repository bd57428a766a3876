/*
 * Runs DownloadService as the back dialog would: Robolectric builds it, and onBind receives an
 * intent carrying the APK URL and name. The service is then started through the DownloadBinder
 * that onBind returns. One test serves a file and expects an install screen to be started. The
 * other expects each failure to reach the callbacks with no notification left behind.
 */
package com.velviria.backdaolianglibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

/** The recommended app's download service, started through its binder as the back dialog does. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = TestApp.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void downloadWithoutACallbackInstalls() {
        // Any 2048 bytes serve as the file; the test checks only that an activity is started after
        // the download.
        server.files.put("recommended.apk", new byte[2048]);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        bind(service, server.url() + "/files/recommended.apk").start();
        Waits.until(() -> shadowOf(service).peekNextStartedActivity() != null);
    }

    @Test
    public void failedDownloadsReportFailureAndCancelTheNotification() {
        // A null URL and a file the server lacks must both end the same way, each on a freshly
        // built service.
        for (String url : new String[] {null, server.url() + "/files/missing.apk"}) {
            DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
            DownloadService.DownloadBinder binder = bind(service, url);
            // A CopyOnWriteArrayList lets the callback add results from another thread while the
            // wait reads them.
            List<Object> results = new CopyOnWriteArrayList<>();
            binder.addCallback(results::add);
            binder.start();
            Waits.until(() -> results.contains("fail"));
            NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // After a failure, the download notification must have been cancelled, so none is
            // left.
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        }
    }

    private static DownloadService.DownloadBinder bind(DownloadService service, String url) {
        return (DownloadService.DownloadBinder) service.onBind(new Intent().putExtra("apkUrl", url).putExtra("apkName", "推荐应用"));
    }
}
