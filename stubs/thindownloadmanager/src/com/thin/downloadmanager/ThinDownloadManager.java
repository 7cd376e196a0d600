// Replacement for ThinDownloadManager (not served here): downloads over HTTP on a thread pool into the destination
// file, and tells the request's listener of progress, completion and failure on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThinDownloadManager implements DownloadManager {
    private static final int RUNNING = 1;
    private final ExecutorService pool;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final Map<Integer, Future<?>> downloads = new ConcurrentHashMap<>();
    private int lastId;

    public ThinDownloadManager(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(threadPoolSize);
    }

    @Override
    public synchronized int add(DownloadRequest request) {
        request.downloadId = ++lastId;
        downloads.put(request.downloadId, pool.submit(() -> download(request)));
        return request.downloadId;
    }

    @Override
    public int query(int downloadId) {
        return downloads.containsKey(downloadId) ? RUNNING : STATUS_NOT_FOUND;
    }

    @Override
    public void cancelAll() {
        for (Future<?> download : downloads.values()) {
            download.cancel(true);
        }
        downloads.clear();
    }

    @Override
    public void release() {
        cancelAll();
        pool.shutdownNow();
    }

    private void download(DownloadRequest request) {
        File destination = new File(request.destinationUri.getPath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            // Only the policy's current timeout is used, and a failed download is never retried in
            // this stub, unlike ThinDownloadManager, which retries according to the retry policy.
            connection.setConnectTimeout(request.retryPolicy.getCurrentTimeout());
            connection.setReadTimeout(request.retryPolicy.getCurrentTimeout());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                fail(request, connection.getResponseCode(), connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            destination.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long downloaded = done;
                    int progress = total > 0 ? (int) (100 * done / total) : 0;
                    mainThread.post(() -> request.statusListener.onProgress(request, total, downloaded, progress));
                    if (Thread.interrupted()) throw new IOException("Cancelled");
                }
            }
            finish(request, () -> request.statusListener.onDownloadComplete(request));
        } catch (IOException e) {
            destination.delete();
            // Connection and read errors, and a cancel noticed mid-read, are reported with code
            // 503 in this stub, unlike ThinDownloadManager, which reports its own DownloadManager
            // error codes.
            fail(request, HttpURLConnection.HTTP_UNAVAILABLE, e.toString());
        }
    }

    private void fail(DownloadRequest request, int code, String message) {
        finish(request, () -> request.statusListener.onDownloadFailed(request, code, String.valueOf(message)));
    }

    private void finish(DownloadRequest request, Runnable report) {
        synchronized (this) {
            downloads.remove(request.downloadId);
        }
        mainThread.post(report);
    }
}
