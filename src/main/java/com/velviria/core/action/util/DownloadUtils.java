/*
 * Supports the recommended-app flow with static helpers that share no state. They decide from the
 * installed version whether an offer needs a download and open the app when it does not. They also
 * tidy a download folder and start the system installer on a finished apk through the app's
 * FileProvider.
 */
package com.velviria.core.action.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.velviria.core.action.model.AppInfo;

import java.io.File;

/**
 * 推荐应用的下载与安装
 */
public class DownloadUtils {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffix makes the product a long.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * @return true unless the package is installed at the offered version or a later one.
     */
    public static boolean needsDownload(Context context, AppInfo info) {
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(info.packageName, 0);
            // Compares the int versionCode. For example, installed 5 and offered 6 gives true,
            // while 6 and 6 gives false; an offer with versionCode 0 never asks for a download
            // when the package is installed.
            return installed.versionCode < info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Package not installed, so a download is needed.
            return true;
        }
    }

    /**
     * The offered app is installed already: open it.
     */
    public static void handleInstalledApp(Context context, AppInfo info) {
        // Null when the package has no launcher activity, and then nothing is started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(info.packageName);
        if (launch != null) {
            // NEW_TASK lets a context that is not an Activity start it.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    /**
     * @return the days since the folder last changed.
     */
    public static long getFolderAge(File dir) {
        // Integer division rounds down: a folder changed 47 hours ago gives 1. A missing folder
        // has lastModified 0, so its age counts from 1970.
        return (System.currentTimeMillis() - dir.lastModified()) / DAY_MILLIS;
    }

    public static void clearFolder(File dir) {
        // Null when dir is missing or is not a folder. Only direct children are deleted, a
        // subfolder that is not empty stays because File.delete fails on it, and the results are
        // ignored.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * @return the last part of the address's path, or "" for none.
     */
    public static String getFileName(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1; Math.max keeps both sides at least 1
        // pixel, which createBitmap needs.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set before drawing so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void installApk(Context context, File apk) {
        context.startActivity(getInstallIntent(context, apk));
    }

    /**
     * The system installer on the file, shared through the app's FileProvider.
     */
    public static Intent getInstallIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a provider declared as the package name plus .fileprovider, and
        // the file must lie in its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK allows starting from a
        // context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * A notification builder on its own channel, which API 26 and later need to show it.
     */
    public static NotificationCompat.Builder newNotificationBuilder(Context context, String channelId, CharSequence name) {
        // Creating a channel whose id is already registered adds no second channel. IMPORTANCE_LOW
        // shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW));
        }
        // Below API 26 the system ignores the channel id.
        return new NotificationCompat.Builder(context, channelId);
    }
}
