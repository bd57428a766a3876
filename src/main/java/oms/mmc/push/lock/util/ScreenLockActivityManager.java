/*
 * Keeps a process-wide list of lock screen activities through addActivity and removeActivity; a
 * lookup by class returns the first registered match.
 */
package oms.mmc.push.lock.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前打开的锁屏界面
 */
public class ScreenLockActivityManager {
    private static final ScreenLockActivityManager INSTANCE = new ScreenLockActivityManager();

    /**
     * Entries stay until removeActivity, so each add needs a matching remove.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ScreenLockActivityManager getActivityManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * @return the open screen of this class, or null.
     */
    public static Activity getActivity(Class<? extends Activity> type) {
        for (Activity activity : INSTANCE.activities) {
            // isInstance also matches subclasses of type.
            if (type.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }
}
