/*
 * Resolves the app's channel string by reading the "UMENG_CHANNEL" entry first from the bundled
 * app.properties asset and then from the manifest's application meta-data. getChannel chains the
 * two lookups and never returns null. Both helpers return null when the key is absent or reading
 * fails.
 */
package com.velviria.core.share.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelUtil {

    /**
     * 获取渠道号
     *
     * @param context 上下文
     * @return 渠道号
     */
    public static String getChannel(Context context) {
        // 优先从asset里读取渠道
        String channel = getAssetProperty(context, "UMENG_CHANNEL");
        // An asset value that is missing, empty or unreadable falls through to the manifest
        // meta-data.
        if (TextUtils.isEmpty(channel)) {
            channel = getMetaDataValue(context, "UMENG_CHANNEL");
        }
        // The no-channel case becomes an empty string, so callers need no null check.
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        return channel;
    }

    /**
     * 获取app.properties中的配置信息 asset目录下面，存放着动态渠道信息
     *
     * @param context 上下文
     * @param name    属性名称
     * @return 属性值
     */
    public static String getAssetProperty(Context context, String name) {
        String value = null;
        try {
            Properties props = new Properties();
            InputStream in = context.getAssets().open("app.properties");
            props.load(in);
            in.close();
            value = props.getProperty(name);
            // An empty value is reported as null so getChannel treats it like a missing key;
            // trimming happens only after this check.
            if (value == null || "".equals(value)) {
                return null;
            }
            return value.trim();
        } catch (IOException e) {
        }
        // Reached only when opening or parsing the asset throws, and value is still null then.
        return value;
    }

    /**
     * 获取manifest渠道
     *
     * @param context Context
     * @param key     属性
     * @return 属性值
     */
    public static String getMetaDataValue(Context context, String key) {
        // Any exception, such as a null metaData bundle, ends in null, as does a missing key.
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {

        }
        return null;
    }
}
