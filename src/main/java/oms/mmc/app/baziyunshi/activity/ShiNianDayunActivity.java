/*
 * Shows the ten-year luck screen for the current order. createContentView inflates the layout,
 * bindViews caches its views, and initContentView loads the order, picks the lock layout or the
 * list according to hasTenYearLuck, and then calls showBazi. showBazi turns the contact's birthday
 * into a lunar date and, with the gender, fills eight year labels, eight age labels, an
 * eight-entry analysis list built from XML lookups, and the score chart. Tapping the lock starts
 * payTenYear through the PayHelper, and activity results are forwarded to it. onPaySucceed calls
 * initContentView again, so the same order check and rendering repeat.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavan.pay.PayAppChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter.ViewHolder;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.GanZhiRelation;
import oms.mmc.app.baziyunshi.analysis.GanZhiTable;
import oms.mmc.app.baziyunshi.analysis.ZodiacHelper;
import oms.mmc.app.baziyunshi.entity.CommonFragmentItemBean;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayCallback;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.view.YunshiChart;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;
import oms.mmc.widget.graphics.SimpleAnimView;
import oms.mmc.widget.graphics.draw.DrawManager;

/**
 * 时运-大运-十年大运界面，流年推算
 * 
 */
public class ShiNianDayunActivity extends BaseActivity implements DialogInterface.OnCancelListener, PayCallback
{
    /**
     * List of the eight ten-year entries below a guidance header; it is hidden while the order
     * lacks ten-year luck.
     */
    private ListView listView;
    /**
     * Chart view; showBazi hands its DrawManager the scores and the grid settings.
     */
    private SimpleAnimView plottingView;
    /**
     * yearText1 to yearText8 show entries 0 to 7 of the pillar texts built in showBazi.
     */
    private TextView yearText1;
    private TextView yearText2;
    private TextView yearText3;
    private TextView yearText4;
    private TextView yearText5;
    private TextView yearText6;
    private TextView yearText7;
    private TextView yearText8;
    /**
     * ageText1 to ageText8 show entries 0 to 7 of the pillar strings built in showBazi.
     */
    private TextView ageText1;
    private TextView ageText2;
    private TextView ageText3;
    private TextView ageText4;
    private TextView ageText5;
    private TextView ageText6;
    private TextView ageText7;
    private TextView ageText8;

    /**
     * Lock layout, shown instead of the list while the order has no ten-year luck.
     */
    private View fufeiLayout;
    
    /**
     * Order loaded by initContentView; its birthday and gender are read here, and it is passed to
     * payTenYear when the lock is tapped.
     */
    private OrderChecker baziInfo;
    
    private PayHelper payPresenter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The activity passes itself as the PayCallback, so payment outcomes reach onPaySucceed
        // and onPayFailed.
        payPresenter = new PayHelper(getActivity(), this);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void setToolbarTitle(TextView titleTextView)
    {
        super.setToolbarTitle(titleTextView);
        titleTextView.setText(R.string.eightcharacters_dayun_liunian);
    }
    
    @Override
    protected View createContentView()
    {
        View mainView = LayoutInflater.from(getActivity()).inflate(R.layout.eightcharacters_bazi_dayun_liunian, null);
        // bindViews must run before initContentView, because initContentView writes to the views
        // that bindViews caches.
        bindViews(mainView);
        initContentView();
        return mainView;
    }
    
    private void bindViews(View mainView) {
        yearText1 = mainView.findViewById(R.id.dayun_year_1_textView_dayun_liunian);
        yearText2 = mainView.findViewById(R.id.dayun_year_2_textView_dayun_liunian);
        yearText3 = mainView.findViewById(R.id.dayun_year_3_textView_dayun_liunian);
        yearText4 = mainView.findViewById(R.id.dayun_year_4_textView_dayun_liunian);
        yearText5 = mainView.findViewById(R.id.dayun_year_5_textView_dayun_liunian);
        yearText6 = mainView.findViewById(R.id.dayun_year_6_textView_dayun_liunian);
        yearText7 = mainView.findViewById(R.id.dayun_year_7_textView_dayun_liunian);
        yearText8 = mainView.findViewById(R.id.dayun_year_8_textView_dayun_liunian);
        ageText1 = mainView.findViewById(R.id.dayun_age_1_textView_dayun_liunian);
        ageText2 = mainView.findViewById(R.id.dayun_age_2_textView_dayun_liunian);
        ageText3 = mainView.findViewById(R.id.dayun_age_3_textView_dayun_liunian);
        ageText4 = mainView.findViewById(R.id.dayun_age_4_textView_dayun_liunian);
        ageText5 = mainView.findViewById(R.id.dayun_age_5_textView_dayun_liunian);
        ageText6 = mainView.findViewById(R.id.dayun_age_6_textView_dayun_liunian);
        ageText7 = mainView.findViewById(R.id.dayun_age_7_textView_dayun_liunian);
        ageText8 = mainView.findViewById(R.id.dayun_age_8_textView_dayun_liunian);
        plottingView = mainView.findViewById(R.id.plotting_simpleAnimView_dayun_liunian);

        fufeiLayout = mainView.findViewById(R.id.fufei_layout);
        Button fufeiLockButton = mainView.findViewById(R.id.fufei_lock_btn);
        View fufeiWenanView = mainView.findViewById(R.id.fufei_wenan);
        // The lock button and the lock text share one listener, so tapping either one starts
        // payment.
        fufeiLockButton.setOnClickListener(payClickListener);
        fufeiWenanView.setOnClickListener(payClickListener);
        
        // Sets the inherited contentView field to the content layout.
        contentView = mainView.findViewById(R.id.layout_content);
        listView = mainView.findViewById(R.id.lv_fragment_content_list);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.eightcharacters_bazi_fragment_common_yindao_or_end_tv, null);
        // The header is added here, before showYearList sets an adapter; on older platform
        // versions ListView accepts headers only before setAdapter.
        listView.addHeaderView(headerView);
        TextView headerTextView = headerView.findViewById(R.id.yindao_or_end_text);
        headerTextView.setText(R.string.eightcharacters_dayun_yindao);
    }
    
    private void initContentView()
    {
        baziInfo = PayHelper.loadCurrentOrders(getActivity(), true);
        // Only hasTenYearLuck decides whether the lock or the list is visible.
        boolean isFufei = baziInfo.hasTenYearLuck();
        if (!isFufei)
        {
            fufeiLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        else
        {
            fufeiLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // showBazi runs in both branches, so the list and the chart are filled even while the lock
        // hides the list.
        showBazi(baziInfo);
    }
    
    private void showBazi(OrderChecker bazi)
    {
        Calendar calendar = Calendar.getInstance();
        // The contact's birthday string is parsed to epoch milliseconds and put into a Calendar,
        // which the lunar conversion then reads.
        calendar.setTimeInMillis(PayAppChecker.parseTime(bazi.getContact().getBirthday()));
        
        Lunar lunar = LunarCalendar.solarToLunar(calendar);
        int gender = bazi.getContact().getGender();
        
        // Both label arrays are read at indices 0 to 7, so each needs at least eight entries or
        // the array access throws ArrayIndexOutOfBoundsException.
        SpannableStringBuilder[] liunianDate = GanZhiTable.buildPillarTexts(getActivity(), lunar, gender);
        yearText1.setText(liunianDate[0]);
        yearText2.setText(liunianDate[1]);
        yearText3.setText(liunianDate[2]);
        yearText4.setText(liunianDate[3]);
        yearText5.setText(liunianDate[4]);
        yearText6.setText(liunianDate[5]);
        yearText7.setText(liunianDate[6]);
        yearText8.setText(liunianDate[7]);

        String[] ages = GanZhiTable.buildPillarStrings(getActivity(), lunar, gender);
        ageText1.setText(ages[0]);
        ageText2.setText(ages[1]);
        ageText3.setText(ages[2]);
        ageText4.setText(ages[3]);
        ageText5.setText(ages[4]);
        ageText6.setText(ages[5]);
        ageText7.setText(ages[6]);
        ageText8.setText(ages[7]);

        showYearList(lunar, gender);
        // 报表
        int[] yunshi = GanZhiTable.computeScores(getActivity(), lunar, gender);
        DrawManager manager = plottingView.getDrawManager();
        // The manager is reset before its parameters are put again, because showBazi runs on every
        // initContentView call, including the one after a payment.
        manager.reset();
        // The 9 dp margin is converted to pixels for the current screen density.
        manager.putParam("margin", UiUtils.dpToPx(getActivity(), 9));
        // The chart gets a 4-row by 7-column grid, the liunian flag set to true, and the score
        // array under the key yunshi_piont, used as spelled.
        manager.putParam("row", 4);
        manager.putParam("column", 7);
        manager.putParam("isLiunian", true);
        manager.putParam("yunshi_piont", yunshi);
        manager.setDrawer(new YunshiChart());
    }

    /**
     * Builds the eight list entries from the pillar table. Row 0 indexes the heavenly stem names,
     * row 1 the earthly branch names, rows 2 and 3 key the rating lookup, and row 4 holds each
     * period's starting age. Each title joins stem, branch, age span and rating. Each content
     * joins the ge text and, after the first entry, an analysis paragraph.
     */
    private void showYearList(Lunar lunar, int gender)
    {
        int[][] liunian = GanZhiTable.buildPillarTable(lunar, gender);
        int dayGanIndex = GanZhiIndex.getDayGanIndex(lunar);
        int key = ZodiacHelper.getFavorableElement(getActivity(), lunar);
        List<CommonFragmentItemBean> list = new ArrayList<CommonFragmentItemBean>();
        String[] tianGans = getResources().getStringArray(R.array.oms_mmc_tian_gan);
        String[] diZhis = getResources().getStringArray(R.array.oms_mmc_di_zhi);
        for (int i = 0; i < 8; i++)
        {
            CommonFragmentItemBean cbean = new CommonFragmentItemBean();
            String tianGan = tianGans[liunian[0][i]];
            String diZhi = diZhis[liunian[1][i]];
            int age = liunian[4][i];
            // The span covers ten years counting both ends: a start age of 5 gives
            // "（5年~14年），综合评价：".
            String beginAge = "（" + age + "年~" + (age + 9) + "年），综合评价：";

            // The favourable element and the row 2 value are joined as strings, not added: 3 and 1
            // give "31".
            String key2 = String.valueOf(key) + String.valueOf(liunian[2][i]);
            // data[0] is the rating; it ends the title and also keys the analysis lookup below.
            String[] data = DataSourceReader.queryFields(getActivity(), "paipan_data_dayun_pingji.xml", key2, String.valueOf(liunian[3][i]));
            cbean.setTitle(tianGan + diZhi + "运" + beginAge + data[0]);

            // The branch index is shifted by 10 before it is used as a lookup field, so branch
            // index 2 becomes "12"; the two returned fields are then joined with a newline.
            String[] ch = DataSourceReader.queryFields(getActivity(), "paipan_data_dayun_ge.xml", String.valueOf(dayGanIndex), String.valueOf(liunian[0][i]), String.valueOf(liunian[1][i] + 10));

            // 特殊处理
            String chgesifen = ch[0] + "\n" + ch[1];
            // Entry 0 gets no analysis paragraph. From entry 1 on, the ten-god relation between
            // the day stem and this period's stem, together with the rating, selects a paragraph
            // that is appended after a blank line.
            if (i > 0)
            {
                int gan_shier_shen = GanZhiRelation.getGanRelation(dayGanIndex, liunian[0][i]);
                ch = DataSourceReader.queryFields(getActivity(), "paipan_data_dayun_fenxi.xml", String.valueOf(gan_shier_shen), data[0]);
                chgesifen = chgesifen + "\n\n" + ch[0];
            }
            cbean.setContent(chgesifen);

            list.add(cbean);
        }

        if (!list.isEmpty())
        {
            // A new adapter is built on every call, so a repeat call after payment replaces the
            // list contents; convert copies each bean's title and content into the item layout.
            CommonAdapter<CommonFragmentItemBean> adapter = new CommonAdapter<CommonFragmentItemBean>(getActivity(), list, R.layout.eightcharacters_bazi_fragment_common_item)
            {
                @Override
                public void convert(ViewHolder helper, CommonFragmentItemBean item)
                {
                    helper.setText(R.id.item_title_text, item.getTitle());
                    helper.setText(R.id.item_content_text, item.getContent());
                }
            };
            listView.setAdapter(adapter);
        }
    }
    
    private View.OnClickListener payClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
            case R.id.fufei_lock_btn:
            case R.id.fufei_wenan:
                // The analytics event is logged before payment starts, so every tap counts as a
                // request.
                MobclickAgent.onEvent(getActivity(), "付费请求转化", "大运流年页面请求支付");
                onPayClick();
                break;
            }
        }
    };
    
    private void onPayClick()
    {
        // Pays against the order that initContentView loaded most recently.
        payPresenter.payTenYear(baziInfo);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the PayHelper after the base class has handled it.
        payPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaySucceed(String orderId)
    {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "大运流年页面支付成功");
        // Reloads the orders and renders again; if the order now has ten-year luck, the list
        // replaces the lock.
        initContentView();
    }

    @Override
    public void onPayFailed()
    {
        // Only logs the failure; the lock stays in place.
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "大运流年页面支付失败");
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only logs that the payment dialog was closed.
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "大运流年页面付费弹窗关闭");
    }

    @Override
    protected void shareApp()
    {
        // Logs the share before the base class carries it out.
        MobclickAgent.onEvent(getActivity(), "分享分布", "大运流年");
        super.shareApp();
    }
    
}
