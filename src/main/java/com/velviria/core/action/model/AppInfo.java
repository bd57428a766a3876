/*
 * Parses a pushed app offer from JSON into public fields and rejects any offer that lacks an apk
 * address or a package name.
 */
package com.velviria.core.action.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送推荐下载的应用
 */
public class AppInfo {
    public String iconUrl;
    public String apkUrl;
    public String title;
    public String description;
    public String packageName;
    public int versionCode;

    /**
     * @return null when the text is not JSON or names no package or apk address.
     */
    public static AppInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AppInfo info = new AppInfo();
            // Only iconUrl becomes null when its key is absent; the other text fields fall back to
            // empty text through optString.
            info.iconUrl = object.optString("iconUrl", null);
            info.apkUrl = object.optString("apkUrl");
            info.title = object.optString("title");
            info.description = object.optString("description");
            info.packageName = object.optString("packageName");
            // 0 when the key is missing, so needsDownload then treats any installed version of the
            // package as current.
            info.versionCode = object.optInt("versionCode");
            // For example, {"packageName":"a.b"} is rejected here because apkUrl reads as empty.
            if (TextUtils.isEmpty(info.apkUrl) || TextUtils.isEmpty(info.packageName)) {
                return null;
            }
            return info;
        } catch (JSONException | NullPointerException e) {
            // A NullPointerException thrown during parsing also ends here as null.
            return null;
        }
    }

    @Override
    public String toString() {
        return "AppInfo[" + packageName + " " + versionCode + " " + apkUrl + "]";
    }
}
