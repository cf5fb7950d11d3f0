package cn.zenrerio.padbotlib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    public static long getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /** Size in megabytes (callers recompress above 2). */
    public static float bytes2kb(long bytes) {
        return bytes / 1024f / 1024f;
    }

    /** Decodes the file scaled down to fit within 800 x 480 (either way round). */
    public static Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sample = 1;
        while (longSide > 800 * sample || shortSide > 480 * sample) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Saves the bitmap as JPEG under the external storage root; returns its path or null. */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        return writeJpeg(bitmap, file) ? file.getAbsolutePath() : null;
    }

    /** The app's external cache sub-directory of that name (internal cache if none), created. */
    public static File getCacheDirectory(Context context, String type) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, type);
        dir.mkdirs();
        return dir;
    }

    /** Writes the bitmap to path as JPEG and tells the media scanner; false on failure. */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String path, String fileName) {
        File file = new File(path);
        if (bitmap == null || !writeJpeg(bitmap, file)) {
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
