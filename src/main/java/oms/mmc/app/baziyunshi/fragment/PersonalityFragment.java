/*
 * Shows the personality analysis. loadData converts the contact's birthday to a lunar date, builds
 * the heading with BaziFormatUtils, and looks up one analysis text in the XML data by a
 * personality key derived from that date. bindData then writes the heading and text into the
 * views, so loadData must run before createContentView. EventBus registration spans onCreate to
 * onDestroy.
 */
package oms.mmc.app.baziyunshi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.BaziFormatUtils;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendar;

import com.talvavan.pay.PayAppChecker;

import org.simple.eventbus.EventBus;

/**
 * 功能：个性分析
 */
public class PersonalityFragment extends BaseBaziFragment {

    private TextView headerText, titleText, contentText;
    private String analysisTitle, contentString;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eightcharacters_bazi_xinggefenxi, container, false);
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
        headerText = view.findViewById(R.id.yindao_or_end_text);
        titleText = view.findViewById(R.id.item_title_text);
        contentText = view.findViewById(R.id.item_content_text);

        // The inherited contentView field points at detail_share_view, not the whole inflated
        // layout.
        contentView = view.findViewById(R.id.detail_share_view);
    }

    /**
     * 填充数据
     */
    private void bindData() {
        // Only the heading and one body are shown; the per-item title view is hidden because this
        // page has no item titles.
        headerText.setText(analysisTitle);
        //标题
        titleText.setVisibility(View.GONE);
        //内容
        contentText.setText(contentString);
    }

    @Override
    protected CommonPager.LoadResult loadData() {
        OrderChecker checker = PayHelper.loadCurrentOrders(getActivity(), false);

        Calendar clendar = Calendar.getInstance();
        // The birthday string is parsed to epoch milliseconds, so the Calendar holds the solar
        // birth time before it is converted to lunar.
        clendar.setTimeInMillis(PayAppChecker.parseTime(checker.getContact().getBirthday()));
        Lunar lunar = LunarCalendar.solarToLunar(clendar);

        // The defaultHour flag is handed to getAnalysisTitle together with the raw birthday string
        // and the lunar date.
        boolean tbd = checker.getContact().defaultHour();
        analysisTitle = BaziFormatUtils.getAnalysisTitle(getActivity(), lunar, checker.getContact().getBirthday(), tbd);
        String strXG = BaziFormatUtils.getPersonalityKey(getActivity(), lunar);
        // The key from getPersonalityKey selects one entry. The text is kept in contentString for
        // bindData and is also what resolveLoadResult judges.
        contentString = DataSourceReader.queryFenxi(getActivity(), "paipan_data_xg_xinggefenxi.xml", strXG);

        return resolveLoadResult(contentString);
    }

    @Override
    protected int getPageType() {
        // 0 equals the position at which XinggeFragmentFactory creates this class.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
