/*
 * Sets up the screen lock module once per process. On every screen-off broadcast it refreshes the
 * locally configured content and opens the app's lock activity if a saved item with a downloaded
 * image exists. init must run before getInstance is used, since the singleton, the shared
 * application context in ScreenLockUtil and the receiver are all created there.
 */
package oms.mmc.push.lock;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import oms.mmc.push.lock.handler.IActivityObserver;
import oms.mmc.push.lock.handler.IScreenLockHandler;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockUtil;
import oms.mmc.util.ConfigReader;

/**
 * 锁屏推送入口：灭屏时，若有准备好的锁屏内容，打开应用的锁屏界面
 */
public class ScreenLockAgent {
    /**
     * Set only by init; null until then.
     */
    private static ScreenLockAgent instance;

    private final IScreenLockHandler screenLockHandler;
    private final IActivityObserver activityObserver;

    private ScreenLockAgent(IScreenLockHandler screenLockHandler, IActivityObserver activityObserver) {
        this.screenLockHandler = screenLockHandler;
        this.activityObserver = activityObserver;
    }

    /**
     * @param channel the caller's channel; this build passes none
     */
    public static void init(Application application, IScreenLockHandler handler, IActivityObserver observer,
                            String channel) {
        // Must come first, because the later steps read the application context stored here.
        ScreenLockUtil.init(application);
        instance = new ScreenLockAgent(handler, observer);
        obtainOnlineSetting();
        LocalNotifyScreenLockController.getInstance().startConfigLocalNotifyScreenLock(application);
        // 灭屏广播只能动态注册
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the static field each time a broadcast arrives, not the agent that existed
                // at registration.
                instance.onScreenOff(context);
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static ScreenLockAgent getInstance() {
        return instance;
    }

    public IScreenLockHandler getScreenLockHandler() {
        return screenLockHandler;
    }

    public IActivityObserver getActivityObserver() {
        return activityObserver;
    }

    /** 获取锁屏的在线参数 */
    public static void obtainOnlineSetting() {
        ConfigReader.load(ScreenLockUtil.getApplicationContext());
    }

    private void onScreenOff(Context context) {
        // Repeats the local notification setup on every screen-off, not only at init.
        LocalNotifyScreenLockController.getInstance().startConfigLocalNotifyScreenLock(context);
        if (new ScreenLockPushInfoController().queryRecentlyReadyPushInfo() != null) {
            // The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start one from it.
            context.startActivity(new Intent(context, screenLockHandler.getScreenLockActivity())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
