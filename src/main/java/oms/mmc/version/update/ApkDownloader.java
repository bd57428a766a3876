/*
 * Lazily created singleton that hands a download to the download manager and turns its progress
 * into whole percentages of the length given at start. A percentage is reported only when it
 * changes. Completion reports success; an error or a stop reports failure.
 */
package oms.mmc.version.update;

import com.velviria.core.action.downloader.bizs.DownloadManager;
import com.velviria.core.action.downloader.listener.DownloadListener;

import java.io.File;

/**
 * 下载安装包，进度以百分比回调，回调在主线程
 */
public class ApkDownloader {
    private static ApkDownloader instance;

    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    public void download(String url, String dir, String fileName, final DownloadCallback callback) {
        DownloadManager.getInstance(null).download(url, dir, fileName, url, true, null, new DownloadListener() {
            // Each download call gets its own listener, so this state is per download.
            private int length;
            // Starts at -1 so the first progress, even 0 percent, is reported.
            private int percent = -1;

            @Override
            public void onStart(String url, String path, int length) {
                this.length = length;
            }

            @Override
            public void onProgress(int progress) {
                // Long math keeps progress * 100 from overflowing an int; e.g. progress 5,000 of
                // length 20,000 gives 25. A length of zero or less reports 0.
                int now = length > 0 ? (int) (progress * 100L / length) : 0;
                if (now != percent) {
                    percent = now;
                    callback.onProgress(now);
                }
            }

            @Override
            public void onComplete(File file) {
                callback.onSuccess();
            }

            @Override
            public void onError(int status, String msg) {
                callback.onFail();
            }

            @Override
            public void onStop(int progress) {
                callback.onFail();
            }
        });
    }

    public interface DownloadCallback {
        void onSuccess();

        /**
         * @param progress 0 to 100
         */
        void onProgress(int progress);

        void onFail();
    }
}
