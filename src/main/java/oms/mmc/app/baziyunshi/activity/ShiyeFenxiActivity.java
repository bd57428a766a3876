/*
 * Shows a career analysis behind a payment lock. createContentView returns a CommonPager with two
 * hooks. Its loadData runs loadContent, which fills four text fields from XML lookups keyed by the
 * birth lunar date. Its createContentView runs createPageView, which inflates the layout, binds
 * views and calls refreshView. refreshView reloads the order and shows either the lock or the
 * loaded texts with three sanhe images and names, pointing the inherited contentView at the
 * matching share view. Tapping the lock starts payCareer, results go to PayHelper, and
 * onPaySucceed calls refreshView again.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.analysis.GanZhiIndex;
import oms.mmc.app.baziyunshi.analysis.ZodiacHelper;
import oms.mmc.app.baziyunshi.analysis.BirthDateProvider;
import oms.mmc.app.baziyunshi.b.OrderChecker;
import oms.mmc.app.baziyunshi.b.PayCallback;
import oms.mmc.app.baziyunshi.b.PayHelper;
import oms.mmc.app.baziyunshi.util.DataSourceReader;
import oms.mmc.app.baziyunshi.util.UiUtils;
import oms.mmc.app.baziyunshi.widget.CommonPager;
import oms.mmc.numerology.Lunar;

/**
 * 事业分析界面
 * 
 */
public class ShiyeFenxiActivity extends BaseActivity implements DialogInterface.OnCancelListener, PayCallback
{
    /**
     * Assigned only in createContentView; onCreate calls retry on it, so it must already be set
     * when super.onCreate returns.
     */
    private CommonPager pager;

    private TextView achievementText;
    private TextView careerText;
    private TextView strengthText;
    private TextView fortuneText;
    /**
     * Texts filled by loadContent and shown by refreshView once the order has career analysis.
     */
    private String achievementData;
    private String careerData;
    private String strengthData;
    private String fortuneData;

    /**
     * Three sanhe labels and images, filled by fillSanheImages from three-entry arrays.
     */
    private TextView sanheText1;
    private TextView sanheText2;
    private TextView sanheText3;
    private ImageView sanheImage1;
    private ImageView sanheImage2;
    private ImageView sanheImage3;

    /**
     * Detail container, hidden while the order lacks career analysis.
     */
    private ScrollView scrollView;
    private View fufeiLayout;
    
    /**
     * refreshView points contentView at one of these two views: the detail view when the order has
     * been paid, the lock view when it has not.
     */
    private LinearLayout shareView;
    private LinearLayout fufeiShareView;
    
    private OrderChecker baziInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The activity is passed in as the PayCallback; the helper is created before retry starts
        // loading.
        payPresenter = new PayHelper(getActivity(), this);
        pager.retry();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void setToolbarTitle(TextView titleTextView)
    {
        super.setToolbarTitle(titleTextView);
        titleTextView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_shiye_fenxi));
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
        View mainView = getLayoutInflater().inflate(R.layout.eightcharacters_bazi_shiyefenxi, null);
        bindViews(mainView);
        refreshView();
        return mainView;
    }
    
    private void refreshView()
    {
        baziInfo = PayHelper.loadCurrentOrders(getActivity(), true);
        // Only hasCareerAnalysis decides which state is shown.
        boolean isFufei = baziInfo.hasCareerAnalysis();
        if (!isFufei)
        {
            scrollView.setVisibility(View.GONE);
            fufeiLayout.setVisibility(View.VISIBLE);
            // contentView follows the visible state, so after a successful payment it moves from
            // the lock view to the detail view.
            contentView = fufeiShareView;
        }
        else
        {
            scrollView.setVisibility(View.VISIBLE);
            fufeiLayout.setVisibility(View.GONE);
            contentView = shareView;
            
            // These fields come from loadContent and are null if it has not run.
            achievementText.setText(achievementData);
            careerText.setText(careerData);
            strengthText.setText(strengthData);
            fortuneText.setText(fortuneData);
            fillSanheImages();
        }
    }
    
    /**
     * Looks up all four texts from one lunar date, then passes only achievementData to
     * checkLoadResult, so the other three texts do not affect the result.
     */
    private CommonPager.LoadResult loadContent()
    {
        Lunar lunar = BirthDateProvider.getBirthLunar(getActivity());
        loadAchievement(lunar);
        loadCareer(lunar);
        loadFortune(lunar);
        return checkLoadResult(achievementData);
    }
    
    private void bindViews(View mainView) {
        achievementText = mainView.findViewById(R.id.shiye_fen_shiye_chengjiu);
        careerText = mainView.findViewById(R.id.eighrcharacters_shiye_shihe_zhiye);
        strengthText = mainView.findViewById(R.id.eighrcharacters_shiye_youli_fangxiang);
        fortuneText = mainView.findViewById(R.id.eighrcharacters_shiye_shiye_yunshi);
        sanheText1 = mainView.findViewById(R.id.sanhe_1_textView_shiye_fenxi);
        sanheText2 = mainView.findViewById(R.id.sanhe_2_textView_shiye_fenxi);
        sanheText3 = mainView.findViewById(R.id.sanhe_3_textView_shiye_fenxi);
        sanheImage1 = mainView.findViewById(R.id.sanhe_1_imageView_shiye_fenxi);
        sanheImage2 = mainView.findViewById(R.id.sanhe_2_imageView_shiye_fenxi);
        sanheImage3 = mainView.findViewById(R.id.sanhe_3_imageView_shiye_fenxi);
        scrollView = mainView.findViewById(R.id.detail_content_layout);
        fufeiLayout = mainView.findViewById(R.id.fufei_layout);
        Button fufeiButton = mainView.findViewById(R.id.fufei_lock_btn);
        View fufeiWenanView = mainView.findViewById(R.id.fufei_wenan);
        fufeiButton.setOnClickListener(payClickListener);
        fufeiWenanView.setOnClickListener(payClickListener);
        
        shareView = mainView.findViewById(R.id.detail_share_view);
        fufeiShareView = mainView.findViewById(R.id.fufei_share_view);
    }

    private void loadAchievement(Lunar lunar)
    {
        int key = ZodiacHelper.getFavorableElement(this, lunar);
        // The code key is built from the lunar date and the favourable element; it is already a
        // String, so String.valueOf returns it unchanged.
        String key2 = ZodiacHelper.getCodeKey(lunar, key);
        achievementData = DataSourceReader.queryFenxi(getActivity(), "paipan_data_shiye_shiyechengjiufenxi.xml", String.valueOf(key2));
    }

    private void loadCareer(Lunar lunar)
    {
        int key = ZodiacHelper.getFavorableElement(this, lunar);
        // One lookup keyed by the favourable element fills both the career text and the direction text.
        String[] list = DataSourceReader.queryFields(getActivity(), "paipan_data_shiye_shiyefangxiang.xml", String.valueOf(key), "zhiye", "fangxiang");
        // The fields come back in request order: index 0 holds "zhiye" and index 1 holds
        // "fangxiang".
        careerData = list[0];
        strengthData = list[1];
    }

    /** 加载事业运，根据日干 */
    private void loadFortune(Lunar lunar)
    {
        int ri_gan = GanZhiIndex.getDayGanIndex(lunar);
        // Keyed by the day stem index alone.
        String[] shiye = DataSourceReader.queryFields(getActivity(), "paipan_data_shiye_shiyeyun.xml", String.valueOf(ri_gan), "shiyeyun");
        fortuneData = shiye[0];
    }

    /** 填充三合图 */
    private void fillSanheImages()
    {
        // Reads the birth lunar date again here instead of reusing the one from loadContent.
        Lunar lunar = BirthDateProvider.getBirthLunar(this);
        // Indices 0 to 2 are read, so both arrays need at least three entries.
        int[] sanhe = ZodiacHelper.getZodiacImages(this, lunar);
        sanheImage1.setBackgroundResource(sanhe[0]);
        sanheImage2.setBackgroundResource(sanhe[1]);
        sanheImage3.setBackgroundResource(sanhe[2]);
        // 三合名称
        String[] zodiac = ZodiacHelper.getZodiacNames(this, lunar);
        sanheText1.setText(zodiac[0]);
        sanheText2.setText(zodiac[1]);
        sanheText3.setText(zodiac[2]);
    }
    
    /**
     * Created in onCreate and used by onPayClick and onActivityResult.
     */
    private PayHelper payPresenter;
    
    private View.OnClickListener payClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
            case R.id.fufei_lock_btn:
            case R.id.fufei_wenan:
                // The analytics event is logged before payment starts.
                MobclickAgent.onEvent(getActivity(), "付费请求转化", "事业分析页面请求支付");
                onPayClick();
                break;
            }
        }
    };
    
    private void onPayClick()
    {
        // Pays against the order that refreshView loaded most recently.
        payPresenter.payCareer(baziInfo);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the PayHelper after the base class has handled it.
        payPresenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaySucceed(String orderId)
    {
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "事业分析页面支付成功");
        // refreshView reloads the order but reuses the texts that loadContent already stored; they
        // are not looked up again.
        refreshView();
    }

    @Override
    public void onPayFailed()
    {
        // Only logs the failure; the lock stays in place.
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "事业分析页面支付失败");
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Only logs that the payment dialog was closed.
        MobclickAgent.onEvent(getActivity(), "付费请求转化", "事业分析页面付费弹窗关闭");
    }

    @Override
    protected void shareApp()
    {
        // Logs the share before the base class carries it out.
        MobclickAgent.onEvent(getActivity(), "分享分布", "事业分析");
        super.shareApp();
    }
}
