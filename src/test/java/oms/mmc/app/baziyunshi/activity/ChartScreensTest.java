/*
 * Drives the chart screens in Robolectric for the person that TestApp.savePerson stores, saved
 * again before each test after local data is cleared. Each test opens one screen, either through
 * open or by assigning screen directly, so that closeScreen can tear it down. Text that fills in
 * after setup is awaited with waitForText, which polls Waits.until until the view is shown and
 * non-empty. Expected texts come from the same readers the screens use (DataSourceReader,
 * YearFortune and the introductions array) with keys worked out for this chart, so the tests check
 * which entry is chosen rather than its wording.
 */
package oms.mmc.app.baziyunshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.YearFortune;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The chart screens for a saved person born 1990-05-20 10:30, a man: 庚午 辛巳 乙酉 辛巳. */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest {

    /**
     * Application context shared by the data readers, the pay data reset and PrefsHelper.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * closeScreen dereferences this after every test, so each test must assign it, either through
     * open or directly as the home-grid test does.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void savePerson() {
        // Clearing local data before saving the person makes every test start from the same stored
        // state.
        BaziPayApi.clearLocalData(context);
        TestApp.savePerson(context);
    }

    @Test
    public void chartShowsThePillarsAndItsHeadingsOpenTheirIntroductions() {
        Activity chart = open(XiantianMingPanActivity.class);
        // Only the day pillar is awaited, because the chart fills in after setup returns; the
        // other pillars are then read directly, on the expectation that they were set in the same
        // pass.
        TextView dayPillar = waitForText(chart, R.id.bazi_3_textView_xingtian_mingpan_graphic);
        assertEquals("乙\n酉", dayPillar.getText().toString());
        assertEquals("庚\n午", text(chart, R.id.bazi_1_textView_xingtian_mingpan_graphic));
        assertEquals("辛\n巳", text(chart, R.id.bazi_4_textView_xingtian_mingpan_graphic));

        // Clicking a ten-god heading and then the zodiac image must each show the introduction
        // dialog, with entries 0 and 7 of the array.
        chart.findViewById(R.id.shishen_1_textView_xingtian_mingpan_graphic).performClick();
        assertIntroduction(0);
        chart.findViewById(R.id.zodiac_imageView_xiantian_mingpan_graphic).performClick();
        assertIntroduction(7);
    }

    @Test
    public void personalityTabShowsTheTextOfThePersonsKey() {
        Activity xingge = open(XingGeTeZhengActivity.class);
        // 乙 (wood) with neither wood nor water around it: a weak wood day master, key "10".
        assertEquals(DataSourceReader.queryFenxi(context, "paipan_data_xg_xinggefenxi.xml", "10"),
                waitForText(xingge, R.id.item_content_text).getText().toString());
    }

    @Test
    public void destinyTabShowsItsEntry() {
        Activity mingyun = open(BaziMingyunActivity.class);
        // The year stem 庚 is the day stem 乙's 正官 (code 6), slot 0: entry "60".
        assertEquals(DataSourceReader.queryFenxi(context, "paipan_data_bazimingyun_shishen.xml", "60"),
                waitForText(mingyun, R.id.shishen_jieshuo_nian_gan).getText().toString());
    }

    @Test
    public void destinyMenuOpensThisYearsAnalysisFromTheHomeGrid() throws Exception {
        StandInServer server = TestApp.start();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Cleared so that the next started activity read after the grid click is the one that
        // click launched, not one queued during setup.
        shadowOf(home.get()).clearNextStartedActivities();
        home.get().findViewById(R.id.bazi_mingyun_layout_main).performClick();
        // The intent the home grid started is replayed here so the destiny screen gets the same
        // extras; it is kept in screen for closeScreen.
        screen = Robolectric.buildActivity(BaziMingyunActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.menu_liunian_fenxi);
        // The year passed to YearFortune is read from the device clock, so the expected title
        // follows the day the test runs rather than a fixed year.
        ActivityController<LiunianFenxiActivity> liunian =
                Robolectric.buildActivity(LiunianFenxiActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
        // In 2026, a 丙午 year, 丙 is the day stem 乙's 伤官.
        assertEquals(YearFortune.getLiuNianAnalysis(context, BirthDateProvider.getBirthLunar(context),
                Calendar.getInstance().get(Calendar.YEAR)), text(liunian.get(), R.id.item_title_text));
        // These two controllers are not held in screen, so they are closed here, and the server
        // started for the home screen is stopped last.
        liunian.pause().stop().destroy();
        home.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void pageWithoutCurrentPersonShowsItsErrorView() {
        // With no default person id the page has no chart to load, so the test waits for the retry
        // button's parent container to become visible instead of waiting for a text.
        PrefsHelper.setDefaultPersonId(context, null);
        Activity xingge = open(XingGeTeZhengActivity.class);
        Waits.until(() -> {
            View retry = xingge.findViewById(R.id.page_bt);
            return retry != null && ((View) retry.getParent()).getVisibility() == View.VISIBLE;
        });
    }

    private Activity open(Class<? extends Activity> type) {
        screen = Robolectric.buildActivity(type).setup();
        return screen.get();
    }

    @After
    public void closeScreen() {
        // Pause, stop and destroy follow the lifecycle's end in order, so the screen is torn down
        // before the next test builds another.
        screen.pause().stop().destroy();
    }

    private static TextView waitForText(Activity activity, int id) {
        Waits.until(() -> {
            TextView view = activity.findViewById(id);
            // The view must be attached, shown and non-empty; if that never holds, Waits.until
            // fails with "timed out".
            return view != null && view.isShown() && view.getText().length() > 0;
        });
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertIntroduction(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog text is compared with the array entry at the given index, so the check holds
        // whatever the wording in the resources is.
        assertEquals(context.getResources().getStringArray(R.array.eightcharacters_bazi_introductions)[index],
                ((TextView) dialog.findViewById(R.id.content_textView_bazi_introduction)).getText().toString());
    }
}
