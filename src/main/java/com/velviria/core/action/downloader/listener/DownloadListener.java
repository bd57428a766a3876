package com.velviria.core.action.downloader.listener;

import java.io.File;

/**
 * 下载任务的回调，在主线程调用；子类只覆盖需要的方法
 */
public abstract class DownloadListener {

    /**
     * @param length the file's length in bytes, or -1 when the server does not say
     */
    public void onStart(String url, String path, int length) {
    }

    /**
     * @param progress the bytes received so far
     */
    public void onProgress(int progress) {
    }

    public void onComplete(File file) {
    }

    public void onError(int status, String msg) {
    }

    public void onStop(int progress) {
    }
}
