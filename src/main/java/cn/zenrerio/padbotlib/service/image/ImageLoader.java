/*
 * Wraps Glide behind a small builder. load captures a URL in a Request, the chained setters record
 * options, and into applies only the options that were set before starting the Glide load. Zero
 * means unset for both resource ids and the radius.
 */
package cn.zenrerio.padbotlib.service.image;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import cn.zenrerio.padbotlib.util.GlideRoundTransformUtils;

/**
 * Loads an image URL into an ImageView through Glide, with optional error and placeholder images
 * and rounded corners (radius in dp).
 */
public class ImageLoader {

    /**
     * Created when the class loads; one shared instance serves all callers.
     */
    private static ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static class Request {
        private final String url;
        private int errorResId;
        private int placeholderResId;
        private int roundRadius;

        private Request(String url) {
            this.url = url;
        }

        public Request error(int resId) {
            errorResId = resId;
            return this;
        }

        public Request placeholder(int resId) {
            placeholderResId = resId;
            return this;
        }

        public Request roundRadius(int dp) {
            roundRadius = dp;
            return this;
        }

        public void into(ImageView imageView) {
            // Ties the Glide request to the view's context.
            DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext()).load(url);
            if (errorResId != 0) {
                builder = builder.error(errorResId);
            }
            if (placeholderResId != 0) {
                builder = builder.placeholder(placeholderResId);
            }
            if (roundRadius > 0) {
                // CenterCrop runs first, so the corners are rounded on the cropped bitmap that
                // fills the view. In the other order the crop could cut the rounded corners away.
                builder = builder.transform(new CenterCrop(imageView.getContext()),
                        new GlideRoundTransformUtils(imageView.getContext(), roundRadius));
            }
            // Starts the load; the placeholder, if set, shows until it finishes.
            builder.into(imageView);
        }
    }
}
