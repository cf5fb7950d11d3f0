/*
 * Stateless bitmap helpers that load images from resources, drawables or a URL. They resize either
 * by subsampling while decoding or by drawing into a new bitmap. getBitmap does blocking network
 * I/O, so it needs a worker thread.
 */
package cn.zenrerio.padbotlib.photo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /** Decodes the resource with the largest power-of-two sample that still covers reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int sample = 1;
        // Doubles the sample while halving once more still meets both requested sizes. For
        // 2000x1500 asked at 400x300, sample 2 gives 1000x750 and 4 gives 500x375, while 8 would
        // give 250 < 400, so the sample stays 4. A zero or negative request keeps the sample at 1.
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns a new filtered bitmap scaled by the same factor on both axes; 0.5 turns 200x100 into
     * 100x50.
     */
    public static Bitmap getScaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The drawable resource as a bitmap drawable of width x height pixels. */
    public static Drawable getScaleDrawable(Context context, int resId, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bounds stretch the drawable over the whole new bitmap, whatever its intrinsic size.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /** Downloads and decodes the image at url; null on any failure. */
    public static Bitmap getBitmap(String url, boolean useCaches) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setUseCaches(useCaches);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            in = conn.getInputStream();
            // decodeStream returns null for data that is not an image, which the caller receives
            // like any other failure.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
