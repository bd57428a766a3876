package oms.mmc.app;

import android.app.Application;

/**
 * Stand-in for the maker's application base class: an Application whose start-up hook {@link #d()}
 * subclasses may extend. The maker's version also starts its own libraries; the stand-ins need no
 * start-up.
 */
public class MMCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        d();
    }

    /** Start-up hook, run at the end of {@link #onCreate()}. */
    protected void d() {
    }
}
