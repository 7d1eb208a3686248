// Stand-in for PRDownloader's DownloadRequest: fetches the URL with HttpURLConnection on a worker
// thread into dirPath/fileName, reports each event on the main thread (none after a cancel) and
// deletes a file that did not arrive whole. It never pauses.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnCancelListener cancelListener;
    private OnProgressListener progressListener;
    private volatile boolean cancelled;
    private Thread worker;
    private int id;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /**
     * Ignores the listener and never calls it, unlike PRDownloader, which calls onPause when a
     * download is paused.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        id = PRDownloader.IDS.incrementAndGet();
        worker = new Thread(() -> run(listener));
        PRDownloader.RUNNING.put(id, this);
        worker.start();
        return id;
    }

    void cancel() {
        cancelled = true;
        worker.interrupt();
        if (cancelListener != null) {
            mainHandler.post(cancelListener::onCancel);
        }
    }

    private void run(OnDownloadListener listener) {
        HttpURLConnection connection = null;
        boolean partial = false;
        try {
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            long total = connection.getContentLength();
            if (startListener != null) {
                post(startListener::onStartOrResume);
            }
            partial = true;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                // Writes straight into the target file, unlike PRDownloader, which writes to a
                // temporary file and renames it when the download is done.
                while (!cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    Progress progress = new Progress(done, total);
                    if (progressListener != null) {
                        post(() -> progressListener.onProgress(progress));
                    }
                }
            }
            partial = cancelled;
            post(listener::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            String message = e.getMessage() != null ? e.getMessage() : e.toString();
            post(() -> listener.onError(new Error(message)));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            PRDownloader.RUNNING.remove(id);
            if (partial) {
                file.delete();
            }
        }
    }

    private void post(Runnable event) {
        mainHandler.post(() -> {
            if (!cancelled) {
                event.run();
            }
        });
    }
}
