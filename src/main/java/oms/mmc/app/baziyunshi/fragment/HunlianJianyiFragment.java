/*
 * Builds the hehun advice tab from the current order contact's birthday, converted to a lunar
 * date. loadData fills string fields with the love analysis, the wuxing match text and six tiers
 * of zodiac branches. refreshViews copies whatever those fields hold into the views that bindViews
 * stored, and rebuilds the taohua list and link text on each call. refreshViews also chooses
 * between the detail scroll view and the lock scroll view from OrderChecker.hasLoveOrEmotion().
 * The lock controls post a click event on EventBus, and a pay-succeeded event delivered on the
 * main thread reruns refreshViews once the views exist; registration lasts from onCreate to
 * onDestroy.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;

import com.talvavan.pay.PayAppChecker;
import oms.mmc.app.baziyunshi.BaseApplication;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.TaohuaCalc;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.entity.ContentItem;
import oms.mmc.app.baziyunshi.entity.PositionBean;
import oms.mmc.app.baziyunshi.listener.ArticleLinkListener;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.util.XmlDataParser.XmlResult;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 功能描述：八字合婚模块——合婚建议
 */
public class HunlianJianyiFragment extends BaseBaziFragment {
    /**
     * refreshViews makes the two detail views visible and hides moreButton only in its unlocked
     * branch. The locked branch leaves all three as the layout inflated them.
     */
    private View topDetailView;
    private View bottomDetailView;
    private Button moreButton;

    /** 传统爱情分析title **/
    private String loveAnalysisTitle;
    /** 传统爱情分析内容 **/
    private String loveAnalysisContent;

    /** 桃花运详情 **/
    private LinearLayout peachLayout;
    private TextView taohuaYunView;

    /** 五行合婚title **/
    private String wuxingTitle;
    /** 五行合婚副标题 **/
    private String wuxingSubTitle;
    /** 五行合婚内容 **/
    private String wuxingContent;
    /** 生肖合婚title **/
    private String shengxiaoTitle;
    /** 生肖合婚副标题 **/
    private String shengxiaoSubTitle;
    /** 生肖合婚内容 **/
    private String shengxiaoMatch;

    /**
     * The six tier strings are filled by fillZodiacInfo from TaohuaCalc.getTaohuaBranches with
     * levels 0 to 5 in declaration order. refreshViews shows each one in the tier TextView with
     * the same prefix.
     */
    private String shangshangdengText;

    private String shangdengText;

    private String zhongdengText;

    private String zhongxiadengText;

    private String xiadengText;

    private String xiaxiadengText;


    /**
     * refreshViews assigns the inherited contentView to detailShareLayout when the detail scroll
     * view is shown, and to fufeiShareLayout otherwise.
     */
    private LinearLayout detailShareLayout;

    private LinearLayout fufeiShareLayout;


    private ScrollView detailScrollView;

    private ScrollView fufeiScrollView;

    /**
     * Set in onCreate only when the Application is a BaseApplication. If it stays null, tapping
     * the taohua link only logs the analytics event.
     */
    private ArticleLinkListener articleLinkListener;

    @Override
    protected int getPageType() {
        return 0;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before refreshViews, because refreshViews dereferences every bound
        // field and would throw NullPointerException on an unbound one.
        View view = inflater.inflate(R.layout.eightcharacters_bazi_hunlianjianyi, container, false);
        bindViews(view);
        refreshViews();
        return view;
    }

    /**
     * 填充生肖合婚信息
     */
    public void fillZodiacInfo(Lunar lunar) {
        // Each call overwrites all nine zodiac fields from the given lunar date. The views change
        // only when refreshViews runs next.
        shengxiaoTitle = UiUtils.getStringRes(getActivity(), R.string.eightcharacters_hunpei_shengxiao);
        shengxiaoMatch = TaohuaCalc.describeShengXiaoHe(getActivity(), lunar);
        shengxiaoSubTitle = UiUtils.getStringRes(getActivity(), R.string.eightcharacters_hunpei_nianfen);

        // One call per level, 0 through 5, so each tier is computed independently from the same
        // lunar date.
        shangshangdengText = TaohuaCalc.getTaohuaBranches(lunar, 0);
        shangdengText = TaohuaCalc.getTaohuaBranches(lunar, 1);
        zhongdengText = TaohuaCalc.getTaohuaBranches(lunar, 2);
        zhongxiadengText = TaohuaCalc.getTaohuaBranches(lunar, 3);
        xiadengText = TaohuaCalc.getTaohuaBranches(lunar, 4);
        xiaxiadengText = TaohuaCalc.getTaohuaBranches(lunar, 5);
    }

    /** 文本框——爱情分析标题 **/
    private TextView itemTitleView;
    /** 文本框——爱情分析内容 **/
    private TextView itemContentView;

    private TextView wuxingTitleView;
    private TextView wuxingSubTitleView;
    private TextView wuxingContentView;
    private TextView shengxiaoTitleView;
    private TextView shengxiaoMatchView;
    private TextView shengxiaoSubTitleView;

    private TextView shangshangdengTextView;

    private TextView shangdengTextView;

    private TextView zhongdengTextView;

    private TextView zhongxiadengTextView;

    private TextView xiadengTextView;

    private TextView xiaxiadengTextView;

    /**
     * Filled in fillTaohuaYun directly from the checker's contact, not from any field that
     * loadData sets.
     */
    private TextView mingdaiTaohuaView;

    @Override
    protected CommonPager.LoadResult loadData() {
        // This call passes false, while refreshViews passes true. The contact's birthday string is
        // parsed to milliseconds and converted to the lunar date that every later step here
        // reuses.
        OrderChecker orderChecker = PayHelper.loadCurrentOrders(getActivity(), false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(PayAppChecker.parseTime(orderChecker.getContact().getBirthday()));
        // 农历信息
        Lunar lunar = LunarCalendar.solarToLunar(calendar);
        // The day stem index, as a decimal string, is the key for the love analysis lookup in
        // paipan_data_hl_aiqingfenxi.xml.
        int dayGanIndex = GanZhiIndex.getDayGanIndex(lunar);
        // 1. 获取爱情分析（只包含title和content）
        loveAnalysisTitle = UiUtils.getStringRes(getActivity(), R.string.eightcharacters_aiqingfenxi);
        loveAnalysisContent = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_aiqingfenxi.xml",
                String.valueOf(dayGanIndex));

        /** 2. 获取五行合婚 **/
        fillWuxingInfo(lunar, orderChecker.getContact().getGender());

        /** 3. 获取生肖合婚 **/
        fillZodiacInfo(lunar);
        // The load result is derived from the love analysis text alone. An empty wuxing lookup
        // only leaves wuxingContent unchanged and does not affect the result.
        return resolveLoadResult(loveAnalysisContent);
    }

    /**
     * 将 title和content设置到文本框上
     */
    private void refreshViews() {
        // Orders are reread on every call, so a refresh after the pay event sees the new state.
        // The text fields below are written in both branches, even while the detail view is
        // hidden.
        OrderChecker checker = PayHelper.loadCurrentOrders(getActivity(), true);
        if (!checker.hasLoveOrEmotion()) {
            detailScrollView.setVisibility(View.GONE);
            fufeiScrollView.setVisibility(View.VISIBLE);
            contentView = fufeiShareLayout;
        } else {
            detailScrollView.setVisibility(View.VISIBLE);
            fufeiScrollView.setVisibility(View.GONE);
            contentView = detailShareLayout;
            topDetailView.setVisibility(View.VISIBLE);
            bottomDetailView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        }
        // These lines only copy fields filled by loadData; a field that is still null shows as
        // empty text.
        itemTitleView.setText(loveAnalysisTitle);
        itemContentView.setText(loveAnalysisContent);
        // Unlike the cached fields around it, the taohua section is recomputed from the checker's
        // contact on every refresh.
        fillTaohuaYun(checker);

        wuxingTitleView.setText(wuxingTitle);
        wuxingSubTitleView.setText(wuxingSubTitle);
        wuxingContentView.setText(wuxingContent);
        shengxiaoTitleView.setText(shengxiaoTitle);
        shengxiaoMatchView.setText(shengxiaoMatch);
        shengxiaoSubTitleView.setText(shengxiaoSubTitle);
        shangshangdengTextView.setText(shangshangdengText);
        shangdengTextView.setText(shangdengText);
        zhongdengTextView.setText(zhongdengText);
        zhongxiadengTextView.setText(zhongxiadengText);
        xiadengTextView.setText(xiadengText);
        xiaxiadengTextView.setText(xiaxiadengText);
    }

    /**
     * 绑定界面元素
     */
    private void bindViews(View rootView) {
        itemTitleView = rootView.findViewById(R.id.item_title_text);
        itemContentView = rootView.findViewById(R.id.item_content_text);
        wuxingTitleView = rootView.findViewById(R.id.hunlianjianyi_wuxinghunpei_title_text);
        wuxingSubTitleView = rootView.findViewById(R.id.hunlianjianyi_wuxinghunpei_sub_title_text);
        wuxingContentView = rootView.findViewById(R.id.hunlianjianyi_wuxinghunpei_content_text);
        shengxiaoTitleView = rootView.findViewById(R.id.hunlianjianyi_hunpeishengxiao_title_text);
        shengxiaoMatchView = rootView.findViewById(R.id.hunlianjianyi_hunpeishengxiao_match_text);
        shengxiaoSubTitleView = rootView.findViewById(R.id.hunlianjianyi_hunpeishengxiao_sub_title_text);

        shangshangdengTextView = rootView.findViewById(R.id.shangshangdeng_textView_hunlian_jianyi);

        shangdengTextView = rootView.findViewById(R.id.shangdeng_textView_hunlian_jianyi);

        zhongdengTextView = rootView.findViewById(R.id.zhongdeng_textView_hunlian_jianyi);

        zhongxiadengTextView = rootView.findViewById(R.id.zhongxiadeng_textView_hunlian_jianyi);

        xiadengTextView = rootView.findViewById(R.id.xiadeng_textView_hunlian_jianyi);

        xiaxiadengTextView = rootView.findViewById(R.id.xiaxiadeng_textView_hunlian_jianyi);

        mingdaiTaohuaView = rootView.findViewById(R.id.mingdai_taohua_textView_hunlian_jianyi);
        peachLayout = rootView.findViewById(R.id.peach_layout_hunlian_jianyi);
        taohuaYunView = rootView.findViewById(R.id.hunlianjianyi_bazi_taohuayun);
        detailScrollView = rootView.findViewById(R.id.detail_content_layout);
        fufeiScrollView = rootView.findViewById(R.id.fufei_layout);
        // The lock button and fufei_wenan share payClickListener, which switches on the view id.
        Button buyBtn = rootView.findViewById(R.id.fufei_lock_btn);
        View fufeiWenan = rootView.findViewById(R.id.fufei_wenan);
        buyBtn.setOnClickListener(payClickListener);
        fufeiWenan.setOnClickListener(payClickListener);
        detailShareLayout = rootView.findViewById(R.id.detail_share_view);
        fufeiShareLayout = rootView.findViewById(R.id.fufei_share_view);
        topDetailView = rootView.findViewById(R.id.top_detail);
        bottomDetailView = rootView.findViewById(R.id.bottom_detail);
        moreButton = rootView.findViewById(R.id.detail_more);

    }

    /**
     * 填充桃花运
     */
    private void fillTaohuaYun(OrderChecker checker) {
        // Repeats the birthday-to-lunar conversion that loadData performs, using this checker's
        // contact.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(PayAppChecker.parseTime(checker.getContact().getBirthday()));
        Lunar lunar = LunarCalendar.solarToLunar(calendar);
        mingdaiTaohuaView.setText(TaohuaCalc.describeTaohuaText(getActivity(), lunar, checker.getContact().getGender()));

        // The layout is cleared first because each refresh inflates a new row per item. Without
        // this, repeated refreshes would stack duplicate rows.
        peachLayout.removeAllViews();
        List<ContentItem> itemList = TaohuaCalc.buildTaohuaList(getActivity(), lunar, checker.getContact().getGender());
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < itemList.size(); i++) {
            // Each row is inflated with no parent and then appended to peachLayout in list order.
            View peachView = layoutInflater.inflate(R.layout.eightcharacters_peach_listview_item, null);
            TextView peachNameTextView = peachView.findViewById(R.id.peachName_textView_peach_item);
            TextView peachIntruductionTextView = peachView
                    .findViewById(R.id.peachIntroduction_textView_peach_item);
            ImageView peachPhotoImageView = peachView.findViewById(R.id.peachPhoto_imageView_peach_item);

            ContentItem item = itemList.get(i);
            peachNameTextView.setText(item.getTitle());
            peachIntruductionTextView.setText(item.getContent());
            // The item's type value is used directly as a drawable resource id for the row's
            // background.
            peachPhotoImageView.setBackgroundResource(item.getType());
            peachLayout.addView(peachView);
        }
        String linkText = getString(R.string.eightcharacters_2014_taohua_yun_message);
        // The underline and click spans cover only the last 7 characters of the resource string,
        // and the two appended spaces stay outside them. For example, a 20-character string gets
        // spans over indexes 13 to 20. A resource shorter than 7 characters gives a negative start
        // and setSpan throws.
        SpannableString ss = new SpannableString(linkText + "  ");
        ss.setSpan(new UnderlineSpan(), linkText.length() - 7, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clsp = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String packgeName = getActivity().getString(R.string.eightcharacters_packagename_ziwei);
                // Every tap logs the event; the article opens only if onCreate created a listener.
                MobclickAgent.onEvent(getActivity(), "灵机妙算", "婚恋建议文字点击");
                if (articleLinkListener != null) {
                    articleLinkListener.openArticle(packgeName);
                }
            }
        };
        ss.setSpan(clsp, linkText.length() - 7, linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text is
        // only underlined.
        taohuaYunView.setMovementMethod(new LinkMovementMethod());
        taohuaYunView.setText(ss);

    }

    /**
     * 填充五行合婚信息
     */
    public void fillWuxingInfo(Lunar lunar, Integer gender) {
        //1.获取五行合婚的标题
        wuxingTitle = UiUtils.getStringRes(getActivity(), R.string.eightcharacters_wuxing_hunpei);
        //2.获取五行合婚的副标题
        wuxingSubTitle = TaohuaCalc.describeWuxingMatch(getActivity(), lunar);
        //3.获取五行合婚的主体资源
        String annualElement = TaohuaCalc.describeYearElement(getActivity(), lunar, gender.intValue());
        // Results are looked up in paipan_data_hl_wuxinghunpei.xml by the year element text
        // computed above. Gender is unboxed first, so a null gender throws before the lookup.
        List<XmlResult> results = DataSourceReader.loadResults(getActivity(),
                "paipan_data_hl_wuxinghunpei.xml", annualElement);
        // When the lookup returns null or nothing, wuxingContent keeps its previous value. That
        // value is null on the first call, and it shows as empty text.
        if (results != null && results.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int resultsIndex = 0; resultsIndex < results.size(); resultsIndex++) {
                XmlResult xmlResult = results.get(resultsIndex);
                String name = xmlResult.getName();
                // Each name is split into its first two and next two characters, with five spaces
                // between them, so names shorter than 4 characters throw. For example, name "ABCD"
                // with fenxi "x" becomes "AB     CD\nx".
                builder.append(name.substring(0, 2));
                builder.append("     ");
                builder.append(name.substring(2, 4));
                String fenxiContent = xmlResult.getKey("fenxi");
                builder.append("\n");
                builder.append(fenxiContent);
                // A blank line separates entries and none follows the last one, so two results
                // give "h1\nb1\n\nh2\nb2".
                if (resultsIndex != results.size() - 1) {
                    builder.append("\n\n");
                }
            }
            wuxingContent = builder.toString();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy. onPaySucceed can therefore
        // arrive before the view exists, which its null check handles.
        EventBus.getDefault().register(this);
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

    /**
     * The event is delivered on the main thread, so refreshViews may touch views directly.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "hunlian_activity_to_fragment_pay_succeed")
    public void onPaySucceed(PositionBean bean) {
        // A tab not built yet reads the orders when it is built.
        if (detailScrollView != null) {
            refreshViews();
        }
    }

    /**
     * The listener is a field initializer, so it already exists when bindViews attaches it. Both
     * ids log the same event and post an empty PositionBean under the click tag; this fragment
     * subscribes only to the separate pay_succeed tag.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fufei_lock_btn:
                case R.id.fufei_wenan:
                    MobclickAgent.onEvent(getActivity(), "付费请求转化", "婚恋建议请求支付");
                    EventBus.getDefault().post(new PositionBean(), "hunlian_fragment_to_activity_pay_btn_click");
                    break;
            }
        }
    };
}
