package oms.mmc.app.fragment;

import android.support.v4.app.Fragment;

import oms.mmc.app.BaseMMCActionBarActivity;

/**
 * Stand-in for the maker's fragment-hosting activity: adds a fragment to a container of its layout.
 */
public class BaseFragmentActivity extends BaseMMCActionBarActivity {

    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }
}
