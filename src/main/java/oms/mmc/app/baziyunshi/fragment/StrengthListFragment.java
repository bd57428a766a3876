/*
 * Shows the "my strengths" page as a ListView with an intro header and two items, strengths and
 * advice. loadData takes the day and month stem indexes of the birth lunar date, combines them
 * with GanZhiRelation.getGanConflict into one key, and reads the youshi and jianyi fields for that
 * key from the XML data. bindData later puts the header text and items on screen, so loadData must
 * run before createContentView. EventBus registration is tied to the view, from createContentView
 * to onDestroyView.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.GanZhiRelation;
import oms.mmc.app.baziyunshi.entity.CommonFragmentItemBean;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;

import org.simple.eventbus.EventBus;

/**
 * 功能：我的优势
 */
public class StrengthListFragment extends BaseBaziFragment {

    private TextView headerText;
    private ListView listView;
    private String yindaoTitle;
    private List<CommonFragmentItemBean> items;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eightcharacters_bazi_fragment_common_list, container, false);

        bindViews(view);
        bindData();

        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * findViewById绑定视图
     * @param view
     */
    private void bindViews(View view) {
        // Only a header is added; unlike the impression page, this list has no footer.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.eightcharacters_bazi_fragment_common_yindao_or_end_tv, null, false);
        headerText = headerView.findViewById(R.id.yindao_or_end_text);
        listView = view.findViewById(R.id.lv_fragment_content_list);

        // Added before bindData calls setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
    }

    /**
     * 填充数据
     */
    private void bindData() {
        contentView = listView;

        headerText.setText(yindaoTitle);

        listView.setAdapter(new CommonAdapter<CommonFragmentItemBean>(getActivity(),
                items, R.layout.eightcharacters_bazi_fragment_common_item) {

            @Override
            public void convert(ViewHolder holder, CommonFragmentItemBean item) {
                //标题
                holder.setText(R.id.item_title_text, item.getTitle());
                //内容
                holder.setText(R.id.item_content_text, item.getContent());
            }
        });
    }

    @Override
    protected CommonPager.LoadResult loadData() {
        yindaoTitle = UiUtils.getStringRes(getActivity(), R.string.eightcharacters_wodeyoushi_yindao);

        // Both stem indexes come from this one lunar date, so the conflict key describes a single
        // birth chart.
        Lunar lunar = BirthDateProvider.getBirthLunar(getActivity());
        int dayGanIndex = GanZhiIndex.getDayGanIndex(lunar);
        int monthGanIndex = GanZhiIndex.getMonthGanIndex(lunar);
        // The conflict result, not either stem index, is the entry key; for example, a result of 5
        // reads the entry keyed "5".
        int indexOfGanConflict = GanZhiRelation.getGanConflict(dayGanIndex, monthGanIndex);
        // strings[0] is youshi and strings[1] is jianyi, in the order the field names are passed.
        String[] strings = DataSourceReader.queryFields(getActivity(), "paipan_data_xg_wodeyoushi.xml", String.valueOf(indexOfGanConflict), "youshi", "jianyi");

        items = new ArrayList<>(2);

        // Both titles come from string resources; only the bodies come from the data file.
        items.add(new CommonFragmentItemBean(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_youshi), strings[0]));
        items.add(new CommonFragmentItemBean(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_jianyi), strings[1]));

        return resolveLoadResult(items);
    }

    @Override
    protected int getPageType() {
        // 3 equals the position at which XinggeFragmentFactory creates this class.
        return 3;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in createContentView.
        EventBus.getDefault().unregister(this);
    }
}
