/*
 * Health-care screen whose content lives in a CommonPager. The pager's loadData runs loadContent,
 * which derives a five-element index from the stored birth date and reads the matching texts from
 * an XML data file. Its createContentView inflates the page and calls refreshView, which shows
 * either the paid content or a pay panel depending on whether the current order includes the
 * health item. Taps on the pay panel start a payment through PayHelper, and a success callback
 * reruns refreshView so the content appears without reloading. onCreate builds the PayHelper and
 * then starts loading with pager.retry.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayCallback;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;

public class JiankangYangshengActivity extends BaseActivity implements DialogInterface.OnCancelListener, PayCallback {
	private CommonPager pager;
	private LinearLayout payLayout;
	/**
	 * Element index set by loadContent; highlightElement maps 0 to 4 onto gold, wood, water, fire
	 * and earth.
	 */
	private int wuxingIndex;
	private String messageText;

	private TextView endText;
	private ImageView goldIcon;
	private ImageView woodIcon;
	private ImageView waterIcon;
	private ImageView fireIcon;
	private ImageView earthIcon;

	private TextView jibinText;
	/**
	 * Built by loadHealthData and written to the views only by refreshView.
	 */
	private SpannableStringBuilder jibinSpan;
	private TextView symptomText;
	private SpannableStringBuilder symptomSpan;
	private TextView baochiText;
	private String baochiContent;
	private TextView fangweiText;
	private String fangweiContent;

	private ScrollView contentLayout;
	/**
	 * Found by the same id as payLayout, so both fields refer to one view.
	 */
	private View feeLayout;

	private LinearLayout shareView;
	private OrderChecker currentBazi;
	PayHelper payHelper;

	/**
	 * Queries four fields under the key String.valueOf(wuxingIndex) and reads the results back by
	 * position in the order the field names are passed.
	 */
	private void loadHealthData(int wuxingIndex) {
		String jibin_msg = getActivity().getString(R.string.eightcharacters_yihuan_jibing);
		String zhengzhuang_msg = getActivity().getString(R.string.eightcharacters_yifa_zhengzhuang);

		String[] result = DataSourceReader.queryFields(getActivity(), "paipan_data_jk_jiankangyangsheng.xml",
				String.valueOf(wuxingIndex), "jibin", "zhenzhuang", "jiankang", "fangwei");
		String jibin_str = result[0];
		String zhengzhuang_str = result[1];
		baochiContent = result[2];
		fangweiContent = result[3];

		String jibinContent = String.format(jibin_msg, jibin_str);
		String zhengzhuangContent = String.format(zhengzhuang_msg, zhengzhuang_str);
		SpannableStringBuilder jibinSpan = new SpannableStringBuilder(jibinContent);
		// Colours the first four characters (indices 0 to 3) of the formatted text; the span is
		// exclusive at both ends, so text added at either edge stays uncoloured.
		jibinSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
				R.color.eightcharacters_frag_item_content_text_color)), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.jibinSpan = jibinSpan;
		SpannableStringBuilder zhengzhuangSpan = new SpannableStringBuilder(zhengzhuangContent);
		zhengzhuangSpan.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(
				R.color.eightcharacters_frag_item_content_text_color)), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.symptomSpan = zhengzhuangSpan;
	}

	private void initViews(View view) {
		endText = view.findViewById(R.id.yindao_or_end_text);
		goldIcon = view.findViewById(R.id.jiankang_yangsheng_gold_imageView);
		woodIcon = view.findViewById(R.id.jiankang_yangsheng_wood_imageView);
		waterIcon = view.findViewById(R.id.jiankang_yangsheng_water_imageView);
		fireIcon = view.findViewById(R.id.jiankang_yangsheng_fire_imageView);
		earthIcon = view.findViewById(R.id.jiankang_yangsheng_earth_imageView);
		// Every icon starts in its normal state; only highlightElement switches one to pressed.
		resetIcons();
		jibinText = view.findViewById(R.id.jiankangyangsheng_jibin__text);
		symptomText = view.findViewById(R.id.jiankangyangsheng_zhengzhuang__text);
		baochiText = view.findViewById(R.id.jiangkang_yangsheng_baochi_jiankang);
		fangweiText = view.findViewById(R.id.jiangkang_yangsheng_juzhufangwei);
		contentLayout = view.findViewById(R.id.detail_content_layout);
		feeLayout = view.findViewById(R.id.fufei_layout);
		Button fuFeiBtn = view.findViewById(R.id.fufei_lock_btn);
		View fufeiWenAn = view.findViewById(R.id.fufei_wenan);
		fuFeiBtn.setOnClickListener(payClickListener);
		fufeiWenAn.setOnClickListener(payClickListener);
		shareView = view.findViewById(R.id.detail_share_view);
		payLayout = view.findViewById(R.id.fufei_layout);
	}

	/**
	 * Example: index 2 gives the water icon its pressed background; a value outside 0 to 4 changes
	 * no icon.
	 */
	private void highlightElement(int wuxingIndex) {
		if (wuxingIndex == 0) {
			goldIcon.setBackgroundResource(R.drawable.eightcharacters_health_gold_pressed);
		} else if (wuxingIndex == 1) {
			woodIcon.setBackgroundResource(R.drawable.eightcharacters_health_wood_pressed);
		} else if (wuxingIndex == 2) {
			waterIcon.setBackgroundResource(R.drawable.eightcharacters_health_water_pressed);
		} else if (wuxingIndex == 3) {
			fireIcon.setBackgroundResource(R.drawable.eightcharacters_health_fire_pressed);
		} else if (wuxingIndex == 4) {
			earthIcon.setBackgroundResource(R.drawable.eightcharacters_health_earth_pressed);
		}
	}

	private CommonPager.LoadResult loadContent() {
		// Example: for day element 2, wuxing is entry 2 of oms_mmc_wuxing, the XML lookup uses key
		// "2" and refreshView later highlights the water icon.
		wuxingIndex = GanZhiIndex.getDayGanElement(BirthDateProvider.getBirthLunar(getActivity()));
		String[] wuxingJieshengLiuqin = UiUtils.getStringArrayRes(getActivity(), R.array.oms_mmc_wuxing);
		String wuxing = wuxingJieshengLiuqin[wuxingIndex];

		messageText = String.format(getActivity().getResources()
				.getString(R.string.eightcharacters_jiankang_yangsheng_message), wuxing);
		loadHealthData(wuxingIndex);
		// The load result is judged on baochiContent alone, through checkLoadResult.
		return checkLoadResult(baochiContent);
	}

	private View createPageView() {
		View view = getLayoutInflater().inflate(R.layout.eightcharacters_bazi_jiankangyangsheng, null);
		initViews(view);
		refreshView();

		return view;
	}

	/**
	 * Writes the fields filled by loadContent; currentBazi is reloaded on each call so the check
	 * reflects the latest stored order.
	 */
	private void refreshView() {
		currentBazi = PayHelper.loadCurrentOrders(getActivity(), true);
		if (!currentBazi.hasKeepHealth()) {
			contentLayout.setVisibility(View.GONE);
			feeLayout.setVisibility(View.VISIBLE);
			// contentView is an inherited field, pointed at the pay panel here and at the share
			// view in the other branch.
			contentView = payLayout;
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			feeLayout.setVisibility(View.GONE);
			contentView = shareView;
			highlightElement(wuxingIndex);
			endText.setText(messageText);
			jibinText.setText(jibinSpan);
			symptomText.setText(symptomSpan);
			baochiText.setText(baochiContent);
			fangweiText.setText(fangweiContent);

		}
	}

	private void resetIcons() {
		goldIcon.setBackgroundResource(R.drawable.eightcharacters_health_gold_normal);
		woodIcon.setBackgroundResource(R.drawable.eightcharacters_health_wood_normal);
		waterIcon.setBackgroundResource(R.drawable.eightcharacters_health_water_normal);
		fireIcon.setBackgroundResource(R.drawable.eightcharacters_health_fire_normal);
		earthIcon.setBackgroundResource(R.drawable.eightcharacters_health_earth_normal);
	}

	/**
	 * Shared by the pay button and the pay text; the id check ignores any other view it might be
	 * attached to.
	 */
	private View.OnClickListener payClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.fufei_lock_btn || id == R.id.fufei_wenan) {
				MobclickAgent.onEvent(getActivity(), "付费请求转化", "健康养生页面请求支付");
				startPay();
			}
		}
	};

	private void startPay() {
		// currentBazi comes from the latest refreshView, so the page must have been created before
		// a pay tap.
		payHelper.payHealth(currentBazi);
	}

	@Override
	public void onPaySucceed(String orderId) {
		MobclickAgent.onEvent(getActivity(), "付费请求转化", "健康养生页面支付成功");
		// Redraws from the reloaded order instead of rerunning the pager's load.
		refreshView();
	}

	@Override
	protected void setToolbarTitle(TextView titleView) {
		super.setToolbarTitle(titleView);
		titleView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_jiankang_yangsheng));
	}

	@Override
	public void onPayFailed() {
		MobclickAgent.onEvent(getActivity(), "付费请求转化", "健康养生页面支付失败");
	}

	@Override
	protected View createContentView() {
		pager = new CommonPager(getActivity()) {

			@Override
			public View createContentView() {
				return createPageView();
			}

			@Override
			public LoadResult loadData() {
				return loadContent();
			}
		};
		return pager;
	}

	@Override
	protected void shareApp() {
		MobclickAgent.onEvent(getActivity(), "分享分布", "健康养生");
		super.shareApp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		payHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		MobclickAgent.onEvent(getActivity(), "付费请求转化", "健康养生页面付费弹窗关闭");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		payHelper = new PayHelper(getActivity(), this);
		// pager is assigned only in createContentView, so that must have run by this point; retry
		// then starts the load through loadData.
		pager.retry();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
