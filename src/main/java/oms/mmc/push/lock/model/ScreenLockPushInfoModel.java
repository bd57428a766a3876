/*
 * Holds one saved lock screen item, built from the stored JSON fields: its source and action code
 * strings, the action's content, and the folder and file name of its downloaded image.
 */
package oms.mmc.push.lock.model;

/**
 * 一条保存的锁屏内容：来源、动作和内容、下载的图片
 */
public class ScreenLockPushInfoModel {
    private final String importType;
    private final String action;
    private final String actionContent;
    private final String downloadImageFileParentDirPath;
    /**
     * Together with the folder, locates the image; deletion also matches items by this name.
     */
    private final String downloadImageFileName;

    public ScreenLockPushInfoModel(String importType, String action, String actionContent,
                                   String downloadImageFileParentDirPath, String downloadImageFileName) {
        this.importType = importType;
        this.action = action;
        this.actionContent = actionContent;
        this.downloadImageFileParentDirPath = downloadImageFileParentDirPath;
        this.downloadImageFileName = downloadImageFileName;
    }

    public String getImportType() {
        return importType;
    }

    public String getAction() {
        return action;
    }

    public String getActionContent() {
        return actionContent;
    }

    public String getDownloadImageFileParentDirPath() {
        return downloadImageFileParentDirPath;
    }

    public String getDownloadImageFileName() {
        return downloadImageFileName;
    }
}
