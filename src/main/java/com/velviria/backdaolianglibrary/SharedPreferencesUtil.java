/*
 * Reads and writes int values in one private preferences file named back_daoliang.
 */
package com.velviria.backdaolianglibrary;

import android.content.Context;

/**
 * 返回弹窗的本地记录
 */
public class SharedPreferencesUtil {
    private static final String NAME = "back_daoliang";

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        // apply saves in the background and reports no failure, so a read straight afterwards
        // still sees the new value in memory.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
