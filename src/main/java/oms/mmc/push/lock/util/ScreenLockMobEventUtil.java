/*
 * Sends lock-screen analytics to Umeng under one event name, with the value built as the
 * import-type prefix followed by the event's text. MobEventType.getTargetImportType maps an
 * import-type string to its prefix.
 */
package oms.mmc.push.lock.util;

import com.umeng.analytics.MobclickAgent;

import oms.mmc.push.lock.constants.ScreenLockConstants;

public class ScreenLockMobEventUtil {

    private static final String EVENT_NAME_PUSH_SCREEN_LOCK = "push_screen_lock";

    /**
     * No instances; all use is through the static method.
     */
    private ScreenLockMobEventUtil() {
    }


    public static void onScreenLockEvent(MobEvent mobEvent, MobEventType mobEventType) {
        // A null type skips the event. Values obtained through getTargetImportType are never null,
        // so those calls always send.
        if (mobEventType == null) {
            return;
        }
        // For example, pushLock with DOWNLOAD_PUSH_IMAGE_SUCCESS sends the pushLock prefix
        // directly joined to that event's text, with no separator added here.
        final String mobMsg = mobEventType.getTypePrefix() + mobEvent.getMsg();
        MobclickAgent.onEvent(ScreenLockUtil.getApplicationContext(), EVENT_NAME_PUSH_SCREEN_LOCK, mobMsg);
    }


    public enum MobEventType {

        pushLock("Push锁屏-"),
        localNotifyLock("本地提醒锁屏-"),
        undefined("锁屏类型丢失-");

        private String mTypePrefix;

        MobEventType(String typePrefix) {
            this.mTypePrefix = typePrefix;
        }

        public String getTypePrefix() {
            return mTypePrefix;
        }

        /**
         * Compares from the constant side, so a null or unknown importType yields undefined
         * instead of throwing.
         */
        public static MobEventType getTargetImportType(String importType) {
            if (ScreenLockConstants.ImportType.Push.getType().equals(importType)) {
                return pushLock;
            } else if (ScreenLockConstants.ImportType.LocalNotify.getType().equals(importType)) {
                return localNotifyLock;
            }
            return undefined;
        }
    }


    /**
     * Each constant carries the fixed text appended after the type prefix in the analytics value.
     */
    public enum MobEvent {

        USER_SLIDE_UNLOCK_SUCCESS("锁屏界面-用户滑开锁屏Push图片成功"),

        USER_SLIDE_UNLOCK_EXCEPTION("锁屏界面-用户滑开锁屏Push图片异常"),

        USER_SLIDE_UNLOCK_EXCEPTION_PUSH_INFO_IS_NULL("锁屏界面-用户滑开锁屏Push图片失败查询出来的Push信息为null"),

        SCREEN_LOCK_DISPLAY_PUSH_IMAGE_SUCCESS("锁屏界面-显示Push图片成功"),

        SCREEN_LOCK_DISPLAY_PUSH_IMAGE_EXCEPTION_READY_LAST_PUSH_INFO_IS_NULL("锁屏界面-显示锁屏Push图片失败 : 查询最近一条锁屏Push信息异常，信息不存在，却弹出了锁屏界面"),

        SCREEN_LOCK_HANDLER_PARSE_PUSH_JSON_INFO_ERROR("ScreenLockHandler- 界面滑动关闭后，解析Push的json信息异常 <方法名：onHandleSlideScreenLockFinish()>"),
        SCREEN_LOCK_UI_ACTIVITY_PARSE_PUSH_INFO_ERROR("锁屏界面-解析Push信息并渲染界面异常 <方法名：onDisplayLastReadyPushInfo()>"),

        DOWNLOAD_PUSH_IMAGE_REQUEST(               "请求下载锁屏的Push图片"),
        DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY("下载锁屏Push图片失败，创建文件夹失败异常"),
        DOWNLOAD_PUSH_IMAGE_SUCCESS(               "下载锁屏Push图片成功"),
        DOWNLOAD_PUSH_IMAGE_ERROR_NETWORK_ERROR(   "下载锁屏Push图片失败，网络异常"),;


        private String mMsg ;

         MobEvent(String msg) {
             this.mMsg = msg;
         }

        public String getMsg() {
            return mMsg;
        }
    }
}
