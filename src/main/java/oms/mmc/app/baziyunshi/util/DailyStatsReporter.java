/*
 * Sends one analytics event for each finished day of counts stored under the app's files/umeng
 * directory. Each file there is named for a day and holds one serialized int. reportDailyStats
 * reads that int, deletes the file and reports nonzero counts. runDailyStatsAsync does the same
 * work on a new thread.
 */
package oms.mmc.app.baziyunshi.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Calendar;

import oms.mmc.util.Logger;

public class DailyStatsReporter {
    /**
     * Any failure, such as a truncated or non-serialized file, is logged and yields 0, which the
     * caller treats as nothing to report.
     */
    private static int readDailyCount(File file) {
        int count = 0;
        try {
            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            count = ois.readInt();
            ois.close();
            fis.close();
        } catch (Exception exception) {
            Logger.warn(exception.getMessage(), exception);
        }
        return count;
    }

    /**
     * Builds year-month-day without zero padding, so a single-digit month or day is written as one
     * digit. File names are compared against this exact string.
     */
    private static String todayDateString() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = 1 + calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%d-%d-%d", year, month, day);
    }

    public static void reportDailyStats(Context context) {
        File filesDir = context.getFilesDir();
        File umengDir = new File(filesDir, "umeng");
        String todayName = todayDateString();
        File[] files = umengDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        if (Logger.isDebug) {
            Logger.debug("文件数:" + files.length);
        }

        for (File file : files) {
            // Today's file is skipped, so it is neither reported nor deleted.
            if (file.getName().equals(todayName)) {
                continue;
            }
            int count = readDailyCount(file);
            if (Logger.isDebug) {
                Logger.debug("每日新增数据:" + count);
            }
            // Deletion happens before the zero check, so files that are empty or unreadable are
            // removed as well.
            file.delete();
            if (count == 0) {
                continue;
            }
            // The event value is the count, an underscore and the package name; a count of 7 gives
            // "7_" followed by the package.
            MobclickAgent.onEvent(context, "record_daily_add",
                    count + "_" + context.getPackageName());
        }
    }

    public static void runDailyStatsAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                reportDailyStats(context);
            }
        }).start();
    }
}
