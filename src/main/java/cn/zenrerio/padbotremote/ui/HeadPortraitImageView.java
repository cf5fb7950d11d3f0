/*
 * Draws an avatar by layering a mask bitmap, a logo bitmap and a border bitmap, all scaled to one
 * pixel size taken from a styled attribute. initView converts that size from dp to pixels and
 * picks the mask and border resources by width bucket (under 100, 100–150, above 150). It shares
 * them through DownloadImageService's memory cache, keyed by width. The setLogoImage overloads
 * take the logo from a Bitmap, a URL, an image id or the default robot resource, and scale it with
 * getBitmapSize. onDraw stacks the three layers centred. selectLogoImageView and
 * cancelSelectLogoImageView swap the border through Glide.
 */
package cn.zenrerio.padbotremote.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.ui.service.DownloadImageService;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 头像
 */
@SuppressLint("AppCompatCustomView")
public class HeadPortraitImageView extends ImageView {

    /**
     * Target size in pixels for every layer, set once in initView; the bucket thresholds compare
     * these pixel values, not dp.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    // 头像图片
    private Bitmap logoImage;
    // 蒙版
    private Bitmap maskBitmap;
    /**
     * Paint used for the mask layer; initView gives it a CLEAR transfer mode.
     */
    private Paint maskBitmapPaint;

    // 边框图片
    private Bitmap borderBitmap;
    /**
     * Paint used for the border layer, drawn last with SRC_OVER so it sits on top of the logo.
     */
    private Paint borderBitmapPaint;

    /**
     * Paint used for the logo layer; its DST_ATOP mode makes the result depend on what the mask
     * pass already left on the canvas.
     */
    private Paint oldBitmapPaint;

    // 在线状态
    private String onlineState;

    public HeadPortraitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HeadPortraitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setOnlineState(String onlineState) {
        this.onlineState = onlineState;
    }

    public void setLogoImage(Bitmap bitmap) {
        this.logoImage = bitmap;
        // A null bitmap clears the logo without requesting a redraw; onDraw then skips the logo
        // layer whenever it next runs.
        if (logoImage != null) {
            logoImage = getBitmapSize(logoImage);
            invalidate();
        }
    }

    public void setLogoImage(final String url) {
        // Loads asynchronously; the callbacks replace logoImage and invalidate, so the view keeps
        // its old logo until Glide answers.
        Glide.with(getContext()).load(url).asBitmap().error(R.drawable.logo_default_user).dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (bitmap != null) {
                    logoImage = getBitmapSize(bitmap);
                    invalidate();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                Log.d("HeadPortraitImageView", "eror url:" + url);
                if(e != null){
                    Log.d("HeadPortraitImageView", url + "---->" + e.toString());
                }
                // errorDrawable is the error resource given to Glide; only a BitmapDrawable can be
                // scaled here, and any other drawable type leaves the current logo unchanged.
                if(errorDrawable instanceof BitmapDrawable){//加载错误时的显示
                    logoImage = getBitmapSize(((BitmapDrawable)errorDrawable).getBitmap());
                    invalidate();
                }
            }

        });
    }

    public void setLogoImage(final String url, final int errorImageRes) {
        // Same flow as the single-argument URL overload, except the caller chooses the fallback
        // resource instead of the default user logo.
        Glide.with(getContext()).load(url).asBitmap().error(errorImageRes).dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                if (bitmap != null) {
                    logoImage = getBitmapSize(bitmap);
                    invalidate();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if(e != null){
                    Log.d("HeadPortraitImageView", url + "---->" + e.toString());
                }
                if(errorDrawable instanceof BitmapDrawable){//加载错误时的显示
                    logoImage = getBitmapSize(((BitmapDrawable)errorDrawable).getBitmap());
                    invalidate();
                }
            }

        });
    }

    public void setLogoImage(final String serialNumber, final String imageId, final int errorImageRes) {
        // With no image id, the fallback resource is decoded and scaled at once without calling
        // Glide; serialNumber appears only in log messages.
        if (StringUtils.isEmpty(imageId)) {
            Log.d("头像加载", serialNumber + "头像ID为空");
            Bitmap myimg = BitmapFactory.decodeResource(getResources(), errorImageRes);
            logoImage = getBitmapSize(myimg);
        } else {
            // The remote URL is the constant prefix with the id appended, e.g. an id "abc" becomes
            // IMAGE_URL_PREFIX + "abc".
            final String url = PadBotConstants.IMAGE_URL_PREFIX + imageId;
            Glide.with(getContext()).load(url).asBitmap().error(errorImageRes).dontAnimate().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    Log.d("头像加载", serialNumber + "头像ID为：" + url);
                    if (bitmap != null) {
                        logoImage = getBitmapSize(bitmap);
                        invalidate();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    Log.d("头像加载", serialNumber + "头像加载失败");
                    if(e != null){
                        Log.d("HeadPortraitImageView", url + "---->" + e.toString());
                    }
                    if(errorDrawable instanceof BitmapDrawable){//加载错误时的显示
                        logoImage = getBitmapSize(((BitmapDrawable)errorDrawable).getBitmap());
                        invalidate();
                    }
                }

            });

        }
    }

    public void setLogoImage(final String serialNumber, boolean showOfflineLogo) {
        // Always starts from the default robot picture and rescales it; when showOfflineLogo is
        // set, the scaled copy is greyed.
        logoImage = getBitmapSize(BitmapFactory.decodeResource(getResources(), R.drawable.logo_default_robot));
        if (showOfflineLogo) {
            logoImage = grey(logoImage);
        }
    }

    public HeadPortraitImageView(Context context) {
        this(context, null);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        setScaleType(ScaleType.CENTER_CROP);

        // With null attrs, as the one-argument constructor passes, the defaults below are used,
        // giving an 80 by 80 dp size.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadPortraitImageView);

        // both sizes are read from the same attribute index
        int width = typedArray.getInteger(1, 80);
        int height = typedArray.getInteger(1, 80);
        typedArray.recycle();

        // The size is converted to pixels here, so the cache keys, the resource buckets and the
        // scaling in getBitmapSize all work in pixels.
        imageWidth = UnitConversion.dip2px(context, width);
        imageHeight = UnitConversion.dip2px(context, height);

        maskBitmapPaint = new Paint();
        maskBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        borderBitmapPaint = new Paint();
        borderBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        oldBitmapPaint = new Paint();
        oldBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

        // Views with the same pixel width share one cached mask, e.g. width 160 uses key
        // "#_MASK_160"; the border uses a separate "#_FRAME_" key.
        String key = "#_MASK_" + this.imageWidth;
        maskBitmap = DownloadImageService.getInstance().getImageFromMemoryCache(key);
        if (maskBitmap == null) {
            // Bucket example: 120 px and 150 px pick the 240 assets, 151 px picks the 360 assets,
            // and a width of 0 or less also falls through to 360.
            if (imageWidth > 0 && imageWidth < 100) {
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_mask_grey_144);
            } else if (imageWidth >= 100 && imageWidth <= 150) {
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_mask_grey_240);
            } else {
                maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_mask_grey_360);
            }
            // Resource bitmaps are scaled to the target size before caching, so a cache hit can be
            // drawn directly without rescaling.
            maskBitmap = getBitmapSize(maskBitmap);
            DownloadImageService.getInstance().addImageToMemoryCache(key, maskBitmap);
        }

        key = "#_FRAME_" + this.imageWidth;
        borderBitmap = DownloadImageService.getInstance().getImageFromMemoryCache(key);
        if (borderBitmap == null) {
            if (imageWidth > 0 && imageWidth < 100) {
                borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_blank_144);
            } else if (imageWidth >= 100 && imageWidth <= 150) {
                borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_blank_240);
            } else {
                borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_blank_360);
            }
            borderBitmap = getBitmapSize(borderBitmap);
            // 存储到缓存
            DownloadImageService.getInstance().addImageToMemoryCache(key, borderBitmap);
        }

        // Also handing the mask to the ImageView means super.onDraw paints it with CENTER_CROP
        // before onDraw adds its own layers.
        setImageBitmap(maskBitmap);
    }

    /**
     * 选中头像
     */
    public void selectLogoImageView() {

        // All three branches load the same selected background; each result is rescaled to the
        // view's pixel size in getBitmapSize.
        if (imageWidth > 0 && imageWidth < 100) {
            Glide.with(getContext()).load(R.drawable.icon_robot_selected_bg).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    borderBitmap = getBitmapSize(bitmap);
                }
            });
        } else if (imageWidth >= 100 && imageWidth <= 150) {
            Glide.with(getContext()).load(R.drawable.icon_robot_selected_bg).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    borderBitmap = getBitmapSize(bitmap);
                }
            });
        } else {
            Glide.with(getContext()).load(R.drawable.icon_robot_selected_bg).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    borderBitmap = getBitmapSize(bitmap);
                }
            });
        }
        // This runs right after the requests are queued; the callbacks only replace borderBitmap
        // and do not invalidate, so the new border shows at the first redraw after the load
        // finishes.
        invalidate();
    }

    /**
     * 取消选中头像
     */
    public void cancelSelectLogoImageView() {
        // Restores the plain border for the view's bucket, matching the resources initView chooses
        // for the same width.
        if (imageWidth > 0 && imageWidth < 100) {
            Glide.with(getContext()).load(R.drawable.logo_blank_144).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    borderBitmap = getBitmapSize(bitmap);
                }
            });
        } else if (imageWidth >= 100 && imageWidth <= 150) {
            Glide.with(getContext()).load(R.drawable.logo_blank_240).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    borderBitmap = getBitmapSize(bitmap);
                }
            });
        } else {
            Glide.with(getContext()).load(R.drawable.logo_blank_360).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    borderBitmap = getBitmapSize(bitmap);
                }
            });
        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Clamping to the target size keeps the centring offsets non-negative, e.g. a 200 by 200
        // view with a 160 px target gives an offset of 20 on each axis.
        if (width < imageWidth) width = imageWidth;
        if (height < imageHeight) height = imageHeight;
        // The three draws must stay in this order, because the logo's DST_ATOP mode blends against
        // the pixels the mask pass left behind.
        canvas.save();

        canvas.drawBitmap(maskBitmap, (width - imageWidth) / 2, (height - imageWidth) / 2, maskBitmapPaint);

        if (null != logoImage) {
            canvas.drawBitmap(logoImage, (width - imageWidth) / 2, (height - imageHeight) / 2, oldBitmapPaint);
        }

        if (null != borderBitmap) {
            canvas.drawBitmap(borderBitmap, (width - imageWidth) / 2, (height - imageHeight) / 2, borderBitmapPaint);
        }

        canvas.restore();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private Bitmap getBitmapSize(Bitmap bmp) {
        // Width and height are scaled independently, so the aspect ratio is not kept. A 320 by 240
        // source with a 160 by 160 target gets factors 0.5 and about 0.667 and comes out 160 by
        // 160.
        int h = bmp.getHeight();
        int w = bmp.getWidth();
        float scaleW = ((float) imageWidth) / w;
        float scaleH = ((float) imageHeight) / h;

        Matrix m = new Matrix();
        m.postScale(scaleW, scaleH);

        // The filter flag requests bilinear filtering while scaling; the result is a new bitmap
        // and the input is not changed.
        Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, w, h, m, true);
        return bmp2;
    }

    private Bitmap grey(Bitmap bitmap) {
        // A new ARGB_8888 bitmap of the same size receives the greyed copy, so the input bitmap
        // stays in colour.
        Bitmap faceIconGreyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(faceIconGreyBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        // A saturation of 0 removes all colour, leaving only luminance, which gives the offline
        // look.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return faceIconGreyBitmap;
    }


}
