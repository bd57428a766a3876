/*
 * Shows the personality-traits screen on the pager provided by BaseDetailActivity. onInitData
 * loads the tab titles, and setupPager attaches an adapter whose pages come from
 * XinggeFragmentFactory. Each page selection refreshes that page's fragment. onDestroy clears the
 * factory cache, and onShare logs an event before the base share.
 */
package oms.mmc.app.baziyunshi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.BaseFragmentPagerAdapter;
import oms.mmc.app.baziyunshi.fragment.XinggeFragmentFactory;
import oms.mmc.app.baziyunshi.util.UiUtils;

/**
 * 性格特征
 * 
 */
public class XingGeTeZhengActivity extends BaseDetailActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onPageSelected2(int position)
    {
        super.onPageSelected2(position);
        // The factory is asked for the selected position, and that fragment is refreshed.
        XinggeFragmentFactory.getFragment(position).refresh();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        XinggeFragmentFactory.clearCache();
    }

    @Override
    protected void setToolbarTitle(TextView titleTextView)
    {
        // Unlike the other screens, this one does not call super.setToolbarTitle; it only sets the
        // text.
        titleTextView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_xingge_tezheng));
    }

    private String[] titles;
    @Override
    protected void onInitData()
    {
        super.onInitData();
        // titles must be loaded before setupPager hands them to the adapter.
        titles = getResources().getStringArray(R.array.eightcharacters_xgtz_title);
    }

    @Override
    protected void setupPager()
    {
        // The titles loaded in onInitData go to the adapter, which fetches each page from the
        // factory.
        pager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position)
            {
                return XinggeFragmentFactory.getFragment(position);
            }
            
        });
        // The pager starts on the first page.
        pager.setCurrentItem(0);
    }

    @Override
    protected void onShare()
    {
        MobclickAgent.onEvent(getActivity(), "分享分布", "性格特征");
        // Logs the share before the base class carries it out.
        super.onShare();
    }
}
