/*
 * Sets up the global Universal-Image-Loader instance with memory and disk caching the first time
 * it is called; later calls return at once.
 */
package cn.zenrerio.padbotlib.photo.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CheckImageLoaderConfiguration {

    /** Initialises the Universal-Image-Loader singleton once, caching in memory and on disk. */
    public static void checkImageLoaderConfiguration(Context context) {
        // Skips init on a loader that is already configured, so this can be called from several
        // screens.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // Uses the application context so the global loader holds no reference to an activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }
}
