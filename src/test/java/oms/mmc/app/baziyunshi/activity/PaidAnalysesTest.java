/*
 * Checks the paid analysis screens for one saved person. payThroughLock opens a page, confirms it
 * is locked, presses its lock button, replays a paid result from the pay screen and confirms the
 * content is shown; each test then checks the texts that appear. The marriage screen keeps its
 * content in ViewPager tabs, reached through FragmentFactory's fragments, so its test runs the
 * same payment steps against tab 0 and then checks that tab 1 unlocked from that same event.
 * Before each test, savePerson clears paid data and saves the person, and closeScreen closes
 * whatever screen the test stored.
 */
package oms.mmc.app.baziyunshi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talvavan.pay.PayActivity;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.TestApp;
import oms.mmc.app.baziyunshi.Waits;
import oms.mmc.app.baziyunshi.fragment.FragmentFactory;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The paid analyses and 婚恋建议 for a saved man born 1990-05-20 10:30: 庚午 辛巳 乙酉 辛巳, a weak 乙 wood. */
@RunWith(RobolectricTestRunner.class)
public class PaidAnalysesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Assigned in every test, either by payThroughLock or by the marriage test, and closed by
     * closeScreen.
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
    public void careerUnlocksOnPaymentWithItsTextsAndSanheAnimals() {
        Activity career = payThroughLock(ShiyeFenxiActivity.class);
        assertTrue(text(career, R.id.eighrcharacters_shiye_shiye_yunshi).startsWith("乙日出生的人"));
        assertTrue(text(career, R.id.eighrcharacters_shiye_shihe_zhiye).startsWith("喜用神为水"));
        // 午 is the horse; the other two animals shown, the tiger and the dog, complete its 寅午戌
        // triple harmony.
        assertEquals("你的生肖：马", text(career, R.id.sanhe_1_textView_shiye_fenxi));
        assertEquals("虎", text(career, R.id.sanhe_2_textView_shiye_fenxi));
        assertEquals("狗", text(career, R.id.sanhe_3_textView_shiye_fenxi));
    }

    @Test
    public void healthUnlocksOnPaymentAndMarksTheDayMastersElement() {
        Activity health = payThroughLock(JiankangYangshengActivity.class);
        // The day stem 乙 is wood, so the wood icon is drawn pressed while the metal one stays
        // normal.
        assertTrue(text(health, R.id.yindao_or_end_text).contains("属木"));
        assertEquals("易患疾病：肝胆疾病、筋骨劳损", text(health, R.id.jiankangyangsheng_jibin__text));
        assertEquals(shadowOf(health.findViewById(R.id.jiankang_yangsheng_wood_imageView).getBackground())
                .getCreatedFromResId(), R.drawable.eightcharacters_health_wood_pressed);
        assertEquals(shadowOf(health.findViewById(R.id.jiankang_yangsheng_gold_imageView).getBackground())
                .getCreatedFromResId(), R.drawable.eightcharacters_health_gold_normal);
    }

    @Test
    public void fortuneUnlocksOnPayment() {
        Activity fortune = payThroughLock(CaiYunFenXiActivity.class);
        assertTrue(text(fortune, R.id.caiyun_fenxi_caiyun).startsWith("乙日出生的人"));
        assertTrue(text(fortune, R.id.caiyun_fenxi_fangxiang).startsWith("喜用神为水"));
    }

    @Test
    public void marriageTabsUnlockOnThePaidEvent() {
        screen = Robolectric.buildActivity(HunLianJianYiActivity.class).setup();
        Activity marriage = screen.get();
        // The tab's view exists only once the pager has built its fragment, so the wait checks
        // both the view and the lock inside it.
        Waits.until(() -> tab(0) != null && tab(0).findViewById(R.id.fufei_layout) != null);
        assertEquals(View.VISIBLE, tab(0).findViewById(R.id.fufei_layout).getVisibility());

        tab(0).findViewById(R.id.fufei_lock_btn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(marriage).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // This is the same paid result that payThroughLock uses; the tab updates through posted
        // work, so the looper is idled before the tab is checked.
        shadowOf(marriage).receiveResult(pay.intent, Activity.RESULT_OK, paidResult());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, tab(0).findViewById(R.id.fufei_layout).getVisibility());
        assertEquals("乙日出生的人在感情中温柔体贴，渴望被呵护。", ((TextView) tab(0).findViewById(R.id.item_content_text)).getText().toString());
        ((ViewPager) marriage.findViewById(R.id.detail_ui_pager)).setCurrentItem(1);
        // Switching to tab 1 builds its fragment, and the wait covers that.
        Waits.until(() -> tab(1).findViewById(R.id.detail_content_layout) != null);
        // Tab 1 was never paid for on its own, so this shows that one payment unlocks both tabs.
        assertEquals(View.VISIBLE, tab(1).findViewById(R.id.detail_content_layout).getVisibility());
    }

    private static View tab(int position) {
        // Reads the fragment that FragmentFactory holds for this position; its view is null until
        // the fragment is created, which the waits allow for.
        return FragmentFactory.getFragment(position).getView();
    }

    private static Intent paidResult() {
        // The pay screen's result in the form the pages read it: a status extra and an order JSON
        // whose status is paid.
        return new Intent().putExtra("pay_status", 2)
                .putExtra("pay_order_data", "{\"id\":\"order-9\",\"pay_status\":\"paid\"}");
    }

    /** Opens the page, sees it locked, pays through its button and the pay screen's paid result. */
    private Activity payThroughLock(Class<? extends Activity> type) {
        screen = Robolectric.buildActivity(type).setup();
        Activity page = screen.get();
        // Waits for the lock view to exist, because the page builds its layout after setup.
        Waits.until(() -> page.findViewById(R.id.fufei_layout) != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.fufei_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.detail_content_layout).getVisibility());

        page.findViewById(R.id.fufei_lock_btn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // receiveResult delivers the result synchronously, so visibility is checked straight after
        // it without waiting.
        shadowOf(page).receiveResult(pay.intent, Activity.RESULT_OK, paidResult());
        assertEquals(View.VISIBLE, page.findViewById(R.id.detail_content_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.fufei_layout).getVisibility());
        return page;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
