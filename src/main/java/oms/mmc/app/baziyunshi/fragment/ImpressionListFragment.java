/*
 * Shows the "others' impression" page as a ListView with an intro header, three title and content
 * items, and a closing footer. loadData resolves the header and footer strings and builds the
 * items from the XML data entry keyed by the birth date's day-stem index. createContentView then
 * binds the views and data, so loadData must run first or the header, footer and adapter receive
 * null. The fragment registers on the default EventBus when its view is created and unregisters in
 * onDestroyView.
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

/**
 * 功能：别人印象、开篇引导语、结尾fragment页
 */
public class ImpressionListFragment extends BaseBaziFragment {

    private TextView yindaoHeaderText, endFooterText;
    private ListView listView;
    private String yindaoTitle;
    private String endTitle;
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
     *
     * @param view
     */
    private void bindViews(View view) {
        // Header and footer are inflated separately from the same layout, so each owns its own
        // yindao_or_end_text TextView.
        View yindaoView = getActivity().getLayoutInflater().inflate(R.layout.eightcharacters_bazi_fragment_common_yindao_or_end_tv, null);
        yindaoHeaderText = yindaoView.findViewById(R.id.yindao_or_end_text);
        View endView = getActivity().getLayoutInflater().inflate(R.layout.eightcharacters_bazi_fragment_common_yindao_or_end_tv, null);
        endFooterText = endView.findViewById(R.id.yindao_or_end_text);
        listView = view.findViewById(R.id.lv_fragment_content_list);

        // Header and footer are added here, before bindData sets the adapter; older Android
        // ListView versions reject addHeaderView after setAdapter.
        listView.addHeaderView(yindaoView);
        listView.addFooterView(endView);
    }

    /**
     * 填充数据
     */
    private void bindData() {
        contentView = listView;

        yindaoHeaderText.setText(yindaoTitle);
        endFooterText.setText(endTitle);

        // Rows appear in list order: the data-file title first, then biaoxian, then jianyi.
        listView.setAdapter(new CommonAdapter<CommonFragmentItemBean>(getActivity(),
                items, R.layout.eightcharacters_bazi_fragment_common_item) {

            @Override
            public void convert(CommonAdapter.ViewHolder holder, CommonFragmentItemBean item) {
                //标题
                holder.setText(R.id.item_title_text, item.getTitle());
                //内容
                holder.setText(R.id.item_content_text, item.getContent());
            }
        });
    }

    @Override
    protected CommonPager.LoadResult loadData() {
        // Kept in fields because bindData, not loadData, writes them to the header and footer.
        yindaoTitle = UiUtils.getStringRes(getActivity(), R.string.eightcharacters_bierenyinxaing_yindao);
        endTitle = UiUtils.getStringRes(getActivity(), R.string.eightcharacters_bierenyinxaing_jiewei);

        // The day-stem index is the lookup key; for example, index 3 reads the entry keyed "3".
        int dayGanIndex = GanZhiIndex.getDayGanIndex(BirthDateProvider.getBirthLunar(getActivity()));
        // The four fields come back in the order requested: strings[0] biaoti, [1] kanfa, [2]
        // biaoxian, [3] jianyi.
        String[] strings = DataSourceReader.queryFields(getActivity(), "paipan_data_xg_bierenyinxiang.xml"
                , String.valueOf(dayGanIndex), "biaoti", "kanfa", "biaoxian", "jianyi");

        items = new ArrayList<>(3);

        // The first item takes its title from the data file; the other two use fixed string
        // resources as titles.
        items.add(new CommonFragmentItemBean(strings[0], strings[1]));
        items.add(new CommonFragmentItemBean(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_biaoxian), strings[2]));
        items.add(new CommonFragmentItemBean(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_jianyi), strings[3]));

        return resolveLoadResult(items);
    }

    @Override
    protected int getPageType() {
        // 2 equals the position at which XinggeFragmentFactory creates this class.
        return 2;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in createContentView, so each view creation registers once and
        // each view teardown unregisters once.
        EventBus.getDefault().unregister(this);
    }
}
