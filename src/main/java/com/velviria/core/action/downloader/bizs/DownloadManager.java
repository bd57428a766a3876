/*
 * Runs each download on its own thread, registered under a key, so a new download or removeTask
 * with the same key interrupts the earlier one. A worker checks the HTTP status, then streams the
 * body into the file in 8 KB chunks and posts start, progress, stop, complete or error to the
 * listener on the main thread. Callers and workers share the tasks map under the instance lock,
 * and each worker removes its own entry when it ends.
 */
package com.velviria.core.action.downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velviria.core.action.downloader.listener.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载：每个任务一个线程，按 key 管理，回调在主线程
 */
public class DownloadManager {
    private static DownloadManager instance;

    /**
     * Maps each key to its live worker thread; guarded by this instance's lock in download,
     * removeTask and each worker's finally block.
     */
    private final Map<String, Thread> tasks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is not used; the first call creates the shared instance and later calls
     * return that same one.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Stops the task under this key, if one runs; its listener gets onStop.
     */
    public synchronized void removeTask(String key) {
        Thread task = tasks.remove(key);
        if (task != null) {
            // Interrupt only sets a flag. The worker checks it after each read that returns data,
            // and it does not wake a blocked connect or socket read, so the stop takes effect at
            // the next chunk.
            task.interrupt();
        }
    }

    /**
     * Downloads url into dirPath/fileName, replacing a file already there.
     */
    public synchronized void download(final String url, final String dirPath, final String fileName, final String key,
                                      boolean overwrite, Object tag, final DownloadListener listener) {
        // Cancels any task already under this key first, so a key has at most one registered
        // download.
        removeTask(key);
        Thread task = new Thread(new Runnable() {
            @Override
            public void run() {
                runTask(url, new File(dirPath, fileName), key, listener);
            }
        });
        // Registered before start, so a worker that ends at once still finds its own entry to
        // remove and leaves no stale one behind.
        tasks.put(key, task);
        task.start();
    }

    private void runTask(final String url, final File file, String key, final DownloadListener listener) {
        HttpURLConnection connection = null;
        // Bytes written so far, counted as an int; this is the value that onProgress and onStop
        // receive.
        int received = 0;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode sends the request and waits for the headers. Any status other than
            // 200, for example 404, ends the task with onError(404, "HTTP 404") before the file is
            // touched.
            final int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                post(new Runnable() {
                    public void run() {
                        listener.onError(status, "HTTP " + status);
                    }
                });
                return;
            }
            // -1 when the server sends no Content-Length; it reaches onStart unchanged.
            final int length = connection.getContentLength();
            // Makes missing parent folders before FileOutputStream opens the file. The result of
            // mkdirs is ignored, so a folder that can't be made shows up as the open's exception
            // and onError(-1).
            file.getParentFile().mkdirs();
            post(new Runnable() {
                public void run() {
                    listener.onStart(url, file.getAbsolutePath(), length);
                }
            });
            // try-with-resources closes both streams on every exit, including the return on stop.
            // A stopped download leaves the partly written file in place.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        // Anonymous classes capture only final locals, so each posted callback
                        // gets its own snapshot of the counter.
                        final int stoppedAt = received;
                        post(new Runnable() {
                            public void run() {
                                listener.onStop(stoppedAt);
                            }
                        });
                        return;
                    }
                    out.write(buffer, 0, read);
                    received += read;
                    final int progress = received;
                    // One main-thread post per chunk: a 1 MB body gives at least 128 onProgress
                    // calls (1048576 / 8192), and more when reads come back short.
                    post(new Runnable() {
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            }
            // Reached only when read returns -1; the early returns for a bad status or a stop skip
            // it.
            post(new Runnable() {
                public void run() {
                    listener.onComplete(file);
                }
            });
        } catch (final Exception e) {
            // Any failure, such as a malformed URL, a dropped connection or a file that can't be
            // opened, is reported with status -1 and the exception's text.
            post(new Runnable() {
                public void run() {
                    listener.onError(-1, e.toString());
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (this) {
                // Removes the entry only while it still maps to this thread, so a newer task that
                // download started under the same key keeps its entry.
                if (tasks.get(key) == Thread.currentThread()) {
                    tasks.remove(key);
                }
            }
        }
    }

    /**
     * Posts to the main looper, so listeners may touch views; callbacks arrive in the order they
     * were posted.
     */
    private void post(Runnable callback) {
        mainHandler.post(callback);
    }
}
