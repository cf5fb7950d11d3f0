/*
 * Downloads one file over HTTP on a background thread into the download folder on external
 * storage, and reports progress and completion through a Handler. downloadApk records the URL and
 * file name and starts the thread. The thread streams the response to disk and recomputes a
 * whole-number percentage after each chunk, posting DOWNLOAD only when that number changes. It
 * posts DOWNLOAD_FINISH at end of stream, when storage is not mounted, or on an I/O error. The
 * Handler reads progress and the listener when each message is delivered, so the listener can be
 * swapped while the download runs.
 */
package cn.zenrerio.padbotremote.service;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask {
    /** 下载进度 */
    private int progress;
    /** 下载线程 */
    private DownloadApkThread downloadThread;
    /**  下载apk包的文件名*/
    private String installPackageName = null;
    /**  APK文件的位置*/
    private String downloadUrl = null;
    /** 是否取消更新 */
    private boolean cancelUpdate = false;

    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;

    private IDownloadTaskInterface downloadTaskInterface;

    public IDownloadTaskInterface getDownloadTaskInterface() {
        return downloadTaskInterface;
    }

    public void setDownloadTaskInterface(IDownloadTaskInterface downloadTaskInterface) {
        this.downloadTaskInterface = downloadTaskInterface;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * 下载apk
     *
     * @param fileUrl 待下载文件的位置
     */
    public void downloadApk(final String fileUrl,final String installPackageName) {
        this.downloadUrl = fileUrl;
        this.installPackageName = installPackageName;
        // A thread that already exists is not restarted; the call then only overwrites the URL and
        // file name fields.
        if(downloadThread == null) {
            downloadThread = new DownloadApkThread();
            downloadThread.start();
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        // The loop checks this flag after each written chunk and stops; no DOWNLOAD_FINISH is
        // posted on that path, so downloadEnd is not called for a cancelled download.
        cancelUpdate = true;
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        // Cleared so a later downloadApk call on this task creates a new thread.
        downloadThread = null;
    }

    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    // 获取文件大小
                    int length = conn.getContentLength();

                    // 输入流
                    is = conn.getInputStream();

                    // 文件保存路径
                    String downloadPackageFolderPath = getDownloadPackageFolderPath();

                    File file = new File(downloadPackageFolderPath);
                    // mkdir creates only the last folder level, directly under the external
                    // storage root.
                    if (!file.exists()) {
                        // 判断文件目录是否存在
                        file.mkdir();
                    }
                    File ApkFile = new File(downloadPackageFolderPath, installPackageName);
                    fos = new FileOutputStream(ApkFile);
                    int count = 0;
                    byte[] buf = new byte[1024];

                    while (true) {
                        int numRead = is.read(buf);
                        // 下载完成
                        if (numRead <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        count += numRead;
                        int oldProgress = progress;
                        // Whole percent of bytes received against Content-Length; for example 512
                        // of 2048 bytes gives 25, and later chunks that still round down to 25
                        // post nothing.
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        if(oldProgress != progress){
                            mHandler.sendEmptyMessage(DOWNLOAD);
                        }
                        // The chunk is written after its progress message is queued, so the file
                        // can trail the reported percentage by one buffer.
                        fos.write(buf, 0, numRead);
                        // 取消下载
                        if (cancelUpdate) {
                            break;
                        }
                    }
                } else {
                    // A failed download ends the task too; the package check after it finds no
                    // valid file.
                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the DownloadTask; callbacks arrive there, not on the download thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    if(downloadTaskInterface != null) {
                        downloadTaskInterface.updateDownloadProgess(progress);
                    }
                    break;
                case DOWNLOAD_FINISH:
                    // Dropping the thread reference lets a later downloadApk start a fresh
                    // download on this task.
                    downloadThread = null;
                    if(downloadTaskInterface != null) {
                        downloadTaskInterface.downloadEnd();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must match the folder UpdateService reads, since installation looks for the file written
     * here.
     */
    private String getDownloadPackageFolderPath(){
        String downloadPackageFolderPath = Environment.getExternalStorageDirectory() + "/";
        return downloadPackageFolderPath+ "download/";
    }

    public interface IDownloadTaskInterface{

        void downloadEnd();

        void updateDownloadProgess(int progress);


    }

}
