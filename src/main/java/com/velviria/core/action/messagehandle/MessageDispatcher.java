package com.velviria.core.action.messagehandle;

import android.content.Context;
import android.graphics.Bitmap;

import com.velviria.core.action.image.BitmapLoader;
import com.velviria.core.action.util.DownloadUtils;
import com.velviria.core.action.model.AppInfo;

public class MessageDispatcher {
	private static MessageDispatcher instance;

	public static MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new MessageDispatcher();
		}
		return instance;
	}

	private ActionHandler handler;

	private boolean downloadEnabled = true;
	private boolean downloadCheckPending = false;

	private boolean isAppInfoValid(String info) {
		AppInfo ai = AppInfo.parse(info);
		return ai != null;
	}

	/**
	 * 检查应用是否需要下载, 不需要时交给 handleInstalledApp 处理.
	 *
	 * @return true-需要下载, 否则false.
	 */
	private boolean checkAndInstall(Context context, String info) {
		AppInfo ai = AppInfo.parse(info);
		if (ai == null) {
			return false;
		}
		if (DownloadUtils.needsDownload(context, ai)) {
			return true;
		}

		DownloadUtils.handleInstalledApp(context, ai);

		return false;
	}

	public Bitmap loadIcon(Context context, String url) {
		return new BitmapLoader(context).loadBitmap(url);
	}

	/**
	 * 接收文本类型消息并进行处理
	 *
	 * @param context Context
	 * @param type    消息类型编号
	 * @param data    相对应的数据
	 */
	public void dispatch(Context context, String type, String data) {
		if (handler == null) {
			handler = new DefaultActionHandler();
		}
		int actionType;
		try {
			actionType = Integer.parseInt(type);
			switch (actionType) {
				case 106:
					if (isAppInfoValid(data)) {
						if (downloadEnabled) {
							if (downloadCheckPending) {
								if (!checkAndInstall(context, data)) {
									break;
								}
							}
						}
						handler.openDownLoadApp(context, data, downloadEnabled);
					}
					break;
				case 102:
					handler.openInnerUrl(context, data);
					break;
				case 103:
					handler.openUrl(context, data);
					break;
				case 110:
					handler.openInnerMoudle(context, data);
					break;
				case 105:
					handler.openMarket(context, data);
					break;
				case 101:
					handler.launchApp(context);
					break;
				case 107:
					handler.openTipDialog(context, data);
					break;
				case 108:
					handler.openCustomerEvent(context, data);
					break;
				case 104:
					handler.openBaoku(context, data);
					break;
				case 1000:
					handler.onRemedyScreenLock(context, data);
					break;
				case 111:
					handler.openUrlWithScreenLock(context, data);
					break;
				case 112:
					handler.openInnerMoudleWithScreenLock(context, data);
					break;
				default:
					break;
			}
		} catch (NumberFormatException e) {
		}
	}

	public void setActionHandler(ActionHandler handler) {
		this.handler = handler;
	}

	public void setDownloadEnabled(boolean isShow) {
		this.downloadEnabled = isShow;
		this.downloadCheckPending = true;
	}
}
