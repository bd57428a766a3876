/*
 * Downloads one apk over HTTP into the app cache directory, shows progress in a custom
 * notification and opens the installer when the download ends. The URL and name arrive as intent
 * extras through onStartCommand or onBind. DownloadBinder.start posts the notification and
 * launches the download thread. The thread reads 1 KB chunks, posts progress to mHandler at each
 * whole-percent rise and reports to the single registered callback. mHandler runs on the main
 * thread: it updates the notification, then on completion cancels it and starts installation. The
 * volatile canceled flag, shared with the binder, ends the read loop.
 */
package com.velviria.backdaolianglibrary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.velviria.core.action.util.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadService extends Service {


    private NotificationCompat.Builder mBuilder;

    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Single id shared by the progress notification, its updates and both cancel paths.
     */
    private final int NOTIFY_ID = 0;

    /**
     * Checked by DownloadBinder.start, so a second start while this thread is alive is ignored.
     */
    private Thread downLoadThread; //下载线程
    private int progress;//下载进度
    /**
     * Volatile because the binder's cancel() writes it on the caller's thread while the download
     * thread reads it after each chunk.
     */
    private volatile boolean canceled;//停止下载
    private String apkUrl = null;
    private String apkName = null;

    //安装包放在应用私有目录，其他应用无法替换，onCreate 中设置
    private String savePath;
    private String saveFileName;
    /**
     * Set when progress reaches 100 and exposed through DownloadBinder.serviceIsDestroy().
     */
    private boolean serviceIsDestroy = false;

    private Context mContext = this;
    /**
     * Only one listener is kept, because addCallback replaces the previous one. It is called on
     * the download thread for progress and "fail", and on the main thread for "finish".
     */
    private CallBackInterfaceMethod.ICallbackResult callback;


    private void downloadApk() {
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    private void installApk() {
        // If the file is missing it returns without reporting; otherwise it starts the install
        // intent built by DownloadUtils and then reports "finish".
        File apkfile = new File(saveFileName);

        if (!apkfile.exists()) {
            return;
        }

        //通过Intent安装APK文件
        mContext.startActivity(DownloadUtils.getInstallIntent(mContext, apkfile));

        if (callback != null) {
            callback.OnBackResult("finish");
        }
    }

    //下载失败：取消通知，告知调用方
    private void downloadFailed() {
        // Message 2 is handled on the main thread and only cancels the notification.
        mHandler.sendEmptyMessage(2);
        if (callback != null) {
            callback.OnBackResult("fail");
        }
    }

    private void printLog(String message) {
        LogUtil.printLog(message);
    }

    private void setUpNotification() {
        //自定义带进度条的notification
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_download_layout);
        contentView.setImageViewResource(R.id.custom_progress_icon, android.R.drawable.stat_sys_download);
        contentView.setTextViewText(R.id.tv_custom_progress_title, apkName);
        contentView.setTextViewText(R.id.tv_custom_progress_status, getString(R.string.mmc_back_daoliang_notification_downloading));

        // The builder keeps this RemoteViews through setContent, so later mBuilder.build() calls
        // carry the handler's edits.
        mBuilder.setContent(contentView)
                .setContentIntent(getDefalutIntent(0))
                .setTicker(apkName + getString(R.string.mmc_back_daoliang_notification_download));
        mNotification = mBuilder.build();
        mNotification.contentView = contentView;
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    private void startDownload() {
        // Clears any earlier cancel before the download thread is created.
        canceled = false;
        downloadApk();
    }

    public PendingIntent getDefalutIntent(int flags) {
        Intent intent = new Intent();
        // FLAG_IMMUTABLE is OR'd into whatever flags the caller passes.
        return PendingIntent.getActivity(this, 1, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A Handler made with no arguments binds to the Looper of the thread that creates the service,
     * here the main thread. Message 0 means finished, 1 carries a percentage in arg1, and 2
     * cancels the notification.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mNotificationManager.cancel(NOTIFY_ID);
                    installApk();
                    break;
                case 1:
                    int rate = msg.arg1;
                    RemoteViews contentView = mNotification.contentView;
                    printLog("下载apk" + "rate：" + rate);
                    // Below 100 the status text and bar are updated. At 100, stopSelf ends only
                    // the started state, and the service stays alive while a client is still
                    // bound.
                    if (rate < 100) {
                        contentView.setTextViewText(R.id.tv_custom_progress_status, getString(R.string.mmc_back_daoliang_notification_have_download) + rate + "%");
                        contentView.setProgressBar(R.id.custom_progressbar, 100, rate,
                                false);
                    } else {
                        printLog("下载apk" + "下载完毕");
                        serviceIsDestroy = true;
                        stopSelf();
                        mBuilder.setContentText(getString(R.string.mmc_back_daoliang_notification_download_done)).setProgress(0, 0, false);
                    }

                    mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
                    break;

                case 2:
                    mNotificationManager.cancel(NOTIFY_ID);
                    break;
                default:
                    break;
            }
        }
    };

    //下载模块
    private int lastRate = 0;
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {

            URL url;
            try {
                printLog("下载apk" + "downloadRunnable");
                // A null or empty URL goes straight to the failure path through the
                // MalformedURLException catch.
                if (apkUrl != null && !apkUrl.equals("")) {
                    url = new URL(apkUrl);
                } else {
                    throw new MalformedURLException("no apk url");
                }
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // This is -1 when the server sends no length. Progress then stays negative, so no
                // progress messages or callbacks are sent, but the file is still written.
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();

                File file = new File(savePath); //创建目录文件夹
                if (!file.exists())
                    file.mkdirs();

                FileOutputStream outStream = new FileOutputStream(new File(saveFileName)); //绝对路径
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = ins.read(buf);
                    // The count is updated before the end check, so the final -1 read lowers count
                    // by one. The 100% message has already been sent after the last read that
                    // returned data.
                    count += numread;
                    // Example: length 2048; after the first 1024-byte read, count is 1024 and
                    // progress is 50.
                    progress = (int) (((float) count / length) * 100);

                    final Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = progress;

                    // 进度每增加1%更新一次
                    if (progress >= lastRate + 1) {
                        mHandler.sendMessage(msg);
                        lastRate = progress;

                        if (callback != null) {
                            callback.OnBackResult(progress);
                        }
                    }
                    // A read of -1 marks the end of the stream; message 0 leads to installation,
                    // and setting canceled stops the loop.
                    if (numread <= 0) {
                        //下载完成
                        mHandler.sendEmptyMessage(0); //notify回调
                        canceled = true;
                        break;
                    }
                    outStream.write(buf, 0, numread);
                } while (!canceled);

                outStream.close();
                ins.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                downloadFailed();
            } catch (IOException e) {
                e.printStackTrace();
                downloadFailed();
            }
        }
    };

    private DownloadBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            apkUrl = intent.getStringExtra("apkUrl");
            apkName = intent.getStringExtra("apkName");
            printLog("下载apk是否执行了 onBind" + apkName);
            printLog("下载apk是否执行了 onBind" + apkUrl);
        }
        return binder;
    }

    /**
     * service下载
     */
    public class DownloadBinder extends Binder {

        /**
         * Runs only when no download thread is alive. It resets both progress counters and posts
         * the notification on the caller's thread, then uses an extra thread that creates the
         * actual download thread.
         */
        public void start() {
            if (downLoadThread == null || !downLoadThread.isAlive()) {
                progress = 0;
                lastRate = 0;
                setUpNotification();
                new Thread() {
                    @Override
                    public void run() {
                        startDownload();
                    }
                }.start();
            }
        }

        /**
         * Only raises the flag; the loop stops at its next chunk check.
         */
        public void cancel() {
            canceled = true;
        }

        public int getProgress() {
            return progress;
        }

        public boolean isCanceled() {
            return canceled;
        }

        public boolean serviceIsDestroy() {
            return serviceIsDestroy;
        }

        //取消通知
        public void cancelNotification() {
            mHandler.sendEmptyMessage(2);
        }

        //回调接口
        public void addCallback(CallBackInterfaceMethod.ICallbackResult callback) {
            DownloadService.this.callback = callback;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        printLog("下载apkonCreate()");
        binder = new DownloadBinder();
        // Every download reuses the same file name, and FileOutputStream truncates the file, so a
        // new download overwrites the previous one.
        savePath = getCacheDir().getAbsolutePath() + "/RecommendDoc/";
        saveFileName = savePath + "RecommendApk.apk";
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel id and app label go to DownloadUtils, and the settings below are added to
        // the builder it returns.
        mBuilder = DownloadUtils.newNotificationBuilder(this, "recommend_download",
                getApplicationInfo().loadLabel(getPackageManager()));
        mBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(getDefalutIntent(0))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(android.R.drawable.stat_sys_download);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Extras from the dialog's startService arrive here before the service is bound.
        if (intent != null) {
            apkUrl = intent.getStringExtra("apkUrl");
            apkName = intent.getStringExtra("apkName");
            printLog("下载apkonStartCommand" + apkName);
            printLog("下载apkonStartCommand" + apkUrl);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        printLog("下载apkdownloadservice ondestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        printLog("下载apkdownloadservice onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        printLog("下载apkdownloadservice onRebind");
    }
}
