/*
 * Base for tabbed detail screens: a sliding tab strip above a ViewPager that subclasses fill in
 * setupPager. onCreate first lets BaseActivity inflate the layout, which assigns tabLayout and
 * pager. It then calls setupPager, binds the tabs and may show a one-time guide dialog.
 * Page-change events reach subclasses through the three hooks ending in 2. The share menu item
 * posts a ShareEvent with the current page index.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.constants.BaziConstants;
import oms.mmc.app.baziyunshi.dialog.BaziGuideDialog;
import oms.mmc.app.baziyunshi.entity.ShareEvent;
import oms.mmc.app.baziyunshi.util.PrefsHelper;
import oms.mmc.app.baziyunshi.widget.tab.SlidingTabLayout;

import org.simple.eventbus.EventBus;

public abstract class BaseDetailActivity extends BaseActivity {
    protected SlidingTabLayout tabLayout;
    protected ViewPager pager;

    private void initDetailViews(View rootView) {
        tabLayout = rootView.findViewById(R.id.detail_ui_tabs);
        pager = rootView.findViewById(R.id.detail_ui_pager);
    }

    protected abstract void setupPager();


    @Override
    protected View createContentView() {
        View rootView = getLayoutInflater().inflate(R.layout.eightcharacters_bazi_tab_vp_activity_base, null);
        initDetailViews(rootView);
        return rootView;
    }

    /**
     * Subclasses return false to skip the guide dialog.
     */
    protected boolean shouldShowFirstTip() {
        return true;
    }

    protected void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels){}

    protected void onPageSelected2(int position){}

    protected void onPageScrollStateChanged2(int position){}

    protected void initTabs(){
        tabLayout.setCustomTabView(R.layout.eightcharacters_bazi_tab_indicator, R.id.tv_tab_title);

        Resources res = getResources();
        tabLayout.setSelectedIndicatorColors(res.getColor(R.color.eightcharacters_header_bottom_btn_bg_color));

        tabLayout.setDistributeEvenly(true);

        tabLayout.setViewPager(pager);

        tabLayout.setOnPageChangeListener(new PageListener());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupPager runs after super.onCreate, so pager exists, and before initTabs, so the pager
        // already has its pages when it is bound to the tab strip.
        setupPager();
        initTabs();
        if (shouldShowFirstTip()) {
            showFirstTip();
        }
    }

    public void showFirstTip() {
        // The flag defaults to false, so the dialog shows the first time any detail screen opens.
        // After that, the stored true suppresses it for every subclass, since they share the key.
        boolean isFirstTip = (Boolean) PrefsHelper.getPreference(getActivity(), BaziConstants.guideToNextFlagKey, false);
        if (!isFirstTip) {
            BaziGuideDialog guideDialog = new BaziGuideDialog(getActivity());
            guideDialog.show();
            PrefsHelper.putPreference(getActivity(), BaziConstants.guideToNextFlagKey, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_share) {

            // The EventBus post carries the current page index so the showing page can react.
            // onShare is then a subclass hook; BaseActivity.shareApp is not called on this path.
            EventBus.getDefault().post(new ShareEvent(pager.getCurrentItem()));

            onShare();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    protected void onShare() {

    }
    /**
     * Forwards each ViewPager callback unchanged to the matching hook of the outer activity.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            BaseDetailActivity.this.onPageScrolled2(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            BaseDetailActivity.this.onPageSelected2(position);
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            BaseDetailActivity.this.onPageScrollStateChanged2(position);
        }
    }
}
