/*
 * Reads the online back-key switch for each import type, and keeps the time of the last local
 * notification setup in its own preferences file. That lets callers refresh the setup at most
 * about once a day.
 */
package oms.mmc.push.lock.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import oms.mmc.config.OnlineConfig;
import oms.mmc.push.lock.constants.ScreenLockConstants;

/**
 * 锁屏设置：返回键是否禁用（在线参数），本地通知配置的更新时间
 */
public class ScreenLockSettingHelper {
    private static final String PREFS_NAME = "screen_lock_setting";
    private static final String KEY_LOCAL_UPDATE_TIME = "local_notify_update_time";
    /** 本地通知配置的缓存时间 */
    private static final long LOCAL_NOTIFY_CACHE_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Online key {@code <type>_screen_lock_disable_back_key}, "true" to disable; enabled otherwise.
     */
    public static boolean obtainIsDisableBackKeySetting(ScreenLockConstants.ImportType type, Activity activity) {
        // parseBoolean ignores case, so "TRUE" also disables the key; any other value, or the
        // default, gives false.
        return Boolean.parseBoolean(OnlineConfig.getInstance().getValue(activity,
                type.getType() + "_screen_lock_disable_back_key", "false"));
    }

    public static boolean localNotifyScreenLockUpdateTimeIsMoreThanCacheTime(Context context) {
        // With no stored time the default 0 gives a huge difference, so the first check is true. A
        // run 25 hours ago gives 90,000,000 ms, which is over the 86,400,000 ms limit.
        long last = prefs(context).getLong(KEY_LOCAL_UPDATE_TIME, 0);
        return System.currentTimeMillis() - last > LOCAL_NOTIFY_CACHE_MILLIS;
    }

    public static void setLocalNotifyScreenLockLastUpdateTime() {
        prefs(ScreenLockUtil.getApplicationContext()).edit()
                .putLong(KEY_LOCAL_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
