package cn.zenrerio.padbotremote.newphoto.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One album (a MediaStore bucket): its name, its images (an ArrayList) and their count.
 */
public class ImageBucket {

    public int count = 0;

    public String bucketName;

    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
