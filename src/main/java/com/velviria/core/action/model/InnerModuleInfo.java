package com.velviria.core.action.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开应用内页面：页面的类名和带给它的数据
 */
public class InnerModuleInfo {
    public String moduleName;
    public String sendData;

    /**
     * @return null when the text is not JSON or names no page.
     */
    public static InnerModuleInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            InnerModuleInfo info = new InnerModuleInfo();
            info.moduleName = object.getString("moduleName");
            info.sendData = object.optString("sendData");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
