/*
 * Lists taohua years for the current order contact. refreshViews shows either the lock scroll view
 * or the detail scroll view. In the detail case it converts the contact's birthday to a lunar date
 * and lists the years from TaohuaCalc.findTaohuaYears. It then lists the remaining years from
 * findFreeYears. Both product views are hidden on every refresh, whatever the order state.
 * loadData does no work, so everything runs on the main thread when the view is built and again on
 * each pay-succeeded event received between onCreate and onDestroy.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import com.talvavan.pay.PayAppChecker;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.TaohuaCalc;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.entity.PositionBean;
import oms.mmc.app.baziyunshi.settings.AppSettings;
import oms.mmc.app.baziyunshi.settings.AppSettingsProvider;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 功能描述：恋爱时机
 */
public class LianaiShijiFragment extends BaseBaziFragment {

    /** 交集年份 **/
    private TextView intersectYearsView;
    /** 恋爱时机一般*/
    private TextView generalYearsView;
    /** 推荐商品  */
    private TextView shangpinView;
    /** 推荐商品2 */
    private TextView shangpin2View;


    private LinearLayout detailShareLayout;

    private LinearLayout fufeiShareLayout;

    private ScrollView detailScrollView;

    private ScrollView fufeiScrollView;

    private AppSettings purchaseChecker;

    @Override
    protected int getPageType() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onPaySucceed guards against events that arrive
        // before the view is built.
        EventBus.getDefault().register(this);
        purchaseChecker = AppSettingsProvider.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eightcharacters_bazi_lianaishiji, container, false);
        // bindViews must run first, since refreshViews reads every bound view.
        bindViews(view);
        refreshViews();
        return view;
    }

    /**
     * 绑定元素
     */
    private void bindViews(View rootView) {
        intersectYearsView = rootView.findViewById(R.id.lianaishiji_jiaohao);
        generalYearsView = rootView.findViewById(R.id.lianaishiji_yiban);
        shangpinView = rootView.findViewById(R.id.lianaishiji_shangpin);
        shangpin2View = rootView.findViewById(R.id.lianaishiji_shangpin2);
        detailScrollView = rootView.findViewById(R.id.detail_content_layout);
        fufeiScrollView = rootView.findViewById(R.id.fufei_layout);
        Button buyBtn = rootView.findViewById(R.id.fufei_lock_btn);
        View fufeiWenan = rootView.findViewById(R.id.fufei_wenan);
        buyBtn.setOnClickListener(payClickListener);
        fufeiWenan.setOnClickListener(payClickListener);
        detailShareLayout = rootView.findViewById(R.id.detail_share_view);
        fufeiShareLayout = rootView.findViewById(R.id.fufei_share_view);
    }

    /**
     * 刷新view
     */
    private void refreshViews() {
        // Orders are reread with true on each call. The result decides which scroll view is
        // visible and which share layout becomes the inherited contentView.
        OrderChecker checker = PayHelper.loadCurrentOrders(getActivity(), true);
        if (!checker.hasLoveOrEmotion()) {
            detailScrollView.setVisibility(View.GONE);
            fufeiScrollView.setVisibility(View.VISIBLE);
            contentView = fufeiShareLayout;
        } else {
            detailScrollView.setVisibility(View.VISIBLE);
            fufeiScrollView.setVisibility(View.GONE);
            contentView = detailShareLayout;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(PayAppChecker.parseTime(checker.getContact().getBirthday()));
            Lunar lunar = LunarCalendar.solarToLunar(calendar);
            // 1.初始化恋爱时机的分析
            /** 1.1 计算带有桃花星的年份 **/
            Set<Integer> daYunYearsFound = TaohuaCalc.findTaohuaYears(lunar, checker.getContact().getGender());
            // Years are joined in the set's iteration order, with 年、 between them and 年… after the
            // last, so years A and B give "A年、B年…". An empty set leaves the view's text as
            // inflated.
            if (daYunYearsFound.size() > 0) {
                int lastIndex = daYunYearsFound.size() - 1;
                StringBuilder builder = new StringBuilder();
                int index = 0;
                for (Integer year : daYunYearsFound) {
                    builder.append(year);
                    builder.append(lastIndex == index++ ? "年…" : "年、");
                }
                intersectYearsView.setText(builder.toString());
            }

            /** 1.2 计算其他年份 **/
            List<Integer> otherTaoHuaYears = TaohuaCalc.findFreeYears(daYunYearsFound);
            // The other years come from findFreeYears, given the set above, and use the same
            // format. Nothing is written when the list is empty.
            if (otherTaoHuaYears.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < otherTaoHuaYears.size(); i++) {
                    builder.append(otherTaoHuaYears.get(i));
                    builder.append(i == otherTaoHuaYears.size() - 1 ? "年…" : "年、");
                }
                generalYearsView.setText(builder.toString());
            }
        }
        // These lines run after both branches, so both product views stay hidden whether or not
        // the detail layout is shown.
        shangpinView.setVisibility(View.GONE);
        shangpin2View.setVisibility(View.GONE);
    }

    @Override
    protected CommonPager.LoadResult loadData() {
        // No background work is done here; success is returned at once and refreshViews does all
        // the computing.
        return CommonPager.LoadResult.SUCCEED;
    }

    /**
     * 支付成功后刷新界面
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "hunlian_activity_to_fragment_pay_succeed")
    public void onPaySucceed(PositionBean bean) {
        // Rereads the order state so a completed payment switches from the lock layout to the
        // detail layout. A tab not built yet reads the orders when it is built.
        if (detailScrollView != null) {
            refreshViews();
        }
    }

    /**
     * For either id, logs and posts an empty PositionBean under the click tag. Other ids fall
     * through the switch with no effect.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fufei_lock_btn:
                case R.id.fufei_wenan:
                    MobclickAgent.onEvent(getActivity(), "付费请求转化", "恋爱时机请求支付");
                    EventBus.getDefault().post(new PositionBean(), "hunlian_fragment_to_activity_pay_btn_click");
                    break;
            }
        }
    };

}
