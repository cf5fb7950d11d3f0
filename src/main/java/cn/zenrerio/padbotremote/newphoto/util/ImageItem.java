package cn.zenrerio.padbotremote.newphoto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One image of the album: its file path, and its picture decoded on first use at most about
 * 1024 pixels on the longer side.
 */
public class ImageItem {

    private static final int MAX_SIDE = 1024;

    public String imagePath;

    private Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }
}
