/*
 * Reports launch-page and popup impressions and clicks to Umeng analytics, all under the one event
 * id "mmc_launch_page".
 */
package com.velviria.core.share.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 描述: 启动插件事件统计Mob事件
 */

public class LaunchMobEventUtil {

    /**
     * 上传启动页事件
     *
     * @param context Context
     * @param event   Event
     */
    public static void logEvent(Context context, Event event) {
        // The enum's message is sent as the label that tells the four cases apart within that
        // single event id.
        MobclickAgent.onEvent(context.getApplicationContext(),
                "mmc_launch_page", event.getMsg());
    }


    public enum Event {

        SHOW_LAUNCH_IMAGE("展示启动图"),
        ONCLICK_LAUNCH_IMAGE("点击启动图"),
        SHOW_DIALOG_IMAGE("展示弹窗"),
        ONCLICK_DIALOG_IMAGE("点击弹窗");

        private String mMsg;

        Event(String msg) {

            mMsg = msg;
        }

        public String getMsg() {

            return mMsg;
        }
    }
}
