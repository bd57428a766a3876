/*
 * Shows the dishi texts for the year, month, day and hour pillars plus a jise and a xiongse text.
 * All of them are looked up through DataSourceReader in XML data files, using indices derived from
 * the user's birth Lunar date. loadData fills six string fields, and createContentView inflates
 * the layout and copies them into six TextViews. Only the year text decides success. The fragment
 * stays registered with EventBus between onCreate and onDestroy and answers ShareEvents with id 1.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.DayMasterCalculator;
import oms.mmc.app.baziyunshi.analysis.NineStarGrid;
import oms.mmc.app.baziyunshi.analysis.PillarIndexMapper;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.widget.CommonPager.LoadResult;
import oms.mmc.numerology.Lunar;

import org.simple.eventbus.EventBus;

public class DishiMimiFragment extends BaseBaziFragment {
    /**
     * 年柱地势
     */
    private TextView younianView;
    /**
     * 月柱地势
     */
    private TextView qingnianView;
    /**
     * 日柱地势
     */
    private TextView zhongnianView;
    /**
     * 时柱地势
     */
    private TextView wannianView;
    /**
     * 吉宿
     */
    private TextView jiseView;
    /**
     * 凶宿
     */
    private TextView xiongseView;

    /**
     * Filled by loadData and read by bindViews; they stay null until loadData has run.
     */
    private String nianzhuDishi;
    private String yuezhuDishi;
    private String rizhuDishi;
    private String shizhuDishi;
    private String jiseDesc;
    private String xiongseDesc;

    /**
     * 吉凶星神
     */
    private void loadSexualInfo(Lunar solar) {
        // The element index from the day master is the key for the jise text, and NineStarGrid
        // derives the xiongse key from that same index.
        DayMasterCalculator parser = new DayMasterCalculator(solar, getActivity());
        int benmingxing = parser.getElementIndex();
        int xiongNum = NineStarGrid.getElementGod(benmingxing);

        // Both lookups read the same XML file and differ only in key. For example, an element
        // index of 2 looks up key "2", and the xiongse lookup uses whatever getElementGod(2)
        // returns.
        String jiseXuexings = DataSourceReader.queryFenxi(getActivity(),
                "paipan_data_bazimingyun_jisexiongse.xml",
                String.valueOf(benmingxing));
        jiseDesc = jiseXuexings;

        String xiongseXuexing = DataSourceReader.queryFenxi(getActivity(),
                "paipan_data_bazimingyun_jisexiongse.xml",
                String.valueOf(xiongNum));
        xiongseDesc = xiongseXuexing;
    }

    /**
     * 载入地势解说
     */
    private void loadDishiInfo(int[] fivetype) {
        // fivetype needs at least four entries, where entry i belongs to pillar i and is paired
        // with that pillar's field name. For example, fivetype[0] = 3 reads field "nianzhu" under
        // key "3".
        String[] shanghuaijie = DataSourceReader.queryFields(getActivity(),
                "paipan_data_bazimingyun_dishi.xml",
                String.valueOf(fivetype[0]),
                "nianzhu");
        // Only element 0 is read, matching the single field name passed in.
        nianzhuDishi = shanghuaijie[0];

        String[] yueHuaijie = DataSourceReader.queryFields(getActivity(),
                "paipan_data_bazimingyun_dishi.xml",
                String.valueOf(fivetype[1]),
                "yuezhu");
        yuezhuDishi = yueHuaijie[0];

        String[] rihuaijie = DataSourceReader.queryFields(getActivity(),
                "paipan_data_bazimingyun_dishi.xml",
                String.valueOf(fivetype[2]),
                "rizhu");
        rizhuDishi = rihuaijie[0];

        String[] shihuaijie = DataSourceReader.queryFields(getActivity(),
                "paipan_data_bazimingyun_dishi.xml",
                String.valueOf(fivetype[3]),
                "shizhu");
        shizhuDishi = shihuaijie[0];
    }

    @Override
    protected View createContentView(LayoutInflater inflater,
                                     ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eightcharacters_bazi_dishimimi, container,false);
        initViews(view);
        // bindViews copies the fields set in loadData, so the texts appear only if loadData ran
        // before this view was built.
        bindViews();
        return view;
    }


    @Override
    protected LoadResult loadData() {
        Lunar solar = BirthDateProvider.getBirthLunar(getActivity());
        // These shifted values are the four pillar keys consumed by loadDishiInfo in order.
        int[] wuxingInts = PillarIndexMapper.computeShiftedValues(getActivity(),solar);
        loadDishiInfo(wuxingInts);
        loadSexualInfo(solar);
        // Success depends on the year-pillar text alone, so the other five strings may be null or
        // empty without turning the result to ERROR.
        return resolveLoadResult(nianzhuDishi);
    }

    private void initViews(View view) {
        younianView = view.findViewById(R.id.eightcharacters_dishi_younian);
        qingnianView = view.findViewById(R.id.eightcharacters_dishi_qingnian);
        zhongnianView = view.findViewById(R.id.eightcharacters_dishi_zhongnian);
        wannianView = view.findViewById(R.id.eightcharacters_dishi_wannian);
        jiseView = view.findViewById(R.id.eightcharacters_dishi_jise);
        xiongseView = view.findViewById(R.id.eightcharacters_dishi_xiongse);
        // This layout is the screenshot source for share().
        contentView = view.findViewById(R.id.layout_content);
    }

    private void bindViews() {
        younianView.setText(nianzhuDishi);
        qingnianView.setText(yuezhuDishi);
        zhongnianView.setText(rizhuDishi);
        wannianView.setText(shizhuDishi);
        jiseView.setText(jiseDesc);
        xiongseView.setText(xiongseDesc);
    }

    @Override
    protected int getPageType() {
        return 1;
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
