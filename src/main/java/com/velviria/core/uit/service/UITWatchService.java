/*
 * A long-running service that owns a DynamicReceiver registered at runtime for time-tick and
 * screen-on broadcasts. Each start command asks UITService for an update and returns START_STICKY,
 * so the system recreates the service after killing it. onDestroy unregisters the receiver and
 * calls UITWatchService2.start with the application context.
 */
package com.velviria.core.uit.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.velviria.core.log.Logger;
import com.velviria.core.uit.UitConfig;
import com.velviria.core.uit.receiver.DynamicReceiver;

/**
 * 描述: 时间监控Service
 */

public class UITWatchService extends Service {

    public static void start(Context context) {

        if (UitConfig.debug) {
            Logger.log("[UIT] UITWatchService start");
        }

        try {

            // An explicit component intent with no action, so onStartCommand logs a null action
            // for it.
            Intent intent = new Intent();
            intent.setClass(context, UITWatchService.class);
            context.startService(intent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private DynamicReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // 时间变化和开屏广播只能动态注册
        receiver = new DynamicReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // The same receiver field is passed to unregisterReceiver in onDestroy, which relies on
        // onCreate having run.
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Binding returns no interface; the service is used only in started mode.
        return null;
    }

    @Override
    public void onDestroy() {

        if (UitConfig.debug) {
            Logger.log("[UIT] WatchService destroyed..");
        }

        unregisterReceiver(receiver);
        UITWatchService2.start(getApplicationContext());

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A restarted sticky service can receive a null intent, so the action falls back to "".
        String action = intent == null ? "" : intent.getAction();

        if (UitConfig.debug) {
            Logger.log("[UIT] WatchService stated, action=" + action);
        }

        //更新动态注册广播
        UITService.startUpdate(getApplicationContext());

        return START_STICKY;
    }
}
