/*
 * Shows the innate chart screen as a two-page ViewPager whose fragments come from
 * MingpanFragmentFactory; the adapter also listens for page changes and refreshes the selected
 * fragment. The activity registers on the default EventBus in onCreate and unregisters in
 * onDestroy. It posts a ShareEvent with the current page index when share is chosen, and switches
 * pages when a TypeBean event arrives. onDestroy also clears the factory cache.
 */
package oms.mmc.app.baziyunshi.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.entity.ShareEvent;
import oms.mmc.app.baziyunshi.entity.TypeBean;
import oms.mmc.app.baziyunshi.fragment.MingpanFragmentFactory;
import oms.mmc.app.baziyunshi.util.UiUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 先天命盘activity，fragment采用viewpager管理
 * 
 */
public class XiantianMingPanActivity extends BaseActivity
{
    private ViewPager viewPager;
    
    @Override
    protected void setToolbarTitle(TextView titleTextView)
    {
        super.setToolbarTitle(titleTextView);
        titleTextView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_xiantian_mingpan));
    }
    
    @Override
    protected View createContentView()
    {
        View mainView = getLayoutInflater().inflate(R.layout.eightcharacters_bazi_xiantian_mingpan_activity_layout, null);
        // Cached here for setupPager, which runs in onCreate, so it must be set by the time
        // super.onCreate returns.
        viewPager = mainView.findViewById(R.id.xiantian_mingpan_viewpager);
        return mainView;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupPager();
        // Registered after setupPager, so a TypeBean event that arrives later finds the pager with
        // its adapter already set.
        EventBus.getDefault().register(this);
    }
    
    private void setupPager()
    {
        XiantianMingPanPagerAdapter pageAdapter = new XiantianMingPanPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(pageAdapter);
        viewPager.setCurrentItem(0);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The factory cache is cleared when the activity goes away.
        MingpanFragmentFactory.clearCache();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
        case android.R.id.home:
            // Home in the toolbar behaves like back.
            onBackPressed();
            return true;
        
        case R.id.menu_share:
            MobclickAgent.onEvent(getActivity(), "分享分布", "先天命盘");
            // The event carries only the current page index; this activity just posts it.
            EventBus.getDefault().post(new ShareEvent(viewPager.getCurrentItem()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Serves the pages through FragmentStatePagerAdapter and refreshes each page when it is
     * selected.
     */
    public static class XiantianMingPanPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener
    {
        public XiantianMingPanPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }
        
        @Override
        public int getCount()
        {
            // Must match the positions MingpanFragmentFactory serves: 0 and 1.
            return 2;
        }
        
        @Override
        public Fragment getItem(int position)
        {
            // FragmentStatePagerAdapter calls getItem when it needs a fragment for a position, and
            // this method takes that fragment from the factory.
            return MingpanFragmentFactory.getFragment(position);
        }
        
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }
        
        @Override
        public void onPageSelected(int position)
        {
            // The factory is asked again for the selected position, and that fragment is
            // refreshed.
            MingpanFragmentFactory.getFragment(position).refresh();
        }
    }
    
    /**
     * Runs on the main thread, where setCurrentItem must be called; typeBean.type is used as the
     * page index, so it has to be 0 or 1.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    public void onViewPagerChange(TypeBean typeBean)
    {
        viewPager.setCurrentItem(typeBean.type);
    }
}
