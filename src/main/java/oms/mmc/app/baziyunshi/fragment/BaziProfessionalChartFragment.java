/*
 * Shows the professional bazi chart for the current order's contact. createContentView inflates
 * the layout, bindViews caches every cell's TextView, and bindData fills the cells from one Bazi
 * object that BaziCalculator computes from the order data loaded through PayHelper. All
 * computation happens while the view is built, so loadData has nothing to fetch and reports
 * success. The four-column rows read indexes 0 to 3 of the matching Bazi arrays, and the eight age
 * and dayun cells read indexes 0 to 7. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.bazi.BaziCalculator;
import oms.mmc.app.baziyunshi.entity.Bazi;
import oms.mmc.app.baziyunshi.entity.TypeBean;
import oms.mmc.app.baziyunshi.widget.CommonPager;

import org.simple.eventbus.EventBus;

/**
 * 功能：八字排盘页
 */
public class BaziProfessionalChartFragment extends BaseBaziFragment {

    /**
     * Button whose click posts a TypeBean(0) event; its listener is attached at the end of
     * bindData.
     */
    private Button changeViewButton;
    /**
     * Header cells for the contact; qianzaoKunzaoText is the only one filled from the order's
     * gender rather than from Bazi.
     */
    private TextView nameText, sexText, gongliText, nongliText, zodiacText, qianzaoKunzaoText;
    /**
     * Each numbered group of four holds one cell per column, and cell n shows element n-1 of the
     * matching Bazi array; for example shishen3Text shows getShishens()[2].
     */
    private TextView shishen1Text, shishen2Text, shishen3Text, shishen4Text;
    private TextView bazi1Text, bazi2Text, bazi3Text, bazi4Text;
    private TextView zanggan1Text, zanggan2Text, zanggan3Text, zanggan4Text;
    private TextView zhishen1Text, zhishen2Text, zhishen3Text, zhishen4Text;
    private TextView nayin1Text, nayin2Text, nayin3Text, nayin4Text;
    private TextView dishi1Text, dishi2Text, dishi3Text, dishi4Text;
    private TextView wangxiangText;
    private TextView xiyongShenText, taiyuanText, rikongText, qiDayunText;
    /**
     * Eight age cells paired by number with the eight dayun cells below, so age k and dayun k show
     * index k-1 of getDayunAges and getDayunCyclicaYears.
     */
    private TextView age1Text, age2Text, age3Text, age4Text,
            age5Text, age6Text, age7Text, age8Text;
    private TextView dayun1Text, dayun2Text, dayun3Text, dayun4Text,
            dayun5Text, dayun6Text, dayun7Text, dayun8Text;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not resolved
        // against container.
        View view = inflater.inflate(R.layout.eightcharacters_bazi_xiantian_mingpan_professional_fragment_layout, null);
        // bindViews must run first because bindData writes into the TextView fields that bindViews
        // assigns, and would throw NullPointerException otherwise.
        bindViews(view);
        bindData();

        return view;
    }

    /**
     * findViewById绑定视图
     *
     * @param view
     */
    private void bindViews(View view) {
        changeViewButton = view.findViewById(R.id.change_view_button_xiantian_mingpan_professional);

        nameText = view.findViewById(R.id.name_textView_xiantian_mingpan_professional);
        sexText = view.findViewById(R.id.sex_textView_xiantian_mingpan_professional);
        gongliText = view.findViewById(R.id.gongli_textView_xiantian_mingpan_professional);
        nongliText = view.findViewById(R.id.nongli_textView_xiantian_mingpan_professional);
        zodiacText = view.findViewById(R.id.zodiac_textView_xiantian_mingpan_professional);
        qianzaoKunzaoText = view.findViewById(R.id.qianzao_kunzao_textView_xiantian_mingpan_professional);

        shishen1Text = view.findViewById(R.id.shishen_1_textView_xiantian_mingpan_professional);
        shishen2Text = view.findViewById(R.id.shishen_2_textView_xiantian_mingpan_professional);
        shishen3Text = view.findViewById(R.id.shishen_3_textView_xiantian_mingpan_professional);
        shishen4Text = view.findViewById(R.id.shishen_4_textView_xiantian_mingpan_professional);

        bazi1Text = view.findViewById(R.id.bazi_1_textView_xiantian_mingpan_professional);
        bazi2Text = view.findViewById(R.id.bazi_2_textView_xiantian_mingpan_professional);
        bazi3Text = view.findViewById(R.id.bazi_3_textView_xiantian_mingpan_professional);
        bazi4Text = view.findViewById(R.id.bazi_4_textView_xiantian_mingpan_professional);

        zanggan1Text = view.findViewById(R.id.zanggan_1_textView_xiantian_mingpan_professional);
        zanggan2Text = view.findViewById(R.id.zanggan_2_textView_xiantian_mingpan_professional);
        zanggan3Text = view.findViewById(R.id.zanggan_3_textView_xiantian_mingpan_professional);
        zanggan4Text = view.findViewById(R.id.zanggan_4_textView_xiantian_mingpan_professional);

        zhishen1Text = view.findViewById(R.id.zhishen_1_textView_xiantian_mingpan_professional);
        zhishen2Text = view.findViewById(R.id.zhishen_2_textView_xiantian_mingpan_professional);
        zhishen3Text = view.findViewById(R.id.zhishen_3_textView_xiantian_mingpan_professional);
        zhishen4Text = view.findViewById(R.id.zhishen_4_textView_xiantian_mingpan_professional);

        nayin1Text = view.findViewById(R.id.nayin_1_textView_xiantian_mingpan_professional);
        nayin2Text = view.findViewById(R.id.nayin_2_textView_xiantian_mingpan_professional);
        nayin3Text = view.findViewById(R.id.nayin_3_textView_xiantian_mingpan_professional);
        nayin4Text = view.findViewById(R.id.nayin_4_textView_xiantian_mingpan_professional);

        dishi1Text = view.findViewById(R.id.dishi_1_textView_xiantian_mingpan_professional);
        dishi2Text = view.findViewById(R.id.dishi_2_textView_xiantian_mingpan_professional);
        dishi3Text = view.findViewById(R.id.dishi_3_textView_xiantian_mingpan_professional);
        dishi4Text = view.findViewById(R.id.dishi_4_textView_xiantian_mingpan_professional);

        wangxiangText = view.findViewById(R.id.wangxiang_xiu_qiusi_textView_xiantian_mingpan_professional);
        xiyongShenText = view.findViewById(R.id.xiyong_shen_textView_xiantian_mingpan_professional);
        taiyuanText = view.findViewById(R.id.taiyuan_textView_xiantian_mingpan_professional);
        rikongText = view.findViewById(R.id.rikong_textView_xiantian_mingpan_professional);
        qiDayunText = view.findViewById(R.id.qi_dayun_textView_xiantian_mingpan_professional);

        // These IDs use the suffix _xingtian_mingpan_professional, unlike the ones above. An ID
        // that no longer matches the layout makes findViewById return null, and the matching
        // setText call in bindData then throws.
        age1Text = view.findViewById(R.id.age_1_textView_xingtian_mingpan_professional);
        age2Text = view.findViewById(R.id.age_2_textView_xingtian_mingpan_professional);
        age3Text = view.findViewById(R.id.age_3_textView_xingtian_mingpan_professional);
        age4Text = view.findViewById(R.id.age_4_textView_xingtian_mingpan_professional);
        age5Text = view.findViewById(R.id.age_5_textView_xingtian_mingpan_professional);
        age6Text = view.findViewById(R.id.age_6_textView_xingtian_mingpan_professional);
        age7Text = view.findViewById(R.id.age_7_textView_xingtian_mingpan_professional);
        age8Text = view.findViewById(R.id.age_8_textView_xingtian_mingpan_professional);

        dayun1Text = view.findViewById(R.id.dayun_1_textView_xingtian_mingpan_professional);
        dayun2Text = view.findViewById(R.id.dayun_2_textView_xingtian_mingpan_professional);
        dayun3Text = view.findViewById(R.id.dayun_3_textView_xingtian_mingpan_professional);
        dayun4Text = view.findViewById(R.id.dayun_4_textView_xingtian_mingpan_professional);
        dayun5Text = view.findViewById(R.id.dayun_5_textView_xingtian_mingpan_professional);
        dayun6Text = view.findViewById(R.id.dayun_6_textView_xingtian_mingpan_professional);
        dayun7Text = view.findViewById(R.id.dayun_7_textView_xingtian_mingpan_professional);
        dayun8Text = view.findViewById(R.id.dayun_8_textView_xingtian_mingpan_professional);

        // contentView is the inherited field, set here to the mingpan_content container rather
        // than the whole inflated view.
        contentView = view.findViewById(R.id.mingpan_content);
    }

    /**
     * 填充数据
     */
    private void bindData() {
        // The same OrderChecker feeds both the gender test and BaziCalculator, so the header label
        // and the chart describe one contact.
        OrderChecker checker = PayHelper.loadCurrentOrders(getActivity(), false);
        // Gender 0 selects the kunzao string and any other value selects qianzao; for example
        // gender 1 shows eightcharacters_qianzao.
        qianzaoKunzaoText.setText(checker.getContact().getGender() == 0 ? R.string.eightcharacters_kunzao : R.string.eightcharacters_qianzao);

        // Computes the whole chart at once; every value shown below is read from this one Bazi.
        Bazi bazi = BaziCalculator.calculate(getActivity(), checker, false);

        nameText.setText(bazi.getName());
        sexText.setText(bazi.getSex());
        gongliText.setText(bazi.getGongli());
        nongliText.setText(bazi.getNongli());
        zodiacText.setText(bazi.getZodiac());

        // Each four-element array is read by fixed index 0 to 3, so Bazi must return at least four
        // entries per array or this throws ArrayIndexOutOfBoundsException.
        String[] shishens = bazi.getShishens();
        shishen1Text.setText(shishens[0]);
        shishen2Text.setText(shishens[1]);
        shishen3Text.setText(shishens[2]);
        shishen4Text.setText(shishens[3]);

        // The bazi, zanggan and dayun cells take SpannableStringBuilder values, so any spans Bazi
        // attached are kept by setText.
        SpannableStringBuilder[] qianzaoKunzaos = bazi.getQianzaoKunzaos();
        bazi1Text.setText(qianzaoKunzaos[0]);
        bazi2Text.setText(qianzaoKunzaos[1]);
        bazi3Text.setText(qianzaoKunzaos[2]);
        bazi4Text.setText(qianzaoKunzaos[3]);

        SpannableStringBuilder[] zanggans = bazi.getZanggans();
        zanggan1Text.setText(zanggans[0]);
        zanggan2Text.setText(zanggans[1]);
        zanggan3Text.setText(zanggans[2]);
        zanggan4Text.setText(zanggans[3]);

        String[] zhishens = bazi.getZhishens();
        zhishen1Text.setText(zhishens[0]);
        zhishen2Text.setText(zhishens[1]);
        zhishen3Text.setText(zhishens[2]);
        zhishen4Text.setText(zhishens[3]);

        String[] nayins = bazi.getNayins();
        nayin1Text.setText(nayins[0]);
        nayin2Text.setText(nayins[1]);
        nayin3Text.setText(nayins[2]);
        nayin4Text.setText(nayins[3]);

        String[] dishis = bazi.getDishis();
        dishi1Text.setText(dishis[0]);
        dishi2Text.setText(dishis[1]);
        dishi3Text.setText(dishis[2]);
        dishi4Text.setText(dishis[3]);

        // Single-value fields, each shown exactly as Bazi returns it.
        wangxiangText.setText(bazi.getWangxiangxiuqiusi());

        xiyongShenText.setText(bazi.getXiyongShen());
        taiyuanText.setText(bazi.getTaiyuan());
        rikongText.setText(bazi.getRikong());
        qiDayunText.setText(bazi.getQidayun());

        // Dayun ages are ints, and appending "" turns each into a String. TextView.setText(int)
        // would treat a number such as 8 as a string resource ID and fail to find it. The array
        // needs at least eight entries.
        int[] dayunAages = bazi.getDayunAges();
        age1Text.setText(dayunAages[0] + "");
        age2Text.setText(dayunAages[1] + "");
        age3Text.setText(dayunAages[2] + "");
        age4Text.setText(dayunAages[3] + "");
        age5Text.setText(dayunAages[4] + "");
        age6Text.setText(dayunAages[5] + "");
        age7Text.setText(dayunAages[6] + "");
        age8Text.setText(dayunAages[7] + "");

        // Needs at least eight entries, matching the eight age cells above, so age k sits with
        // dayun k.
        SpannableStringBuilder[] dayunCyclicaYears = bazi.getDayunCyclicaYears();
        dayun1Text.setText(dayunCyclicaYears[0]);
        dayun2Text.setText(dayunCyclicaYears[1]);
        dayun3Text.setText(dayunCyclicaYears[2]);
        dayun4Text.setText(dayunCyclicaYears[3]);
        dayun5Text.setText(dayunCyclicaYears[4]);
        dayun6Text.setText(dayunCyclicaYears[5]);
        dayun7Text.setText(dayunCyclicaYears[6]);
        dayun8Text.setText(dayunCyclicaYears[7]);

        // The click handler only posts an event; nothing in this fragment changes on click.
        changeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a TypeBean built with 0 to every subscriber on the default EventBus.
                EventBus.getDefault().post(new TypeBean(0));
            }
        });
    }

    /**
     * Returns SUCCEED without doing any work, because bindData already computes the chart inside
     * createContentView.
     */
    @Override
    protected CommonPager.LoadResult loadData() {
        return CommonPager.LoadResult.SUCCEED;
    }

    @Override
    protected int getPageType() {
        // Page type 1 matches this page's position in MingpanFragmentFactory.
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's whole life, not just its view; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the default EventBus would keep a reference to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

}
