// Replacement for ThinDownloadManager (not served here): how long a download waits on its server.
package com.thin.downloadmanager;

public interface RetryPolicy {
    int getCurrentTimeout();
}
