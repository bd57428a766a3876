package oms.mmc.base;

import android.app.Activity;

/**
 * Stand-in for the maker's activity helper library: the hook that screens call before
 * {@code super.onCreate}. The maker's version sets up window features; this one has nothing to set up.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void onPreCreate(Activity activity) {
    }
}
