package oms.mmc.util;

import android.util.Log;

/**
 * Stand-in for the maker's logger: writes to the Android log under one tag.
 */
public final class Logger {

    private static final String TAG = "MMC";

    private Logger() {
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, String.valueOf(message), error);
    }
}
