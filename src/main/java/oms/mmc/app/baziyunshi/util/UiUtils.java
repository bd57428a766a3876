/*
 * Small Android helpers for pixel conversion, main-thread dispatch, layout inflation and resource
 * lookups.
 */
package oms.mmc.app.baziyunshi.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

public class UiUtils {

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
     * + 0.5 = 5 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dp * dm.density + 0.5f);
    }

    /**
     * On the main thread, the runnable finishes before this method returns. From any other thread,
     * it is posted to the main looper and runs later.
     */
    public static void runOnUiThread(Runnable runnable) {
        boolean isUiThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isUiThread) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static View inflateView(Context context, int layoutResId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With no parent, the root's layout attributes are not applied, and the caller must attach
        // the view.
        return inflater.inflate(layoutResId, null);
    }

    public static String getStringRes(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String[] getStringArrayRes(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static int getColorRes(Context context, int resId) {
        return context.getResources().getColor(resId);
    }

}
