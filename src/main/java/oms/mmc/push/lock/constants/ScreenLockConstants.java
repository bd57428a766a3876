/*
 * Maps the stored strings for an item's source and its unlock action to enums with static
 * matchers.
 */
package oms.mmc.push.lock.constants;

/**
 * 锁屏内容的来源和动作
 */
public class ScreenLockConstants {

    /** 来源：推送或本地通知（在线参数） */
    public enum ImportType {
        Push("push"),
        LocalNotify("local_notify");

        private final String type;

        ImportType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Compares against the stored string, so a null or unknown type gives false instead of
         * throwing.
         */
        public static boolean isPushType(String type) {
            return Push.type.equals(type);
        }

        public static boolean isLocalType(String type) {
            return LocalNotify.type.equals(type);
        }
    }

    /** 解锁后的动作，与推送的消息类型相同 */
    public enum ActionCode {
        OpenUrl("111"),
        OpenInnerModule("112");

        private final String code;

        ActionCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Matching is by exact string, so a null or any other code matches neither action.
         */
        public static boolean isOpenUrl(String code) {
            return OpenUrl.code.equals(code);
        }

        public static boolean isOpenInnerModule(String code) {
            return OpenInnerModule.code.equals(code);
        }
    }
}
