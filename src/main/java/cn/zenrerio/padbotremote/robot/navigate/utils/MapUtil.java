package cn.zenrerio.padbotremote.robot.navigate.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 地图图片处理
 */
public class MapUtil {
    private static final int COLOR_OBSTACLE = Color.parseColor("#3d4e6b");
    private static final int COLOR_FREE = Color.parseColor("#e8f1fd");

    /**
     * Recolours a grey occupancy map for display: dark cells become obstacles, light cells free space,
     * and the grey unknown cells (and transparent ones) become transparent.
     */
    public static Bitmap changeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int gray = Color.red(pixels[i]);
            if (Color.alpha(pixels[i]) == 0) {
                pixels[i] = Color.TRANSPARENT;
            } else if (gray < 100) {
                pixels[i] = COLOR_OBSTACLE;
            } else if (gray > 200) {
                pixels[i] = COLOR_FREE;
            } else {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
