/*
 * Shows shishen explanations for the four pillars of the user's birth Lunar date. loadData takes
 * the day gan index as reference, computes a relation index for each other gan and zhi, and turns
 * those into string keys. It then fetches ten texts from two XML data files, and createContentView
 * inflates the layout and writes them into ten TextViews. The day pillar contributes only its zhi
 * text, and that text alone decides success. ShareEvents with id 0 screenshot the content layout
 * while the fragment is registered.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.GanZhiRelation;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.widget.CommonPager.LoadResult;
import oms.mmc.numerology.Lunar;

import org.simple.eventbus.EventBus;

public class ShishenFragment extends BaseBaziFragment {
    /**
     * Each array holds three texts in the order gan, zhi, then the combined ganzhi text, as
     * produced by loadShiShenArray.
     */
    String[] nianZhuShiShen;
    String[] yueZhuShiShen;
    String rizhuShiShen;
    String[] shizhuShiShen;
    private TextView younianganView;
    private TextView younianzhiView;
    private TextView younianganzhiView;
    private TextView qingnianganView;
    private TextView qingnianzhiView;
    private TextView qingnianganzhiView;
    private TextView zhongnianView;
    private TextView wannianganView;
    private TextView wannianzhiView;
    private TextView wannianganzhiView;

    /**
     * 日柱十神
     */
    private void loadShiShen(String index) {
        // Looks up one key in shishen.xml and is used only for the day zhi, whose key already ends
        // in the position digit 4.
        rizhuShiShen = DataSourceReader.queryFenxi(getActivity(),
                "paipan_data_bazimingyun_shishen.xml",
                String.valueOf(index));
    }

    /**
     * 载入十神解说
     */
    private String[] loadShiShenArray(String gan, String zhi, String ganzhi) {
        // The first two keys are looked up in shishen.xml and the third in shishen2.xml. bindViews
        // relies on this [0], [1], [2] order.
        return new String[]{
                DataSourceReader.queryFenxi(getActivity(),
                        "paipan_data_bazimingyun_shishen.xml",
                        String.valueOf(gan)),
                DataSourceReader.queryFenxi(getActivity(),
                        "paipan_data_bazimingyun_shishen.xml",
                        String.valueOf(zhi)),
                DataSourceReader.queryFenxi(getActivity(),
                        "paipan_data_bazimingyun_shishen2.xml",
                        String.valueOf(ganzhi))
        };
    }

    private void initViews(View view) {
        younianganView = view
                .findViewById(R.id.shishen_jieshuo_nian_gan);

        younianzhiView = view
                .findViewById(R.id.shishen_jieshuo_nian_zhi);

        younianganzhiView = view
                .findViewById(R.id.shishen_jieshuo_niangan_nianzhi);

        qingnianganView = view
                .findViewById(R.id.shishen_jieshuo_yue_gan);

        qingnianzhiView = view
                .findViewById(R.id.shishen_jieshuo_yue_zhi);

        qingnianganzhiView = view
                .findViewById(R.id.shishen_jieshuo_yuegan_yuezhi);

        zhongnianView = view
                .findViewById(R.id.shishen_jieshuo_rizhi);

        wannianganView = view
                .findViewById(R.id.shishen_jieshuo_shi_gan);

        wannianzhiView = view
                .findViewById(R.id.shishen_jieshuo_shi_zhi);

        wannianganzhiView = view
                .findViewById(R.id.shishen_jieshuo_shigan_shizhi);

        // This layout is the screenshot source for share().
        contentView = view.findViewById(R.id.layout_content);
    }

    /**
     * Reads the arrays filled by loadData, so each must be non-null with three entries before
     * createContentView runs.
     */
    private void bindViews() {
        younianganView.setText(nianZhuShiShen[0]);

        younianzhiView.setText(nianZhuShiShen[1]);

        younianganzhiView.setText(nianZhuShiShen[2]);

        qingnianganView.setText(yueZhuShiShen[0]);

        qingnianzhiView.setText(yueZhuShiShen[1]);

        qingnianganzhiView.setText(yueZhuShiShen[2]);

        zhongnianView.setText(rizhuShiShen);

        wannianganView.setText(shizhuShiShen[0]);

        wannianzhiView.setText(shizhuShiShen[1]);

        wannianganzhiView.setText(shizhuShiShen[2]);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eightcharacters_bazi_shishenjieshuo, null);
        initViews(view);
        bindViews();
        return view;
    }

    @Override
    protected LoadResult loadData() {
        Lunar lunar = BirthDateProvider.getBirthLunar(getActivity());
        // Every relation below is computed against this day gan index.
        int rigangIndex = GanZhiIndex.getDayGanIndex(lunar);

        int nianganIndex = GanZhiIndex.getYearGanIndex(lunar);
        int nianzhiIndex = GanZhiIndex.getYearZhiIndex(lunar);
        int nianganshishenIndex = GanZhiRelation.getGanRelation(rigangIndex,nianganIndex);
        int nianzhishishenIndex = GanZhiRelation.getZhiRelation(rigangIndex,nianzhiIndex);
        // Each key appends a position digit to the relation index: 0 and 1 for the year, 2 and 3
        // for the month, 4 for the day zhi, and 5 and 6 for the time. For example, relations 3 and
        // 7 give the keys "30" and "71" and the combined key "37".
        nianZhuShiShen = loadShiShenArray(nianganshishenIndex + "0",nianzhishishenIndex + "1", nianganshishenIndex + "" + nianzhishishenIndex);

        int yueganIndex = GanZhiIndex.getMonthGanIndex(lunar);
        int yuezhiIndex = GanZhiIndex.getMonthZhiIndex(lunar);
        // The month pillar uses getGanConflict and getZhiConflict, the day zhi uses getZhiHarmony,
        // and the time pillar uses getGanHarmony and getZhiCombine. All of them feed the same key
        // scheme.
        int yueganshishenIndex = GanZhiRelation.getGanConflict(rigangIndex,yueganIndex);
        int yuezhishishenIndex = GanZhiRelation.getZhiConflict(rigangIndex,yuezhiIndex);
        yueZhuShiShen = loadShiShenArray(yueganshishenIndex + "2",yuezhishishenIndex + "3", yueganshishenIndex + "" + yuezhishishenIndex);

        int rizhiIndex = GanZhiIndex.getDayZhiIndex(lunar);
        int rizhishishenIndex = GanZhiRelation.getZhiHarmony(rigangIndex,rizhiIndex);
        loadShiShen(rizhishishenIndex + "4");

        int shiganIndex = GanZhiIndex.getTimeGanIndex(lunar);
        int shizhiIndex = GanZhiIndex.getTimeZhiIndex(lunar);
        int shiganshishenIndex = GanZhiRelation.getGanHarmony(rigangIndex,shiganIndex);
        int shizhishishenIndex = GanZhiRelation.getZhiCombine(rigangIndex,shizhiIndex);
        shizhuShiShen = loadShiShenArray(shiganshishenIndex + "5", shizhishishenIndex + "6", shiganshishenIndex + "" + shizhishishenIndex);
        // Success depends only on the day-pillar text; the three arrays are not checked.
        return resolveLoadResult(rizhuShiShen);
    }

    @Override
    protected int getPageType() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onShareBtnClick receive ShareEvents, and onDestroy unregisters after
        // super.onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
