package com.velviria.core.uit;

/**
 * 自动生成的 R 文件。 请勿修改。
 */
public final class R {
    public static final class string {
        public static final int app_name = 0x7f0c0022;
    }
}
