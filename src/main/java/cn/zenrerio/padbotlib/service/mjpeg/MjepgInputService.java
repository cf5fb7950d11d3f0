/*
 * Reads an MJPEG stream over HTTP, decodes each frame into a Bitmap and converts it to NV21 bytes
 * for a caller-supplied callback. connectServer first drops any old connection. On a worker thread
 * it then opens the URL, installs the stream as the shared MjpegInputStream instance and starts
 * the reader loop in mJpegThread. That loop calls onFrameBitmap and onResult from its own thread,
 * while connection failures reach onConnectFailed through a main-looper handler. disconnectServer
 * stops the loop by clearing isGetData and closes the connection and shared stream in the
 * background.
 */
package cn.zenrerio.padbotlib.service.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.guo.android_extend.image.ImageConverter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 读取MJPEG视频流，解码出帧图片并转换成NV21数据
 */
public class MjepgInputService {
    /**
     * Message codes for the handler below: MSG_ERROR drives onConnectFailed and MSG_GETRESULT
     * hands a byte array to onResult.
     */
    private static final int MSG_ERROR = 0;
    private static final int MSG_GETRESULT = MSG_ERROR + 1;
    private final static String TAG = "MjepgInputService";
    private HttpURLConnection mUrlConnection;
    private boolean isGetData = false;
    /**
     * Bound to the main looper, so callbacks dispatched through this handler run on the UI thread,
     * unlike the frame callbacks that mJpegThread invokes directly from its reader thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    if (mInputServiceCallback != null) {
                        mInputServiceCallback.onConnectFailed();
                    }
                    break;
                case MSG_GETRESULT:
                    if (mInputServiceCallback != null) {
                        mInputServiceCallback.onResult((byte[]) msg.obj);
                    }
                    break;
            }
        }
    };
    private OnInputServiceCallback mInputServiceCallback;

    public MjepgInputService(OnInputServiceCallback callBack) {
        mInputServiceCallback = callBack;
    }

    /**
     * 链接服务器
     */
    public void connectServer(final String url) {
        // Clears isGetData and releases any earlier connection before a new one is opened.
        disconnectServer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL mJpeg = new URL(url);
                    mUrlConnection = (HttpURLConnection) mJpeg.openConnection();
                    mUrlConnection.setDoInput(true);
                    mUrlConnection.connect();
                    Log.d(TAG, "HttpURLConnection connected");
                    InputStream inputStream = mUrlConnection.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(inputStream);
                    // Installed under the class lock, the same lock disconnectServer takes before
                    // closing the shared stream, so installing and closing don't interleave.
                    synchronized (MjepgInputService.class) {
                        MjpegInputStream.initInstance(new DataInputStream(bis));
                    }
                    // The flag must be true before the reader starts, or its while loop exits at
                    // once; each start wraps the same mJpegThread object as a Runnable on a fresh
                    // thread.
                    isGetData = true;
                    new Thread(mJpegThread).start();

                } catch (MalformedURLException e) {
                    Log.d(TAG, "MalformedURLException");
                    disconnectServer();
                    // send error result
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.d(TAG, "IOException");
                    disconnectServer();
                    // send error result
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 断开服务器连接
     */
    public void disconnectServer() {
        isGetData = false;
        // The field is copied and nulled at once, so a following connectServer can assign a new
        // connection while the old one is disconnected on a separate thread, away from the
        // caller's thread.
        final HttpURLConnection connection = mUrlConnection;
        if (connection != null) {
            final MjpegInputStream stream = MjpegInputStream.getInstance();
            mUrlConnection = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.disconnect();
                        synchronized (MjepgInputService.class) {
                            // Closes the shared stream only if it is still the instance captured
                            // before the thread started; if connectServer installed a newer one
                            // meanwhile, that one is left open.
                            if (stream != null && MjpegInputStream.getInstance() == stream) {
                                MjpegInputStream.getInstance();
                                MjpegInputStream.closeInstance();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        }

    }

    /**
     * Loops until isGetData turns false; frames that BitmapFactory can't decode are skipped, and
     * any exception, such as a read failure after the connection closes, calls disconnectServer,
     * which clears the flag and ends the loop.
     */
    private Thread mJpegThread = new Thread() {
        public void run() {
            while (isGetData) {
                try {
                    byte[] jpeg_frame_data = MjpegInputStream.getInstance().readMjpegFrame();
                    InputStream in = new ByteArrayInputStream(jpeg_frame_data);
                    Bitmap b = BitmapFactory.decodeStream(in);
                    if (b != null) {
                        Log.d(TAG, "获取到帧图片");
                        if (mInputServiceCallback != null) {
                            mInputServiceCallback.onFrameBitmap(b);
                        }

                        byte[] yuvData = jpgToYuv(b);
                        if (yuvData != null && mInputServiceCallback != null) {
                            mInputServiceCallback.onResult(yuvData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "解码帧图片失败");
                    disconnectServer();
                }
            }
        }

    };

    private byte[] jpgToYuv(Bitmap bitmap) {
        // NV21 holds a full-size Y plane plus interleaved V/U samples at quarter resolution, so a
        // 640x480 frame needs 640*480*3/2 = 460800 bytes.
        byte[] nv21FrameData = new byte[bitmap.getWidth() * bitmap.getHeight() * 3 / 2];
        ImageConverter conv = new ImageConverter();
        conv.initial(bitmap.getWidth(), bitmap.getHeight(), ImageConverter.CP_PAF_NV21);
        if (conv.convert(bitmap, nv21FrameData)) {
            Log.d(TAG, "convert yuv ok!");
        } else {
            Log.d(TAG, "convert yuv fail");
            // A null result makes the reader loop skip onResult for this frame while onFrameBitmap
            // has already fired.
            nv21FrameData = null;
        }
        conv.destroy();
        return nv21FrameData;
    }


    public interface OnInputServiceCallback {
        /**
         * 返回解码后的Bitmap数据
         *
         * @param frameBitmap
         */
        void onFrameBitmap(Bitmap frameBitmap);

        /**
         * 返回的是NV21格式字节数组
         *
         * @param buffer
         */
        void onResult(byte[] buffer);

        /**
         * 返回连接失败
         *
         */
        void onConnectFailed();

        void onConnectSuccess();
    }
}
