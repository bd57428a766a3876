/*
 * Drives a career-analysis purchase end to end under Robolectric. setUp saves a person, makes it
 * the default, and wraps a bare Activity in a PayHelper whose callback records either the paid
 * order id or a failure flag. Each test starts the payment through startCareerPayment. It then
 * either runs PayActivity and PayCouponActivity on the intents they were started with, or feeds a
 * result straight into PayHelper.handleActivityResult. Orders and coupons are read from, or seeded
 * into, the StandInServer that TestApp.start returns, and tearDown stops it.
 */
package com.talvavan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavan.pay.coupon.PayCouponActivity;
import com.talvavan.pay.model.RecordModel;
import com.velviria.push.core.util.DeviceUtil;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.b.PayCallback;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** Paying for a content from a page, through the pay screen and its coupons, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayScreenTest {

    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by onPaySucceed, so it stays null while no payment has succeeded, which the
     * cancelled-payment test checks.
     */
    private final AtomicReference<String> paidOrder = new AtomicReference<>();
    /**
     * Starts false, so a true value can only come from onPayFailed.
     */
    private final AtomicReference<Boolean> failed = new AtomicReference<>(false);
    private Activity page;
    private PayHelper payHelper;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        // Clears locally stored pay data first, so the unlock checks below see only what this
        // test's own results store.
        BaziPayApi.clearLocalData(context);
        RecordModel record = new RecordModel();
        record.setId("record-1");
        record.setName("张三");
        record.setMale(true);
        record.setBirthday("199001021030");
        record.setDefaultHour(false);
        PayEntry.startPay(context, record, "bazi", false);
        PrefsHelper.setDefaultPersonId(context, "record-1");
        // The page is a plain Activity whose shadow records the PayActivity start that PayHelper
        // makes for a result.
        page = Robolectric.setupActivity(Activity.class);
        payHelper = new PayHelper(page, new PayCallback() {
            @Override
            public void onPaySucceed(String orderId) {
                paidOrder.set(orderId);
            }

            @Override
            public void onPayFailed() {
                failed.set(true);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payScreenShowsTheProductAndAConfirmedPaymentEndsUnpaid() {
        ShadowActivity.IntentForResult started = startCareerPayment();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        TextView name = pay.findViewById(R.id.pay_info_name);
        // The product name is filled in after setup, so the test waits for any text before
        // comparing it.
        Waits.until(() -> name.getText().length() > 0);
        assertEquals("事业分析", name.getText().toString());
        assertEquals("价格：¥18.8", ((TextView) pay.findViewById(R.id.pay_info_price)).getText().toString());
        ListView channels = pay.findViewById(R.id.pay_list_view);
        Waits.until(() -> channels.getAdapter() != null);
        assertEquals(2, channels.getAdapter().getCount());

        // Confirming ends in a PayDialog showing the cancel tip, while the order the server
        // received stays unpaid.
        pay.findViewById(R.id.pay_confirm_btn).performClick();
        Waits.until(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        Dialog cancelled = ShadowDialog.getLatestDialog();
        assertTrue(cancelled.isShowing());
        assertEquals(context.getString(R.string.pay_cancel_tip),
                ((TextView) cancelled.findViewById(R.id.pay_dialog_message)).getText().toString());
        // Takes the first stored order; this test makes a single payment attempt, so that is the
        // order just created.
        JsonObject order = server.orders.values().iterator().next();
        assertEquals("unpaid", order.get("pay_status").getAsString());
        assertEquals("record-1", order.get("record_id").getAsString());

        // Finishing fixes the screen's result code and intent in its shadow, and they are passed
        // to PayHelper as the page would receive them.
        pay.finish();
        payHelper.handleActivityResult(started.requestCode, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertTrue(failed.get());
        assertNull(paidOrder.get());
        assertFalse(PayHelper.loadCurrentOrders(context, true).hasCareerAnalysis());
    }

    @Test
    public void paidResultStoresTheServicesAndUnlocksTheContent() {
        ShadowActivity.IntentForResult started = startCareerPayment();
        // The result is built by hand instead of running PayActivity, so only PayHelper's reading
        // of it is checked: the id in pay_order_data must reach onPaySucceed.
        Intent paid = new Intent().putExtra("pay_status", 2)
                .putExtra("pay_order_data", "{\"id\":\"order-9\",\"pay_status\":\"paid\"}");
        payHelper.handleActivityResult(started.requestCode, Activity.RESULT_OK, paid);

        assertEquals("order-9", paidOrder.get());
        assertTrue(PayHelper.loadCurrentOrders(context, true).hasCareerAnalysis());
        // Only the service that was paid for is unlocked; keep-health stays locked.
        assertFalse(PayHelper.loadCurrentOrders(context, true).hasKeepHealth());
    }

    @Test
    public void couponPageListsTheUsersCouponAndTheNextOrderUsesIt() {
        // Seeds one coupon on the server under DeviceUtil's id for this context.
        server.coupons.put(DeviceUtil.getUniqueId(context), Collections.singletonList(JsonParser.parseString(
                "{\"type\":\"save\",\"save\":5,\"max_save\":5,\"name\":\"五元券\",\"expired_at\":\"2027-12-31\","
                        + "\"scope\":{\"amount\":10,\"coupon_id\":\"c-1\"}}").getAsJsonObject()));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, startCareerPayment().intent).setup().get();
        View couponRow = pay.findViewById(R.id.pay_coupon_lay);
        // The coupon row becomes visible only once the coupons have been loaded.
        Waits.until(() -> couponRow.getVisibility() == View.VISIBLE);
        couponRow.performClick();
        ShadowActivity.IntentForResult couponStart = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PayCouponActivity.class.getName(), couponStart.intent.getComponent().getClassName());

        PayCouponActivity couponPage = Robolectric.buildActivity(PayCouponActivity.class, couponStart.intent).setup().get();
        ListView coupons = couponPage.findViewById(R.id.pay_coupon_list_view);
        Waits.until(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1);
        // Clicks the only coupon at position 0; a null view is enough for a programmatic item
        // click.
        coupons.performItemClick(null, 0, 0);
        assertTrue(couponPage.isFinishing());
        Intent chosen = shadowOf(couponPage).getResultIntent();
        assertEquals("c-1", chosen.getStringExtra("KEY_COUPON_ID"));

        // Hands the chosen coupon back to the pay screen as the result of the request it started.
        shadowOf(pay).receiveResult(couponStart.intent, Activity.RESULT_OK, chosen);
        assertEquals("已选择：五元券", ((TextView) pay.findViewById(R.id.pay_coupon_text)).getText().toString());
        // The final price is the product price less the coupon's save: 18.8 - 5 = 13.8.
        assertEquals("实付：¥13.8", ((TextView) pay.findViewById(R.id.pay_price_final)).getText().toString());
        ListView channels = pay.findViewById(R.id.pay_list_view);
        Waits.until(() -> channels.getAdapter() != null);
        pay.findViewById(R.id.pay_confirm_btn).performClick();
        // The wait and the filter pick the order carrying coupon_id, whatever other orders the
        // server holds.
        Waits.until(() -> server.orders.values().stream().anyMatch(order -> order.has("coupon_id")));
        JsonObject order = server.orders.values().stream().filter(o -> o.has("coupon_id")).findFirst().get();
        assertEquals("c-1", order.get("coupon_id").getAsString());
        assertEquals(13.8f, order.get("amount").getAsFloat(), 0.001f);
    }

    @Test
    public void payAndCouponScreensWithoutPayParamsClose() {
        // Without the extras PayHelper puts on the intent, each screen finishes itself during
        // setup.
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class).setup();
        assertTrue(pay.get().isFinishing());
        pay.destroy();
        ActivityController<PayCouponActivity> coupons = Robolectric.buildActivity(PayCouponActivity.class).setup();
        assertTrue(coupons.get().isFinishing());
        coupons.destroy();
    }

    private ShadowActivity.IntentForResult startCareerPayment() {
        payHelper.payCareer(PayHelper.loadCurrentOrders(page, true));
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // Checks that PayActivity was started, and keeps the request code so results can be handed
        // back under it.
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }
}
