/*
 * Holds the module's application context once init runs, and posts work to the main thread through
 * one shared Handler.
 */
package oms.mmc.push.lock.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 锁屏模块的应用 Context 和主线程
 */
public class ScreenLockUtil {
    private static Context applicationContext;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Keeps the application context rather than the one passed, so an activity passed here is
        // not the one stored.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /**
     * @return true for an activity that is finishing; other contexts never finish.
     */
    public static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
