/*
 * Locates the cache subdirectory holding downloaded push images, creating it on demand, and
 * deletes it through the inherited deleteDir.
 */
package oms.mmc.push.lock.util;

import java.io.File;

public class ScreenLockFileManager extends AbsFileManager {

    /**
     * Computed when the class loads, so the application context must already be available at that
     * point.
     */
    public static final String EXT_DIR_ROOT  = "/." + ScreenLockUtil.getApplicationContext().getPackageName();

    public static final String  DIR_PUSH_IMAGE = "/pushImage/";


    public static boolean deleteAllDownloadPushImage() {
        final File file = new File(getPushImageDir());
        return deleteDir(file);
    }

    public static String getPushImageDir() {
        File cacheDir = ScreenLockUtil.getApplicationContext().getCacheDir();
        File dir = new File(cacheDir.getAbsolutePath(), DIR_PUSH_IMAGE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

}
