/*
 * Finds a directory path for storage. getStoragePath asks getExternalStoragePath first and falls
 * back to getInnerStoragePath when that yields null or empty. getExternalStoragePath runs the
 * system mount command and scans its output for a fat-type mount under /mnt/ that is not the
 * primary storage root. Nothing is cached, so every call to getStoragePath spawns a new process.
 */
package cn.zenrerio.padbotlib.util;

import android.os.Environment;

import cn.zenrerio.lib.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StorageUtils {
    /**
     * 获取内置手机存储路径
     */
    public static String getInnerStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath(); //获取跟目录
    }

    /**
     * 获得外置存储路径
     * 通过读取 mount 命令的输出，找到挂载在 /mnt/ 下的 fat 分区路径
     * 未找到时返回 null
     */
    public static String getExternalStoragePath() {

        // The trailing slash is stripped so the later equality check matches a mount path written
        // without one, e.g. /storage/emulated/0/ becomes /storage/emulated/0.
        String innerStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (innerStoragePath.endsWith("/")) {
            innerStoragePath = innerStoragePath.substring(0, innerStoragePath.length() - 1);
        }
        String mountPath = null;
        Process proc = null;
        BufferedReader br = null;
        try {
            Runtime runtime = Runtime.getRuntime();
            proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("secure")) continue;//過濾掉包含secure字樣的路徑
                if (line.contains("asec")) continue;//過濾掉包含asec字樣的路徑
                //獲得包含fat字樣及/mnt/的路徑（這也是外置儲存器的特徵之一）
                if (line.contains("fat") && line.contains("/mnt/")) {
                    String[] parts = null;

                    // Splitting on single spaces takes the second token as the mount point. A
                    // later matching line overwrites an earlier one, so the last match wins.
                    parts = line.split(" ");
                    if (parts != null) {
                        if (parts.length > 1) {
                            String path = parts[1];
                            if (!innerStoragePath.trim().equals(path.trim())) {
                                mountPath = parts[1];
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // On any failure the path found so far, or null if none was found, is still returned.
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The process is destroyed after the reader closes, on both the success and failure
            // paths.
            if (proc != null) {
                proc.destroy();
            }
        }
        return mountPath;
    }

    /**
     * 获取可用内存路径，优先使用外置存储路径
     */
    public static String getStoragePath(){
        String externalStoragePath = getExternalStoragePath();
        if(StringUtils.isNotEmpty(externalStoragePath)){
            return externalStoragePath;
        }
        return getInnerStoragePath();
    }
}
