/*
 * A paged detail screen. Tab titles come from a string array, and each page is the fragment
 * BaziFragmentFactory returns for that position. Selecting a page refreshes its fragment, and the
 * menu item opens LiunianFenxiActivity for the current calendar year. Sharing logs a Umeng event
 * before the base share runs, and destroying the activity clears the factory's cache.
 */
package oms.mmc.app.baziyunshi.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import oms.mmc.app.baziyunshi.R;
import oms.mmc.app.baziyunshi.adapter.BaseFragmentPagerAdapter;
import oms.mmc.app.baziyunshi.fragment.BaziFragmentFactory;
import oms.mmc.app.baziyunshi.util.UiUtils;

/**
 * 八字命运：十神解说、地势秘密、宫位行藏；菜单进入今年的流年分析
 */
public class BaziMingyunActivity extends BaseDetailActivity {
    private String[] titles;

    @Override
    protected void onInitData() {
        super.onInitData();
        titles = getResources().getStringArray(R.array.eightcharacters_bzmy_title);
    }

    @Override
    protected void setToolbarTitle(TextView titleTextView) {
        titleTextView.setText(UiUtils.getStringRes(getActivity(), R.string.eightcharacters_bazi_mingyun));
    }

    @Override
    protected void setupPager() {
        pager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), titles) {
            @Override
            public Fragment getItem(int position) {
                // Asks the factory for each page by position rather than building the fragment
                // here.
                return BaziFragmentFactory.getFragment(position);
            }
        });
        pager.setCurrentItem(0);
    }

    @Override
    protected void onPageSelected2(int position) {
        super.onPageSelected2(position);
        // Fetches the fragment for the same position again from the static factory and refreshes
        // it whenever a page becomes selected.
        BaziFragmentFactory.getFragment(position).refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.eightcharacters_bzmy_menu, menu);
        // Returns true so the menu is shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_liunian_fenxi) {
            Intent intent = new Intent(getActivity(), LiunianFenxiActivity.class);
            // Passes the year from the device's current calendar under key_liunian.
            intent.putExtra("key_liunian", Calendar.getInstance().get(Calendar.YEAR));
            startActivity(intent);
            return true;
        }
        // Items other than menu_liunian_fenxi fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onShare() {
        MobclickAgent.onEvent(getActivity(), "分享分布", "八字命运");
        super.onShare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the static factory's cached fragments do not outlive this
        // screen, and the next opening starts with fresh ones.
        BaziFragmentFactory.clearCache();
    }
}
