/*
 * True only for an existing regular file; a folder gives false.
 */
package oms.mmc.version.update;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    public static boolean fileExists(String path) {
        return new File(path).isFile();
    }
}
