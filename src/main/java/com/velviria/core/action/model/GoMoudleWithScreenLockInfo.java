/*
 * A lock-screen push that opens an in-app page: it parses the shared fields first, then the page
 * name and the data handed to that page.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏推送：打开应用内页面
 */
public class GoMoudleWithScreenLockInfo extends BaseScreenLockInfo {
    public String moudleName;
    public String sendData;

    /**
     * @return null when the text is not JSON or names no page.
     */
    public static GoMoudleWithScreenLockInfo parseModuleData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            GoMoudleWithScreenLockInfo info = new GoMoudleWithScreenLockInfo();
            parseAndAddScreenLockData(info, object);
            // getString throws when moudleName is missing, and parseModuleData then returns null.
            // The key is spelled moudleName, unlike moduleName in InnerModuleInfo.
            info.moudleName = object.getString("moudleName");
            // Empty text when the key is absent; that does not make the parse fail.
            info.sendData = object.optString("sendData");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
