package com.velviria.core.action.messagehandle;

import android.content.Context;

public interface ActionHandler extends ScreenLockActionHandler {
	void launchApp(Context context);

	void openCustomerEvent(Context context, String data);

	void openDownLoadApp(Context context, String data, boolean showNotification);

	void openInnerMoudle(Context context, String data);

	void openInnerUrl(Context context, String data);

	void openMarket(Context context, String data);

	void openTipDialog(Context context, String data);

	void openUrl(Context context, String data);

	void openBaoku(Context context, String data);
}
