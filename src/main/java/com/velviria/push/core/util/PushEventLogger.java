/*
 * Reports push notification "shown" and "clicked" events to Umeng analytics through MobclickAgent.
 * Each public method first logs its own event and then calls logDeviceInfo. logDeviceInfo sends
 * the brand, model and SDK level as separate events, named according to whether the push came
 * through the system channel.
 */
package com.velviria.push.core.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

public class PushEventLogger {
    public static void onPushClicked(Context context, boolean systemChannel) {
        MobclickAgent.onEvent(context, "base_push_click");
        logDeviceInfo(context, systemChannel);
    }

    public static void onPushShown(Context context, boolean systemChannel) {
        MobclickAgent.onEvent(context, "base_push_show");

        logDeviceInfo(context, systemChannel);
    }

    private static void logDeviceInfo(Context context, boolean systemChannel) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // The SDK level is built from an int, so this string is never empty and its check below
        // always passes.
        String sdk = "" + Build.VERSION.SDK_INT;

        if (!TextUtils.isEmpty(brand)) {
            // The system channel's events carry the prefix "sy_". Empty brand or model values are
            // skipped.
            MobclickAgent.onEvent(context, (systemChannel ? "sy_" : "") + "base_push_brand", brand);
        }
        if (!TextUtils.isEmpty(model)) {
            MobclickAgent.onEvent(context, (systemChannel ? "sy_" : "") + "base_push_model", model);
        }
        if (!TextUtils.isEmpty(sdk)) {
            MobclickAgent.onEvent(context, (systemChannel ? "sy_" : "") + "base_push_system", sdk);
        }

        // This event has no prefix; the channel is recorded in its value instead.
        MobclickAgent.onEvent(context, "base_push_system_push", systemChannel ? "系统渠道" : "正常渠道");
    }
}
