// Stand-in for the coolerfall download manager (not served by any registry): what a download
// reports, always on the main thread. Subclasses override what they need.
package com.coolerfall.download;

public abstract class DownloadCallback {

    /** The server answered; totalBytes is -1 when it did not say the length. */
    public void onStart(int downloadId, long totalBytes) {
    }

    /** The download failed on the network and starts again after the retry interval. */
    public void onRetry(int downloadId) {
    }

    /** At most once per progress interval, and once at the end. */
    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    /** The file is complete at filePath. */
    public void onSuccess(int downloadId, String filePath) {
    }

    /** statusCode is the HTTP status, or -1 when the server could not be reached. */
    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
