/*
 * Sends one app-wide unlock broadcast carrying the import type under a fixed key, plus any extras.
 */
package oms.mmc.push.lock.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * 解锁广播：带上内容来源和界面给的数据
 */
public class ScreenLockBroadcastUtil {
    public static final String ACTION_SCREEN_LOCK_UNLOCK = "oms.mmc.push.lock.action.UNLOCK";

    public static void sendScreenLockUnlockBroadcast(String importType, Bundle extra) {
        Intent intent = new Intent(ACTION_SCREEN_LOCK_UNLOCK);
        intent.putExtra("bundle_key_push_info_import_type", importType);
        if (extra != null) {
            // Added after the type, so a same-named key in extra replaces the import type.
            intent.putExtras(extra);
        }
        ScreenLockUtil.getApplicationContext().sendBroadcast(intent);
    }
}
