// Replacement for ThinDownloadManager (not served here): the usual wait on a server.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
    @Override
    public int getCurrentTimeout() {
        return 5000;
    }
}
