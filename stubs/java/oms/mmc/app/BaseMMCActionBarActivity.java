package oms.mmc.app;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the maker's activity base class: an AppCompatActivity. The maker's version can draw
 * a top bar and title of its own, switched by the three flags; the app turns them all off and
 * sets its own Toolbar, so this stand-in has no bar to switch.
 */
public class BaseMMCActionBarActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void setShowTopBar(boolean show) {
    }

    public void setShowTitle(boolean show) {
    }

    public void setShowActionBar(boolean show) {
    }
}
