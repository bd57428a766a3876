/*
 * Drives MainActivity the way a user reaches it: from the launcher, through the home grid and the
 * back-press recommendation dialog, by pushed links, from the drawer, and through configured
 * notices and buttons and stats files. start brings up the test server and clears local paid data
 * before each test, and stop closes any open home screen and the server afterwards. Remote
 * settings are written into the "online_config" preferences by configure before the screen opens,
 * because the screen reads them while it starts. open builds the home screen, runs posted work,
 * drops the guide screen a first start queues and keeps the controller in home so stop can close
 * it.
 */
package oms.mmc.app.baziyunshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.velviria.backdaolianglibrary.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.PreferenceUtils;
import oms.mmc.app.baziyunshi.view.MarQueeView;
import oms.mmc.web.WebIntentParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The home screen, from the launcher, for a saved man born 1990-05-20 10:30 or for no one. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh for each test; its url() builds links the app will fetch, and its files map
     * serves the bytes behind them.
     */
    private StandInServer server;
    /**
     * Null until open runs, so stop checks it first; every test that closes it partway through
     * opens a new one afterwards, so stop only ever closes the last one.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void start() throws Exception {
        server = TestApp.start();
        // Clearing paid data makes the person's card show as unbought.
        BaziPayApi.clearLocalData(app);
    }

    @After
    public void stop() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void launcherReachesTheHomeScreenWithThePersonsCard() {
        TestApp.savePerson(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent from the package manager reaches the splash screen the same way the
        // launcher would send it.
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Runs two seconds of main-thread time so that the splash screen's delayed start of the
        // next screen fires.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The home screen is built from the intent the splash screen started.
        MainActivity main = open(shadowOf(splash).getNextStartedActivity());

        assertEquals(View.VISIBLE, main.findViewById(R.id.person_info_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.guide_to_add_person_imgbtn).getVisibility());
        assertEquals("张三", text(main, R.id.main_bottom_name_text));
        // "未购买" is the card's status when there are no purchases, which start guarantees.
        assertEquals("未购买", text(main, R.id.main_bottom_example_text));
        assertEquals("张三", text(main, R.id.drawer_header_name));
    }

    @Test
    public void gridEntriesOpenTheirScreensOrTheManagerWithoutAPerson() {
        // With no person saved, the add-person guide shows, and a grid entry opens the person
        // manager with a toast.
        MainActivity main = open(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.guide_to_add_person_imgbtn).getVisibility());
        assertEquals(PersonManagerActivity.class.getName(), clicked(main, R.id.shiye_fenxi_layout_main).getComponent().getClassName());
        assertEquals("请先添加个人信息!", ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, main.findViewById(R.id.drawer_header_gender_icon).getVisibility());
        TestApp.savePerson(app);
        // Saving a person does not update the screen that is already open, so refreshHeader is
        // called before the header and the grid are checked again.
        main.refreshHeader();
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_header_gender_icon).getVisibility());
        assertEquals(ShiyeFenxiActivity.class.getName(), clicked(main, R.id.shiye_fenxi_layout_main).getComponent().getClassName());
        Intent web = clicked(main, R.id.bzjp_layout_main);
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // The paid report entry opens the in-app browser at the URL that BaziPayApi returns.
        assertEquals(BaziPayApi.getBaziJingPiUrl(),
                ((WebIntentParams) web.getSerializableExtra(WebBrowserActivity.EXTRA_PARAMS)).getUrl());
    }

    @Test
    public void backDialogShowsFromTheSecondLaunchAndSubmitDownloadsTheApp() {
        // A single enabled recommendation whose download link points at the test server.
        configure("bazi_back_url",
                "{\"list\":[{\"apkName\":\"推荐应用\",\"packageName\":\"com.example.recommended\",\"introduction\":\"一款推荐的应用\","
                        + "\"downloadLink\":\"" + server.url() + "/files/recommended.apk\",\"isUse\":\"true\",\"sort\":\"0\"}]}");
        MainActivity first = open(new Intent());
        first.onBackPressed();
        // On the first launch, back exits straight away with no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(first.isFinishing());
        // Closing the screen and opening it again makes the next one the second launch, from which
        // the dialog is offered.
        home.pause().stop().destroy();

        MainActivity second = open(new Intent());
        second.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("一款推荐的应用", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // While the dialog is showing, back has not finished the screen.
        assertFalse(second.isFinishing());

        // The file's bytes are served before submit is pressed, so the download finds them.
        server.files.put("recommended.apk", new byte[2048]);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Binding to DownloadService returns this instance's binder, so the screen talks to the
        // service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        // Cleared so that the next started service is the one that submit starts.
        shadowOf(second).clearStartedServices();
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
        Intent download = shadowOf(second).getNextStartedService();
        assertEquals(server.url() + "/files/recommended.apk", download.getStringExtra("apkUrl"));
        // Robolectric records the service start but does not run it, so the command is delivered
        // by hand.
        service.onStartCommand(download, 0, 1);
        // The download finishes off the main thread; the test waits until the service starts the
        // installer.
        Waits.until(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // All 2048 bytes must land in the cache file that the installer is given.
        assertEquals(2048, new File(app.getCacheDir(), "RecommendDoc/RecommendApk.apk").length());
        second.onBackPressed();
        // Once the dialog is gone, back finishes the screen.
        assertTrue(second.isFinishing());
    }

    @Test
    public void backDialogStaysHiddenWithNoAppToRecommend() {
        // The recommendation is disabled, so even the second launch is expected to exit without
        // the dialog; here the first launch is checked.
        configure("bazi_back_url", "{\"list\":[{\"apkName\":\"推荐应用\",\"packageName\":\"com.example.recommended\","
                + "\"introduction\":\"一款推荐的应用\",\"isUse\":\"false\",\"sort\":\"0\"}]}");
        MainActivity first = open(new Intent());
        first.onBackPressed();
        assertTrue(first.isFinishing());
        home.pause().stop().destroy();

        // The recommendation is enabled this time, but its package is marked installed before back
        // is pressed, so no dialog appears.
        configure("bazi_back_url", "{\"list\":[{\"apkName\":\"推荐应用\",\"packageName\":\"com.example.recommended\","
                + "\"introduction\":\"一款推荐的应用\",\"isUse\":\"true\",\"sort\":\"0\"}]}");
        MainActivity second = open(new Intent());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.recommended";
        shadowOf(app.getPackageManager()).installPackage(installed);
        second.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // Finishing is checked only after a second press.
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void pushedLinkOpensItsModuleOnce() {
        TestApp.savePerson(app);
        open(new Intent());
        Map<String, String> message = new HashMap<>();
        // A message of type "110" whose data names a module is delivered straight to the push
        // agent.
        message.put("type", "110");
        message.put("data", "{\"modulename\":\"shiye_fenxi\"}");
        PushAgent.getInstance(app).deliver(message);
        ShadowLooper.idleMainLooper();
        // The push starts MainActivity through the application rather than through the screen that
        // is already open.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        home.pause().stop().destroy();
        // This copy is taken before open, so the later redelivery carries the link as it was
        // received, whatever the first open does to link.
        Intent again = new Intent(link);

        MainActivity main = open(link);
        // Opening from the link forwards at once to the named module.
        assertEquals(ShiyeFenxiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.pause().resume();
        // Resuming must not forward again, so each delivered link is handled only once.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A new intent carrying the same link forwards to the module again.
        home.pause().newIntent(again).resume();
        assertEquals(ShiyeFenxiActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerSettingsEntryOpensSettings() {
        MainActivity main = open(new Intent());
        ListView menu = main.findViewById(R.id.lv_content_list);
        // Four drawer entries, of which position 1 is settings.
        assertEquals(4, menu.getAdapter().getCount());
        menu.performItemClick(null, 1, 1);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configuredNoticeScrollsAndOpensItsPage() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The notice window runs from one hour before now to one hour after, so it is active when
        // the screen opens.
        long now = System.currentTimeMillis();
        configure("bazi_open_noti",
                "{\"title\":\"新功能上线\",\"showType\":\"0\",\"url\":\"https://example.org/notice\","
                        + "\"startTime\":\"" + format.format(new Date(now - 3600000)) + "\","
                        + "\"endTime\":\"" + format.format(new Date(now + 3600000)) + "\"}");
        MainActivity main = open(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bazi_marquee).getVisibility());
        assertEquals("新功能上线", text(main, R.id.qifu_text));
        MarQueeView marquee = main.findViewById(R.id.bazi_marquee);
        // The marquee's scroll start, scroll stop and text reset are exercised before the test
        // checks that a click still opens the notice page.
        marquee.startScroll();
        marquee.stopScroll();
        marquee.setText("新功能上线");
        Intent web = clicked(main, R.id.qifult);
        assertEquals("https://example.org/notice",
                ((WebIntentParams) web.getSerializableExtra(WebBrowserActivity.EXTRA_PARAMS)).getUrl());
    }

    @Test
    public void onlineMenuOpensItsPageAndClearsItsDot() {
        MainActivity main = open(new Intent());
        // The online-test dot is due before the menu click and cleared after it; both checks read
        // PreferenceUtils with the same two keys.
        assertTrue(PreferenceUtils.isDailyPromptDue(main, "show_dot_time_zaixian_cesuan", "show_dot_is_click_zaixian_cesuan"));
        shadowOf(main).clickMenuItem(0);
        assertEquals("https://online.example/indexpage/index.html", ((WebIntentParams) shadowOf(main)
                .getNextStartedActivity().getSerializableExtra(WebBrowserActivity.EXTRA_PARAMS)).getUrl());
        assertFalse(PreferenceUtils.isDailyPromptDue(main, "show_dot_time_zaixian_cesuan", "show_dot_is_click_zaixian_cesuan"));
    }

    @Test
    public void activityButtonFollowsItsConfigAndHidesOnBadJson() {
        // This config takes times in seconds, unlike the notice's formatted strings; the window is
        // one minute either side of now.
        long now = System.currentTimeMillis() / 1000;
        configure("activitybutton", "{\"isopen\":true,\"startTime\":" + (now - 60) + ",\"endTime\":" + (now + 60)
                + ",\"iconUrl\":\"" + server.url() + "/images/service_link.png\",\"url\":\"https://example.org/offer\"}");
        MainActivity main = open(new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_xuan_fu_imgbtn).getVisibility());
        assertEquals("https://example.org/offer", ((WebIntentParams) clicked(main, R.id.main_xuan_fu_imgbtn)
                .getSerializableExtra(WebBrowserActivity.EXTRA_PARAMS)).getUrl());
        home.pause().stop().destroy();

        // Malformed JSON must leave the button hidden on the next open.
        configure("activitybutton", "{not json");
        assertEquals(View.GONE, open(new Intent()).findViewById(R.id.main_xuan_fu_imgbtn).getVisibility());
    }

    @Test
    public void dailyStatsReportAndClearPastDays() throws Exception {
        // A stats file for a past day in the umeng folder, holding one int written with
        // ObjectOutputStream.
        File day = new File(app.getFilesDir(), "umeng/2020-1-1");
        day.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(day))) {
            out.writeInt(3);
        }
        open(new Intent());
        // Opening the home screen must report and delete files for past days, so the test waits
        // until this file is gone.
        Waits.until(() -> !day.exists());
    }

    private void configure(String key, String value) {
        // commit writes synchronously, so the value is stored before the screen reads it.
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** The home screen, past the guide that its first start opens. */
    private MainActivity open(Intent intent) {
        home = Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        MainActivity main = home.get();
        // The started activity is peeked rather than taken, so anything else the screen started
        // stays queued for the test.
        Intent next = shadowOf(main).peekNextStartedActivity();
        // Only the guide that a first start opens is taken off the queue, matched by the suffix of
        // its class name.
        if (next != null && next.getComponent().getClassName().endsWith("ViewPagerActivity")) {
            shadowOf(main).getNextStartedActivity();
        }
        return main;
    }

    private static Intent clicked(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Returns the activity the click started and takes it off the queue.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
