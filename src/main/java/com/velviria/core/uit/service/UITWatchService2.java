/*
 * A backup service paired with UITWatchService: each start command calls UITService.startUpdate,
 * and destroying it starts UITWatchService again. START_STICKY asks the system to recreate it
 * after its process is killed.
 */
package com.velviria.core.uit.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velviria.core.log.Logger;
import com.velviria.core.uit.UitConfig;

/**
 * 描述: 时间监控Service的备份，被销毁时重新启动 UITWatchService
 */
public class UITWatchService2 extends Service {

    public static void start(Context context) {
        if (UitConfig.debug) {
            Logger.log("[UIT] UITWatchService2 start");
        }
        try {
            // startService can throw, for example IllegalStateException for a background app on
            // API 26 and later; the error is printed and ignored.
            context.startService(new Intent(context, UITWatchService2.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command, including a sticky restart, which delivers a null intent.
        UITService.startUpdate(getApplicationContext());
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy and with the application context, which outlives this
        // service.
        UITWatchService.start(getApplicationContext());
        super.onDestroy();
    }
}
