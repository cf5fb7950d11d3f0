/*
 * Resizes a bitmap to exact pixel sizes by scaling each axis separately, so the aspect ratio
 * changes when the targets differ; 200x100 to 100x100 scales width by 0.5 and height by 1.0.
 */
package cn.zenrerio.padbotlib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {

    /** Scales the bitmap to newWidth x newHeight pixels. */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
