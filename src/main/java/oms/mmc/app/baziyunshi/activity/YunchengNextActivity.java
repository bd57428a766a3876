/*
 * Shows the yearly fortune pages in a pager and starts the yearly purchase when a fragment asks
 * for it. setupPager reads the default person's orders once to decide whether this year's page
 * joins next year's, and the pageTitles it fills are read by onPageSelected2 to retitle the
 * toolbar. onCreate registers with EventBus and builds the PayHelper. Fragments post a pay-button
 * event, and onPayBtnClick reloads the orders and hands them to PayHelper. The payment result
 * returns through onActivityResult and PayHelper to onPaySucceed or onPayFailed, and a success is
 * posted back to the fragments as an event.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.BaseFragmentPagerAdapter;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayCallback;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.entity.PositionBean;
import oms.mmc.app.baziyunshi.fragment.YunshiFragmentFactory;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 运程的pager，fragment为“明年运势”和“流年运势”
 */
public class YunchengNextActivity extends BaseDetailActivity implements DialogInterface.OnCancelListener, PayCallback {

    /**
     * Titles by pager position, filled in setupPager with one or two entries; onPageSelected2
     * indexes it with the selected position.
     */
    private String[] pageTitles;
    /**
     * Toolbar title view captured in setToolbarTitle; onPageSelected2 writes the selected page's
     * title into it.
     */
    private TextView titleView;
    private PayHelper payHelper;
    /**
     * Orders reloaded on each pay-button click and passed to PayHelper.payYear; null until the
     * first click.
     */
    private OrderChecker orderChecker;
    /**
     * Whether the default person owns a bazi_year order for baseYear, set once in setupPager.
     */
    private boolean hasYearOrder;

    /**
     * Calendar year read when this object is created; if it is Y, the pages are titled Y+1 and,
     * with an order, Y.
     */
    private int baseYear = Calendar.getInstance().get(Calendar.YEAR);

    @Override
    protected boolean shouldShowFirstTip() {
        return false;
    }

    @Override
    protected void onInitData() {
        super.onInitData();
    }


    @Override
    protected void setupPager() {
        // The default person's orders are read once here, so the page count chosen below is fixed
        // for this pager setup.
        OrderChecker checker = PayHelper.loadCurrentOrders(getActivity(), true);
        hasYearOrder = checker.hasYearOrder(baseYear);

        // Each title is a year number followed by this string resource.
        String titleSuffix = getResources().getString(R.string.eightcharacters_yuncheng_str);
        // With an order for baseYear (this year) there are two pages. The titles are next year's
        // then this year's, so position 0 is always the following year.
        if (hasYearOrder) {
            pageTitles = new String[] {
                    (baseYear + 1) + titleSuffix,
                    baseYear + titleSuffix
            };
        } else {
            tabLayout.setVisibility(View.GONE); // 这里把tab隐藏了。
            pageTitles = new String[] {
                    (baseYear + 1) + titleSuffix
            };
        }
        pager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), pageTitles) {
            @Override
            public Fragment getItem(int position) {
                // The position given to YunshiFragmentFactory must line up with the index into
                // pageTitles.
                return YunshiFragmentFactory.getFragment(position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the payment module report to PayHelper, which then calls onPaySucceed or
        // onPayFailed on this activity.
        payHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only records an analytics event when the dialog is cancelled.
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "婚恋页面付费弹窗关闭");
    }

    @Override
    public void onPaySucceed(String orderId) {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "流年运势页面支付成功");
        // 购买成功的时候，更新界面。
        PositionBean bean = new PositionBean();
        // Subscribers with this tag receive a newly constructed PositionBean as the signal that
        // the purchase went through.
        EventBus.getDefault().post(bean, "yunshi_activity_to_fragment_pay_succeed");
    }

    @Override
    public void onPayFailed() {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "流年运势页面支付失败");
    }

    @Override
    protected void onPageSelected2(int position) {
        super.onPageSelected2(position);
        // The fragment at the newly selected position is refreshed before the toolbar shows that
        // position's title.
        YunshiFragmentFactory.getFragment(position).refresh();
        titleView.setText(pageTitles[position]);
    }


    @Override
    protected void setToolbarTitle(TextView view) {
        super.setToolbarTitle(view);
        // onPageSelected2 needs this reference, so it must be set before any page is selected.
        titleView = view;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(getActivity(), "明年运势页面");
        // Registration lets onPayBtnClick receive the fragments' events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // This activity is the PayCallback, so PayHelper reports results to onPaySucceed and
        // onPayFailed here.
        payHelper = new PayHelper(getActivity() ,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YunshiFragmentFactory.clearCache();
        EventBus.getDefault().unregister(this);
    }



    /**
     * Runs on the main thread for events with this tag; bean.position is passed on unchanged as
     * the year argument.
     */
    @Subscriber(tag = "yunshi_fragment_to_activity_pay_btn_click", mode = ThreadMode.MAIN) // 支付按钮点击
    public void onPayBtnClick(PositionBean bean) {
        // Orders are reloaded on every click instead of reusing the ones read in setupPager,
        // so purchases made since then are seen.
        orderChecker = PayHelper.loadCurrentOrders(getActivity(), true);
        payYear(bean.position);
    }

    /**
     * 支付流年
     */
    private void payYear(int year) {
        // Uses the orderChecker loaded by the click just handled, so this must follow the reload
        // in onPayBtnClick.
        payHelper.payYear(orderChecker, year);
    }
}
