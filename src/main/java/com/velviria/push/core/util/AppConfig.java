/*
 * Reads the push module's settings. Each value is looked up first in the "app.properties" asset
 * file and then in the manifest's application meta-data. The three Umeng getters use the same
 * order: the asset property first, then the meta-data, and a NullPointerException if both are
 * empty. Callers therefore get either a non-empty string or an exception. The package name and
 * version name come directly from the context and the package manager.
 */
package com.velviria.push.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 获取原生属性 meta-data
 */
public class AppConfig {
    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * 获取 property 配置文件
     */
    public static String getAssetProperty(Context context, String key) {
        // Any IOException gives null, such as a missing asset file or a read failure. A missing or
        // empty property also gives null. A value of only spaces is not empty, so it is trimmed to
        // "" and returned; the Umeng getters then treat that "" as missing and fall back to the
        // meta-data.
        Properties properties = null;
        try {
            properties = new Properties();
            InputStream inputStream = context.getAssets().open("app.properties");
            properties.load(inputStream);
            inputStream.close();
            String value = properties.getProperty(key);
            if (null != value && !"".equals(value)) {
                return value.trim();
            }
        } catch (IOException e) {

        }
        return null;
    }
    public static String getVersionName(Context context){
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives the fixed text "Unknown" instead of null.
            return "Unknown";
        }
    }

    public static String getMetaDataString(Context context, String key) {
        try {
            // Every exception is caught and gives null. This includes the case where the
            // application declares no meta-data, because the metaData bundle is then null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUmengChannel(Context context) {
        // The asset file takes precedence. For example, if app.properties holds a channel and the
        // manifest holds a different one, the one from app.properties is returned.
        String channel = getAssetProperty(context, "UMENG_CHANNEL");
        if (TextUtils.isEmpty(channel)) {
            channel = getMetaDataString(context, "UMENG_CHANNEL");
        }
        if (TextUtils.isEmpty(channel)) {
            throw new NullPointerException("友盟渠道为空，请检查app.properies文件是否添加");
        }
        return channel;
    }

    public static String getUmengMessageSecret(Context context) {
        String messageSecret = getAssetProperty(context, "UMENG_MESSAGE_SECRET");
        if (TextUtils.isEmpty(messageSecret)) {
            messageSecret = getMetaDataString(context, "UMENG_MESSAGE_SECRET");
        }
        if (TextUtils.isEmpty(messageSecret)) {
            throw new NullPointerException("友盟MessageSecret为空，请检查app.properies文件是否添加");
        }
        return messageSecret;
    }

    public static String getUmengAppKey(Context context) {
        String appKey = getAssetProperty(context, "UMENG_APPKEY");
        if (TextUtils.isEmpty(appKey)) {
            appKey = getMetaDataString(context, "UMENG_APPKEY");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new NullPointerException("友盟appkey渠道为空，请检查app.properies文件是否添加");
        }
        return appKey;
    }
}
