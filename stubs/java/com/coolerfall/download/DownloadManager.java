// Stand-in for the coolerfall download manager (not served by any registry): downloads each added
// request on its own worker thread into the app's download folder, named by the last segment of
// the URL, and reports through the request's DownloadCallback on the main thread. A network error
// is retried once after the retry interval; an HTTP error status fails at once.
package com.coolerfall.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    /**
     * Every request gets exactly one retry in this stub, unlike the library, where each request
     * sets its own retry count through its builder.
     */
    private static final int MAX_RETRIES = 1;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final OkHttpDownloader downloader;
    private final Logger logger;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager(Builder builder) {
        this.context = builder.context.getApplicationContext();
        this.downloader = builder.downloader;
        this.logger = builder.logger;
        // Idle workers end, so a manager that is dropped leaves no threads behind.
        this.executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize,
                30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "download");
                thread.setDaemon(true);
                return thread;
            }
        });
        this.executor.allowCoreThreadTimeOut(true);
    }

    /** Cancels the queued and running downloads and stops the workers. */
    public void release() {
        executor.shutdownNow();
    }

    /**
     * Starts the download and returns its id, the one the callbacks are given.
     */
    public int add(final DownloadRequest request) {
        final int id = NEXT_ID.getAndIncrement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    private void download(final int id, final DownloadRequest request) {
        final DownloadCallback callback = request.downloadCallback;
        for (int attempt = 0; ; attempt++) {
            try {
                fetch(id, request);
                return;
            } catch (final IOException e) {
                log("download " + id + " failed: " + e);
                if (attempt >= MAX_RETRIES) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(id, -1, e.toString());
                        }
                    });
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRetry(id);
                    }
                });
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    private void fetch(final int id, DownloadRequest request) throws IOException {
        final DownloadCallback callback = request.downloadCallback;
        log("download " + id + ": " + request.url);
        try (Response response = downloader.execute(request.url)) {
            final int code = response.code();
            if (!response.isSuccessful()) {
                final String message = response.message();
                log("download " + id + " failed: HTTP " + code);
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(id, code, message);
                    }
                });
                return;
            }
            ResponseBody body = response.body();
            final long total = body.contentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(id, total);
                }
            });
            final File file = destination(id, request.url);
            long written = 0;
            long lastProgress = System.currentTimeMillis();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    long now = System.currentTimeMillis();
                    if (now - lastProgress >= request.progressIntervalMillis) {
                        lastProgress = now;
                        postProgress(callback, id, written, total);
                    }
                }
            } catch (IOException e) {
                file.delete();
                throw e;
            }
            postProgress(callback, id, written, total);
            log("download " + id + " done: " + file);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(id, file.getAbsolutePath());
                }
            });
        }
    }

    private File destination(int id, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return new File(dir, name.isEmpty() ? "download-" + id : name);
    }

    private void postProgress(final DownloadCallback callback, final int id, final long written, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(id, written, total);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        }
    }

    public static class Builder {
        private Context context;
        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;
        private Logger logger;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
