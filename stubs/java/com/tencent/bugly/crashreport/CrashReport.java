package com.tencent.bugly.crashreport;

import android.content.Context;

import oms.mmc.util.Logger;

/**
 * Stand-in for Bugly's crash reporting, a service of the maker's account that can't be had: its
 * AAR loads under Robolectric, but its start reaches Bugly's servers and puts in a process-wide
 * crash handler. This one only notes the start in the log.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        Logger.log("crash reporting (stand-in): channel " + strategy.appChannel + ", reporting process "
                + strategy.uploadProcess);
    }

    public static class UserStrategy {
        String appChannel;
        boolean uploadProcess;

        public UserStrategy(Context context) {
        }

        public UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
            return this;
        }
    }
}
