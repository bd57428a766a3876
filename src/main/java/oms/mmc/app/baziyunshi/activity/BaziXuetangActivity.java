/*
 * A paged screen built the same way as BaziMingyunActivity. Its titles come from
 * eightcharacters_bzxt_title and its pages from XuetangFragmentFactory by position. Selecting a
 * page refreshes that fragment, and the factory's cache is cleared when the activity is destroyed.
 */
package oms.mmc.app.baziyunshi.activity;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.BaseFragmentPagerAdapter;
import oms.mmc.app.baziyunshi.fragment.XuetangFragmentFactory;
import oms.mmc.app.baziyunshi.util.UiUtils;

/**
 * 八字学堂：书目与在线学堂
 */
public class BaziXuetangActivity extends BaseDetailActivity {
    private String[] titles;

    @Override
    protected void onInitData() {
        super.onInitData();
        titles = getResources().getStringArray(R.array.eightcharacters_bzxt_title);
    }

    @Override
    protected void setToolbarTitle(TextView titleTextView) {
        titleTextView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_bazi_xuetang));
    }

    @Override
    protected void setupPager() {
        pager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position) {
                // Each page comes from the static factory by position.
                return XuetangFragmentFactory.getFragment(position);
            }
        });
        pager.setCurrentItem(0);
    }

    @Override
    protected void onPageSelected2(int position) {
        super.onPageSelected2(position);
        // Refreshes the fragment the factory returns for the newly selected position.
        XuetangFragmentFactory.getFragment(position).refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static factory after destroy keeps its fragments from outliving the
        // activity.
        XuetangFragmentFactory.clearCache();
    }
}
