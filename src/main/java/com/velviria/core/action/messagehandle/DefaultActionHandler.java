package com.velviria.core.action.messagehandle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velviria.core.log.Logger;
import com.velviria.core.action.model.GoMoudleWithScreenLockInfo;
import com.velviria.core.action.model.InnerModuleInfo;
import com.velviria.core.action.ui.TipDialogActivity;

public class DefaultActionHandler implements ActionHandler {
    public static Intent getOpenInnerMoudleWithScreenLockIntent(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            GoMoudleWithScreenLockInfo info = GoMoudleWithScreenLockInfo.parseModuleData(data.replace("\\", ""));
            if (info == null) {
                return null;
            }
            Intent intent = new Intent();
            intent.setClassName(context, info.moudleName);
			intent.putExtra("data", info.sendData);
            return intent;
        }
        return null;
    }

	@Override
	public void onRemedyScreenLock(Context context, String data) {
	}

	@Override
	public void openInnerMoudleWithScreenLock(Context context, String data) {
	}

	@Override
	public void openUrlWithScreenLock(Context context, String data) {
	}

    /**
	 * @param data info url
	 * @return Intent for open download service
	 */
	protected Intent getOpenDownLoadAppIntent(Context context, String data, boolean showNotification) {
		if (!TextUtils.isEmpty(data)) {
			Intent intent = new Intent(context, DownLoadAppService.class);
			intent.putExtra("PUSH_APP_URL_DATA", data);
			intent.putExtra("push_app_url_is_show_notification", showNotification);
			return intent;
		}
		return null;
	}

	/**
	 * @param data moudle name and classname
	 * @return inner moudle intent
	 */
	protected Intent getOpenInnerMoudleIntent(Context context, String data) {
		if (!TextUtils.isEmpty(data)) {
			InnerModuleInfo info = InnerModuleInfo.parse(data.replace("\\", ""));
			if (info == null) {
				return null;
			}
			Intent intent = new Intent();
			intent.setClassName(context, info.moduleName);
			intent.putExtra("data", info.sendData);
			return intent;
		}
		return null;
	}

	/**
	 * @param data market data
	 * @return Intent for open market
	 */
	protected Intent getOpenMarketIntent(String data) {
		if (!TextUtils.isEmpty(data)) {
			Uri uri = Uri.parse("market://details?id=" + data);
			return new Intent(Intent.ACTION_VIEW, uri);
		}
		return null;
	}


	/**
	 * @param data app info
	 * @return Intent for open tip dialog
	 */
	protected Intent getOpenTipDialogIntent(Context context, String data) {
		if (!TextUtils.isEmpty(data)) {
			Intent intent = new Intent(context, TipDialogActivity.class);
			intent.putExtra("data", data);
			return intent;
		}
		return null;
	}

	/**
	 * @param data url
	 * @return Intent for open url
	 */
	protected Intent getOpenUrlIntent(String data) {
		if (!TextUtils.isEmpty(data.trim())) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(data));
		}
		return null;
	}

	/**
	 * @return Intent for launch app
	 */
	protected Intent getlaunchAppIntent(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	@Override
	public void launchApp(Context context) {
		Logger.debug("actionTestLog", "handleMessage(): lunach app: " + context.getPackageName());
		Intent launcApp = getlaunchAppIntent(context);
		if (launcApp != null) {
			try {
				launcApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launcApp);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public void openCustomerEvent(Context context, String data) {
		Logger.debug("actionTestLog", "留待备用的自定义事件");
		PushTipHelper.showTip(context, data, this);
	}

	public void openDownLoadApp(Context context, String data) {
		openDownLoadApp(context, data, true);
	}

	@Override
	public void openDownLoadApp(Context context, String data, boolean showNotification) {
		Intent intent = getOpenDownLoadAppIntent(context, data, showNotification);
		if (intent != null) {
			try {
				context.startService(intent);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public void openInnerMoudle(Context context, String data) {
		Intent inner = getOpenInnerMoudleIntent(context, data);
		if (inner != null) {
			try {
				inner.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(inner);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public void openInnerUrl(Context context, String data) {
        openUrl(context, data);
	}

	@Override
	public void openMarket(Context context, String data) {
		Intent market = getOpenMarketIntent(data);
		if (market != null) {
			try {
				market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(market);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public void openTipDialog(Context context, String data) {
		Logger.debug("actionTestLog", "弹提示框");
		Intent intent = getOpenTipDialogIntent(context, data);
		if (intent != null) {
			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public void openUrl(Context context, String data) {
		Logger.debug("actionTestLog", "handleMessage(): open url: " + data);
		Intent open = getOpenUrlIntent(data);
		if (open != null) {
			try {
				open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(open);
			} catch (Exception e) {
				Logger.error(e.getMessage(), e);
			}
		}
	}

    @Override
    public void openBaoku(Context context, String data) {
        Logger.debug("actionTestLog", "打开宝库");
    }
}
