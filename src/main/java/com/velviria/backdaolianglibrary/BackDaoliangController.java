package com.velviria.backdaolianglibrary;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回弹窗的控制：本地开关，以及参数 {"isOpen":..., "list":[...]} 给出的运营开关和推荐应用列表
 */
public class BackDaoliangController {
    private final boolean localOpen;
    private boolean operationOpen = true;

    public BackDaoliangController(Context context, boolean isLocalOpen) {
        this.localOpen = isLocalOpen;
    }

    /**
     * Takes the list from the parameters when they give one; no parameters leave the list as it is.
     */
    public void setupUmengParamDatas(String datas) {
        if (TextUtils.isEmpty(datas)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(datas);
            operationOpen = object.optBoolean("isOpen", true);
            if (object.has("list")) {
                Contants.BACK_DAOLIANG_LOCAL_DATAS = datas;
            }
        } catch (JSONException e) {
            LogUtil.printLog("返回弹窗参数不是JSON：" + datas);
        }
    }

    public boolean isLocalOpen() {
        return localOpen && operationOpen;
    }
}
