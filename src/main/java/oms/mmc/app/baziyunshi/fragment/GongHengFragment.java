/*
 * Builds a two-row list for the user's gong. loadData derives a gong index from the birth
 * calendar, reads the gongheng and mimi fields for that index, and pairs each with a title from a
 * string resource. createContentView hands the resulting beans to a CommonAdapter on the ListView.
 * The list itself is the share screenshot, triggered by ShareEvents with id 2 while the fragment
 * is registered between onCreate and onDestroy.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.CommonAdapter;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.GongHengCalculator;
import oms.mmc.app.baziyunshi.entity.CommonFragmentItemBean;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager.LoadResult;

import org.simple.eventbus.EventBus;

/**
 * 展示宫位行藏与宫位秘密两块内容。
 */
public class GongHengFragment extends BaseBaziFragment {
    /**
     * 用于输出宫位解说的列表
     */
    private ListView listView;
    /**
     * Set by loadData and given to the adapter in bindAdapter.
     */
    private List<CommonFragmentItemBean> items;

    private void initViews(View view) {
        listView = view.findViewById(R.id.lv_fragment_content_list);
        // The whole list, not a content layout, becomes the screenshot source for share().
        contentView = listView;
    }

    private void bindAdapter() {
        listView.setAdapter(new CommonAdapter<CommonFragmentItemBean>(getActivity(), items, R.layout.eightcharacters_bazi_fragment_common_item) {
            @Override
            public void convert(ViewHolder holder, CommonFragmentItemBean item) {
                holder.setText(R.id.item_title_text, item.getTitle());
                holder.setText(R.id.item_content_text, item.getContent());
            }
        });
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eightcharacters_bazi_fragment_common_list, container, false);
        initViews(view);
        // The adapter receives whatever items holds at this moment, so loadData must have filled
        // it first for rows to show.
        bindAdapter();
        return view;
    }


    @Override
    protected LoadResult loadData() {
        // The gong index becomes the string key for the minggong lookup, for example index 5
        // becomes key "5".
        int index = GongHengCalculator.getGongIndex(getActivity(), BirthDateProvider.getBirthCalendar(getActivity()));
        // Two field names are requested, and elements 0 and 1 are read back in that same order.
        String[] gongwei = DataSourceReader.queryFields(getActivity(),
                "paipan_data_bazimingyun_minggong.xml",
                String.valueOf(index),
                "gongheng",
                "mimi");

        items = new ArrayList<>(2);

        CommonFragmentItemBean bean = new CommonFragmentItemBean(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_gonghengxingyao), gongwei[0]);
        items.add(bean);
        bean = new CommonFragmentItemBean(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_gongweimimi), gongwei[1]);
        items.add(bean);
        // items always holds two beans here, so resolveLoadResult returns SUCCEED even if a
        // looked-up text is empty.
        return resolveLoadResult(items);
    }


    @Override
    protected int getPageType() {
        return 2;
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
