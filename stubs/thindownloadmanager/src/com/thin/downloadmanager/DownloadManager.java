// Replacement for ThinDownloadManager (not served here): what a download manager does.
package com.thin.downloadmanager;

public interface DownloadManager {
    /** What query answers for a download that is not queued or running. */
    int STATUS_NOT_FOUND = -1;

    int add(DownloadRequest request);

    int query(int downloadId);

    void cancelAll();

    void release();
}
