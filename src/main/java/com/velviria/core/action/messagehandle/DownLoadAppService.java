package com.velviria.core.action.messagehandle;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.velviria.core.log.Logger;
import com.velviria.core.action.R;
import com.velviria.core.action.util.DownloadUtils;
import com.velviria.core.action.downloader.listener.DownloadListener;
import com.velviria.core.action.downloader.bizs.DownloadManager;
import com.velviria.core.action.model.AppInfo;

import java.io.File;
import java.util.Arrays;

public class DownLoadAppService extends Service {
	private boolean showNotification = false;
	protected File downloadDir;

	private Bitmap appIcon;

	/**
	 * 后台检查下载目录，超过限制时清理
	 */
	private void cleanOldFiles() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long time = DownloadUtils.getFolderAge(downloadDir);
				if (time > 60) {
					DownloadUtils.clearFolder(downloadDir);
				}
			}
		}).start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 安装包放在应用私有目录，其他应用无法替换
		File dir = getDir("mmcumpush", MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		downloadDir = dir;
		Logger.debug("actionTestLog","文件夹位置" + downloadDir);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			cleanOldFiles();
			String dataString = intent.getStringExtra("PUSH_APP_URL_DATA");
			if (!TextUtils.isEmpty(dataString)) {
				showNotification = intent.getBooleanExtra("push_app_url_is_show_notification", true);
				handleAppInfo(dataString);
			}
		} else {
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	public void handleAppInfo(String data) {
		AppInfo appInfo = AppInfo.parse(data);
		if (appInfo != null) {
			if (Logger.debugMode) {
				Logger.debug("actionTestLog", "APP INFO：" + data);
			}
			if (DownloadUtils.needsDownload(DownLoadAppService.this, appInfo)) {
					Logger.debug("actionTestLog", "开始去下载");
					Logger.debug("actionTestLog", "开始下载应用的信息" + appInfo);
				startDownload(appInfo);
			} else {
				if (Logger.debugMode) {
					Logger.debug("actionTestLog", "已经安装不需要下载安装了");
				}
			}
		}
	}


	private void startDownload(AppInfo appInfo) {
		File file = new File(downloadDir, getApkFileName(appInfo));

		//如果安装包不存在或者是不完整的重复下载
		if (file.exists() && file.isFile() && file.getName().endsWith(".apk") && isAlreadyDownloaded(appInfo, file)) {
			return;//存在安装包
		}

		DownloadManager.getInstance(getBaseContext()).removeTask(getDownloadKey(appInfo));
		if (!TextUtils.isEmpty(appInfo.iconUrl)) {
			Logger.debug("actionTestLog", "图片存在，使用带图片的通知栏下载");
			DownloadManager.getInstance(this).download(appInfo.iconUrl, downloadDir.getAbsolutePath(), DownloadUtils.getFileName(appInfo.iconUrl),
					appInfo.iconUrl, true, null, new IconDownloadListener(appInfo));
		}else {
			Logger.debug("actionTestLog", "图片不存在，应用的图标作为通知栏下载");
			Drawable applicationIcon = getPackageManager().getApplicationIcon(getApplicationInfo());
			appIcon = DownloadUtils.drawableToBitmap(applicationIcon);
			downloadApk(appInfo);
		}
	}

	/**
	 * 开始下载Apk包
	 */
	private void downloadApk(AppInfo appInfo) {
		DownloadManager.getInstance(this).download(appInfo.apkUrl, downloadDir.getAbsolutePath(),getApkFileName(appInfo),
				getDownloadKey(appInfo), true, null, new NotificationDownloadListener(appInfo));
	}


	/**
	 * 通知栏下载的进度
	 */
	private class NotificationDownloadListener extends DownloadListener {
		private AppInfo appInfo;
		private final NotificationCompat.Builder notificationBuilder;
		private final NotificationManager notificationManager;
		private int totalLength;//下载文件的总长度
		private int notificationId = 5685;

		private NotificationDownloadListener(AppInfo appInfo) {
			this.appInfo = appInfo;
			Logger.debug("actionTestLog","下载应用的信息"+appInfo);
			Logger.debug("actionTestLog","apk下载监听是否显示通知栏：" + showNotification);
			if (showNotification) {
				notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationBuilder = DownloadUtils.newNotificationBuilder(DownLoadAppService.this, "push_download",
						getApplicationInfo().loadLabel(getPackageManager()));
				notificationBuilder.setLargeIcon(appIcon);
				notificationBuilder.setSmallIcon(R.drawable.push_down_small_icon);
				notificationBuilder.setAutoCancel(false);
				notificationBuilder.setOngoing(true);
				notificationBuilder.setShowWhen(false);
				notificationBuilder.setContentTitle(appInfo.title);
				notificationBuilder.setContentText(appInfo.description);

				notificationBuilder.setOngoing(true);
				notificationBuilder.setShowWhen(false);
			} else {
				notificationBuilder = null;
				notificationManager = null;
			}

		}

		@Override
		public void onStart(String url, String path, int length) {
			totalLength = length;
			Logger.debug("actionTestLog","开始下载，文件长度=："+totalLength);
		}

		@Override
		public void onProgress(int progress) {
			if (showNotification && notificationBuilder != null && notificationManager != null) {
				notificationBuilder.setProgress(totalLength, progress, false);
				notificationManager.notify(notificationId, notificationBuilder.build());
			}
		}

		@Override
		public void onComplete(File file) {
			if (notificationManager != null) {
				notificationManager.cancel(notificationId);
			}
			Logger.debug("actionTestLog","apk下载完成");
			if (file != null && file.exists()) {
				DownloadManager.getInstance(getBaseContext()).removeTask(getDownloadKey(appInfo));
				if (file != null && file.length() != totalLength) {
					//如果文件没下载完整
					deleteIncompleteFiles(appInfo);
					return;
				}

				SharedPreferences preferences = getSharedPreferences("push_app_download_complete", MODE_PRIVATE);
				String string = preferences.getString("push_app_download_complete_key", null);
				if (string == null) {
					string = appInfo.packageName + "-" + appInfo.versionCode + "##";
				} else {
					string += (appInfo.packageName + "-" + appInfo.versionCode + "##");
				}
				preferences.edit().putString("push_app_download_complete_key", string).apply();
				Logger.debug("actionTestLog", "保存应用的记录"+string);
				DownloadUtils.installApk(DownLoadAppService.this, file);
			}
		}

		@Override
		public void onError(int error, String msg) {
			super.onError(error, msg);
			Logger.debug("actionTestLog","文件下载出错,status"+error+",error"+msg);
			deleteIncompleteFiles(appInfo);
			if (notificationManager != null) {
				notificationManager.cancel(notificationId);
			}
		}

		@Override
		public void onStop(int progress) {
			Logger.debug("actionTestLog","文件下载停止,progress");
			super.onStop(progress);
			deleteIncompleteFiles(appInfo);
			if (notificationManager != null) {
				notificationManager.cancel(notificationId);
			}
		}
	}



	/**
	 * 先下载通知栏图片，再开始下载Apk包
	 */
	private class IconDownloadListener extends DownloadListener {
		AppInfo appInfo;

		private IconDownloadListener(AppInfo appInfo) {
			this.appInfo = appInfo;
		}

		@Override
		public void onError(int status, String error) {
			Drawable drawable = getPackageManager().getApplicationIcon(getApplicationInfo());
			appIcon = DownloadUtils.drawableToBitmap(drawable);
			Logger.debug("actionTestLog","图片下载失败");
			downloadApk(appInfo);
		}

		@Override
		public void onComplete(File result) {
				appIcon = BitmapFactory.decodeFile(result.getAbsolutePath());
				Logger.debug("actionTestLog","图片下载完成");
				downloadApk(appInfo);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 判断安装包是否已经下载完成，已下载则直接安装
	 */
	private boolean isAlreadyDownloaded(AppInfo appInfo, File file) {
		try {
			SharedPreferences preferences = getSharedPreferences("push_app_download_complete", MODE_PRIVATE);
			String string = preferences.getString("push_app_download_complete_key", null);
			if (string == null) {
				Logger.debug("actionTestLog", "没有本地记录，可能是用户卸载了软件再次安装，存在的残留");
			} else {
				String[] split = string.split("##");
				Logger.debug("actionTestLog", "已经下载的有" + Arrays.toString(split));
				for (String temp : split) {
					String[] split1 = temp.split("-");
					Logger.debug("actionTestLog", "已经下载的apk记录" + temp);
					if (appInfo.packageName.equals(split1[0]) && appInfo.versionCode == Integer.valueOf(split1[1])) {
						DownloadUtils.installApk(this, file);
						Logger.debug("actionTestLog", "已经存在安装包直接安装!");
						return true;
					}
				}
				Logger.debug("actionTestLog", "已经下载的不存在，删除再次去下载");
			}
			deleteIncompleteFiles(appInfo);
			return false;
		}catch (Exception e){
			Logger.debug("actionTestLog", "出现异常再次去下载，删除原文件");
			deleteIncompleteFiles(appInfo);
			return false;
		}
	}


	/**
	 * 删除之前的下载的数据
	 */
	private void deleteIncompleteFiles(AppInfo appInfo) {
		Logger.debug("actionTestLog", "删除旧文件，下载不完全" + appInfo);
		String fileName = getApkFileName(appInfo);
		File file = new File(downloadDir, fileName);
		if (file.exists()) {
			Logger.debug("actionTestLog", "删除了不完全apk");
			file.delete();
		}

		String iconName = DownloadUtils.getFileName(appInfo.iconUrl);
		File iconFile = new File(downloadDir, iconName);
		if (iconFile.exists()) {
			Logger.debug("actionTestLog", "删除了不完全图片");
			iconFile.delete();
		}
	}

	public String getDownloadKey(AppInfo appInfo) {
		return getPackageName() + "_" + appInfo.packageName + "_" + appInfo.versionCode;
	}

	private String getApkFileName(AppInfo appInfo) {
		return getDownloadKey(appInfo) + ".apk";
	}

}
