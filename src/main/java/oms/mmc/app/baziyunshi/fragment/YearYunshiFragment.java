/*
 * Builds the paid yearly fortune page for either the current or the next calendar year.
 * newInstance() stores the year in the arguments; loadData() reads it back, converts the contact's
 * birthday to a lunar date, derives a final rating and a rating index from chained table lookups,
 * and fills five title/content items. createContentView() and later refreshContent() check whether
 * an order exists for that year and show either the paywall or the list with a rating header.
 * Clicking the paywall posts the year on the event bus, and a pay-success event on the bus re-runs
 * refreshContent().
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.GanZhiRelation;
import oms.mmc.app.baziyunshi.analysis.GanZhiTable;
import oms.mmc.app.baziyunshi.analysis.TaohuaCalc;
import oms.mmc.app.baziyunshi.analysis.WuxingCounter;
import oms.mmc.app.baziyunshi.analysis.ZodiacHelper;
import oms.mmc.app.baziyunshi.entity.CommonFragmentItemBean;
import oms.mmc.app.baziyunshi.entity.PositionBean;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

import com.talvavan.pay.PayAppChecker;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class YearYunshiFragment extends BaseBaziFragment {

    private ListView listView;
    private List<CommonFragmentItemBean> items;
    /**
     * Final rating text from loadData(); it is appended to the header and also used to find the
     * rating index.
     */
    private String rating;
    /**
     * 引导文字
     */
    private TextView yindaoText;
    /**
     * 引导部分view
     */
    private View yindaoView;
    /**
     * 内容布局
     */
    private LinearLayout detailLayout;
    /**
     * 付费引导布局
     */
    private LinearLayout fufeiLayout;
    /**
     * 免费看分享
     */
    private LinearLayout shareLayout;
    /**
     * 年份
     */
    private int year;

    /**
     * Uses the device's current calendar year: for a current year Y, true stores Y and false
     * stores Y+1 under key_year.
     */
    public static YearYunshiFragment newInstance(boolean isBenNian) {
        YearYunshiFragment fragment = new YearYunshiFragment();
        int mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);
        int currentYear;
        if (isBenNian) {
            currentYear = mCurrentYear;
        } else {
            currentYear = mCurrentYear + 1;
        }
        Bundle args = new Bundle();
        args.putInt("key_year", currentYear);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle view) {
        View contentView = inflater.inflate(R.layout.eightcharacters_bazi_bennian_yunshi, container, false);
        initViews(contentView);
        // refreshContent() reads year, rating and items, which are set only in loadData(), so it
        // expects loadData() to have run before the view is built.
        refreshContent();
        return contentView;
    }

    private void initViews(View contentView) {
        listView = contentView.findViewById(R.id.lv_fragment_content_list);
        detailLayout = contentView.findViewById(R.id.detail_content_layout);
        fufeiLayout = contentView.findViewById(R.id.fufei_layout);
        Button fufeiBtn = contentView.findViewById(R.id.fufei_lock_btn);
        View wenan = contentView.findViewById(R.id.fufei_wenan);
        // The lock button and the text view share one listener that switches on the view id;
        // payClickListener is a field initializer, so it already exists when this runs.
        fufeiBtn.setOnClickListener(payClickListener);
        wenan.setOnClickListener(payClickListener);
        shareLayout = contentView.findViewById(R.id.fufei_share_view);
        // The header is inflated without a parent and is attached to the list only when an order
        // for the year exists.
        yindaoView = getActivity().getLayoutInflater()
                .inflate(R.layout.eightcharacters_bazi_fragment_common_yindao_or_end_tv, null);
        yindaoText = yindaoView.findViewById(R.id.yindao_or_end_text);
    }

    /**
     * 刷新内容
     */
    private void refreshContent() {
        // Orders are re-queried on every call, so a call after a payment picks up the new order.
        OrderChecker orders = PayHelper.loadCurrentOrders(getActivity(), true);
        if (!orders.hasYearOrder(year)) {
            //没付费
            detailLayout.setVisibility(View.GONE);
            fufeiLayout.setVisibility(View.VISIBLE);
            // Without an order the inherited contentView points at the share layout; with one it
            // points at the list.
            contentView = shareLayout;
        } else {
            //已经付费–初始化数据
            detailLayout.setVisibility(View.VISIBLE);
            fufeiLayout.setVisibility(View.GONE);
            contentView = listView;
            // Removing the header before adding it keeps repeated refreshes from stacking
            // duplicate headers.
            if (yindaoView != null) {
                listView.removeHeaderView(yindaoView);
            }
            listView.addHeaderView(yindaoView);
            // The header text is the guide string followed by the rating from loadData(); a fresh
            // adapter is bound on each paid refresh.
            yindaoText.setText(getString(R.string.eeightcharacters_liunian_yindao) + rating);
            listView.setAdapter(new CommonAdapter<CommonFragmentItemBean>(getActivity(), items,
                    R.layout.eightcharacters_bazi_fragment_common_item) {
                @Override
                public void convert(ViewHolder holder, CommonFragmentItemBean bean) {
                    holder.setText(R.id.item_title_text, bean.getTitle());
                    holder.setText(R.id.item_content_text, bean.getContent());
                }
            });
        }
    }

    /**
     * 点击锁监听
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fufei_lock_btn:
                case R.id.fufei_wenan:
                    // year is read at click time, so it carries the value loadData() stored from
                    // the arguments.
                    EventBus.getDefault()
                            .post(new PositionBean(year),
                                    "yunshi_fragment_to_activity_pay_btn_click");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected CommonPager.LoadResult loadData() {
        year = getArguments().getInt("key_year");
        items = new ArrayList<>();
        OrderChecker orders = PayHelper.loadCurrentOrders(getActivity(), false);
        Calendar calendar = Calendar.getInstance();
        // The contact's birthday is parsed to epoch milliseconds and converted through Calendar to
        // a lunar date; every later lookup depends on this lunar value and the contact's gender.
        long birthTime = PayAppChecker.parseTime(orders.getContact().getBirthday());
        calendar.setTimeInMillis(birthTime);

        Lunar lunar = LunarCalendar.solarToLunar(calendar);
        int sex = orders.getContact().getGender();
        int[][] fourPillars = GanZhiTable.buildPillarTable(lunar, sex);
        int dayGan = GanZhiIndex.getDayGanIndex(lunar);
        int dayZhi = GanZhiIndex.getDayZhiIndex(lunar);
        GanZhiIndex.getYearGanIndex(lunar);
        int yearZhi = GanZhiIndex.getYearZhiIndex(lunar);
        int favorableElement = ZodiacHelper.getFavorableElement(getActivity(), lunar);
        int dayunIndex = GanZhiTable.findPillarIndex(lunar, sex, year);
        // The decade rating's row key joins the favourable element and the row-2 pillar-table
        // value for the decade containing year as text, so favourable 2 and value 4 give "24"; the
        // field is the row-3 value of the same entry.
        String dayunKey = String.valueOf(favorableElement) + String
                .valueOf(fourPillars[2][dayunIndex]);
        String dayunpingji = DataSourceReader.queryFields(getActivity(), "paipan_data_dayun_pingji.xml",
                dayunKey,
                String.valueOf(fourPillars[3][dayunIndex]))[0];

        int ganIndex = GanZhiIndex.getGanIndexFromYear(year);
        int ganElement = WuxingCounter.getStemElement(ganIndex);
        int zhiIndex = GanZhiIndex.getZhiIndexFromYear(year);
        int zhiElement = WuxingCounter.getBranchElement(zhiIndex);
        // The flowing year's rating uses the same file, keyed by the favourable element plus the
        // year's stem element, with its branch element as field; both ratings then serve as key
        // and field in the final-rating file.
        String yearKey = String.valueOf(favorableElement) + String
                .valueOf(ganElement);
        String dayunpingji2 = DataSourceReader.queryFields(getActivity(),
                "paipan_data_dayun_pingji.xml", yearKey,
                String.valueOf(zhiElement))[0];
        rating = DataSourceReader.queryFields(getActivity(),
                "paipan_data_liunian_zuizhong_pingji.xml",
                dayunpingji, dayunpingji2)[0];

        // gang, the relation between the day stem and the year's stem, keys the overall, emotion,
        // career and wealth lookups.
        int gang = GanZhiRelation.getGanRelation(dayGan, ganIndex);
        int zhir = GanZhiRelation.getZhiRelation(dayGan, zhiIndex);

        String pingjis[] = getResources().getStringArray(R.array.eightcharacters_pingji_array);
        // ping is the index of the first rating-array entry whose text contains rating; if none
        // matches it stays 0, so the lookups use field "0".
        int ping = 0;
        for (int i = 0; i < pingjis.length; i++) {
            String pingji = pingjis[i];
            if (pingji.contains(rating)) {
                ping = i;
                break;
            }
        }
        String zhengtiOne = DataSourceReader
                .queryFields(getActivity(), "paipan_data_liunian_zhengti_one.xml",
                        String.valueOf(gang), String.valueOf(ping))[0];

        // The second overall text is keyed by a zodiac index derived from the age offset for year,
        // with the same ping field.
        int age = GanZhiIndex.getAgeOffset(year, lunar);
        int zodiacIndex = GanZhiIndex.getZodiacIndex(age);
        String zhengtiTwo = DataSourceReader
                .queryFields(getActivity(), "paipan_data_liunian_zhengti_two.xml",
                        String.valueOf(zodiacIndex), String.valueOf(ping))[0];
        // The title array must hold at least five entries; items are added in the order overall,
        // emotion, career, wealth, health.
        String[] tis = UiUtils
                .getStringArrayRes(getActivity(), R.array.eightcharacters_yuncheng_liunian_title);
        CommonFragmentItemBean zhengti = new CommonFragmentItemBean();
        zhengti.setTitle(tis[0]);
        zhengti.setContent(zhengtiOne + "\n\n" + zhengtiTwo);
        items.add(zhengti);

        StringBuilder ganqingText = new StringBuilder();
        // Gender 1 adds entry 0 when gang is 4 or 5; any other gender adds entry 1 when gang is 6
        // or 7. Each added entry ends with a newline.
        if (orders.getContact().getGender() == 1) {
            if (gang == 4 || gang == 5) {
                ganqingText.append(DataSourceReader
                        .queryFenxi(getActivity(), "paipan_data_liunian_ganqing.xml", "0"));
                ganqingText.append("\n");
            }
        } else {
            if (gang == 6 || gang == 7) {
                ganqingText.append(DataSourceReader
                        .queryFenxi(getActivity(), "paipan_data_liunian_ganqing.xml", "1"));
                ganqingText.append("\n");
            }
        }

        // Each branch test between the day branch and the year's branch can add its own entry, so
        // several can stack; a chong and a he match together append entries 2 and 4, while
        // six-harmony or ke share entry 5, added once.
        if (TaohuaCalc.hasChongPair(dayZhi, zhiIndex)) {
            ganqingText.append(DataSourceReader
                    .queryFenxi(getActivity(), "paipan_data_liunian_ganqing.xml", "2"));
            ganqingText.append("\n");
        }

        if (TaohuaCalc.hasSanHeTriad(dayZhi, zhiIndex)) {
            ganqingText.append(DataSourceReader
                    .queryFenxi(getActivity(), "paipan_data_liunian_ganqing.xml", "3"));
            ganqingText.append("\n");
        }
        if (TaohuaCalc.hasHePair(dayZhi, zhiIndex)) {
            ganqingText.append(DataSourceReader
                    .queryFenxi(getActivity(), "paipan_data_liunian_ganqing.xml", "4"));
            ganqingText.append("\n");
        }
        if (TaohuaCalc.hasSixHarmony(dayZhi, zhiIndex)
                || TaohuaCalc.hasKePair(dayZhi, zhiIndex)) {
            ganqingText.append(DataSourceReader
                    .queryFenxi(getActivity(), "paipan_data_liunian_ganqing.xml", "5"));
            ganqingText.append("\n");
        }
        // Any Tian Yi match for the year, counted from the lunar birth date, adds entry 6.
        int tianYiMatches = TaohuaCalc.countTianYiMatches(lunar, year);
        if (tianYiMatches > 0) {
            ganqingText.append(DataSourceReader
                    .queryFenxi(getActivity(), "paipan_data_liunian_ganqing.xml", "6"));
            ganqingText.append("\n");
        }
        // Entry 7 is the fallback, used only when none of the checks above appended text.
        if (TextUtils.isEmpty(ganqingText.toString())) {
            ganqingText.append(DataSourceReader
                    .queryFenxi(getActivity(), "paipan_data_liunian_ganqing.xml", "7"));
        }
        CommonFragmentItemBean ganqing = new CommonFragmentItemBean();
        ganqing.setTitle(tis[1]);
        ganqing.setContent(ganqingText.toString());
        items.add(ganqing);

        String shiye = DataSourceReader
                .queryFields(getActivity(), "paipan_data_liunian_shiye.xml",
                        String.valueOf(gang), String.valueOf(ping))[0];
        CommonFragmentItemBean shiyeB = new CommonFragmentItemBean();
        shiyeB.setTitle(tis[2]);
        shiyeB.setContent(shiye);
        items.add(shiyeB);

        // The wealth text is keyed on gang alone, without the rating index.
        String caifu = DataSourceReader
                .queryFenxi(getActivity(), "paipan_data_liunian_caifu.xml", String.valueOf(gang));
        CommonFragmentItemBean caifuB = new CommonFragmentItemBean();
        caifuB.setTitle(tis[3]);
        caifuB.setContent(caifu);
        items.add(caifuB);

        String jiankangFile = "paipan_data_liunian_jiankang.xml";
        // Any year other than the current calendar year reads the _next health file; its row is
        // the birth year's branch index, not the target year's.
        if (year != Calendar.getInstance().get(Calendar.YEAR)) {
            jiankangFile = "paipan_data_liunian_jiankang_next.xml";
        }
        String jk = DataSourceReader
                .queryFenxi(getActivity(), jiankangFile, String.valueOf(yearZhi));
        CommonFragmentItemBean jkB = new CommonFragmentItemBean();
        jkB.setTitle(tis[4]);
        jkB.setContent(jk);
        items.add(jkB);

        return resolveLoadResult(items);
    }

    @Override
    protected int getPageType() {
        // year is 0 until loadData() runs, so before then this returns 0; afterwards 1 means the
        // current year.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return year == currentYear ? 1 : 0;
    }

    /**
     * Runs on the main thread when the tagged pay-success event arrives, re-checking orders so the
     * page can switch from the paywall to the list.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "yunshi_activity_to_fragment_pay_succeed")
    public void onPaySucceed(PositionBean positionBean) {
        refreshContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration enables onPaySucceed and is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
