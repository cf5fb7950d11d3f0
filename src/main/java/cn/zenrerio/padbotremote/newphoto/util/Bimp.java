/*
 * One static list, changed in place by whoever holds it.
 */
package cn.zenrerio.padbotremote.newphoto.util;

import java.util.ArrayList;

/**
 * 相册中已选择的图片，供选图页面和使用选图结果的页面共享
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
