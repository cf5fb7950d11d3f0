/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * SDK callbacks.
 */
package com.videogo.openapi;

public class EZOpenSDKListener {

    public enum EZStreamDownloadError {
        ERROR_WRITE_FILE
    }

    /** Told when a local recording ends. */
    public interface EZStreamDownloadCallback {
        void onSuccess(String filePath);

        void onError(EZStreamDownloadError error);
    }
}
