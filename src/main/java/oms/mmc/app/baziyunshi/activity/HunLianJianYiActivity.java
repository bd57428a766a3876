/*
 * Marriage-advice screen that fills the inherited pager with one fragment per title from
 * FragmentFactory and sells the marriage package. Fragments and activity talk over EventBus: a
 * pay-button event from a fragment starts a purchase through PayHelper, and a successful payment
 * posts an event back to the fragments. onCreate registers with EventBus and builds the PayHelper;
 * onDestroy unregisters and clears the fragment cache.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.BaseFragmentPagerAdapter;
import oms.mmc.app.baziyunshi.entity.PositionBean;
import oms.mmc.app.baziyunshi.fragment.FragmentFactory;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayCallback;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.app.baziyunshi.util.UiUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class HunLianJianYiActivity extends BaseDetailActivity implements DialogInterface.OnCancelListener,PayCallback {
    private OrderChecker currentBazi;
    private String[] titles;
    private PayHelper payHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Increments a stored launch counter through PrefsHelper each time the screen is created.
        PrefsHelper.incrementMarriageLaunchCount(getActivity());
        payHelper = new PayHelper(getActivity(), this);
    }



    @Override
    public void onPaySucceed(String orderId) {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "婚恋页面支付成功");

        // Notifies the fragments under the success tag; the PositionBean has no fields set here.
        EventBus.getDefault().post(new PositionBean(), "hunlian_activity_to_fragment_pay_succeed");
    }

    @Override
    protected void onInitData() {
        super.onInitData();

        // Loaded here because setupPager passes these titles to the pager adapter.
        titles = getResources().getStringArray(R.array.eightcharacters_hljjy_title);
    }

    @Override protected void setupPager() {
        pager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), titles) {
            @Override public Fragment getItem(int i) {
                return FragmentFactory.getFragment(i);
            }
        });
        pager.setCurrentItem(0);
    }

    @Override protected void onPageSelected2(int position) {
        super.onPageSelected2(position);
        // Calls refresh on whatever FragmentFactory returns for that index each time a page
        // becomes selected.
        FragmentFactory.getFragment(position).refresh();
    }

    @Override protected void onShare() {
        MobclickAgent.onEvent(getActivity(), "分享分布", "婚恋页面");
        super.onShare();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every activity result to PayHelper after the base class handles it.
        payHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the fragment cache that both getItem and onPageSelected2 draw from.
        FragmentFactory.clearCache();
        EventBus.getDefault().unregister(this);
    }

    @Override protected void setToolbarTitle(TextView titleView) {
        titleView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_hunlian_jianyi));
    }

    @Override public void onPayFailed() {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "婚恋页面支付失败");
    }

    @Override public void onCancel(DialogInterface dialog) {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "婚恋页面付费弹窗关闭");
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "hunlian_fragment_to_activity_pay_btn_click")
    public void onPayBtnClick(PositionBean positionBean) {
        // Reloads the current order on each click, passing false where the other screens pass
        // true, and hands it to payMarriagePackage.
        currentBazi = PayHelper.loadCurrentOrders(getActivity(), false);
        payHelper.payMarriagePackage(currentBazi);
    }
}
