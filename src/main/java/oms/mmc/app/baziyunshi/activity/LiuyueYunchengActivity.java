/*
 * Shows monthly fortune texts for the current contact's birth date against one selected lunar
 * month, and hides them behind a pay panel until that month has been bought. A CommonPager drives
 * loading: its loadData calls loadContent, which fills six text fields from bundled XML lookups,
 * and its createContentView calls createPageView, which binds views and runs refreshViews.
 * refreshViews reloads the order state into payState and shows either the detail texts or the pay
 * panel, so the text fields must be filled before it runs. Picking another month rebuilds lunar,
 * reloads the texts and refreshes; a successful payment only refreshes.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvavan.pay.PayAppChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.MonthFortune;
import oms.mmc.app.baziyunshi.constants.BaziConstants;
import oms.mmc.app.baziyunshi.dialog.MonthSelectDialog;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayCallback;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.HtmlUtils;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.util.XmlDataParser.XmlResult;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

public class LiuyueYunchengActivity extends BaseActivity implements DialogInterface.OnCancelListener, View.OnClickListener, PayCallback, MonthSelectDialog.OnMonthSelectListener {
    /**
     * Created in createContentView; it calls back into createPageView for its view and loadContent
     * for its data.
     */
    private CommonPager pager;
    private TextView jianshuView;
    private TextView zongtiView;
    private TextView ganqingView;
    private TextView caiyunView;
    private TextView zhangbeiView;
    private TextView jianshuZinvView;
    private TextView nongliMonthView;
    private TextView nongliYangliView;
    private ScrollView detailScrollView;
    /**
     * Pay panel; it is visible exactly when detailScrollView is hidden, as decided in
     * refreshViews.
     */
    private LinearLayout fufeiLayout;
    /**
     * One of these two share views is assigned to the inherited contentView, matching whichever
     * panel is currently visible.
     */
    private LinearLayout detailShareView;
    private LinearLayout fufeiShareView;

    /**
     * Texts filled by the load methods and copied into the views only when the selected month is
     * paid; jianshuText keeps its earlier value when its lookup returns nothing.
     */
    private String zinvText;
    private String zhengtiText;
    private String zhangbeiText;
    private String ganqingText;
    private String caiyunText;
    private String jianshuText;
    private Lunar lunar; // 流月参数

    private PayHelper payHelper;
    /**
     * Order state reloaded on every refreshViews call; requestPay and the month dialog read it, so
     * they rely on a refresh having run first.
     */
    private OrderChecker payState;

    /**
     * The lock button and the pay text share clickListener, while the change-month button goes to
     * this activity's own onClick.
     */
    private void bindViews(View contentView) {
        nongliMonthView = contentView.findViewById(R.id.liuyue_nongli_yuefen);
        nongliYangliView = contentView.findViewById(R.id.liuyue_nongli_duiying_yangli);

        jianshuView = contentView.findViewById(R.id.liuyue_yuncheng_jianshu);
        zongtiView = contentView.findViewById(R.id.liuyue_yuncheng_zongti);
        ganqingView = contentView.findViewById(R.id.liuyue_yuncheng_ganqing);
        caiyunView = contentView.findViewById(R.id.liuyue_yuncheng_caiyun);
        zhangbeiView = contentView.findViewById(R.id.liuyue_yuncheng_zhangbei);
        jianshuZinvView = contentView.findViewById(R.id.liuyue_yuncheng_jianshu_zinv);

        detailScrollView = contentView.findViewById(R.id.detail_content_layout);
        fufeiLayout = contentView.findViewById(R.id.fufei_layout);
        Button lockBtn = contentView.findViewById(R.id.fufei_lock_btn);
        View payBtn = contentView.findViewById(R.id.fufei_wenan);
        lockBtn.setOnClickListener(clickListener);
        payBtn.setOnClickListener(clickListener);

        detailShareView = contentView.findViewById(R.id.detail_share_view);
        fufeiShareView = contentView.findViewById(R.id.fufei_share_view);

        Button changeMonthBtn = contentView.findViewById(R.id.liuyue_change_month_btn);
        changeMonthBtn.setOnClickListener(this);
    }

    private void loadZinv(Lunar birthLunar) {
        // The zinv, zhangbei and ganqing loaders all query the same XML file and differ only in
        // which MonthFortune code serves as the key.
        String zinvCode = MonthFortune.getTimeZhiCode(birthLunar, lunar);
        zinvText = DataSourceReader.queryFenxi(getActivity(), "paipan_data_liuyue_ganqing_zhangbei_zinv.xml", zinvCode);
    }

    private void loadZhengti(Lunar birthLunar, int gender) {
        String zhengtiCode = MonthFortune.getShenShaCode(birthLunar, lunar, gender);
        zhengtiText = DataSourceReader.queryFenxi(getActivity(), "paipan_data_liuyue_zhengtiyunshi.xml", zhengtiCode);
    }

    private void loadZhangbei(Lunar birthLunar) {
        String zhangbeiCode = MonthFortune.getYearZhiCode(birthLunar, lunar);
        zhangbeiText = DataSourceReader.queryFenxi(getActivity(), "paipan_data_liuyue_ganqing_zhangbei_zinv.xml", zhangbeiCode);
    }

    /**
     * 加载并设置感情状态
     */
    private void loadGanqing(Lunar birthLunar) {
        String ganqingCode = MonthFortune.getDayZhiCode(birthLunar, lunar);
        ganqingText = DataSourceReader.queryFenxi(getActivity(), "paipan_data_liuyue_ganqing_zhangbei_zinv.xml", ganqingCode);
    }

    /**
     * 加载并设置财运状态
     */
    private void loadCaiyun(Lunar birthLunar) {
        // The integer from getShiShenScore is used as a string key, so a score of 3 looks up entry
        // "3".
        int caiyunCode = MonthFortune.getShiShenScore(birthLunar, lunar);
        caiyunText = DataSourceReader.queryFenxi(getActivity(), "paipan_data_liuyue_caiyun.xml", String.valueOf(caiyunCode));
    }

    /**
     * 加载并设置总体运势简述
     */
    private List<XmlResult> loadJianshu(Lunar birthLunar) {
        // Results are keyed by the birth lunar's getAnimal value as a string; within the first
        // result the entry is chosen by month name, with the 1-based lunar month shifted to a
        // 0-based index (month 3 passes 2 to monthName).
        int year = birthLunar.getAnimal();
        List<XmlResult> result = DataSourceReader.loadResults(getActivity(), "paipan_data_2015_yunshi_liuyue.xml", String.valueOf(year));
        String key = BaziConstants.monthName(lunar.getLunarMonth() - 1);
        // A null or empty list leaves jianshuText untouched; the list is still returned so
        // checkLoadResult can judge it.
        if (result != null && result.size() > 0) {
            jianshuText = HtmlUtils.htmlToText(result.get(0).getKey(key));
        }
        return result;
    }

    /**
     * Each loader compares the birth date against the field lunar, which holds the selected month.
     */
    private CommonPager.LoadResult loadContent() {
        // Orders are read here only for the contact's birthday and gender; the birthday is parsed
        // to milliseconds and converted to the lunar date every loader compares against.
        OrderChecker orders = PayHelper.loadCurrentOrders(getActivity(), false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(PayAppChecker.parseTime(orders.getContact().getBirthday()));
        Lunar birthLunar = LunarCalendar.solarToLunar(calendar);

        // Only the jianshu list feeds the load result; the other loaders set their text fields
        // without affecting it.
        List<XmlResult> jianshu = loadJianshu(birthLunar);
        loadZhengti(birthLunar, orders.getContact().getGender());
        loadCaiyun(birthLunar);
        loadGanqing(birthLunar);
        loadZhangbei(birthLunar);
        loadZinv(birthLunar);

        return checkLoadResult(jianshu);
    }

    private View createPageView() {
        View view = getLayoutInflater().inflate(R.layout.eightcharacters_bazi_liuyue_yuncheng, null, false);
        bindViews(view);
        refreshViews();
        return view;
    }

    private void refreshViews() {
        refreshNongli();

        // Re-read on every refresh, so after onPaySucceed the newly bought month is seen and the
        // details appear.
        payState = PayHelper.loadCurrentOrders(getActivity(), true);
        // 判断流月是否补买
        if (!payState.hasMonthOrder(lunar)) {
            // 没买
            detailScrollView.setVisibility(View.GONE);
            fufeiLayout.setVisibility(View.VISIBLE);

            // In the unpaid branch the text views are not updated, so they keep whatever they held
            // before.
            contentView = fufeiShareView;
        } else {
            // 买了
            detailScrollView.setVisibility(View.VISIBLE);
            fufeiLayout.setVisibility(View.GONE);

            contentView = detailShareView;
            jianshuView.setText(jianshuText);
            zongtiView.setText(zhengtiText);
            ganqingView.setText(ganqingText);
            caiyunView.setText(caiyunText);
            zhangbeiView.setText(zhangbeiText);
            jianshuZinvView.setText(zinvText);
        }
    }

    private void refreshNongli() {
        // Index 0 fills the lunar month label and index 1 the matching solar dates.
        String[] monthInfos = MonthFortune.getMonthInfo(getActivity(), lunar);
        nongliMonthView.setText(monthInfos[0]);
        nongliYangliView.setText(monthInfos[1]);
    }

    private void requestPay() {
        // Pays for the currently selected month, using the payState from the last refresh.
        payHelper.payMonth(payState, lunar);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.fufei_lock_btn ||
                id == R.id.fufei_wenan) {
                MobclickAgent.onEvent(LiuyueYunchengActivity.this, "付费请求转化", "流月运程页面请求支付");
                requestPay();
            }
        }
    };

    @Override
    public void onMonthSelected(AdapterView<?> parent, View view, int position, long id) {
        // The dialog position is 0-based, so position 4 rebuilds lunar as month 5 of the same
        // lunar year and day; converting to solar and back yields a full Lunar for that month.
        lunar = LunarCalendar.solarToLunar(LunarCalendar.lunarToSolar(lunar.getLunarYear(), position + 1, lunar.getLunarDay()));
        // The returned load result is not used here; the call only refreshes the text fields
        // before refreshViews shows them.
        loadContent();
        refreshViews();
    }

    @Override
    public void onPaySucceed(String orderId) {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "流月运程页面支付成功");
        refreshViews();
    }

    @Override
    public void onPayFailed() {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "流月运程页面支付失败");
    }

    @Override
    protected void setToolbarTitle(TextView titleView) {
        super.setToolbarTitle(titleView);
        titleView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_benyue_yuncheng));
    }

    @Override
    protected View createContentView() {
        pager = new CommonPager(getActivity()) {
            @Override
            public View createContentView() {
                return LiuyueYunchengActivity.this.createPageView();
            }

            @Override
            public LoadResult loadData() {
                return loadContent();
            }};
        return pager;
    }

    @Override
    protected void shareApp() {
        MobclickAgent.onEvent(getActivity(), "分享分布", "流月运程");
        super.shareApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PayHelper can finish a payment flow that returns through an activity
        // result.
        payHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "流月运程页面付费弹窗关闭");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.liuyue_change_month_btn) {
            MonthSelectDialog monthSelectDialog = new MonthSelectDialog(getActivity(), this);
            // The dialog uses 0-based indexes, so the current lunar month is shifted down by one.
            monthSelectDialog.setSelectedMonth(lunar.getLunarMonth() - 1);
            int year = lunar.getLunarYear();
            // Checks each of the 12 months of the selected lunar year, keeping the current lunar
            // day, and marks every paid month by its 0-based index.
            for (int i = 1; i <= 12; i++) {
                int day = lunar.getLunarDay();
                Calendar solar = LunarCalendar.lunarToSolar(year, i, day);
                // A local of its own, so the selected month is left unchanged while probing.
                Lunar monthLunar = LunarCalendar.solarToLunar(solar);
                if (payState.hasMonthOrder(monthLunar)) {
                    monthSelectDialog.addPaidMonth(i - 1);
                }
            }
            monthSelectDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lunar = Lunar.getInstance();	// 默认当月
        // Registers this activity as the PayCallback, so onPaySucceed and onPayFailed receive the
        // payment outcome.
        payHelper = new PayHelper(getActivity(), this);
        // pager is assigned only in createContentView, so it must already exist by this point.
        pager.retry();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
