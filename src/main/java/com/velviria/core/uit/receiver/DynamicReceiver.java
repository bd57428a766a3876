/*
 * Turns time-tick and screen-on broadcasts into UITService update requests, throttled by a
 * timestamp kept in shared preferences. onReceive matches the action against ACTIONS and compares
 * the current time with the stored one. It calls handleAction when enough time has passed, then
 * always stores the current time. Intents with an empty action go to the base receiver instead.
 */
package com.velviria.core.uit.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.velviria.core.log.Logger;
import com.velviria.core.uit.UitConfig;
import com.velviria.core.uit.service.UITService;

/**
 * 描述: 动态注册广播
 * <p>
 * 1. 防止重复接收Action
 * </p>
 */

public class DynamicReceiver extends BaseUITReceiver {

    /**
     * 过滤系统级广播
     */
    private static final String[] ACTIONS = new String[]{
            Intent.ACTION_TIME_TICK, //时间变化
            Intent.ACTION_SCREEN_ON  //开屏
    };

    private long getLastTimes(Context context) {
        return getPreferences(context).getLong("last_times", 0L);
    }

    private void saveLastTimes(Context context, long times) {
        getPreferences(context).edit().putLong("last_times", times).apply();
    }

    private SharedPreferences getPreferences(Context context) {
        // On Honeycomb and later, multi-process mode makes the "mmc_uit" file reload, so a
        // timestamp written by another process of the app is seen here.
        return context.getSharedPreferences("mmc_uit",
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }

    @Override
    protected void handleAction(Context context, String action) {

        UITService.startUpdate(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (!TextUtils.isEmpty(action)) {

            boolean isIt = false; //判断是否包含action

            for (String item : ACTIONS) {

                if (item.equalsIgnoreCase(action)) {

                    isIt = true;
                    break;
                }
            }

            if (isIt) { //包含DynamicReceiver相关action

                long curTimes = System.currentTimeMillis(); //当前时间

                long lastTimes = getLastTimes(context); //上次更新时间

                // A stored 0 means no earlier event. Otherwise the action is handled only if at
                // least 100 ms have passed: with last 1000 and now 1050 it is skipped, and with
                // now 1100 it is handled.
                if ((lastTimes == 0) 
                        || (curTimes - lastTimes >= 100L)) {
                    
                    if (UitConfig.debug) {
                        Logger.log("[UIT] DynamicReceiver receive action=>> " + action);
                    }
                    handleAction(context, action);
                }

                // The time is saved even when the event was skipped, so a burst of events under
                // 100 ms apart keeps moving the window forward.
                saveLastTimes(context, curTimes); //每次保存时间，作为延迟处理机制
                return;
            }
            // Non-empty actions outside ACTIONS stop here and never reach the base class.
            return;
        }

        super.onReceive(context, intent);
    }
}
