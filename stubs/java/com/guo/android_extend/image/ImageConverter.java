// Stand-in for the android_extend image converter (not served by any registry): converts an
// ARGB Bitmap to NV21 (full Y plane, then interleaved V/U at quarter resolution) in plain Java.
package com.guo.android_extend.image;

import android.graphics.Bitmap;

public class ImageConverter {

    public static final int CP_PAF_NV21 = 0x802;

    private int width;
    private int height;

    public boolean initial(int width, int height, int format) {
        this.width = width;
        this.height = height;
        return format == CP_PAF_NV21;
    }

    /** Fills data (width * height * 3 / 2 bytes) with the bitmap in NV21; false if sizes do not fit. */
    public boolean convert(Bitmap bitmap, byte[] data) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height || data.length < width * height * 3 / 2) {
            return false;
        }
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int p = argb[j * width + i];
                int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
                int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                data[j * width + i] = (byte) clamp(y);
                if (j % 2 == 0 && i % 2 == 0 && uvIndex + 1 < data.length) {
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    data[uvIndex++] = (byte) clamp(v);
                    data[uvIndex++] = (byte) clamp(u);
                }
            }
        }
        return true;
    }

    public void destroy() {
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
