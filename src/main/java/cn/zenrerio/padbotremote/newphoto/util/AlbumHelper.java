/*
 * A process-wide singleton reads MediaStore image rows, newest modified first, and groups them by
 * bucket id into ImageBuckets. Buckets keep the order in which each first appears, so the album
 * holding the most recently modified image comes first. init must run before the first
 * getImagesBucketList call, because scan uses the stored context.
 */
package cn.zenrerio.padbotremote.newphoto.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the MediaStore, grouped into albums by bucket, newest first.
 * The scan is kept and reused until a refresh is asked for.
 */
public class AlbumHelper {

    private static final AlbumHelper instance = new AlbumHelper();

    private Context context;
    private List<ImageBucket> bucketList;

    public static AlbumHelper getHelper() {
        return instance;
    }

    public void init(Context context) {
        // Only the first context is kept, and only as the application context, so the singleton
        // holds no Activity.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || bucketList == null) {
            bucketList = scan();
        }
        // The copy is shallow: callers may reorder their own list, but they share the cached
        // buckets and items.
        return new ArrayList<ImageBucket>(bucketList);
    }

    private List<ImageBucket> scan() {
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a file path are skipped, so a bucket with none of them is never
                    // created.
                    if (path == null) {
                        continue;
                    }
                    // String.valueOf turns a null bucket id into the text "null", so all such rows
                    // share one bucket.
                    String bucketId = String.valueOf(cursor.getString(1));
                    ImageBucket bucket = buckets.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cursor.getString(2);
                        buckets.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imagePath = path;
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<ImageBucket>(buckets.values());
    }
}
