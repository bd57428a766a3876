/*
 * Checks the paid fortune screens, each of which opens locked behind fufei_layout and is unlocked
 * in one of two ways. One way writes a purchase through buy and then reopens the screen. The other
 * feeds the screen a paid result from the pay screen. buy saves a ServiceModel into
 * ContactOrderStore under a service name, and the screen picks it up when it is next created; the
 * year tab reacts to receiveResult without being reopened. Expected values are derived from the
 * clock, the lunar calendar and the same data files, so they track the day the test runs.
 */
package oms.mmc.app.baziyunshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nlf.calendar.Solar;
import com.talvavan.pay.ContactOrderStore;
import com.talvavan.pay.model.ServiceModel;

import java.util.Calendar;
import java.util.Collections;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.constants.BaziConstants;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.numerology.Lunar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** The fortune screens (今日运程 among them) for a saved person born 1990-05-20 10:30, a man (a horse). */
@RunWith(RobolectricTestRunner.class)
public class FortuneScreensTest {

    /**
     * Application context used to save purchases and to read the data files and stored orders.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Assigned by open in every test and closed by closeScreen; the month and luck-period tests
     * replace it when they reopen.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void savePerson() {
        BaziPayApi.clearLocalData(context);
        TestApp.savePerson(context);
    }

    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    @Test
    public void monthIsLockedUntilBoughtAndTheDialogSwitchesMonths() {
        // With nothing bought, the month screen opens on the lock and keeps the detail content
        // hidden.
        Activity month = open(LiuyueYunchengActivity.class);
        waitUntilShown(month, R.id.fufei_layout);
        assertEquals(View.GONE, month.findViewById(R.id.detail_content_layout).getVisibility());

        JsonObject params = new JsonObject();
        // The purchase is keyed to the current lunar month, formatted the way PayHelper formats
        // it, so only this month unlocks.
        params.addProperty("month", PayHelper.formatLunarMonth(Lunar.getInstance()));
        buy("bazi_month", params);
        // The screen is reopened so that it reads the purchase saved by buy when it is created
        // again.
        screen.pause().stop().destroy();
        month = open(LiuyueYunchengActivity.class);
        waitUntilShown(month, R.id.detail_content_layout);
        TextView summary = month.findViewById(R.id.liuyue_yuncheng_jianshu);
        // The expected summary is field 0 of entry "6" under the month's name; monthName takes a
        // zero-based index, hence getLunarMonth() - 1.
        assertEquals(DataSourceReader.queryFields(context, "paipan_data_2015_yunshi_liuyue.xml", "6",
                BaziConstants.monthName(Lunar.getInstance().getLunarMonth() - 1))[0], summary.getText().toString());
        TextView monthName = month.findViewById(R.id.liuyue_nongli_yuefen);
        String thisMonth = monthName.getText().toString();

        month.findViewById(R.id.liuyue_change_month_btn).performClick();
        GridView months = ShadowDialog.getLatestDialog().findViewById(R.id.liuyue_dia_grid_view);
        assertEquals(12, months.getAdapter().getCount());
        // Picks the zero-based index of the month after the current one: month 3 gives 3, which is
        // the fourth month, and month 12 wraps to 0. The result never equals getLunarMonth() - 1,
        // so the label must change and, since that month is unbought, the lock shows again.
        int other = Lunar.getInstance().getLunarMonth() % 12;
        months.performItemClick(null, other, other);
        assertNotEquals(thisMonth, monthName.getText().toString());
        assertEquals(View.VISIBLE, month.findViewById(R.id.fufei_layout).getVisibility());
    }

    @Test
    public void luckPeriodsShowWhileTheirListIsLockedUntilBought() {
        Activity dayun = open(ShiNianDayunActivity.class);
        // The first and eighth periods and the first start year follow from the saved birth data
        // alone and do not depend on the clock.
        assertEquals("壬午", ((TextView) dayun.findViewById(R.id.dayun_year_1_textView_dayun_liunian)).getText().toString());
        assertEquals("己丑", ((TextView) dayun.findViewById(R.id.dayun_year_8_textView_dayun_liunian)).getText().toString());
        assertEquals("1995", ((TextView) dayun.findViewById(R.id.dayun_age_1_textView_dayun_liunian)).getText().toString());
        assertEquals(View.VISIBLE, dayun.findViewById(R.id.fufei_layout).getVisibility());
        assertEquals(View.GONE, dayun.findViewById(R.id.lv_fragment_content_list).getVisibility());

        // No params are passed, so this purchase is not tied to a month or a year.
        buy("ten_year_luck", null);
        screen.pause().stop().destroy();
        dayun = open(ShiNianDayunActivity.class);
        ListView periods = dayun.findViewById(R.id.lv_fragment_content_list);
        assertEquals(View.VISIBLE, periods.getVisibility());
        assertEquals(View.GONE, dayun.findViewById(R.id.fufei_layout).getVisibility());
        // Nine rows once unlocked, written as one more than the eight periods shown in the header
        // cells.
        assertEquals(1 + 8, periods.getAdapter().getCount());
    }

    @Test
    public void yearTabUnlocksOnThePaidEvent() throws Exception {
        // The label on the home grid and the title of the year screen must both name the year
        // after the current calendar year.
        String nextYear = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "年运程";
        StandInServer server = TestApp.start();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(nextYear, ((TextView) home.get().findViewById(R.id.meinian_yunshi_layout_main)).getText().toString());
        home.pause().stop().destroy();
        // The server is only needed while the home screen is up, so it is stopped before the year
        // screen opens.
        server.stop();
        Activity year = open(YunchengNextActivity.class);
        assertEquals(nextYear, ((TextView) year.findViewById(R.id.text_view_toolbar_title)).getText().toString());
        waitUntilShown(year, R.id.fufei_layout);
        year.findViewById(R.id.fufei_lock_btn).performClick();
        // The lock button starts the pay screen for a result, and that result is replayed here
        // with a paid order JSON.
        ShadowActivity.IntentForResult pay = shadowOf(year).getNextStartedActivityForResult();
        Intent paid = new Intent().putExtra("pay_status", 2)
                .putExtra("pay_order_data", "{\"id\":\"order-9\",\"pay_status\":\"paid\"}");
        shadowOf(year).receiveResult(pay.intent, Activity.RESULT_OK, paid);
        assertEquals(View.VISIBLE, year.findViewById(R.id.detail_content_layout).getVisibility());
        assertEquals(View.GONE, year.findViewById(R.id.fufei_layout).getVisibility());
        // The paid result must also be stored as an order for next year, which is read back
        // through PayHelper.
        assertEquals(true, PayHelper.loadCurrentOrders(context, true)
                .hasYearOrder(Calendar.getInstance().get(Calendar.YEAR) + 1));
    }

    @Test
    public void todayShowsItsDayPillarScoreAndTwoHourPeriods() {
        Activity today = open(JinriYunchengActivity.class);
        waitUntilShown(today, R.id.ganzhi_textView_jinri_yuncheng);
        // The expected day pillar is computed with the lunar library from the same clock, so the
        // check holds on any day.
        String dayPillar = Solar.fromCalendar(Calendar.getInstance()).getLunar().getEightChar().getDay();
        assertTrue(((TextView) today.findViewById(R.id.ganzhi_textView_jinri_yuncheng)).getText().toString()
                .contains(dayPillar + "日"));
        // The score button carries its number on the first line of its text; that number must
        // parse and lie between 0 and 100.
        int score = Integer.parseInt(((TextView) today.findViewById(R.id.yunshi_defen_btn_jinri_yuncheng))
                .getText().toString().split("\n")[0]);
        assertTrue(score >= 0 && score <= 100);

        GridView periods = today.findViewById(R.id.shichen_jixiong_gridView_jinri_yuncheng);
        assertEquals(12, periods.getAdapter().getCount());
        // Maps the hour to two-hour periods that begin at odd hours: 23 and 0 give 0, 1 and 2 give
        // 1, and 13 gives 7. The cell at that index must have the current-time background.
        int now = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24 / 2;
        View current = periods.getAdapter().getView(now, null, periods);
        assertEquals(R.drawable.eightcharacters_yunshi_bg_current_time, shadowOf(current.getBackground()).getCreatedFromResId());
    }

    private Activity open(Class<? extends Activity> type) {
        screen = Robolectric.buildActivity(type).setup();
        return screen.get();
    }

    private void buy(String service, JsonObject params) {
        ServiceModel model = new ServiceModel();
        model.setName(service);
        model.setParams(params);
        // Every purchase uses the same order id, record id and "bazi" group; only the service name
        // and its params change from test to test.
        ContactOrderStore.saveServices(context, Collections.singletonList(model), "order-1", "record-1", "bazi");
    }

    private static void waitUntilShown(Activity activity, int id) {
        // The view is looked up again on each poll, because it may not exist until the page has
        // loaded.
        Waits.until(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
    }
}
