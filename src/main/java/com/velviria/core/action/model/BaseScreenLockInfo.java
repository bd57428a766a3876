/*
 * Holds the fields that every lock-screen push shares and fills them from a JSON object. Subclass
 * parsers call parseAndAddScreenLockData on their own new instance before they read their extra
 * keys.
 */
package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁屏推送的公共信息：来源、动作、图片、是否开启，以及标题和滑动提示的文字、颜色、字号
 */
public class BaseScreenLockInfo {
    public String importType;
    public String actionCode;
    public String imageUrl;
    /**
     * Defaults to true when the key is absent, so a push without it counts as open.
     */
    public boolean isOpen;
    public String contentTitle;
    public String contentTitleColor;
    public String contentTitleTextSize;
    public String lockSwipeTip;
    public String lockSwipeTipColor;
    public String lockSwipeTipTextSize;

    /**
     * Uses only opt getters, so missing or mistyped keys never make it throw; the declared
     * JSONException leaves callers catching for their own reads.
     */
    public static void parseAndAddScreenLockData(BaseScreenLockInfo info, JSONObject object) throws JSONException {
        // importType, actionCode and imageUrl become null when absent, while the six title and
        // swipe-tip fields become empty text.
        info.importType = object.optString("importType", null);
        info.actionCode = object.optString("actionCode", null);
        info.imageUrl = object.optString("imageUrl", null);
        info.isOpen = object.optBoolean("isOpen", true);
        info.contentTitle = object.optString("contentTitle");
        info.contentTitleColor = object.optString("contentTitleColor");
        info.contentTitleTextSize = object.optString("contentTitleTextSize");
        info.lockSwipeTip = object.optString("lockSwipeTip");
        info.lockSwipeTipColor = object.optString("lockSwipeTipColor");
        info.lockSwipeTipTextSize = object.optString("lockSwipeTipTextSize");
    }
}
