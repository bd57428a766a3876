/*
 * Parses only the shared lock-screen fields and reads no extra keys, so any JSON object yields an
 * instance.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏推送的公共信息，用于判断来源
 */
public class ScreenLockInfo extends BaseScreenLockInfo {

    /**
     * @return null when the text is not JSON.
     */
    public static ScreenLockInfo parse(String json) {
        try {
            ScreenLockInfo info = new ScreenLockInfo();
            // Building the JSONObject is the only step here that can throw JSONException.
            parseAndAddScreenLockData(info, new JSONObject(json));
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
