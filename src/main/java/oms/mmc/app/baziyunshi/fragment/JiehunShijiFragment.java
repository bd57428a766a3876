/*
 * Lists two sets of years for the current order contact and adds two tappable link lines.
 * refreshViews shows either the lock scroll view or the detail scroll view. In the detail case it
 * converts the contact's birthday to a lunar date and lists the years from
 * TaohuaCalc.findDaYunTaohuaYears. It then lists the remaining years from findFreeYears and builds
 * the two link lines. loadData does no work, so all of this runs on the main thread when the view
 * is built, and again on each pay-succeeded event received between onCreate and onDestroy.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.app.Application;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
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
import oms.mmc.app.baziyunshi.BaseApplication;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.TaohuaCalc;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.entity.PositionBean;
import oms.mmc.app.baziyunshi.listener.ArticleLinkListener;
import oms.mmc.app.baziyunshi.settings.AppSettings;
import oms.mmc.app.baziyunshi.settings.AppSettingsProvider;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 功能描述：结婚时机
 */
public class JiehunShijiFragment extends BaseBaziFragment {

    /** 交集年份 **/
    private TextView intersectYearsView;
    /** 结婚时机一般*/
    private TextView generalYearsView;
    /** 灵机八字链接  */
    private TextView shunliLinkView;
    /** 结婚时机-八字合婚 */
    private TextView hehunLinkView;

    private LinearLayout detailShareLayout;

    private LinearLayout fufeiShareLayout;

    private ScrollView detailScrollView;

    private ScrollView fufeiScrollView;

    private ArticleLinkListener articleLinkListener;
    /**
     * Held only for isGmVersion, which is checked at the end of refreshViews.
     */
    private AppSettings purchaseChecker;

    @Override
    protected int getPageType() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so onPaySucceed may run before the view exists;
        // its null check covers that case.
        EventBus.getDefault().register(this);
        purchaseChecker = AppSettingsProvider.getInstance();
        Application application = getActivity().getApplication();
        if (application instanceof BaseApplication) {
            BaseApplication baseApplication = (BaseApplication) application;
            articleLinkListener = baseApplication.createConfig(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eightcharacters_bazi_jiehunshiji, container, false);
        // Binding must come first, because refreshViews dereferences every bound view.
        bindViews(view);
        refreshViews();
        return view;
    }

    /**
     * 绑定元素
     */
    private void bindViews(View rootView) {
        intersectYearsView = rootView.findViewById(R.id.jiehunshiji_jiaohao);
        generalYearsView = rootView.findViewById(R.id.jiehunshiji_yiban);
        shunliLinkView = rootView.findViewById(R.id.jiehun_shiji_shun_li);
        hehunLinkView = rootView.findViewById(R.id.jiehun_shiji_bazi_hehun);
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
        // Orders are reread with true on each call, so a refresh after the pay event reflects the
        // new order state.
        OrderChecker checker = PayHelper.loadCurrentOrders(getActivity(), true);
        if (!checker.hasLoveOrEmotion()) {
            detailScrollView.setVisibility(View.GONE);
            fufeiScrollView.setVisibility(View.VISIBLE);
            contentView = fufeiShareLayout;
            // Returning here skips the GM check below, so in the locked state the link views keep
            // the visibility they were inflated with.
            return;
        } else {
            detailScrollView.setVisibility(View.VISIBLE);
            fufeiScrollView.setVisibility(View.GONE);
            contentView = detailShareLayout;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(PayAppChecker.parseTime(checker.getContact().getBirthday()));
            Lunar lunar = LunarCalendar.solarToLunar(calendar);
            // 1.初始化结婚时机的分析
            /** 1.1 计算大运中带有桃花星的年份 **/
            Set<Integer> daYunYearsFound = TaohuaCalc.findDaYunTaohuaYears(lunar, checker.getContact().getGender());
            // Years are joined in the set's iteration order. Each year is followed by 年、 except
            // the last, which gets 年…, so years A, B and C give "A年、B年、C年…". An empty set leaves
            // the view's text unchanged.
            if (daYunYearsFound.size() > 0) {
                // index++ compares the old value, so the first year is tested against 0 and only
                // the final year matches lastIndex.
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
            // findFreeYears receives the found set, which may be empty. Its list is formatted the
            // same way, and an empty list leaves the view untouched.
            if (otherTaoHuaYears.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < otherTaoHuaYears.size(); i++) {
                    builder.append(otherTaoHuaYears.get(i));
                    builder.append(i == otherTaoHuaYears.size() - 1 ? "年…" : "年、");
                }
                generalYearsView.setText(builder.toString());
            }
            String linkText = UiUtils.getStringRes(getActivity(), R.string.eeightcharacters_hunlian_jiehunshiji_jieshu);
            // Only the last 4 characters of this resource carry the underline and click span, so
            // the string must be at least 4 characters long. The two appended spaces stay outside
            // both spans.
            SpannableString ss = new SpannableString(linkText + "  ");
            ss.setSpan(new UnderlineSpan(), linkText.length() - 4, linkText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clsp = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // With no listener from onCreate, a tap only logs the event.
                    String packageName = getActivity().getString(R.string.eightcharacters_packagename_shunli);
                    MobclickAgent.onEvent(getActivity(), "灵机妙算", "结婚时机文字点击");
                    if (articleLinkListener != null) {
                        articleLinkListener.openArticle(packageName);
                    }
                }
            };
            ss.setSpan(clsp, linkText.length() - 4, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod, the ClickableSpan would not receive taps.
            shunliLinkView.setMovementMethod(new LinkMovementMethod());
            shunliLinkView.setText(ss);

            String linkText2 = UiUtils.getStringRes(getActivity(), R.string.eeightcharacters_hunlian_jiehunshiji_jieshu2);
            // The second link spans the last 7 characters. It opens the web page from
            // BaziPayApi.getHeHunUrl and does not depend on the listener; both links log the same
            // event label.
            SpannableString ss2 = new SpannableString(linkText2 + "  ");
            ss2.setSpan(new UnderlineSpan(), linkText2.length() - 7, linkText2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clsp2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MobclickAgent.onEvent(getActivity(), "灵机妙算", "结婚时机文字点击");
                    BaziPayApi.openBaziWebPage(getActivity(), BaziPayApi.getHeHunUrl());
                }
            };
            ss2.setSpan(clsp2, linkText2.length() - 7, linkText2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hehunLinkView.setMovementMethod(new LinkMovementMethod());
            hehunLinkView.setText(ss2);
        }
        // Reached only on the unlocked branch; in the GM build, both link views are hidden.
        if (purchaseChecker.isGmVersion()) {
            shunliLinkView.setVisibility(View.GONE);
            hehunLinkView.setVisibility(View.GONE);
        }

    }

    @Override
    protected CommonPager.LoadResult loadData() {
        // Returns success at once; the year lists are computed in refreshViews, so this method
        // never reports a failed load.
        return CommonPager.LoadResult.SUCCEED;
    }

    /**
     * 支付成功后刷新界面
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "hunlian_activity_to_fragment_pay_succeed")
    public void onPaySucceed(PositionBean bean) {
        // A tab not built yet reads the orders when it is built.
        if (detailScrollView != null) {
            refreshViews();
        }
    }

    /**
     * For either id, logs and posts an empty PositionBean under the click tag. This fragment
     * subscribes only to the separate pay_succeed tag.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fufei_lock_btn:
                case R.id.fufei_wenan:
                    MobclickAgent.onEvent(getActivity(), "付费请求转化", "结婚时机请求支付");
                    EventBus.getDefault().post(new PositionBean(), "hunlian_fragment_to_activity_pay_btn_click");
                    break;
            }
        }
    };

}
