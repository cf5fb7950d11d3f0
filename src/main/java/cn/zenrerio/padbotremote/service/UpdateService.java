/*
 * Manages APK downloads by task id and installs or inspects the downloaded files. downloadTaskMap
 * holds one DownloadTask per id. downloadApk creates and starts it, listenDownload and
 * cancelListenDownload attach or detach the progress listener, and cancelDownload stops it and
 * drops the entry. The install and inspect methods look for the file by name in the same download
 * folder DownloadTask writes to. installApk and apkInfo go on only when that file's MD5 matches
 * the expected value.
 */
package cn.zenrerio.padbotremote.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.util.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 系统升级服务类
 */

public class UpdateService {

    private static final String TAG = "download_install";

    private static UpdateService instance;

    /**
     * Entries stay until deleteTask or cancelDownload removes them; a finished download keeps its
     * entry.
     */
    private HashMap<String, DownloadTask> downloadTaskMap = new HashMap<>();

    public static UpdateService getInstance() {
        if (instance == null) {
            synchronized (UpdateService.class) {
                if (instance == null) {
                    instance = new UpdateService();
                }
            }
        }
        return instance;
    }

    public HashMap<String, DownloadTask> getUpdateTaskMap() {
        return downloadTaskMap;
    }

    /**
     * Replaces the map wholesale; tasks held only in the old map are no longer reachable by id
     * here.
     */
    public void setUpdateTaskMap(HashMap<String, DownloadTask> updateTaskMap) {
        this.downloadTaskMap = updateTaskMap;
    }

    public void deleteTask(String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        downloadTaskMap.remove(taskId);
    }

    public void downloadApk(String taskId, String fileUrl, String installPackageName, DownloadTask.IDownloadTaskInterface downloadTaskInterface) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        DownloadTask task = downloadTaskMap.get(taskId);
        // Only a new id starts a download; for an id already in the map, even one whose download
        // has finished, this only swaps the listener and fileUrl is ignored.
        if (task == null) {
            task = new DownloadTask();
            task.setDownloadTaskInterface(downloadTaskInterface);
            task.downloadApk(fileUrl, installPackageName);
            downloadTaskMap.put(taskId, task);
        } else {
            task.setDownloadTaskInterface(downloadTaskInterface);
        }
    }

    public void cancelDownload(String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        DownloadTask task = downloadTaskMap.get(taskId);
        if (task != null) {
            // The listener is detached before cancelling so no Handler message delivered
            // afterwards reaches it.
            task.setDownloadTaskInterface(null);
            task.cancelDownload();
            deleteTask(taskId);
        }
    }

    /**
     * Attaches the listener and returns the task's current percentage so a screen can show
     * progress at once; -1 means an empty id or no task for it.
     */
    public int listenDownload(String taskId, DownloadTask.IDownloadTaskInterface downloadTaskInterface) {
        if (StringUtils.isEmpty(taskId)) {
            return -1;
        }
        DownloadTask task = downloadTaskMap.get(taskId);
        if (task != null) {
            task.setDownloadTaskInterface(downloadTaskInterface);
            return task.getProgress();
        } else {
            return -1;
        }
    }

    public void cancelListenDownload(String taskId) {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        DownloadTask task = downloadTaskMap.get(taskId);
        if (task != null) {
            task.setDownloadTaskInterface(null);
        }
    }

    /**
     * 安装APK文件
     */
    public boolean installApk(Context context, String installPackageName, String md5) {
        // 下载文件的位置
        String downloadPackageFolderPath = getDownloadPackageFolderPath();
        File ApkFile = new File(downloadPackageFolderPath, installPackageName);

        boolean isSuccess = false;

        if (!ApkFile.exists()) {
            isSuccess = false;
        } else {
            // 判断MD5码是否与服务器提供的MD5码相同
            String fileMd5 = Md5Utils.getMD5(ApkFile);
            // Case-insensitive compare, so an upper-case hex checksum matches a lower-case one; a
            // file that gives an empty or different checksum is deleted.
            if (StringUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(md5)) {
                ApkFile.delete();
                isSuccess = false;
            } else {
                // 安装
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // From API 24 the intent uses a FileProvider content URI and carries only the read
                // grant flag, while the older branch uses a file URI and carries only
                // FLAG_ACTIVITY_NEW_TASK.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri apkUri = FileProvider.getUriForFile(context,
                            "cn.zenrerio.padbotremote.fileprovider", ApkFile);
                    intent.setDataAndType(apkUri,
                            "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(ApkFile),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // True means the installer activity was started, not that the package was
                // installed.
                isSuccess = true;
            }
        }
        return isSuccess;
    }


    /**
     * 静默安装APK
     * 调用pm命令静默安装
     *
     * @param apkFilePath
     * @return
     */
    public boolean installApkSilent(String apkFilePath) {

        boolean result = false;
        // apkFilePath is taken relative to the download folder; -r lets pm replace an installed
        // package of the same name.
        String[] args = {"pm", "install", "-r", getDownloadPackageFolderPath() + apkFilePath};
        String msg = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //静默安装
            process = processBuilder.start();
            errIs = process.getErrorStream();
            int read;
            // The error stream is read to its end before standard output, with two separator bytes
            // between them; both go into one message that is searched below.
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('/');
            baos.write('n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            msg = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        //如果含有“success”单词则认为安装成功
        if (msg.contains("Success") || msg.contains("success")) {
            // Success is judged only by this text, in either capitalisation; if starting or
            // reading the process throws, msg stays empty and the result is false.
            result = true;
        }
        return result;
    }


    /**
     * apk获取信息
     */
    public PackageInfo apkInfo(Context context, String installPackageName, String md5) {
        String pathName = getDownloadPackageFolderPath() + installPackageName;
        File ApkFile = new File(pathName);
        PackageInfo info = null;

        // 判断MD5码是否与服务器提供的MD5码相同
        String fileMd5 = Md5Utils.getMD5(ApkFile);
        // A checksum that is empty or differs returns null without querying the package manager.
        if (StringUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(md5)) {
            return info;
        }
        PackageManager pm = context.getPackageManager();
        info = pm.getPackageArchiveInfo(pathName, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Both source paths point at the archive because the label and icon lookups below load
            // resources from them.
            appInfo.sourceDir = pathName;
            appInfo.publicSourceDir = pathName;
            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;  //得到安装包名称
            String version = info.versionName;       //得到版本信息
            Drawable icon = pm.getApplicationIcon(appInfo);//得到图标信息
            icon = appInfo.loadIcon(pm);
            String pkgInfoStr = String.format("PackageName:%s, Vesion: %s, AppName: %s", packageName, version, appName);
            Log.i("SystemUdpateService", String.format("PkgInfo: %s", pkgInfoStr));
        }
        return info;
    }

    /**
     * Same folder DownloadTask builds; the two must stay equal for installs to find downloaded
     * files.
     */
    private String getDownloadPackageFolderPath() {
        String downloadPackageFolderPath = Environment.getExternalStorageDirectory() + "/";
        return downloadPackageFolderPath + "download/";
    }
}
