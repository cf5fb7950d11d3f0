/*
 * Makes one center-cropped ImageView per URL and hands the URL to the Universal Image Loader
 * singleton, which loads the picture into that view asynchronously.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the banner images; ImageLoader must be initialised before.
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
