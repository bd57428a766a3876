/*
 * Downloads a lock-screen push image over HTTP with OkGo into a given directory and file name. It
 * reports start, success and failure to an optional IDownloadListener and records a matching
 * analytics event for each stage. The start notice is posted through ScreenLockUtil.post, while
 * the request is queued straight after without waiting for it. The success and error callbacks
 * return silently once the context is finishing. SimpleDownloadListener gives empty
 * implementations so callers override only the callbacks they need.
 */
package oms.mmc.push.lock.util;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import oms.mmc.util.Logger;

public class ScreenLockDownloadManager {


    public static class SimpleDownloadListener implements IDownloadListener {

        @Override
        public void onDownloadStart() {

        }

        @Override
        public void onDownloadProgressUpdate(long percent) {

        }

        @Override
        public void onDownloadComplete(String parentDirPath, String fileName) {

        }

        @Override
        public void onDownloadError(String error) {

        }
    }

    public static void init(Context context) {

    }

    /**
     * listener may be null; every listener call is guarded. On success the listener receives the
     * absolute directory path and the fileName passed in here, not the name of the file returned
     * by the response.
     */
    public static void getFileFromNet(final Context context,
                                      final String imageUrl,
                                      final String importType,
                                      final String savePath,
                                      final String fileName,
                                      final IDownloadListener listener) {

        ScreenLockUtil.post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_REQUEST, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                Logger.d("ScreenLockDownloadManager onDownloadStart ---> imageUrl ::: " + imageUrl + " savePath ::: " + savePath + "fileName ::: " + fileName);
            }
        });
        // Resolving to an absolute path fixes a relative savePath against the process's working
        // directory before OkGo writes into it.
        final File parentDir = new File(savePath);
        // Tagging with the context lets pending requests be cancelled by that tag through OkGo.
        // FileCallback writes the body to the given directory under fileName.
        OkGo.<File>get(imageUrl)
                .tag(context)
                .execute(new FileCallback(parentDir.getAbsolutePath(), fileName) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Once ScreenLockUtil.isFinishing reports the context as finishing, the
                        // result is dropped with no listener or analytics call.
                        if (ScreenLockUtil.isFinishing(context)) {
                            return;
                        }
                        final File downloadFile = response.body();

                        // Checked after the download, so a directory that was never created or was
                        // removed reports an error even if a body came back.
                        if (!parentDir.exists()) {
                            if (listener != null) {
                                listener.onDownloadError("创建文件夹失败");
                            }
                            ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                            Logger.d("ScreenLockDownloadManager onDownloadError ---> 创建文件夹失败");
                            return;
                        } else {
                            // Success needs both a non-null body and that file on disk; otherwise
                            // it is treated as a failed download.
                            if (downloadFile != null && downloadFile.getAbsoluteFile().exists()) {
                                final String parentDirPath = parentDir.getAbsolutePath();
                                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_SUCCESS, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                                if (listener != null) {
                                    listener.onDownloadComplete(parentDirPath, fileName);
                                }
                                return;
                            } else {
                                if (listener != null) {
                                    listener.onDownloadError("下载失败");
                                }
                                ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_CAN_NOT_CREATE_DIRECTORY, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                                Logger.d("ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + "下载失败，下载的文件不存在");
                            }

                        }
                    }

                    // Network or HTTP failures land here; the listener gets a generic message and
                    // the network-error event is recorded.
                    @Override
                    public void onError(Response<File> response) {
                        if (ScreenLockUtil.isFinishing(context)) {
                            return;
                        }

                        if (listener != null) {
                            listener.onDownloadError("下载失败");
                        }
                        ScreenLockMobEventUtil.onScreenLockEvent(ScreenLockMobEventUtil.MobEvent.DOWNLOAD_PUSH_IMAGE_ERROR_NETWORK_ERROR, ScreenLockMobEventUtil.MobEventType.getTargetImportType(importType));
                        Logger.d("ScreenLockDownloadManager onDownloadError ---> imageUrl ::: " + imageUrl + " ErrorMsg ::: ");
                    }
                });
    }

    /**
     * Callbacks for one download; onDownloadProgressUpdate is not called by getFileFromNet.
     */
    public interface IDownloadListener {

        void onDownloadStart();

        void onDownloadProgressUpdate(long percent);

        void onDownloadComplete(String parentDirPath, String targetImageFileName);

        void onDownloadError(String error);
    }
}
