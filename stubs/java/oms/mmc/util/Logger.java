package oms.mmc.util;

import android.util.Log;

/**
 * Stand-in for the maker's logger: writes to the Android log under one tag.
 */
public final class Logger {

    private static final String TAG = "MMC";

    /** The debug switch, which the application turns on at its start. */
    public static boolean isDebug;

    private Logger() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void warn(String message, Throwable error) {
        Log.w(TAG, String.valueOf(message), error);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void d(Object tag, String message) {
        Log.d(String.valueOf(tag), message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void log(Object tag, String message) {
        Log.d(String.valueOf(tag), String.valueOf(message));
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, String.valueOf(message), error);
    }
}
