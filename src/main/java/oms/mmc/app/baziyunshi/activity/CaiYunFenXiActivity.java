/*
 * Shows the wealth analysis when the current orders include the fortune analysis, and a locked pay
 * layout otherwise. CommonPager routes its content and data calls to createPageView and
 * loadContent. loadContent derives the day stem and favourable element from the birth Lunar and
 * reads both texts from XML data files. refreshView reloads the orders and picks which layout
 * shows. PayHelper starts payment from the lock taps, receives onActivityResult, and reports back
 * through onPaySucceed, which runs refreshView again.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.ZodiacHelper;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayCallback;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;

/**
 * 财运分析界面，购买财运分析后显示
 */
public class CaiYunFenXiActivity extends BaseActivity implements PayCallback
{
    /**
     * Created in createContentView, which must have run by the time super.onCreate returns,
     * because onCreate calls pager.retry right after it.
     */
    private CommonPager pager;
    private PayHelper payHelper;
    private OrderChecker baziInfo;

    private ScrollView scrollView;
    private View fufeiLayout;
    private LinearLayout shareView;
    private LinearLayout fufeiShareView;
    private TextView caiyunText;
    private TextView fangxiangText;
    private String caiyunData;
    private String fangxiangData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This activity is passed as the PayCallback, so onPaySucceed and onPayFailed receive the
        // payment outcome.
        payHelper = new PayHelper(getActivity(), this);
        // Asks the pager to load, which goes through its loadData and createContentView overrides
        // below.
        pager.retry();
    }

    @Override
    protected void setToolbarTitle(TextView titleTextView)
    {
        super.setToolbarTitle(titleTextView);
        titleTextView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_caiyun_fenxi));
    }

    @Override
    protected View createContentView()
    {
        pager = new CommonPager(getActivity())
        {
            @Override
            public View createContentView()
            {
                return createPageView();
            }

            @Override
            public LoadResult loadData()
            {
                return loadContent();
            }
        };
        return pager;
    }

    private View createPageView()
    {
        // Inflated without a parent. The view fields below are looked up once here and reused by
        // refreshView.
        View mainView = getLayoutInflater().inflate(R.layout.eightcharacters_bazi_caiyunfenxi, null);
        caiyunText = mainView.findViewById(R.id.caiyun_fenxi_caiyun);
        fangxiangText = mainView.findViewById(R.id.caiyun_fenxi_fangxiang);
        scrollView = mainView.findViewById(R.id.detail_content_layout);
        fufeiLayout = mainView.findViewById(R.id.fufei_layout);
        shareView = mainView.findViewById(R.id.detail_share_view);
        fufeiShareView = mainView.findViewById(R.id.fufei_share_view);
        // The lock button and the paywall text both start the same payment.
        mainView.findViewById(R.id.fufei_lock_btn).setOnClickListener(payClickListener);
        mainView.findViewById(R.id.fufei_wenan).setOnClickListener(payClickListener);
        refreshView();
        return mainView;
    }

    private void refreshView()
    {
        // Orders are reloaded on each call, so a purchase completed moments ago is seen when this
        // runs after payment.
        baziInfo = PayHelper.loadCurrentOrders(getActivity(), true);
        boolean isFufei = baziInfo.hasFortuneAnalysis();
        // Exactly one of the two layouts is visible: the content scroll view when paid, the lock
        // layout when not.
        scrollView.setVisibility(isFufei ? View.VISIBLE : View.GONE);
        fufeiLayout.setVisibility(isFufei ? View.GONE : View.VISIBLE);
        // contentView is pointed at the share view of whichever layout is showing.
        contentView = isFufei ? shareView : fufeiShareView;
        if (isFufei)
        {
            // Texts come from the last loadContent run and are only shown when paid.
            caiyunText.setText(caiyunData);
            fangxiangText.setText(fangxiangData);
        }
    }

    /** 财运按日干，求财方向按喜用神五行 */
    private CommonPager.LoadResult loadContent()
    {
        Lunar lunar = BirthDateProvider.getBirthLunar(getActivity());
        // The day stem index is the key for the wealth text. For example, index 0 looks up key "0"
        // in the XML file.
        int riGan = GanZhiIndex.getDayGanIndex(lunar);
        caiyunData = DataSourceReader.queryFenxi(getActivity(), "paipan_data_caiyun_caiyunfenxi.xml", String.valueOf(riGan));
        // The favourable element index is the key for the direction text.
        int xiyong = ZodiacHelper.getFavorableElement(this, lunar);
        // Takes the first value of the fangxiang field. An empty result array would throw
        // ArrayIndexOutOfBoundsException.
        fangxiangData = DataSourceReader.queryFields(getActivity(), "paipan_data_caiyun_qiucaifangxiang.xml", String.valueOf(xiyong), "fangxiang")[0];
        // Only caiyunData decides the load result, so a missing direction text does not change it.
        return checkLoadResult(caiyunData);
    }

    /**
     * This field initializer runs before onCreate, but payHelper is read only when a lock view is
     * clicked, by which time onCreate has set it.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            MobclickAgent.onEvent(getActivity(), "付费请求转化", "财运分析页面请求支付");
            // Pays against the orders loaded by the last refreshView.
            payHelper.payFortune(baziInfo);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PayHelper can finish a payment flow that returns a result to this activity.
        payHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaySucceed(String orderId)
    {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "财运分析页面支付成功");
        // Only the layout switch is redone. The texts were already loaded, so no new load is
        // needed.
        refreshView();
    }

    @Override
    public void onPayFailed()
    {
        // Only logs the failure. The lock layout stays visible.
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "财运分析页面支付失败");
    }
}
