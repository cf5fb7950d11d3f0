// Stand-in for the coolerfall download manager (not served by any registry): one file to download
// and how to report it.
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public class DownloadRequest {

    final String url;
    final DownloadCallback downloadCallback;
    final long retryIntervalMillis;
    final long progressIntervalMillis;

    private DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.downloadCallback = builder.downloadCallback;
        this.retryIntervalMillis = builder.retryIntervalMillis;
        this.progressIntervalMillis = builder.progressIntervalMillis;
    }

    public static class Builder {
        private String url;
        private DownloadCallback downloadCallback = new DownloadCallback() {
        };
        private long retryIntervalMillis = 3000;
        private long progressIntervalMillis = 1000;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder downloadCallback(DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            this.retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            this.progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        /**
         * The callers pass 0: any network. No network type is checked.
         */
        public Builder allowedNetworkTypes(int allowedNetworkTypes) {
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
