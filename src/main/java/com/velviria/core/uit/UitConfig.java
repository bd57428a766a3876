package com.velviria.core.uit;

/**
 * UIT配置
 */

public class UitConfig {

    /**
     * 调试模式
     */
    public static boolean debug;
}
