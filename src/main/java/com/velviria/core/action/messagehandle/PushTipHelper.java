package com.velviria.core.action.messagehandle;

import android.content.Context;
import android.content.Intent;

import com.velviria.core.action.ui.PushTipActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义事件的数据中 id 为 1 时打开 PushTipActivity
 */
public class PushTipHelper {
	public static ActionHandler callback = null;

	public static void showTip(Context context, String data, ActionHandler handler) {
		try {
			JSONObject ajson = new JSONObject(data);
			int id = ajson.optInt("id", -1);
			if (id == 1) {
				callback = handler;
				Intent intent = new Intent(context, PushTipActivity.class);
				intent.putExtra("actionContent", data);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
