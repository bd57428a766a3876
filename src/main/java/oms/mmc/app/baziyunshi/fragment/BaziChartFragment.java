/*
 * Builds the basic chart page for the contact on the current order and fills it in one pass while
 * the view is created. createContentView inflates the layout and initViews caches every widget.
 * fillData then loads the current order through PayHelper, runs BaziCalculator on it to get a
 * Bazi, and copies each of its values into the cached views. The four pillar rows read array
 * indexes 0 to 3 and the luck-cycle rows read 0 to 7. Tapping a supported cell opens one shared
 * BaziIntroductionDialog on a topic code, and the button posts TypeBean(1) on the default
 * EventBus, where this fragment is registered from onCreate to onDestroy.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.bazi.BaziCalculator;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.dialog.BaziIntroductionDialog;
import oms.mmc.app.baziyunshi.entity.Bazi;
import oms.mmc.app.baziyunshi.entity.TypeBean;
import oms.mmc.app.baziyunshi.widget.CommonPager;

import org.simple.eventbus.EventBus;

public class BaziChartFragment extends BaseBaziFragment implements View.OnClickListener {
	private TextView gongliTextView;
	private TextView nongliTextView;
	private TextView zodiacTextView;
	private TextView sexTextView;
	/**
	 * Each numbered group of four views holds one row of the chart, and suffix n shows index n-1
	 * of the matching Bazi array.
	 */
	private TextView shishen1TextView;
	private TextView shishen2TextView;
	private TextView shishen3TextView;
	private TextView shishen4TextView;
	private TextView bazi1TextView;
	private TextView bazi2TextView;
	private TextView bazi3TextView;
	private TextView bazi4TextView;
	private TextView zanggan1TextView;
	private TextView zanggan2TextView;
	private TextView zanggan3TextView;
	private TextView zanggan4TextView;
	private TextView zhishen1TextView;
	private TextView zhishen2TextView;
	private TextView zhishen3TextView;
	private TextView zhishen4TextView;
	private TextView nayin1TextView;
	private TextView nayin2TextView;
	private TextView nayin3TextView;
	private TextView nayin4TextView;
	private TextView dishi1TextView;
	private TextView dishi2TextView;
	private TextView dishi3TextView;
	private TextView dishi4TextView;
	/**
	 * The five element bars each pair with the TextView of the same element below, which shows
	 * that element's text value from Bazi next to the bar.
	 */
	private ProgressBar goldProgressBar;
	private ProgressBar woodProgressBar;
	private ProgressBar waterProgressBar;
	private ProgressBar fireProgressBar;
	private ProgressBar earthProgressBar;
	private TextView goldProgressTextView;
	private TextView woodProgressTextView;
	private TextView waterProgressTextView;
	private TextView fireProgressTextView;
	private TextView earthProgressTextView;
	private TextView wangxiangXiuqiusiTextView;
	private TextView rizhuWangruoTextView;
	private TextView xiyongShenTextView;
	private TextView taiyuanTextView;
	private TextView minggongTextView;
	private TextView rikongTextView;
	private TextView qiDayunTextView;
	private Button changeViewButton;
	/**
	 * Ages and dayun cells come in eight matched columns: ageN shows getDayunAges()[N-1] and
	 * dayunN shows getDayunCyclicaYears()[N-1].
	 */
	private TextView age1TextView;
	private TextView age2TextView;
	private TextView age3TextView;
	private TextView age4TextView;
	private TextView age5TextView;
	private TextView age6TextView;
	private TextView age7TextView;
	private TextView age8TextView;
	private TextView dayun1TextView;
	private TextView dayun2TextView;
	private TextView dayun3TextView;
	private TextView dayun4TextView;
	private TextView dayun5TextView;
	private TextView dayun6TextView;
	private TextView dayun7TextView;
	private TextView dayun8TextView;
	private TextView nameTextView;
	private ImageView zodiacImageView;
	private TextView qianzaoKunzaoTextView;
	/**
	 * One dialog instance is built in fillData and reused for every click, and onClick only
	 * switches which introduction it shows.
	 */
	private BaziIntroductionDialog dialog;

	// -----------------------------------------------------------------------------------
	// Methods for/from SuperClass/Interfaces
	// -----------------------------------------------------------------------------------
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews must run before fillData, because fillData writes straight into the fields
		// that initViews assigns and would hit null fields if the order were swapped.
		View contentView = inflater.inflate(R.layout.eightcharacters_bazi_xiantian_mingpan_graphic_fragment_layout, null);
		initViews(contentView);
		fillData();
		return contentView;
	}

	/**
	 * No background loading happens here, because all data is computed synchronously in fillData
	 * during view creation, so the pager is always told the load succeeded.
	 */
	@Override
	protected CommonPager.LoadResult loadData() {
		return CommonPager.LoadResult.SUCCEED;
	}

	/**
	 * 0 is the same number MingpanFragmentFactory uses as the position for this class.
	 */
	@Override
	protected int getPageType() {
		return 0;
	}

	// -----------------------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------------------
	private void initViews(View contentView) {
		// Each lookup depends on the id existing in the inflated layout, since a missing id leaves
		// the field null and fillData would then fail on its first call to that view.
		changeViewButton = contentView.findViewById(R.id.change_view_button_xiantian_mingpan_graphic);
		nameTextView = contentView.findViewById(R.id.name_textView_xiantian_mingpan_graphic);
		sexTextView = contentView.findViewById(R.id.sex_textView_xiantian_mingpan_graphic);
		gongliTextView = contentView.findViewById(R.id.gongli_textView_xiantian_mingpan_graphic);
		nongliTextView = contentView.findViewById(R.id.nongli_textView_xiantian_mingpan_graphic);
		zodiacTextView = contentView.findViewById(R.id.zodiac_textView_xiantian_mingpan_graphic);
		zodiacImageView = contentView.findViewById(R.id.zodiac_imageView_xiantian_mingpan_graphic);// 生肖图片
		qianzaoKunzaoTextView = contentView.findViewById(R.id.qianzao_kunzao_textView_xiantian_mingpan_graphic);
		shishen1TextView = contentView.findViewById(R.id.shishen_1_textView_xingtian_mingpan_graphic);
		shishen2TextView = contentView.findViewById(R.id.shishen_2_textView_xingtian_mingpan_graphic);
		shishen3TextView = contentView.findViewById(R.id.shishen_3_textView_xingtian_mingpan_graphic);
		shishen4TextView = contentView.findViewById(R.id.shishen_4_textView_xingtian_mingpan_graphic);
		bazi1TextView = contentView.findViewById(R.id.bazi_1_textView_xingtian_mingpan_graphic);
		bazi2TextView = contentView.findViewById(R.id.bazi_2_textView_xingtian_mingpan_graphic);
		bazi3TextView = contentView.findViewById(R.id.bazi_3_textView_xingtian_mingpan_graphic);
		bazi4TextView = contentView.findViewById(R.id.bazi_4_textView_xingtian_mingpan_graphic);
		zanggan1TextView = contentView.findViewById(R.id.zanggan_1_textView_xingtian_mingpan_graphic);
		zanggan2TextView = contentView.findViewById(R.id.zanggan_2_textView_xingtian_mingpan_graphic);
		zanggan3TextView = contentView.findViewById(R.id.zanggan_3_textView_xingtian_mingpan_graphic);
		zanggan4TextView = contentView.findViewById(R.id.zanggan_4_textView_xingtian_mingpan_graphic);
		zhishen1TextView = contentView.findViewById(R.id.zhishen_1_textView_xingtian_mingpan_graphic);
		zhishen2TextView = contentView.findViewById(R.id.zhishen_2_textView_xingtian_mingpan_graphic);
		zhishen3TextView = contentView.findViewById(R.id.zhishen_3_textView_xingtian_mingpan_graphic);
		zhishen4TextView = contentView.findViewById(R.id.zhishen_4_textView_xingtian_mingpan_graphic);
		nayin1TextView = contentView.findViewById(R.id.nayin_1_textView_xingtian_mingpan_graphic);
		nayin2TextView = contentView.findViewById(R.id.nayin_2_textView_xingtian_mingpan_graphic);
		nayin3TextView = contentView.findViewById(R.id.nayin_3_textView_xingtian_mingpan_graphic);
		nayin4TextView = contentView.findViewById(R.id.nayin_4_textView_xingtian_mingpan_graphic);
		nayin1TextView.setOnClickListener(this);
		dishi1TextView = contentView.findViewById(R.id.dishi_1_textView_xingtian_mingpan_graphic);
		dishi2TextView = contentView.findViewById(R.id.dishi_2_textView_xingtian_mingpan_graphic);
		dishi3TextView = contentView.findViewById(R.id.dishi_3_textView_xingtian_mingpan_graphic);
		dishi4TextView = contentView.findViewById(R.id.dishi_4_textView_xingtian_mingpan_graphic);
		goldProgressBar = contentView.findViewById(R.id.gold_progressBar_xingtian_mingpan_graphic);
		woodProgressBar = contentView.findViewById(R.id.wood_progressBar_xingtian_mingpan_graphic);
		waterProgressBar = contentView.findViewById(R.id.water_progressBar_xingtian_mingpan_graphic);
		fireProgressBar = contentView.findViewById(R.id.fire_progressBar_xingtian_mingpan_graphic);
		earthProgressBar = contentView.findViewById(R.id.earth_progressBar_xingtian_mingpan_graphic);
		goldProgressTextView = contentView.findViewById(R.id.gold_progress_textView_xingtian_mingpan_graphic);
		woodProgressTextView = contentView.findViewById(R.id.wood_progress_textView_xingtian_mingpan_graphic);
		waterProgressTextView = contentView.findViewById(R.id.water_progress_textView_xingtian_mingpan_graphic);
		fireProgressTextView = contentView.findViewById(R.id.fire_progress_textView_xingtian_mingpan_graphic);
		earthProgressTextView = contentView.findViewById(R.id.earth_progress_textView_xingtian_mingpan_graphic);
		wangxiangXiuqiusiTextView = contentView.findViewById(R.id.wangxiang_xiu_qiusi_textView_xingtian_mingpan_graphic);// 旺相休囚死
		rizhuWangruoTextView = contentView.findViewById(R.id.rizhu_wangruo_textView_xingtian_mingpan_graphic);
		xiyongShenTextView = contentView.findViewById(R.id.xiyong_shen_textView_xingtian_mingpan_graphic);

		taiyuanTextView = contentView.findViewById(R.id.taiyuan_textView_xingtian_mingpan_graphic);
		minggongTextView = contentView.findViewById(R.id.minggong_textView_xingtian_mingpan_graphic);
		rikongTextView = contentView.findViewById(R.id.rikong_textView_xingtian_mingpan_graphic);
		qiDayunTextView = contentView.findViewById(R.id.qi_dayun_textView_xingtian_mingpan_graphic);
		age1TextView = contentView.findViewById(R.id.age_1_textView_xingtian_mingpan_graphic);
		age2TextView = contentView.findViewById(R.id.age_2_textView_xingtian_mingpan_graphic);
		age3TextView = contentView.findViewById(R.id.age_3_textView_xingtian_mingpan_graphic);
		age4TextView = contentView.findViewById(R.id.age_4_textView_xingtian_mingpan_graphic);
		age5TextView = contentView.findViewById(R.id.age_5_textView_xingtian_mingpan_graphic);
		age6TextView = contentView.findViewById(R.id.age_6_textView_xingtian_mingpan_graphic);
		age7TextView = contentView.findViewById(R.id.age_7_textView_xingtian_mingpan_graphic);
		age8TextView = contentView.findViewById(R.id.age_8_textView_xingtian_mingpan_graphic);
		dayun1TextView = contentView.findViewById(R.id.dayun_1_textView_xingtian_mingpan_graphic);
		dayun2TextView = contentView.findViewById(R.id.dayun_2_textView_xingtian_mingpan_graphic);
		dayun3TextView = contentView.findViewById(R.id.dayun_3_textView_xingtian_mingpan_graphic);
		dayun4TextView = contentView.findViewById(R.id.dayun_4_textView_xingtian_mingpan_graphic);
		dayun5TextView = contentView.findViewById(R.id.dayun_5_textView_xingtian_mingpan_graphic);
		dayun6TextView = contentView.findViewById(R.id.dayun_6_textView_xingtian_mingpan_graphic);
		dayun7TextView = contentView.findViewById(R.id.dayun_7_textView_xingtian_mingpan_graphic);
		dayun8TextView = contentView.findViewById(R.id.dayun_8_textView_xingtian_mingpan_graphic);
		// The parameter is also named contentView and shadows the inherited field, so this. is
		// needed to store the layout_content subview in the field rather than reassigning the
		// parameter.
		this.contentView = contentView.findViewById(R.id.layout_content);
	}

	/**
	 * Performs the whole data path in one go: order, then calculation, then view binding, then
	 * click wiring. It assumes every Bazi array has the length its rows index, 4 for pillar rows
	 * and 8 for luck rows, or it throws ArrayIndexOutOfBoundsException.
	 */
	private void fillData() {
		dialog = new BaziIntroductionDialog(getActivity());

		// The order result feeds two things, the gender label just below and
		// BaziCalculator.calculate, so both always describe the same contact.
		OrderChecker result = PayHelper.loadCurrentOrders(getActivity(), false);
		// Gender 0 selects the kunzao string and any other value selects qianzao; for example,
		// gender 1 shows qianzao. The int overload of setText is used here, so the value is read
		// as a string resource id.
		qianzaoKunzaoTextView.setText(result.getContact().getGender() == 0 ? R.string.eightcharacters_kunzao : R.string.eightcharacters_qianzao);

		// init data
		final Bazi bazi = BaziCalculator.calculate(getActivity(), result, false);

		// 设置姓名
		nameTextView.setText(bazi.getName());
		// 性别
		sexTextView.setText(bazi.getSex());
		// 设置公历
		gongliTextView.setText(bazi.getGongli());
		// 设置农历
		nongliTextView.setText(bazi.getNongli());
		// 设置生肖、属相
		zodiacTextView.setText(bazi.getZodiac());
		// The zodiac picture goes in as a background resource id taken from Bazi, and the image is
		// the only non-text view that opens the dialog, with topic 7.
		zodiacImageView.setBackgroundResource(bazi.getZodiacPhotoId());
		zodiacImageView.setOnClickListener(this);
		// 设置10神
		final String[] shishens = bazi.getShishens();
		// Index 0 to 3 runs left to right across the four pillar columns, and the same order is
		// used for every four-cell row below.
		shishen1TextView.setText(shishens[0]);
		shishen2TextView.setText(shishens[1]);
		shishen3TextView.setText(shishens[2]);
		shishen4TextView.setText(shishens[3]);
		// All four cells of a row get the same listener, so a tap on any column opens the same
		// dialog topic; onClick tells rows apart by view id, not by column.
		shishen1TextView.setOnClickListener(this);
		shishen2TextView.setOnClickListener(this);
		shishen3TextView.setOnClickListener(this);
		shishen4TextView.setOnClickListener(this);
		// 乾造/坤造
		final SpannableStringBuilder[] qianzaoKunzaos = bazi.getQianzaoKunzaos();
		// These cells take SpannableStringBuilder values, so any styling Bazi puts on the text is
		// kept, and they get no click listener, so taps on them do nothing.
		bazi1TextView.setText(qianzaoKunzaos[0]);
		bazi2TextView.setText(qianzaoKunzaos[1]);
		bazi3TextView.setText(qianzaoKunzaos[2]);
		bazi4TextView.setText(qianzaoKunzaos[3]);
		// 藏干
		final SpannableStringBuilder[] zanggans = bazi.getZanggans();
		zanggan1TextView.setText(zanggans[0]);
		zanggan2TextView.setText(zanggans[1]);
		zanggan3TextView.setText(zanggans[2]);
		zanggan4TextView.setText(zanggans[3]);
		// Zanggan cells open topic 1, while the zhishen row set just below is display only and
		// gets no listener.
		zanggan1TextView.setOnClickListener(this);
		zanggan2TextView.setOnClickListener(this);
		zanggan3TextView.setOnClickListener(this);
		zanggan4TextView.setOnClickListener(this);
		// 支神
		final String[] zhishens = bazi.getZhishens();
		// Without a listener here, a tap on a zhishen cell reaches no branch of onClick.
		zhishen1TextView.setText(zhishens[0]);
		zhishen2TextView.setText(zhishens[1]);
		zhishen3TextView.setText(zhishens[2]);
		zhishen4TextView.setText(zhishens[3]);
		// 设置纳音
		final String[] nayins = bazi.getNayins();
		nayin1TextView.setText(nayins[0]);
		nayin2TextView.setText(nayins[1]);
		nayin3TextView.setText(nayins[2]);
		nayin4TextView.setText(nayins[3]);
		nayin1TextView.setOnClickListener(this);
		nayin2TextView.setOnClickListener(this);
		nayin3TextView.setOnClickListener(this);
		nayin4TextView.setOnClickListener(this);
		// 地势
		final String[] dishis = bazi.getDishis();
		dishi1TextView.setText(dishis[0]);
		dishi2TextView.setText(dishis[1]);
		dishi3TextView.setText(dishis[2]);
		dishi4TextView.setText(dishis[3]);
		dishi1TextView.setOnClickListener(this);
		dishi2TextView.setOnClickListener(this);
		dishi3TextView.setOnClickListener(this);
		dishi4TextView.setOnClickListener(this);
		// 五行概要
		goldProgressBar.setProgress(bazi.getGoldProgress());
		woodProgressBar.setProgress(bazi.getWoodProgress());
		waterProgressBar.setProgress(bazi.getWaterProgress());
		fireProgressBar.setProgress(bazi.getFireProgress());
		earthProgressBar.setProgress(bazi.getEarthProgress());
		// The bar and its text are set from separate Bazi getters, so the number shown is whatever
		// string Bazi supplies and is not derived from the bar position.
		goldProgressTextView.setText(bazi.getGoldProgressStr());
		woodProgressTextView.setText(bazi.getWoodProgressStr());
		waterProgressTextView.setText(bazi.getWaterProgressStr());
		fireProgressTextView.setText(bazi.getFireProgressStr());
		earthProgressTextView.setText(bazi.getEarthProgressStr());
		wangxiangXiuqiusiTextView.setText(bazi.getWangxiangxiuqiusi());
		rizhuWangruoTextView.setText(bazi.getRizhuWangruo());
		xiyongShenTextView.setText(bazi.getXiyongShen());

		// 胎元、命宫、日空、起大运
		taiyuanTextView.setText(bazi.getTaiyuan());
		minggongTextView.setText(bazi.getMinggong());
		rikongTextView.setText(bazi.getRikong());
		qiDayunTextView.setText(bazi.getQidayun());
		// Only three of the four items in this block are clickable (topics 4, 5 and 6), and the
		// qidayun text has no listener.
		taiyuanTextView.setOnClickListener(this);
		minggongTextView.setOnClickListener(this);
		rikongTextView.setOnClickListener(this);
		// The array must hold at least eight ages, one per column.
		final int[] dayunAges = bazi.getDayunAges();
		// Appending "" turns the int into a String so the CharSequence overload of setText is
		// used; passing the bare int, say 8, would make Android look up string resource id 8 and
		// throw Resources.NotFoundException.
		age1TextView.setText(dayunAges[0] + "");
		age2TextView.setText(dayunAges[1] + "");
		age3TextView.setText(dayunAges[2] + "");
		age4TextView.setText(dayunAges[3] + "");
		age5TextView.setText(dayunAges[4] + "");
		age6TextView.setText(dayunAges[5] + "");
		age7TextView.setText(dayunAges[6] + "");
		age8TextView.setText(dayunAges[7] + "");
		// Each luck cycle text lines up by index with the age above it, so dayunCyclicaYears[2] is
		// shown under dayunAges[2].
		final SpannableStringBuilder[] dayunCyclicaYears = bazi.getDayunCyclicaYears();
		dayun1TextView.setText(dayunCyclicaYears[0]);
		dayun2TextView.setText(dayunCyclicaYears[1]);
		dayun3TextView.setText(dayunCyclicaYears[2]);
		dayun4TextView.setText(dayunCyclicaYears[3]);
		dayun5TextView.setText(dayunCyclicaYears[4]);
		dayun6TextView.setText(dayunCyclicaYears[5]);
		dayun7TextView.setText(dayunCyclicaYears[6]);
		dayun8TextView.setText(dayunCyclicaYears[7]);

		// Event
		changeViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The posted value 1 is the number MingpanFragmentFactory uses as the position of
				// BaziProfessionalChartFragment, while this page reports 0 as its page type.
				EventBus.getDefault().post(new TypeBean(1));
			}
		});
	}

	// -----------------------------------------------------------------------------------
	// Click event etc.
	// -----------------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		// 显示对应条目的介绍：0 十神，1 藏干，2 纳音，3 地势，4 胎元，5 命宫，6 日空，7 生肖
		if (v.getId() == R.id.shishen_1_textView_xingtian_mingpan_graphic || v.getId() == R.id.shishen_2_textView_xingtian_mingpan_graphic
				|| v.getId() == R.id.shishen_3_textView_xingtian_mingpan_graphic || v.getId() == R.id.shishen_4_textView_xingtian_mingpan_graphic) {
			// Each branch calls show() first and only then showIntroduction with the topic code,
			// so the dialog is already showing when its content is set. The same pair of calls
			// repeats in every branch below with a different code.
			dialog.show();
			dialog.showIntroduction(0);
		} else if (v.getId() == R.id.zanggan_1_textView_xingtian_mingpan_graphic || v.getId() == R.id.zanggan_2_textView_xingtian_mingpan_graphic
				|| v.getId() == R.id.zanggan_3_textView_xingtian_mingpan_graphic || v.getId() == R.id.zanggan_4_textView_xingtian_mingpan_graphic) {
			dialog.show();
			dialog.showIntroduction(1);
		} else if (v.getId() == R.id.nayin_1_textView_xingtian_mingpan_graphic || v.getId() == R.id.nayin_2_textView_xingtian_mingpan_graphic
				|| v.getId() == R.id.nayin_3_textView_xingtian_mingpan_graphic || v.getId() == R.id.nayin_4_textView_xingtian_mingpan_graphic) {
			dialog.show();
			dialog.showIntroduction(2);
		} else if (v.getId() == R.id.dishi_1_textView_xingtian_mingpan_graphic || v.getId() == R.id.dishi_2_textView_xingtian_mingpan_graphic
				|| v.getId() == R.id.dishi_3_textView_xingtian_mingpan_graphic || v.getId() == R.id.dishi_4_textView_xingtian_mingpan_graphic) {
			dialog.show();
			dialog.showIntroduction(3);
		} else if (v.getId() == R.id.taiyuan_textView_xingtian_mingpan_graphic) {
			dialog.show();
			dialog.showIntroduction(4);
		} else if (v.getId() == R.id.minggong_textView_xingtian_mingpan_graphic) {
			dialog.show();
			dialog.showIntroduction(5);
		} else if (v.getId() == R.id.rikong_textView_xingtian_mingpan_graphic) {
			dialog.show();
			dialog.showIntroduction(6);
		} else if (v.getId() == R.id.zodiac_imageView_xiantian_mingpan_graphic) {
			dialog.show();
			dialog.showIntroduction(7);
		}
	}

	/**
	 * Registration happens here rather than in createContentView, so it lasts for the fragment's
	 * whole life and not just its view's.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This register call is paired with the unregister in onDestroy; removing either one would
		// leave the two lifecycle ends out of balance.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering after super.onDestroy still runs while this object exists, and it undoes
		// the registration made in onCreate.
		EventBus.getDefault().unregister(this);
	}

}
