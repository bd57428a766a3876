/*
 * Action handler that takes lock-screen actions from the DefaultActionHandler flow and routes them
 * by the import type in their module data. Push-type entries are inserted straight into
 * ScreenLockPushInfoController. Local-type entries go to the LocalNotifyScreenLockController
 * singleton, which replaces the previous local record. Entries of any other import type are
 * dropped, and a remedy request is passed on only for local-type data.
 */
package oms.mmc.push.lock;

import android.content.Context;
import android.text.TextUtils;

import com.velviria.core.log.Logger;
import com.velviria.core.action.messagehandle.DefaultActionHandler;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.UrlWithScreenLockInfo;
import com.velviria.core.action.model.ScreenLockInfo;

import oms.mmc.push.lock.constants.ScreenLockConstants;
import oms.mmc.push.lock.server.iml.ScreenLockPushInfoController;

/**
 * 屏保类消息处理操作类。
 */
public class ScreenLockMessageHandler extends DefaultActionHandler {

    /**
     * 进行本地通知屏保补救
     */
    @Override
    public void onRemedyScreenLock(Context context, String moduleData) {
        // Empty or null data is ignored, and parse failures are printed and swallowed.
        if (TextUtils.isEmpty(moduleData)) return;
        try {
            ScreenLockInfo screenLockInfo = ScreenLockInfo.parse(moduleData);
            // A null parse result or a non-local import type means no remedy is run.
            if (screenLockInfo != null && ScreenLockConstants.ImportType.isLocalType(screenLockInfo.importType)) {
                LocalNotifyScreenLockController.getInstance().onRemedyScreenLock(context, moduleData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openInnerMoudleWithScreenLock(Context context, String moduleData) {
        // Uses the inherited check; data that can't produce an Intent is dropped before parsing.
        if (getOpenInnerMoudleWithScreenLockIntent(context, moduleData) == null) return;
        try {
            moduleData = moduleData.replace("\\", "");// 去掉斜杠
            ScreenLockPushInfoController controller = new ScreenLockPushInfoController();
            GoMoudleWithScreenLockInfo screenLockInfo = GoMoudleWithScreenLockInfo.parseModuleData(moduleData);
            if (screenLockInfo == null) return;
            if (screenLockInfo.imageUrl == null || screenLockInfo.moudleName == null) {
                return;
            }

            // The push branch inserts with no delete beforehand, unlike the local path.
            if (ScreenLockConstants.ImportType.isPushType(screenLockInfo.importType)) {
                controller.insertScreenLockPushInfo(screenLockInfo.isOpen,
                        ScreenLockConstants.ImportType.Push,
                        ScreenLockConstants.ActionCode.OpenInnerModule.getCode(),
                        moduleData,
                        screenLockInfo.imageUrl);

            } else if (ScreenLockConstants.ImportType.isLocalType(screenLockInfo.importType)) {
                // The data passed on is already unescaped, so the controller's own backslash strip
                // changes nothing.
                LocalNotifyScreenLockController.getInstance().openInnerMoudleWithScreenLock(context, moduleData);
            }
        } catch (Exception e) {
            Logger.log(e.getMessage(), e);
        }
    }

    @Override
    public void openUrlWithScreenLock(Context context, String moduleData) {
        // Unlike the inner-module path there is no Intent check or try block, so parse and insert
        // exceptions reach the caller.
        moduleData = moduleData.replace("\\", "");// 去掉斜杠
        ScreenLockPushInfoController controller = new ScreenLockPushInfoController();
        UrlWithScreenLockInfo screenLockInfo = UrlWithScreenLockInfo.parseModuleData(moduleData);
        if (screenLockInfo == null) return;
        if (screenLockInfo.imageUrl == null || screenLockInfo.url == null) {
            return;
        }

        // Only push and local import types lead to a stored record; other types are ignored.
        if (ScreenLockConstants.ImportType.isPushType(screenLockInfo.importType)) {
            controller.insertScreenLockPushInfo(screenLockInfo.isOpen,
                    ScreenLockConstants.ImportType.Push,
                    ScreenLockConstants.ActionCode.OpenUrl.getCode(),
                    moduleData,
                    screenLockInfo.imageUrl);

        } else if (ScreenLockConstants.ImportType.isLocalType(screenLockInfo.importType)) {
            LocalNotifyScreenLockController.getInstance().openUrlWithScreenLock(context, moduleData);
        }
    }
}
