/*
 * Glide passes the decoded bitmap to transform. It draws the bitmap through a clamped shader into
 * a bitmap of the same size, taken from Glide's pool when one is available, in the shape of a
 * rounded rectangle. getId gives Glide a cache key that changes with the radius.
 */
package cn.zenrerio.padbotlib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that rounds the image's corners by a radius given in dp.
 */
public class GlideRoundTransformUtils extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransformUtils(Context context, int dp) {
        super(context);
        // Converts dp to pixels with the system display density; 8 dp at density 3.0 gives 24 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader fills any drawn shape with the source pixels, so the rounded rectangle
        // carries the image.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is rounded to whole pixels, so radii less than half a pixel apart share a key
        // and a cached result.
        return getClass().getName() + Math.round(radius);
    }
}
