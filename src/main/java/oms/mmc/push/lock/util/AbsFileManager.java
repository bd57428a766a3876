package oms.mmc.push.lock.util;

import java.io.File;

/**
 * 文件管理的公共方法
 */
public abstract class AbsFileManager {

    /**
     * Deletes the folder with all it holds.
     */
    public static boolean deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
