/*
 * Shows the love and marriage reading for the current order's contact, with the content locked
 * behind a purchase. loadData turns the contact's birthday into a lunar date, derives branch
 * indices and looks up text from bundled XML tables, storing the joined summary and the
 * personality and trait texts in fields. updateView displays those fields when the orders include
 * the love purchase, or shows the pay panel otherwise. Purchases travel over EventBus: the lock
 * button posts a request to the activity, and the pay-succeed event sent back refreshes the view.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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

import com.talvavan.pay.PayAppChecker;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.DayMasterCalculator;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.GanZhiRelation;
import oms.mmc.app.baziyunshi.analysis.NineStarGrid;
import oms.mmc.app.baziyunshi.analysis.TaohuaCalc;
import oms.mmc.app.baziyunshi.entity.PositionBean;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.pay.BaziPayApi;
import oms.mmc.app.baziyunshi.settings.AppSettings;
import oms.mmc.app.baziyunshi.settings.AppSettingsProvider;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 感情婚姻主界面
 */
public class LoveMarriageFragment extends BaseBaziFragment {
	
	private TextView matchView;
	private TextView personalityView;
	private TextView traitView;
	private TextView marriageView;
	private ScrollView contentScroll;
	private ScrollView payScroll;
	private LinearLayout shareView;
	private LinearLayout payShareView;

	/** 文案合集 */
	private String summaryText;
	
	/** 性格特征文案 */
	private String personalityText;
	/** 身高特征文案 */
	private String traitText;
	/** 支付状态 */
	private AppSettings payStatus;

	@Override
	protected int getPageType() {
		return 1;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.eightcharacters_bazi_ganqingfenyin, container, false);
		bindViews(view);
		updateView();
		return view;
	}

	@Override
	protected CommonPager.LoadResult loadData() {
		OrderChecker orderChecker = PayHelper.loadCurrentOrders(getActivity(), false);
		//人物出生时间对象
		Calendar mCalendar = Calendar.getInstance();
		// PayAppChecker parses the contact's birthday string into milliseconds, which is then
		// converted to the lunar date that every lookup below reads.
		mCalendar.setTimeInMillis(PayAppChecker.parseTime(orderChecker.getContact().getBirthday()));
		Lunar mLunar = LunarCalendar.solarToLunar(mCalendar);
		int dz = GanZhiIndex.getDayGanIndex(mLunar);
		int dzhi = GanZhiIndex.getDayZhiIndex(mLunar);
		// zhang comes from the day stem and day branch, and together with gender it keys both the
		// first feeling text and the trait text.
		int zhang = GanZhiRelation.getZhiHarmony(dz, dzhi);
		//命主性别
		int gender = orderChecker.getContact().getGender();

		String ganqingText = buildGanqingText(mLunar, gender, dzhi, zhang);
		// This local text only feeds the summary; the personalityText field shown on screen is set
		// by setPersonalityData.
		String personalityText = buildPersonalityText(mLunar, gender);
		String fateText = buildFateText(mLunar, gender);
		String compatibilityText = buildCompatibilityText(mLunar, gender);
        String matchText = buildMatchText(mLunar);
		// The five parts join in this order. Each part after the first begins with a newline only
		// when it is non-empty, so empty parts add nothing.
		summaryText = new StringBuilder().append(ganqingText).append(personalityText).append(fateText).append(compatibilityText).append(matchText).toString();
		setPersonalityData(gender, dzhi, zhang);

		// Only ganqingText, not the whole summary, is passed to resolveLoadResult.
		return resolveLoadResult(ganqingText);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets the @Subscriber method receive pay-succeed events; the matching
		// unregister in onDestroy stops the bus from holding this fragment.
		EventBus.getDefault().register(this);
		payStatus = AppSettingsProvider.getInstance();

		getActivity().getApplication();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscriber(tag = "hunlian_activity_to_fragment_pay_succeed", mode = ThreadMode.MAIN)
	public void onPaySucceed(PositionBean positionBean) {
		// A tab not built yet has no views to update; it reads the orders when it is built.
		if (contentScroll != null) {
			updateView();
		}
	}

	private void bindViews(View view) {
		// 感情命中
		matchView = view.findViewById(R.id.ganqing_hunyin_mingzhong_ganqing);
		// 性格特征
		personalityView = view.findViewById(R.id.ganqing_hunyin_xingge_tezheng);
		// 身高特征
		traitView = view.findViewById(R.id.ganqing_hunyin_shengao_tezheng);
		// 八字合婚
		marriageView = view.findViewById(R.id.ganqing_hunyin_bazi_hehun);
		// 显示内容
		contentScroll = view.findViewById(R.id.detail_content_layout);
		// 显示付费内容
		payScroll = view.findViewById(R.id.fufei_layout);

		// 查看详细内容按钮
		Button lockView = view.findViewById(R.id.fufei_lock_btn);
		// 付费内容文案
		View priceView = view.findViewById(R.id.fufei_wenan);
		// 点击查看详细内容按钮
		lockView.setOnClickListener(clickListener);
		priceView.setOnClickListener(clickListener);
		// 免费内容分享视图
		shareView = view.findViewById(R.id.detail_share_view);
		// 付费内容分享视图
		payShareView = view.findViewById(R.id.fufei_share_view);
	}

	private void updateView() {
		// Orders are read again on every call, so a refresh after a pay-succeed event reflects the
		// new purchase.
		OrderChecker orderChecker = PayHelper.loadCurrentOrders(getActivity(), true);

		if (orderChecker.hasLoveOrEmotion()) {
			// 已购买
			contentScroll.setVisibility(View.VISIBLE);
			payScroll.setVisibility(View.GONE);

			// 设置分享界面显示
			contentView = shareView;
			
			// These are the fields loadData filled; updateView only displays them.
			matchView.setText(summaryText);
			personalityView.setText(personalityText);
			traitView.setText(traitText);

			String context = UiUtils.getStringRes(getActivity(), R.string.eeightcharacters_hunlian_ganqinghunyin_jieshu);
			// Two spaces are appended after the resource text. The underline and click spans cover
			// its last 7 characters, so the resource must be at least 7 characters long or setSpan
			// throws.
			SpannableString span = new SpannableString(context + "  ");
			span.setSpan(new UnderlineSpan(), context.length() - 7, context.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan spans = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					MobclickAgent.onEvent(getActivity(), "灵机妙算", "感情婚姻文字点击");
					BaziPayApi.openBaziWebPage(getActivity(), BaziPayApi.getHeHunUrl());
				}
			};
			span.setSpan(spans, context.length() - 7, context.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what routes taps to the ClickableSpan; without it the link
			// text would not respond.
			marriageView.setMovementMethod(new LinkMovementMethod());
			marriageView.setText(span);

			// In the GM build the marriage link line is hidden even though its text
			// was set.
			if (payStatus.isGmVersion()) {
				marriageView.setVisibility(View.GONE);
			}

		} else {
			// 未购买
			contentScroll.setVisibility(View.GONE);
			payScroll.setVisibility(View.VISIBLE);
			
			// 设置分享界面显示
			contentView = payShareView;
		}
	}

    /**
	 * 查看详细内容按钮 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The lock button and the price text both take this branch and post the same pay
			// request.
			switch (v.getId()) {

			case R.id.fufei_lock_btn: // 查看详细内容按钮
			case R.id.fufei_wenan: // 付费内容文案
				MobclickAgent.onEvent(getActivity(), "付费请求转化", "感情婚姻请求支付");
				// 通知支付Activity付费
				EventBus.getDefault().post(new PositionBean(), "hunlian_fragment_to_activity_pay_btn_click");
				break;

			default:
				break;
			}

		}
	};

	/**
	 * 获取感情命中文案
	 * @param gender 性别
	 * @param dayDizhi 日支脚标
	 */
	public String buildGanqingText(Lunar c, int gender, int dayDizhi, int zhang) {
		StringBuilder builder = new StringBuilder();
		
		// The key is zhang followed by gender as text, e.g. zhang 3 and gender 1 give "31". This
		// text is appended even when empty and has no leading newline.
		String dzhi = zhang + "" + gender;
		String dayText = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_ganqinghunyinfenxi.xml", dzhi);
		builder.append(dayText);
		
		//月支
		int monthBranch = GanZhiIndex.getMonthZhiIndex(c);
		// The second key is the day branch followed by the month branch, e.g. 4 and 11 give "411".
		String key = dayDizhi + "" + monthBranch;
		String ge = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_ganqinghunyinfenxi2.xml", key);
		if (!TextUtils.isEmpty(ge)) {
			builder.append("\n");
			builder.append(ge);
		}
		
		return builder.toString();
	}

	/** 根据桃花编码拼接文案
	 * @param sex 性别
	 */
	public String buildPersonalityText(Lunar c, int sex) {
		StringBuilder builder = new StringBuilder();
		// The taohua code from TaohuaCalc is used directly as the lookup key.
		String taohua = TaohuaCalc.getTaohuaCode(c, sex);
		String ge = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_ganqinghunyinfenxi3.xml", taohua);
		if (!TextUtils.isEmpty(ge)) {
			builder.append("\n");
			builder.append(ge);
		}
		return builder.toString();
	}

	/** 根据桃花类别拼接文案
	 * @param c 日历
	 * @param sex 性别
	 */
	private String buildFateText(Lunar c, int sex) {
		StringBuilder builder = new StringBuilder();
		int taohuaCategory = TaohuaCalc.getTaohuaCategory(c, sex);
		// Categories 0 and 2 read key "30", and 1 and 3 read "31"; any other category adds
		// nothing.
		switch (taohuaCategory) {
			case 0:
			case 2:
				String de = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_ganqinghunyinfenxi4.xml", "30");
				if (!TextUtils.isEmpty(de)) {
					builder.append("\n");
					builder.append(de);
				}
				break;
			case 1:
			case 3:
				String ft = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_ganqinghunyinfenxi4.xml", "31");
				if (!TextUtils.isEmpty(ft)) {
					builder.append("\n");
					builder.append(ft);
				}
				break;
		}
		return builder.toString();
	}

	/** 根据日支五行与日主五行拼接文案
	 * @param c 日历
	 * @param sex 性别
	 */
	private String buildCompatibilityText(Lunar c, int sex) {
		//计算日主五行
		DayMasterCalculator calculator = new DayMasterCalculator(c, getActivity());
		int rizhu = calculator.getElementIndex();
		// yongshen is derived from the day master element through NineStarGrid, and diezhi is the
		// day branch's element; these three values choose the key below.
		int yongshen = NineStarGrid.getElementGod(rizhu);
		int diezhi = GanZhiIndex.getDayZhiElement(c);
		// This key is the fallback for when the day branch element matches neither value. E.g.
		// rizhu 2, diezhi 2 and sex 1 give "01", while diezhi equal to yongshen with sex 0 gives
		// "10".
		String fengshui = "12345";
		if (diezhi == rizhu) {
			fengshui = sex == 1 ? "01" : "00";
		} else if (diezhi == yongshen) {
			fengshui = sex == 1 ? "11" : "10";
		}
		StringBuilder builder = new StringBuilder();
		String gf = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_ganqinghunyinfenxi4.xml", fengshui);
		if (!TextUtils.isEmpty(gf)) {
			builder.append("\n");
			builder.append(gf);
		}

		return builder.toString();
	}

    private String buildMatchText(Lunar c) {
        // 地支桃花合
        int yueZhi = GanZhiIndex.getMonthZhiIndex(c);
        int shiZhi = GanZhiIndex.getTimeZhiIndex(c);
        int rizhu_index = GanZhiIndex.getDayZhiIndex(c);
        // A he pair between the day branch and either the month branch or the time branch is
        // enough to add the "22" text once.
        boolean he1 = TaohuaCalc.hasHePair(yueZhi, rizhu_index);
        boolean he2 = TaohuaCalc.hasHePair(shiZhi, rizhu_index);

        StringBuilder builder = new StringBuilder();
        if (he1 || he2) {
            String match = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_ganqinghunyinfenxi4.xml", "22");
            if (!TextUtils.isEmpty(match)) {
                builder.append("\n");
                builder.append(match);
            }
        }
        return builder.toString();
    }

	/** 拼接性格和身高特征文案
	 * @param sex 性别
	 * @param dzhi 日支索引
	 */
	public void setPersonalityData(int sex, int dzhi, int zhang) {
		// The personality text is keyed by the day branch index alone, e.g. "4". The trait key has
		// the same zhang-then-sex shape as the first key in buildGanqingText but reads another
		// table.
		personalityText = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_xinggetezheng.xml", String.valueOf(dzhi));
		String shengao = zhang + "" + sex;
		traitText = DataSourceReader.queryFenxi(getActivity(), "paipan_data_hl_shengaotixing.xml", shengao);
	}
}
