/*
 * Runs the update prompt and the APK download for one pending update, keeping every setting in a
 * single shared instance that VersionChecker fills through chained setters before it calls
 * showUpdateDialog or startDownload. The update type chooses the path. Type 0 reports progress in
 * a status-bar notification. Type 2 uses a non-cancelable progress dialog and a dialog with no
 * close button. Type 1 installs an already downloaded file from the confirm button, and shows the
 * dialog again once a background download finishes. Closing the dialog records a per-version close
 * count in preferences, which VersionChecker reads to stop later automatic prompts.
 */
package oms.mmc.version.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velviria.core.action.util.DownloadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import oms.mmc.app.baziyunshi.util.PrefsHelper;

/**
 * 显示版本更新提示对话框，并提供下载方法
 */
public class UpdateManager {

    /**
     * Created lazily with no synchronization, so every caller on any thread shares this one set of
     * fields until a setter overwrites them.
     */
    public static UpdateManager instance;

    private String downloadDir = "";
    private ProgressDialog progressDialog;
    private UpdateDialog dialog;
    /**
     * Read at confirm, success and progress time, so it must be set before showUpdateDialog or
     * startDownload. Values other than 0, 1 and 2 get no progress UI but still install after
     * download.
     */
    private int updateType = 0;
    /**
     * Only affects the confirm button text. A value of 0 switches it to the install wording.
     */
    private int mode = 1;
    private String downloadUrl = "";
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private String content = "";
    private String title = "";
    private String fileName = "";
    private String version = "";
    /**
     * When true, confirm installs the file at downloadDir/fileName instead of downloading it
     * again.
     */
    private boolean installDirectly = false;
    /**
     * Set for the span between startDownload and its success or failure callback.
     */
    private boolean downloading = false;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 设置版本更新类型
     */
    public UpdateManager setUpdateType(int updateType) {
        this.updateType = updateType;
        return this;
    }

    public UpdateManager setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UpdateManager setInstallDirectly(boolean installDirectly) {
        this.installDirectly = installDirectly;
        return this;
    }

    public UpdateManager setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public UpdateManager setContent(String content) {
        this.content = content;
        return this;
    }

    public UpdateManager setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateManager setVersion(String version) {
        this.version = version;
        return this;
    }

    public UpdateManager setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UpdateManager setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
        return this;
    }

    /**
     * 显示版本更新提示对话框
     */
    public void showUpdateDialog(final Context context) {
        MobclickAgent.onEvent(context, "mmc_update_version", "弹出更新对话框");
        // Stamps today's date. VersionChecker.checkUpdate compares this stamp to skip automatic
        // checks for the rest of the day.
        PrefsHelper.putPreference(context, "SP_DATE", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        String confirmText = context.getString(R.string.update_lijianzhuang);
        // Example: type 0, installDirectly false and mode 1 give the update_lijigengxin text. Type
        // 1, a file already present, or mode 0 keep the update_lijianzhuang text, matching the
        // install branch of the confirm handler.
        if (!(updateType == 1 || installDirectly || mode == 0)) {
            confirmText = context.getString(R.string.update_lijigengxin);
        }

        // The dialog can be closed only when updateType is not 2, so a forced update leaves
        // confirm as the only way out.
        dialog = new UpdateDialog.Builder(context)
                .setTitle(title)
                .setConfirmText(confirmText)
                .setMinorVersion(VersionChecker.getInstance().getMinorVersion())
                .setPatchVersion(VersionChecker.getInstance().getPatchVersion())
                .setMajorVersion(VersionChecker.getInstance().getMajorVersion())
                .setContent(content)
                .setCloseable(updateType != 2)
                .setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        MobclickAgent.onEvent(context, "mmc_update_version", "点击更新");
                        // Type 1 reaches here only after its background download has finished, so
                        // confirm installs the existing file and does not start another download.
                        if (updateType == 1 || installDirectly) {
                            installApk(context, new File(downloadDir, fileName));
                            return;
                        }

                        // The progress UI is created before startDownload because the download
                        // callbacks write into progressDialog or notificationBuilder without null
                        // checks.
                        if (updateType == 2) {
                            showProgressDialog(context);
                        } else {
                            showNotification(context);
                            Toast.makeText(context, context.getString(R.string.update_zhengzaixiazai), Toast.LENGTH_LONG).show();
                        }
                        startDownload(context);
                    }
                })
                .setOnCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Counts closes per version. With a stored SP_VERSION of 2.1 and a count
                        // of 2, closing the 2.1 prompt stores 3. Closing a 2.2 prompt resets the
                        // count to 1 and stores 2.2.
                        int count = (int) PrefsHelper.getPreference(context, "SP_CLOSE_TIME", 0);
                        String version = (String) PrefsHelper.getPreference(context, "SP_VERSION", "");
                        if (version.equals(UpdateManager.this.version)) {
                            PrefsHelper.putPreference(context, "SP_CLOSE_TIME", count + 1);
                        } else {
                            PrefsHelper.putPreference(context, "SP_CLOSE_TIME", 1);
                            PrefsHelper.putPreference(context, "SP_VERSION", UpdateManager.this.version);
                        }
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        // Max of 100 matches the percentage values that onProgress passes to setProgress.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getString(R.string.update_zhengzaixiazai));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The only button ends the whole process, so a forced update can't be skipped by
        // dismissing the progress.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.update_quxiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                System.exit(0);
            }
        });
        progressDialog.show();
    }

    private void showNotification(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = DownloadUtils.newNotificationBuilder(context, "update",
                context.getString(R.string.update_banbengengxin));
        notificationBuilder.setSmallIcon(R.drawable.icon_update);
        notificationBuilder.setContentTitle(context.getString(R.string.update_banbengengxin));
        notificationBuilder.setContentText(context.getString(R.string.update_zhengzaixiazai));
        notificationBuilder.setProgress(100, 0, false);
        Intent intent = new Intent();
        // An empty intent keeps tapping inert while the download runs. onSuccess replaces it with
        // the install intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        // Plain assignment replaces any flags set by the builder with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The same id is used in every notify and cancel call, so each later update replaces this
        // notification instead of adding a new one.
        notificationManager.notify(10086, notification);
    }

    /**
     * 安装APK文件
     */
    private void installApk(Context context, File apkFile) {
        // Every install in this class goes through here. The confirm handler and onSuccess both
        // call it with new File(downloadDir, fileName).
        DownloadUtils.installApk(context, apkFile);
    }

    /**
     * 开始下载文件，完成后安装APK文件或显示更新对话框
     */
    public void startDownload(final Context context) {
        downloading = true;
        ApkDownloader.getInstance().download(downloadUrl, downloadDir, fileName, new ApkDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                MobclickAgent.onEvent(context, "mmc_update_version", "下载apk成功");
                // Type 0 turns the progress notification into a tap-to-install notification. Type
                // 2 only changes the progress dialog's message, and that dialog stays open.
                if (updateType == 0) {
                    notificationBuilder.setContentTitle(context.getString(R.string.update_xiazaiwancheng));
                    notificationBuilder.setContentText(context.getString(R.string.update_dianjianzhuang));
                    notificationBuilder.setProgress(100, 100, false);
                    // 点击通知后安装应用
                    Intent installIntent = DownloadUtils.getInstallIntent(context, new File(downloadDir, fileName));
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(pendingIntent);
                    // 刷新状态栏通知
                    notificationManager.notify(10086, notificationBuilder.build());
                } else if (updateType == 2) {
                    progressDialog.setMessage(context.getString(R.string.update_xiazaiwancheng));
                }
                // Type 1 shows the prompt now that the file exists, instead of installing
                // silently. Its confirm then installs. Every other type installs at once.
                if (updateType == 1) {
                    showUpdateDialog(context);
                } else {
                    installApk(context, new File(downloadDir, fileName));
                }
                downloading = false;
            }

            @Override
            public void onProgress(final int progress) {
                if (updateType == 0) {
                    // Throttles notification rebuilds to multiples of 10. Progress 37 is skipped
                    // and 40 redraws the bar.
                    if (progress % 10 == 0) {
                        notificationBuilder.setProgress(100, progress, false);
                        notificationManager.notify(10086, notificationBuilder.build());
                    }
                } else if (updateType == 2) {
                    progressDialog.setProgress(progress);
                }
            }

            @Override
            public void onFail() {
                MobclickAgent.onEvent(context, "mmc_update_version", "下载apk失败");
                // Removes the type 0 notification on failure. A type 2 progress dialog stays on
                // screen with only its exit button.
                if (updateType == 0) {
                    notificationManager.cancel(10086);
                }
                downloading = false;
            }
        });
    }

}
