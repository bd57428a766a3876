/*
 * Shows today's fortune page. A pager subclass made in createContentView first runs loadContent,
 * which fills string fields with today's date, lunar and cyclical text, score, directions, lucky
 * data, yi/ji, short review, hour legend and luck methods. Then createPageView inflates the
 * layout, binds the views in initViews and copies those fields into them in bindContentViews. The
 * twelve two-hour periods go into a grid whose tag marks the current period for highlighting.
 * After binding, a rating prompt may be armed on the scroll view's bottom edge, gated by settings,
 * launch counters, remote config and a stored flag that the prompt itself can set.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oms.mmc.app.baziyunshi.BaseApplication;
import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.DayFortune;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.NineStarGrid;
import oms.mmc.app.baziyunshi.constants.BaziConstants;
import oms.mmc.app.baziyunshi.dialog.BaziHaopingDialog;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.settings.AppSettings;
import oms.mmc.app.baziyunshi.settings.AppSettingsProvider;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.util.XmlDataParser;
import oms.mmc.app.baziyunshi.widget.BorderScrollView;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.util.ConfigReader;
import oms.mmc.util.Logger;
import oms.mmc.util.UserState;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

/** 今日运程 */
public class JinriYunchengActivity extends BaseActivity {
    /**
     * View references, assigned in initViews each time createPageView inflates the layout, and
     * null before that.
     */
    private TextView dateText;
    private TextView lunarText;
    private TextView ganzhiText;
    private TextView zhengchongText;
    private TextView defenText;
    private TextView caiweiText;
    private TextView taohuaText;
    private TextView jixiangText;
    private TextView xingyuText;
    private TextView kaiyunText;
    private TextView shichenText;
    private TextView duanpingText;
    private TextView fangfaText;
    private TextView yiText;
    private TextView jiText;
    private GridView shichenGrid;

    /**
     * Display values written by loadContent and its load helpers and read only by
     * bindContentViews; a helper that returns early leaves its fields null.
     */
    private String dateString;
    private String lunarString;
    private String ganzhiString;
    private String zhengchongString;
    private String defenString;
    private String caiweiString;
    private String taohuaString;
    private String jixiangString;
    private String xingyuString;
    private String kaiyunString;
    private SpannableStringBuilder shichenSpannable;
    private String duanpingString;
    private String fangfaString;
    private String yiString;
    private String jiString;

    /**
     * Read from AppSettings in initViews; it picks the config key and default in maybeShowComment
     * and decides whether onHaoping skips login.
     */
    private boolean isGmUser;
    private AppSettings settings;
    /**
     * Null until the user picks the rating option in the dialog; onRestart hands it to
     * PrefsHelper.checkUploadInterval with the comment flag key.
     */
    private Date lastShareTime;
    private BorderScrollView borderScroll;

    private CommonPager pager;

    private void initViews(View view) {
        dateText = view.findViewById(R.id.riqi_textView_jinri_yuncheng);
        lunarText = view.findViewById(R.id.nongli_textView_jinri_yuncheng);
        ganzhiText = view.findViewById(R.id.ganzhi_textView_jinri_yuncheng);
        zhengchongText = view.findViewById(R.id.zhengchong_textView_jinri_yuncheng);
        defenText = view.findViewById(R.id.yunshi_defen_btn_jinri_yuncheng);
        caiweiText = view.findViewById(R.id.caiwei_textView_jinri_yuncheng);
        taohuaText = view.findViewById(R.id.taohua_wei_textView_jinri_yuncheng);
        jixiangText = view.findViewById(R.id.jixiang_se_textView_jinri_yuncheng);
        xingyuText = view.findViewById(R.id.xingyu_shu_textView_jinri_yuncheng);
        yiText = view.findViewById(R.id.yi_textView_jinri_yuncheng);
        jiText = view.findViewById(R.id.ji_textView_jinri_yuncheng);
        kaiyunText = view.findViewById(R.id.kaiyun_shiwu_textView_jinri_yuncheng);
        duanpingText = view.findViewById(R.id.yunshi_duanping_textView_jinri_yuncheng);
        shichenText = view.findViewById(R.id.shichen_jixiong_textView_jinri_yuncheng);
        shichenGrid = view.findViewById(R.id.shichen_jixiong_gridView_jinri_yuncheng);
        fangfaText = view.findViewById(R.id.eightcharacters_kaiyun_fangfa_text_view);

        contentView = view.findViewById(R.id.layout_content);

        borderScroll = view.findViewById(R.id.scrollView);

        // settings must be assigned here because bindContentViews, called right after initViews,
        // reads it in maybeShowComment.
        settings = AppSettingsProvider.getInstance();
        isGmUser = settings.isGmVersion();
    }

    /**
     * The pager's data load. It fills every string field that bindContentViews later reads, so it
     * must finish before the content view is created.
     */
    private CommonPager.LoadResult loadContent() {
        Context context = this;
        dateString = DayFortune.getTodayDateString(context);
        lunarString = DayFortune.getLunarDateText(context);
        ganzhiString = DayFortune.getCyclicalDateString(context);
        zhengchongString = DayFortune.getDiZhiAnimal(context);
        // The score and a label are joined by a newline; bindContentViews splits the styling four
        // characters from the end, so the newline plus the label must total four characters for
        // the split to fall between them.
        defenString = DayFortune.getYunShiScore(context, BirthDateProvider.getBirthLunar(context)) + "\n"
                + UiUtils.getStringRes(getContext(), R.string.eightcharacters_yunshi_defeng_yunshi);
        loadFangwei();
        loadJixiangData();
        loadYiJi();
        loadDuanping();
        buildShichenLegend();
        loadKaiyunFangfa();
        // Success or failure of the whole load is judged from caiweiString alone.
        return checkLoadResult(caiweiString);
    }

    private void buildShichenLegend() {
        // 时辰 颜色
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Builds "（red label gray label）", each label in white text on its own background colour.
        spannableStringBuilder.append("（");
        Spannable spannableString_sePan_jishi = highlightRed(getString(R.string.eightcharacters_jishi_yunshi));
        spannableStringBuilder.append(spannableString_sePan_jishi);
        spannableStringBuilder.append(" ");
        Spannable spannableString_sePan_xiongshi = highlightGray(getString(R.string.eightcharacters_xiongshi_yunshi));
        spannableStringBuilder.append(spannableString_sePan_xiongshi);
        spannableStringBuilder.append("）");
        shichenSpannable = spannableStringBuilder;
    }

    /** 断评信息 */
    private void loadDuanping() {
        Lunar sl = BirthDateProvider.getBirthLunar(this);
        Lunar jl = DayFortune.getTodayLunar();
        // Key is the birth day-stem index followed by today's day-stem index as decimal text, e.g.
        // indices 3 and 7 give "37".
        String key = "" + GanZhiIndex.getDayGanIndex(sl) + Lunar.getTianGanIndex(jl.getCyclicalDay());
        duanpingString = DataSourceReader.queryFenxi(getContext(), "paipan_data_jr_duanping.xml", key);
    }

    /** 宜忌信息 */
    private void loadYiJi() {
        Context context = getContext();
        // Element 0 is the yi (suitable) text and element 1 the ji (avoid) text.
        String[] yiJi = DayFortune.getYiJiStrings(context);
        yiString = yiJi[0];
        jiString = yiJi[1];
    }

    /** 幸运数、吉祥色和开运信息 */
    private void loadJixiangData() {
        Lunar jl = DayFortune.getTodayLunar();
        int gi = GanZhiIndex.getDayGanIndex(jl);
        // The useful-god type t selects the XML section; today's day-stem index gi then picks one
        // of that section's five items.
        int t = DayFortune.getYongShenType(this, BirthDateProvider.getBirthLunar(getContext()));
        List<XmlDataParser.XmlResult> results = DataSourceReader.loadResults(getContext(), "paipan_data_jr_jixiangsecaiyunshiwu.xml", String.valueOf(t));
        // With no section for t, the lucky number, colour and item fields stay null.
        if (results == null || results.size() <= 0) {
            return;
        }

        XmlDataParser.XmlResult result = results.get(0);
        String[] infos = null;
        // Each item is "#"-separated: field 0 holds stem indices, fields 1 to 3 the number, colour
        // and item. The first item whose field 0 contains the digits of gi wins; if none does,
        // infos keeps the fifth item's values.
        for (int i = 0; i < 5; i++) {
            infos = result.getKey(getItemKey(i)).split("#");
            if (infos[0].contains("" + gi)) {
                break;
            }
        }

        xingyuString = infos[1];
        jixiangString = infos[2];
        kaiyunString = infos[3];
    }

    /** 财位和桃花位 */
    private void loadFangwei() {
        // Each grid position [row, column] becomes a two-digit key, e.g. [1, 2] gives "12", looked
        // up in the same direction file for both the wealth and the peach-blossom direction.
        int[] pos = NineStarGrid.findGridPosition(8);
        String cw = "" + pos[0] + pos[1];
        caiweiString = DataSourceReader.queryFenxi(getContext(), "paipan_data_jr_yunshifangwei.xml", cw);

        pos = NineStarGrid.findGridPosition(9);
        cw = "" + pos[0] + pos[1];
        taohuaString = DataSourceReader.queryFenxi(getContext(), "paipan_data_jr_yunshifangwei.xml", cw);
    }

    /** 开运方法 */
    private void loadKaiyunFangfa() {
        Lunar jl = DayFortune.getTodayLunar();
        // Today's day-stem element number is the lookup key.
        int element = GanZhiIndex.getDayGanElement(jl);
        fangfaString = DataSourceReader.queryFenxi(getContext(), "paipan_data_jr_kaiyunfangfa.xml", String.valueOf(element));
    }

    /**
     * Maps indices 0 to 4 to the XML item names read by loadJixiangData; any other index gives an
     * empty name.
     */
    private String getItemKey(int index) {
        switch (index) {
        case 0:
            return "oneitem";
        case 1:
            return "twoitem";
        case 2:
            return "threeitem";
        case 3:
            return "fouritem";
        case 4:
            return "fiveitem";
        default:
            return "";
        }
    }

    private View createPageView() {
        // The order matters: bindContentViews reads the view fields and settings that initViews
        // assigns.
        View view = getLayoutInflater().inflate(R.layout.eightcharacters_bazi_jinri_yuncheng_activity_layout, null);
        initViews(view);
        bindContentViews();
        return view;
    }

    private void bindContentViews() {
        dateText.setText(dateString);
        lunarText.setText(lunarString);
        ganzhiText.setText(ganzhiString);
        zhengchongText.setText(zhengchongString);
        SpannableString sp = new SpannableString(defenString);
        // For a 10-character string, characters 0 to 5 get 25sp bold and characters 6 to 9 get
        // 14sp.
        sp.setSpan(new AbsoluteSizeSpan(25, true), 0, defenString.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体（绝对大小）
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, defenString.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 粗体
        sp.setSpan(new AbsoluteSizeSpan(14, true), defenString.length() - 4, defenString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体（绝对大小）
        defenText.setText(sp, TextView.BufferType.SPANNABLE);
        caiweiText.setText(caiweiString);
        taohuaText.setText(taohuaString);
        jixiangText.setText(jixiangString);
        xingyuText.setText(xingyuString);
        kaiyunText.setText(kaiyunString);
        yiText.setText(yiString);
        jiText.setText(jiString);
        duanpingText.setText(duanpingString);
        shichenText.setText(shichenSpannable);
        setupShichenGrid();
        fangfaText.setText(fangfaString);

        maybeShowComment();
    }

    private void maybeShowComment() {
        // A settings switch turns the prompt off entirely.
        if (settings.isCommentDisabled()) {
            return;
        }

        // The prompt is only considered outside test mode, from the second launch on, after at
        // least two launches that day, and while the comment flag is still false.
        if (!(getApplication() instanceof BaseApplication && ((BaseApplication) getApplication()).isTestMode())) {
            if (PrefsHelper.getLaunchCount(getContext()) >= 2) {
                if (PrefsHelper.getDailyLaunchCount(getContext()) >= 2 && !(Boolean) PrefsHelper.getPreference(getContext(), BaziConstants.yunchengPinlunFlagKey, false)) {
                    // The default comes from isGmUser; a non-empty config value overrides it, and
                    // Boolean.valueOf turns anything but "true" (any case) into false. A read
                    // failure keeps the default.
                    boolean canShow = isGmUser;
                    try {
                        String canuse = ConfigReader.readConfig(getContext(), isGmUser ? "gm_comment" : "comment");
                        if (!TextUtils.isEmpty(canuse)) {
                            canShow = Boolean.valueOf(canuse);
                        }
                        Logger.debug("是否允许评论的友盟参数" + canShow);
                    } catch (Exception e) {
                    }

                    if (!canShow) {
                        return;
                    }

                    // Nothing is shown now; the dialog opens when the scroll view reports reaching
                    // its bottom edge.
                    borderScroll.setOnBorderListener(new BorderScrollView.OnBorderListener() {
                        @Override
                        public void onBottomReached() {
                            showShareDialog();
                        }

                        @Override
                        public void onTopReached() {
                        }
                    });
                }
            }
        }
    }

    private void showShareDialog() {
        BaziHaopingDialog dialog = new BaziHaopingDialog(getContext(), 1);
        dialog.setCallback(new BaziHaopingDialog.Callback() {
            @Override
            public void onHaoping() {
                // Login is skipped only for a GM build whose user is already logged in.
                if (!(isGmUser && UserState.isLoggedIn(getContext()))) {
                    UserState.login(getContext());
                }
                // Recorded so onRestart can check how long ago the user chose to rate.
                lastShareTime = new Date();
            }

            @Override
            public void onYijian() {
                BaziPayApi.openBaziWebPage(getContext(), "https://m.fortune-app.example/Index/answerList");
                // Setting the flag stops maybeShowComment from arming the prompt on later page
                // builds.
                PrefsHelper.putPreference(getContext(), BaziConstants.yunchengPinlunFlagKey, true);
            }

            @Override
            public void onClose() {
            }
        });

        dialog.show();
    }

    private void setupShichenGrid() {
        List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
        // Minutes, seconds and milliseconds are zeroed so each period's lunar lookup uses an exact
        // even hour of today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 12; i++) {
            int hour = i * 2;
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            Lunar lunar = LunarCalendar.solarToLunar(calendar);
            // Labels show the period starting one hour before the sampled even hour: i = 0 samples
            // 0:00 and shows "23-1", and i = 1 samples 2:00 and shows "1-3".
            hour--;
            hour = (hour + 24) % 24;
            int end = (hour + 2) % 24;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ganZhi", Lunar.getCyclicalString(getContext(), lunar.getCyclicalTime()));
            map.put("shiChen", hour + "-" + end);
            map.put("jiXiong", DayFortune.getShichenXiongji(getApplication(), i));
            datas.add(map);
        }

        Calendar date = Calendar.getInstance();
        int curHour = date.get(Calendar.HOUR_OF_DAY);
        // Shifting by one hour and halving maps the clock hour onto the same 0 to 11 index: hour
        // 23 gives 0, and hour 14 gives 7, whose cell shows "13-15".
        curHour = (curHour + 1) % 24;
        curHour = curHour / 2;
        // The index is stored as the grid's tag and read back in getView through parent.getTag().
        shichenGrid.setTag(curHour);

        SimpleAdapter adapter = new SimpleAdapter(getContext(), datas, R.layout.eightcharacters_shichen_jixiong_item, new String[] { "ganZhi", "shiChen", "jiXiong" }, new int[] { R.id.ganzhi_textView_jichen_item, R.id.time_textView_jichen_item,
                R.id.jixiong_textView_jichen_item }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView jixiongText = v.findViewById(R.id.jixiong_textView_jichen_item);
                Map<String, Object> map = (Map<String, Object>) getItem(position);
                Resources r = jixiongText.getResources();
                int jixiong = 0;
                // jiXiong 1 means lucky; any other value is drawn as unlucky.
                if ((Integer) map.get("jiXiong") == 1) {
                    jixiongText.setBackgroundResource(R.drawable.eightcharacters_yunshi_bg_ji);
                    jixiong = R.string.eightcharacters_ji;
                } else {
                    jixiongText.setBackgroundResource(R.drawable.eightcharacters_yunshi_bg_xiong);
                    jixiong = R.string.eightcharacters_xiong;
                }
                setViewText(jixiongText, r.getString(jixiong));

                // Only the cell matching the tagged current period gets the highlight background.
                if (position == (Integer) parent.getTag()) {
                    v.setBackgroundResource(R.drawable.eightcharacters_yunshi_bg_current_time);
                }
                return v;
            }
        };
        shichenGrid.setAdapter(adapter);
    }

    @Override
    protected void setToolbarTitle(TextView tv) {
        super.setToolbarTitle(tv);
        tv.setText(UiUtils.getStringRes(getContext(), R.string.eightcharacters_meiri_yuncheng));
    }

    @Override
    protected View createContentView() {
        // The pager drives the page: loadData runs loadContent, and createContentView builds the
        // page from the fields it filled.
        pager = new CommonPager(getContext()) {
            @Override
            public View createContentView() {
                return JinriYunchengActivity.this.createPageView();
            }

            @Override
            public LoadResult loadData() {
                return loadContent();
            }
        };
        return pager;
    }

    /** 友盟统计-分享 */
    @Override
    protected void shareApp() {
        // Logs a share event tagged with this page before the base share runs.
        MobclickAgent.onEvent(getContext(), "分享分布", "今日运程");
        super.shareApp();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pager is assigned only in createContentView. It must be set by this point, or retry()
        // throws a NullPointerException.
        pager.retry();
        // Counts this creation toward the daily launch total that maybeShowComment requires to
        // reach 2.
        PrefsHelper.incrementDailyLaunchCount(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Passes the time the user chose to rate, or null if they have not, for the flag check.
        PrefsHelper.checkUploadInterval(getContext(), lastShareTime, BaziConstants.yunchengPinlunFlagKey);
    }

    private Spannable highlightRed(CharSequence charSequence) {
        Spannable style = new SpannableString(charSequence);
        // White text on a red background over the whole string; highlightGray differs only in its
        // background colour.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.eightcharacters_color_yunshi_text_white)), 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.eightcharacters_yunshi_red)), 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    private Spannable highlightGray(CharSequence charSequence) {
        Spannable style = new SpannableString(charSequence);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.eightcharacters_color_yunshi_text_white)), 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.eightcharacters_yunshi_gray)), 0, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }
}
