/*
 * Checks connectivity through the system ConnectivityManager. isNetworkAvailable builds on
 * getActiveNetworkInfo, which returns null when there is no context, no manager or no active
 * network, and it treats that null as unavailable.
 */
package com.velviria.core.share.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * 获取当前活动的网络信息
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (null == context) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) 
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == manager) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }
    
    /**
     * 当前网络是否可用
     * @param wifiOnly 是否仅仅考虑wifi
     * @return true 表示网络可用
     */
    public static boolean isNetworkAvailable(Context context, boolean wifiOnly) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (null == networkInfo) {
            return false;
        }
        // With wifiOnly false, any available active network counts. With true, the active network
        // must also be Wi-Fi, so an available mobile connection returns false.
        return !wifiOnly ? networkInfo.isAvailable() 
                : (networkInfo.getType() == ConnectivityManager.TYPE_WIFI 
                && networkInfo.isAvailable());
    }
}
