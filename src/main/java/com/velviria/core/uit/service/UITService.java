/*
 * A queued background worker that, for each intent it processes, broadcasts
 * "com.velviria.action.ACTION_UPDATE_IN_TIMES". startUpdate is the entry point used by the
 * receiver and the watch service. It sends an explicit intent with that action to this service,
 * and onHandleIntent then rebroadcasts the action on the worker thread.
 */
package com.velviria.core.uit.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.velviria.core.log.Logger;
import com.velviria.core.uit.UitConfig;

/**
 * 描述: 统计更新时间Service
 */

public class UITService extends IntentService {

    public UITService() {
        // The simple class name becomes the name of the IntentService worker thread.
        super(UITService.class.getSimpleName());
    }

    /**
     * 更新动态注册的广播
     */
    public static void startUpdate(Context context) {

        if (UitConfig.debug) {
            Logger.log("[UIT] UITService start update");
        }

        // startService failures are only printed, so callers never see an exception.
        try {

            Intent intent = new Intent("com.velviria.action.ACTION_UPDATE_IN_TIMES");
            intent.setClass(context, UITService.class);
            context.startService(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) { //空值判断

            String action = intent.getAction();

            if (UitConfig.debug) {
                Logger.log("[UIT] UITService received action=>> " + action);
            }

            //内部发送Action，进行更新操作
            getBaseContext().sendBroadcast(
                    new Intent("com.velviria.action.ACTION_UPDATE_IN_TIMES"));
        }
    }
}
