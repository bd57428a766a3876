/*
 * Singleton that turns the online lock-screen config for local notifications into a stored
 * local-notify record. The config is a JSON string read from OnlineConfig; its action code decides
 * whether it is handled as an open-URL or an open-inner-module entry.
 * startConfigLocalNotifyScreenLock skips work until the cache time has passed unless forced,
 * records the update time, and routes the config to one of the two handlers, each of which deletes
 * the previous local-notify record through ScreenLockPushInfoController before inserting the new
 * one. onRemedyScreenLock deletes the stored record, refreshes online settings, closes a showing
 * local-type lock screen, and 600 ms later re-runs the setup with forceStart.
 */
package oms.mmc.push.lock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.action.messagehandle.ScreenLockActionHandler;
import com.velviria.core.action.messagehandle.DefaultActionHandler;
import com.velviria.core.action.model.BaseScreenLockInfo;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;

import oms.mmc.config.OnlineConfig;
import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.handler.IScreenLockHandler;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;
import oms.mmc.push.lock.util.ScreenLockActivityManager;
import oms.mmc.push.lock.util.ScreenLockSettingHelper;
import oms.mmc.push.lock.util.ScreenLockUtil;
import oms.mmc.util.ConfigReader;

import org.json.JSONException;
import org.json.JSONObject;

import com.velviria.core.log.Logger;

/**
 * 本地通知，处理通知类，不是接收，包括发送Action等。<br>
 * 不包括接收本地通知的Receiver
 */
public class LocalNotifyScreenLockController implements ScreenLockActionHandler {

    /**
     * 用于在线参数的Key
     */
    private static final String KEY_LOCK_ONLINE_CONFIG = "local_notify_screen_lock_config";

    /**
     * Holder idiom: the instance is built when SingleHolder is first loaded, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    private static final class SingleHolder {
        private static final LocalNotifyScreenLockController instance = new LocalNotifyScreenLockController();
    }

    public static LocalNotifyScreenLockController getInstance() {
        return SingleHolder.instance;
    }

    private LocalNotifyScreenLockController() {
    }

    /**
     * 判断是否是打开内部模块的类型
     */
    public boolean localNotifyScreenLockIsOpenInnerModuleType(Context context) {
        // Parses the whole config on every call; an empty config or a JSONException gives false.
        String config = obtainLocalNotifyScreenLockConfig(context);
        if (!TextUtils.isEmpty(config)) {
            BaseScreenLockInfo baseScreenLockInfo = null;
            try {
                baseScreenLockInfo = new BaseScreenLockInfo();
                BaseScreenLockInfo.parseAndAddScreenLockData(baseScreenLockInfo, new JSONObject(config));
            } catch (JSONException e) {
                e.printStackTrace();
                baseScreenLockInfo = null;
            }
            // baseScreenLockInfo is null here only after a JSONException was caught.
            if (baseScreenLockInfo == null) return false;
            return ScreenLockConstants.ActionCode.isOpenInnerModule(baseScreenLockInfo.actionCode);
        }
        return false;
    }

    /**
     * 判断是否是打开Url的类型
     */
    public boolean localNotifyScreenLockIsOpenUrlType(Context context) {
        // Same parse as the inner-module check, but tests the action code for the open-URL case.
        String config = obtainLocalNotifyScreenLockConfig(context);
        if (!TextUtils.isEmpty(config)) {
            BaseScreenLockInfo baseScreenLockInfo = null;
            try {
                baseScreenLockInfo = new BaseScreenLockInfo();
                BaseScreenLockInfo.parseAndAddScreenLockData(baseScreenLockInfo, new JSONObject(config));
            } catch (JSONException e) {
                e.printStackTrace();
                baseScreenLockInfo = null;
            }
            if (baseScreenLockInfo == null) return false;
            return ScreenLockConstants.ActionCode.isOpenUrl(baseScreenLockInfo.actionCode);
        }
        return false;
    }

    /**
     * 从在线参数获取配置的本地通知屏保的配置字符串
     */
    public String obtainLocalNotifyScreenLockConfig(Context context) {
        // The "" default makes a missing key look like an empty config, which every caller treats
        // as nothing configured.
        return OnlineConfig.getInstance().getValue(context, KEY_LOCK_ONLINE_CONFIG, "");
    }

    /**
     * 进行本地通知屏保补救
     */
    @Override
    public void onRemedyScreenLock(final Context context, String moduleData) {
        // Removes the current local-notify record first, so nothing from it remains while the
        // config is applied again.
        new ScreenLockPushInfoController().deleteLocalNotifyScreenLockInfo();

        ScreenLockAgent.obtainOnlineSetting();

        IScreenLockHandler screenLockHandler = ScreenLockAgent.getInstance().getScreenLockHandler();
        if (screenLockHandler != null) {
            // Finds the live Activity of the class the handler reports as its lock screen, if one
            // is running.
            Activity activity = ScreenLockActivityManager.getActivity(
                    screenLockHandler.getScreenLockActivity());
            // Only screens that implement IScreenLockUI expose the Bundle holding the import type.
            if (activity != null && activity instanceof IScreenLockUI) {
                IScreenLockUI screenLockUi = (IScreenLockUI) activity;
                String importType = screenLockUi.getBundle()
                        .getString("bundle_key_push_info_import_type");
                // Only a screen showing a local-notify record is closed; a push-type screen stays
                // open.
                if (ScreenLockConstants.ImportType.isLocalType(importType)) {
                    screenLockUi.forceFinish();
                }
            }
        }
        // After 600 ms the setup runs with forceStart true, bypassing the cache-time check, so the
        // refreshed config is applied at once.
        ScreenLockUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                startConfigLocalNotifyScreenLock(context, true);
            }
        }, 600);
    }

    @Override
    public void openInnerMoudleWithScreenLock(Context context, String moduleData) {
        // Returns early when the module data can't be turned into an Intent, leaving the stored
        // record untouched.
        if (DefaultActionHandler.getOpenInnerMoudleWithScreenLockIntent(context, moduleData) == null) return;
        try {
            // Every backslash is stripped, e.g. an escaped \" becomes ", and this unescaped string
            // is what gets stored.
            moduleData = moduleData.replace("\\", "");// 去掉斜杠
            ScreenLockPushInfoController controller = new ScreenLockPushInfoController();
            GoMoudleWithScreenLockInfo screenLockInfo = GoMoudleWithScreenLockInfo.parseModuleData(moduleData);
            if (screenLockInfo == null) return;
            // Missing image URL or module name returns before the delete, so the previous local
            // record is kept.
            if (screenLockInfo.imageUrl == null || screenLockInfo.moudleName == null) {
                return;
            }
            // Delete then insert replaces the previous local-notify record with this one.
            controller.deleteLocalNotifyScreenLockInfo();
            controller.insertScreenLockPushInfo(screenLockInfo.isOpen,
                    ScreenLockConstants.ImportType.LocalNotify,
                    ScreenLockConstants.ActionCode.OpenInnerModule.getCode(),
                    moduleData,
                    screenLockInfo.imageUrl);

        } catch (Exception e) {
            // Exceptions are logged and swallowed; one thrown by the insert comes after the
            // delete, leaving no local record.
            Logger.log(e.getMessage(), e);
        }
    }

    @Override
    public void openUrlWithScreenLock(Context context, String moduleData) {
        // No try block or Intent check here; moduleData must be non-null, and parse or insert
        // exceptions reach the caller.
        moduleData = moduleData.replace("\\", "");// 去掉斜杠
        ScreenLockPushInfoController controller = new ScreenLockPushInfoController();
        UrlWithScreenLockInfo screenLockInfo = UrlWithScreenLockInfo.parseModuleData(moduleData);
        if (screenLockInfo == null) return;
        // Missing image URL or target URL returns before the delete, so the previous local record
        // is kept.
        if (screenLockInfo.imageUrl == null || screenLockInfo.url == null) {
            return;
        }
        controller.deleteLocalNotifyScreenLockInfo();
        controller.insertScreenLockPushInfo(screenLockInfo.isOpen,
                ScreenLockConstants.ImportType.LocalNotify,
                ScreenLockConstants.ActionCode.OpenUrl.getCode(),
                moduleData,
                screenLockInfo.imageUrl);
    }

    /**
     * 去请求本地通知屏保的相关信息。
     */
    public void requestLocalNotifyScreenLockConfig(Context context, String onlineConfigKey) {
        ConfigReader.load(context);
    }

    /**
     * 开启本地通知屏保
     *
     * @see #startConfigLocalNotifyScreenLock(android.content.Context, boolean)
     */
    public void startConfigLocalNotifyScreenLock(Context context) {
        // Non-forced start, so it returns early unless the cache time has passed.
        startConfigLocalNotifyScreenLock(context, false);
    }

    /**
     * 开启本地通知屏保
     *
     * @param forceStart 是否强制开启，否则只在超过缓存时间后开启
     */
    public void startConfigLocalNotifyScreenLock(Context context, boolean forceStart) {
        // 首先判断距上次更新是否超过缓存时间,否则直接返回.
        if (!forceStart && !ScreenLockSettingHelper.localNotifyScreenLockUpdateTimeIsMoreThanCacheTime(context)) {
            // Returns when not forced and the last update is still within the cache time.
            return;
        }
        String config = obtainLocalNotifyScreenLockConfig(context);
        // With no config, nothing is stored and the update time is left unchanged, so the next
        // call tries again.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        // 只有获取到了配置，才记录更新时间
        ScreenLockSettingHelper.setLocalNotifyScreenLockLastUpdateTime();

        // Any config not classified as open-URL, including one that fails to parse, takes the
        // inner-module path, which repeats its own Intent and field checks.
        if (localNotifyScreenLockIsOpenUrlType(context)) {
            openUrlWithScreenLock(context, config);
        } else {// 默认是打开内部模块
            openInnerMoudleWithScreenLock(context, config);
        }
    }
}
