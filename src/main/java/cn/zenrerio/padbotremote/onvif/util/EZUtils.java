/*
 * Looks up one camera of a device by index, returning null for a null device, a null camera list
 * or an index out of range. Also writes a bitmap to a JPEG file, creating missing folders, and
 * reports every failure as an InnerException.
 */
package cn.zenrerio.padbotremote.onvif.util;

import android.graphics.Bitmap;

import com.videogo.exception.InnerException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Helpers over the EZ SDK beans.
 */
public class EZUtils {

    /** The device's camera at cameraIndex; null when there is none. */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
        if (deviceInfo == null) {
            return null;
        }
        List<EZCameraInfo> cameraInfoList = deviceInfo.getCameraInfoList();
        // Guards every way the lookup can fail; for example, with two cameras, index 2 or -1
        // returns null instead of throwing.
        if (cameraInfoList == null || cameraIndex < 0 || cameraIndex >= cameraInfoList.size()) {
            return null;
        }
        return cameraInfoList.get(cameraIndex);
    }

    /** Writes the picture as a JPEG to path, creating its folder. */
    public static void saveCapturePictrue(String path, Bitmap bitmap) throws InnerException {
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs is tried only when the folder is missing; it returns false on failure, which is
        // turned into an exception before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new InnerException("Cannot create " + parent, 0);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; compress returns false rather than throwing
            // when encoding fails, so that case is checked separately from IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new InnerException("Cannot save " + path, 0);
            }
        } catch (IOException e) {
            throw new InnerException("Cannot save " + path + ": " + e.getMessage(), 0);
        } finally {
            // The stream is closed whether or not saving succeeded; a failure to close is only
            // logged and does not replace an earlier exception.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
