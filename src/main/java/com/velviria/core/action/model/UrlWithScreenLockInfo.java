/*
 * A lock-screen push that opens a web address: the shared fields plus url.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏推送：打开网址
 */
public class UrlWithScreenLockInfo extends BaseScreenLockInfo {
    public String url;

    /**
     * @return null when the text is not JSON.
     */
    public static UrlWithScreenLockInfo parseModuleData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            UrlWithScreenLockInfo info = new UrlWithScreenLockInfo();
            parseAndAddScreenLockData(info, object);
            // Null when the key is absent, yet the parse still succeeds, so callers must check url
            // before using it.
            info.url = object.optString("url", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
