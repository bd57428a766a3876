package com.velviria.core.action.messagehandle;

import android.content.Context;

public interface ScreenLockActionHandler {

	void onRemedyScreenLock(Context context, String data);

	void openInnerMoudleWithScreenLock(Context context, String data);

	void openUrlWithScreenLock(Context context, String data);
}
