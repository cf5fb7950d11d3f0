/*
 * Each public method starts a new thread that opens a connection through open, streams bytes, and
 * reports through post. post moves the report onto the main looper and reads the current listener
 * only when the report is delivered. The listener field is shared between those posts and whoever
 * sets it, so replacing it redirects results still pending. Operations don't depend on one
 * another, and their callbacks may interleave when several run at once.
 */
package cn.zenrerio.padbotlib.oss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image storage: an object named objectKey lives at endpoint + "/" + objectKey. Put sends the file
 * with HTTP PUT, get fetches it with GET (kept in the cache directory and decoded), delete sends
 * DELETE. Each runs on its own thread; the callbacks come on the main thread.
 */
public class OssService {

    private final Context mContext;
    private final String mEndpoint;
    /**
     * Bound to the main looper, so every callback runs on the UI thread, whichever worker thread
     * posted it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only inside post, on the main thread, when a result is delivered.
     */
    private IOssImageInterFace mCallback;

    public OssService(Context context, String endpoint, String bucketName) {
        mContext = context;
        mEndpoint = endpoint;
    }

    /** Null detaches the callbacks; results that arrive later are dropped. */
    public void setOssImageInterFace(IOssImageInterFace callback) {
        mCallback = callback;
    }

    public void asyncPutImage(final String objectKey, final String localFilePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(localFilePath);
                    HttpURLConnection conn = open(objectKey, "PUT");
                    conn.setDoOutput(true);
                    // The content length is declared up front from the file size, so the
                    // connection streams the body instead of buffering it.
                    conn.setFixedLengthStreamingMode((int) file.length());
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    InputStream in = new FileInputStream(file);
                    final int code;
                    try {
                        OutputStream out = conn.getOutputStream();
                        byte[] buffer = new byte[8192];
                        long sent = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // Percent of the file sent so far; 4096 of 16384 bytes gives 25.
                            // Math.max keeps the division away from a zero length.
                            final int progress = (int) (sent * 100 / Math.max(1, file.length()));
                            post(new Callback() {
                                public void call(IOssImageInterFace c) { c.upLoadProgress(progress); }
                            });
                        }
                        // Closing the output completes the request body before getResponseCode
                        // waits for the server's reply.
                        out.close();
                        code = conn.getResponseCode();
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                    // Any status outside 200 to 299 becomes an exception reported through
                    // upLoadFailed; for 403, 403 / 100 gives 4.
                    if (code / 100 != 2) {
                        throw new Exception("HTTP " + code);
                    }
                    post(new Callback() {
                        public void call(IOssImageInterFace c) { c.upLoadSuccess(localFilePath); }
                    });
                } catch (final Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so the
                    // listener never receives null.
                    post(new Callback() {
                        public void call(IOssImageInterFace c) { c.upLoadFailed(String.valueOf(e.getMessage())); }
                    });
                }
            }
        }).start();
    }

    public void asyncGetImage(final String objectKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open(objectKey, "GET");
                    InputStream in = null;
                    ByteArrayOutputStream data = new ByteArrayOutputStream();
                    try {
                        // A non-2xx status fails before the body is read; the finally block below
                        // still disconnects.
                        if (conn.getResponseCode() / 100 != 2) {
                            throw new Exception("HTTP " + conn.getResponseCode());
                        }
                        // -1 when the server sends no Content-Length; in that case no download
                        // progress is reported.
                        long total = conn.getContentLength();
                        in = conn.getInputStream();
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            data.write(buffer, 0, n);
                            if (total > 0) {
                                // 100L keeps the product in long; 50000 of 200000 bytes reports
                                // 25.
                                final int progress = (int) (data.size() * 100L / total);
                                post(new Callback() {
                                    public void call(IOssImageInterFace c) { c.downLoadProgress(progress); }
                                });
                            }
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        conn.disconnect();
                    }
                    byte[] bytes = data.toByteArray();
                    // Decoding comes before any file write, so bytes that are not an image never
                    // reach the cache directory.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        throw new Exception("not an image");
                    }
                    File dir = new File(mContext.getCacheDir(), "oss");
                    dir.mkdirs();
                    // Only the last path segment of objectKey names the cached file, so
                    // a/b/photo.jpg becomes oss/photo.jpg. Keys that share a last segment
                    // overwrite each other.
                    final File file = new File(dir, new File(objectKey).getName());
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(bytes);
                    out.close();
                    post(new Callback() {
                        public void call(IOssImageInterFace c) { c.downloadComplete(bitmap, file.getAbsolutePath()); }
                    });
                } catch (Exception e) {
                    post(new Callback() {
                        public void call(IOssImageInterFace c) { c.downloadFail(objectKey); }
                    });
                }
            }
        }).start();
    }

    public void asyncDeleteImage(final String objectKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false on any exception, so both errors and non-2xx statuses end in
                // deleteFailed.
                boolean ok = false;
                try {
                    HttpURLConnection conn = open(objectKey, "DELETE");
                    ok = conn.getResponseCode() / 100 == 2;
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous callback can capture it.
                final boolean deleted = ok;
                post(new Callback() {
                    public void call(IOssImageInterFace c) {
                        if (deleted) {
                            c.deleteSucess();
                        } else {
                            c.deleteFailed(objectKey);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the object URL by plain concatenation: endpoint E and key img/1.jpg give E/img/1.jpg.
     * It then sets the method and a 15-second connect timeout and read timeout.
     */
    private HttpURLConnection open(String objectKey, String method) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(mEndpoint + "/" + objectKey).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    /**
     * The runnable is queued now, but the listener is chosen when it runs. Setting null in between
     * therefore drops this result.
     */
    private void post(final Callback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IOssImageInterFace c = mCallback;
                if (c != null) {
                    callback.call(c);
                }
            }
        });
    }

    /**
     * Lets each result be written as a single call against whichever listener is current at
     * delivery.
     */
    private interface Callback {
        void call(IOssImageInterFace c);
    }

    /**
     * Receives upload, download and delete outcomes on the main thread; progress values are
     * percentages of the bytes transferred.
     */
    public interface IOssImageInterFace {
        void upLoadSuccess(String localFilePath);

        void upLoadFailed(String message);

        void upLoadProgress(int progress);

        void downloadComplete(Bitmap bitmap, String filePath);

        void downloadFail(String objectKey);

        void downLoadProgress(int progress);

        void deleteSucess();

        void deleteFailed(String objectKey);
    }
}
