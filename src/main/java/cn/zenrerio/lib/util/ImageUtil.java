/*
 * Turns the result of an image picker into a readable file path, trying the cheapest source first
 * and copying the bytes only as a last resort.
 */
package cn.zenrerio.lib.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {

    /**
     * Resolves the image picked through sourceIntent (returned in resultData) to a file path: a
     * file Uri's path, the media store's DATA column, or else a copy of the content in the cache
     * directory. Null when nothing can be read.
     */
    public static String retrievePath(Context context, Intent sourceIntent, Intent resultData) {
        if (resultData == null || resultData.getData() == null) {
            return null;
        }
        Uri uri = resultData.getData();
        // A file Uri already names a path, so no resolver query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The DATA column may be missing or null for some providers. Any exception here only
            // falls through to the copy below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // The timestamp gives each call a distinct name, so an earlier copy is not
            // overwritten. Copies are not deleted here.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // Closing here flushes the file before its path is returned. The finally block closes
            // both streams again on every path.
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Reached when the stream cannot be opened or copied.
        return null;
    }
}
