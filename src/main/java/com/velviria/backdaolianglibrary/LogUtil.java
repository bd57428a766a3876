/*
 * Writes each message to Logcat at debug level under the single fixed tag BackDaoliang.
 */
package com.velviria.backdaolianglibrary;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void printLog(String message) {
        Log.d("BackDaoliang", message);
    }
}
