/*
 * Reports facts about the running app: its process name, read from the kernel's per-process
 * command line, and its version name and code from the package manager. isMainProcess combines
 * readProcessName with the package name to tell whether the current process is the app's default
 * process.
 */
package oms.mmc.app.baziyunshi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AppInfoUtils {

    /**
     * Reads the first line of /proc/<pid>/cmdline. The trim also strips the trailing NUL padding,
     * because it drops every character at or below a space. Returns null if the file cannot be
     * read.
     */
    public static String readProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Android names the default process after the package, so a secondary process with a ":suffix"
     * name compares unequal. An unreadable name also gives false.
     */
    public static boolean isMainProcess(Context context) {
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        String myProcessName = readProcessName(myPid);
        return !TextUtils.isEmpty(myProcessName)
                && mainProcessName.equals(myProcessName);
    }

}
