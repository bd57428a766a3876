/*
 * Shows a reading chosen by the birth month. loadData() finds the month-branch index of the stored
 * lunar birth date, reads four fields of that row from a data file, and packs them into three
 * title/content items plus a guide text. createContentView() then inflates the list, attaches a
 * header holding the guide text and binds the items through an adapter. Both view steps read the
 * loadData and items fields, so they expect loadData() to have run first; otherwise the header and
 * the adapter receive null.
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
import oms.mmc.app.baziyunshi.entity.CommonFragmentItemBean;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;

import org.simple.eventbus.EventBus;

public class EightCharactersFragment extends BaseBaziFragment {

    private ListView listView;
    private TextView titleView;
    private String loadData;
    private List<CommonFragmentItemBean> items;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle view) {
        View contentView = inflater.inflate(R.layout.eightcharacters_bazi_fragment_common_list, container,
                false);
        initViews(contentView);
        setupList();
        return contentView;
    }

    private void initViews(View contentView) {
        // The header is added here, and createContentView calls this before setupList, so it is
        // attached before setAdapter; older ListView versions reject addHeaderView once an adapter
        // is set.
        View headerView = getActivity().getLayoutInflater()
                .inflate(R.layout.eightcharacters_bazi_fragment_common_yindao_or_end_tv, null);
        titleView = headerView.findViewById(R.id.yindao_or_end_text);
        listView = contentView.findViewById(R.id.lv_fragment_content_list);
        listView.addHeaderView(headerView);
        // Points the inherited contentView field at the list rather than at the inflated root.
        this.contentView = listView;
    }

    private void setupList() {
        titleView.setText(loadData);
        listView.setAdapter(new CommonAdapter<CommonFragmentItemBean>(getActivity(), items,
                R.layout.eightcharacters_bazi_fragment_common_item) {
            @Override
            public void convert(CommonAdapter.ViewHolder holder, CommonFragmentItemBean bean) {
                holder.setText(R.id.item_title_text, bean.getTitle());
                holder.setText(R.id.item_content_text, bean.getContent());
            }
        });
    }


    @Override
    protected CommonPager.LoadResult loadData() {
        loadData = UiUtils.getStringRes(getActivity(), R.string.eightcharacters_zhenshidenin_yindao);
        //月出生支索引
        int index = GanZhiIndex.getMonthZhiIndex(BirthDateProvider.getBirthLunar(getActivity()));
        // The code reads titles[0] to titles[3] as the biaoti, fenxi, biaoxian and jianyi values
        // of the row keyed by the month index, in the order requested.
        String[] titles = DataSourceReader.queryFields(getActivity(), "paipan_data_xg_zhenshidenin.xml", String.valueOf
                (index), "biaoti", "fenxi", "biaoxian", "jianyi");
        items = new ArrayList<>(3);
        // The first item uses the row's own title and analysis; the other two take fixed titles
        // from string resources, paired with the biaoxian and jianyi texts.
        CommonFragmentItemBean bean1 = new CommonFragmentItemBean(titles[0], titles[1]);
        items.add(bean1);
        CommonFragmentItemBean bean2 = new CommonFragmentItemBean(UiUtils.getStringRes(getActivity(), R.string
                .eightcharacters_biaoxian), titles[2]);
        items.add(bean2);
        CommonFragmentItemBean bean3 = new CommonFragmentItemBean(UiUtils.getStringRes(getActivity(), R.string
                .eightcharacters_jianyi), titles[3]);
        items.add(bean3);
        return resolveLoadResult(items);
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by unregister in onDestroy, so the bus drops this fragment when it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
