/*
 * Gathers facts about the device and builds a unique device identifier. The facts are the OS
 * version, model, locale country and language, and permission checks. getUniqueId chooses by API
 * level: on Android M and later it calls getOrCreateDeviceId, and on earlier versions it uses
 * Utdid. getOrCreateDeviceId tries the IMEI, then ANDROID_ID, then a random UUID. It stores the
 * first result in the default SharedPreferences under "device_id", and that stored value is reused
 * on every later call.
 */
package com.velviria.push.core.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velviria.core.log.Logger;
import com.velviria.core.utdid.Utdid;

import java.util.UUID;

/**
 * 获取设备信息
 */
public class DeviceUtil
{

    protected static final String TAG = "DeviceUtil";

    /**
     * @return the operating system version as reported by the OS.
     */
    public static String getOsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getCountryCode(Context context)
    {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Checks if an application has permission to acccess a particular API.
     *
     * @return true if the given permission is allowed for this application.
     */
    public static boolean hasPermission(Context context, String permission)
    {

        PackageManager pm = context.getPackageManager();
        // The permission is checked against this app's own package, not the package of the caller.
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @return the model of this device.
     */
    public static String getDeviceModel()
    {
        return Build.MODEL;
    }

    /**
     * @return the language of this device's locale.
     */
    public static String getLanguageCode(Context context)
    {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getUniqueId(Context context)
    {
        // API 23 and above take the cached-id path; lower levels use Utdid.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
           return getOrCreateDeviceId(context);
        }
        return Utdid.getUtdid(context);
    }



    /**
     * 首先 imei 然后 androidId 最后是 一个 uuid
     * <p/>
     * 调用此方法但是没有读取手机状态的权限，就无法获得 手机唯一标示
     */
    public static String getOrCreateDeviceId(Context context)
    {
        // 如果之前已经获得到 手机的唯一标示设备号 就先从sp 缓存中获取
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Once an id is cached it is returned without touching telephony or settings. The id
        // therefore stays the same even if permissions or hardware answers change later, until the
        // app data is cleared.
        String strDeviceId = sp.getString("device_id", null);

        if (!TextUtils.isEmpty(strDeviceId))
        {
            return strDeviceId;
        }

        strDeviceId = getImei(context);

        if (TextUtils.isEmpty(strDeviceId))
        {
            // ANDROID_ID is used only when getImei gives null or an empty string.
            strDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings
                    .Secure.ANDROID_ID);
        }

        if (TextUtils.isEmpty(strDeviceId))
        {
            // The UUID is random, so it stays stable only because it is written to preferences
            // below. Clearing the app data produces a new one.
            strDeviceId = UUID.randomUUID().toString();
            Logger.info("push", "没有获取到IMEI和ANDROID_ID使用UUID：" + strDeviceId);
        }

        // commit writes synchronously, so the id is stored before this method returns.
        sp.edit().putString("device_id", strDeviceId).commit();

        return strDeviceId;
    }

    private static String getImei(Context context)
    {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A null manager is only logged here. The getDeviceId call below then throws inside the
        // try, and the method ends by returning null.
        if (manager == null)
        {
            Logger.warn("push", "NO IMEI");
        }

        try
        {
            //查看是否有这个权限
            if (hasPermission(context, Manifest.permission.READ_PHONE_STATE))
            {
                return manager.getDeviceId();
            }
        }
        catch (Exception e)
        {
            Logger.warn("push", "No IMEI.", e);
        }

        return null;
    }
}
