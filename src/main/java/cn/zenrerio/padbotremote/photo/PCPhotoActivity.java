/*
 * Shows one photo full screen from a list passed in the intent. A thumbnail gallery strip sits
 * below it, and a top bar holds the title, back and delete buttons. photoIndex is the shared
 * position: gallery selection, gallery clicks, horizontal flings and deletions change it and
 * reload the flipper through loadImage, which rebuilds it from the current photo and its
 * neighbours. The top bar and gallery hide after five seconds, and taps, gallery clicks and the
 * delete button restart that timer. Deleted photos are removed from the MediaStore and handed back
 * to the caller as the activity result when the screen closes.
 */
package cn.zenrerio.padbotremote.photo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.photo.bean.PhotoInfo;
import cn.zenrerio.padbotlib.photo.bean.PhotoSerializable;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.photo.adapter.GalleryAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class PCPhotoActivity extends PCActivity implements AdapterView.OnItemClickListener, GestureDetector.OnGestureListener {
    private TextView title;
    private GestureDetector detector;
    private ViewFlipper flipper;
    private RelativeLayout topControlLayout;
    /**
     * Index into photoInfoList of the photo on screen; it must stay below photoInfoList.size(),
     * which shrinks on every successful delete.
     */
    private int photoIndex;
    /**
     * Absolute path of the photo the open delete dialog targets, captured when the delete button
     * is pressed.
     */
    private String photoPath;

    /**
     * Image ids of the photos as received; this list never shrinks on delete, so its size is the
     * original photo count, compared with deletePhotoInfoList to tell whether every photo was
     * removed.
     */
    private ArrayList<Integer> photoIdArrayList;
    private List<PhotoInfo> photoInfoList;
    /**
     * Null until the first successful delete; it then collects every photo removed from the
     * MediaStore so it can be returned to the caller.
     */
    private List<PhotoInfo> deletePhotoInfoList;
    // Hides the top bar and the gallery strip
    private Runnable controlRunnable = new Runnable() {

        @Override
        public void run() {
            topControlLayout.setVisibility(View.INVISIBLE);
            gallery.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * Replaced by a new Handler each time the hide timer restarts, after any pending hide on the
     * old one has been removed.
     */
    private Handler controlHandle;
    private Gallery gallery;
    private GalleryAdapter galleryAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_photo);
        Intent intent = getIntent();
        // The name is a base name without extension; it is matched against each photo's path
        // below.
        String photoName = (String) intent.getSerializableExtra("photo_name");
        title = (TextView) findViewById(R.id.photo_title);
        title.setText(photoName);

        topControlLayout = (RelativeLayout) findViewById(R.id.photo_top_layout);

        controlHandle = new Handler();
        // Controls start visible and hide after 5000 ms unless a tap restarts the timer.
        controlHandle.postDelayed(controlRunnable, 5000);
        PhotoSerializable photoSerializable = (PhotoSerializable) intent.getSerializableExtra("list");


        photoInfoList = new ArrayList<PhotoInfo>();
        // Copied into a new list so deletions here only shrink this activity's list.
        photoInfoList.addAll(photoSerializable.getList());

        photoIdArrayList = new ArrayList<Integer>();
        // 获取到当前的photoIndex
        for (int index = 0; index < photoInfoList.size(); index++) {
            PhotoInfo photoInfo = photoInfoList.get(index);
            photoIdArrayList.add(photoInfo.getImage_id());
            // Matches the base name between a slash and a dot, so "IMG_1" matches ".../IMG_1.jpg"
            // but not ".../IMG_12.jpg". If several paths match, the last one wins; if none does,
            // photoIndex stays 0.
            if (photoInfo.getPath_file().contains("/" + photoName + ".")) {
                photoIndex = index;
            }
        }

        int[] photoIds = new int[photoIdArrayList.size()];

        for (int i = 0; i < photoIdArrayList.size(); i++) {
            photoIds[i] = photoIdArrayList.get(i);
        }

        // Fed every touch from dispatchTouchEvent, so flings are seen even when they start over
        // child views.
        detector = new GestureDetector(this);
        flipper = (ViewFlipper) this.findViewById(R.id.flipper);
        // A tap on the photo shows the controls again and restarts the five-second hide timer.
        flipper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                topControlLayout.setVisibility(View.VISIBLE);
                gallery.setVisibility(View.VISIBLE);
                if (controlHandle != null) {
                    controlHandle.removeCallbacks(controlRunnable);
                    controlHandle = null;
                }
                controlHandle = new Handler();

                controlHandle.postDelayed(controlRunnable, 5000);
            }
        });

        gallery = (Gallery) findViewById(R.id.gallery_second);
        galleryAdapter = new GalleryAdapter(this, photoInfoList);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemClickListener(this);
        gallery.setSelection(photoIndex);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Log.d("gallery", "选中事件 " + position);
                // Keeps photoIndex in step with the gallery, so a selection from the strip also
                // rebuilds the flipper.
                photoIndex = position;
                loadImage(photoIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d("gallery", "取消事件");
            }
        });

        loadImage(photoIndex);
        ImageView backImageView = (ImageView) findViewById(R.id.photo_back_button);
        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When photos were deleted, the result carries them along with removePhoteFlag,
                // plus removeAll when the count equals the original count (e.g. 3 received, 3
                // deleted). Otherwise only RESULT_OK is set. Glide's memory cache is cleared
                // before finishing either way.
                if (deletePhotoInfoList != null && deletePhotoInfoList.size() > 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    PhotoSerializable photoSerializable = new PhotoSerializable();
                    photoSerializable.setList(deletePhotoInfoList);
                    bundle.putSerializable("deletePhotoInfoList", photoSerializable);
                    if (deletePhotoInfoList.size() == photoIdArrayList.size()) {  //去掉了最后一张图片
                        bundle.putBoolean("removeAll", true);
                    }
                    bundle.putBoolean("removePhoteFlag", true);
                    intent.putExtras(bundle);
                    PCPhotoActivity.this.setResult(RESULT_OK, intent);
                    Glide.get(PCPhotoActivity.this).clearMemory();
                    PCPhotoActivity.this.finish();
                } else {
                    PCPhotoActivity.this.setResult(RESULT_OK);
                    Glide.get(PCPhotoActivity.this).clearMemory();
                    PCPhotoActivity.this.finish();
                }

            }
        });

        ImageView photoImageView = (ImageView) findViewById(R.id.photo_delete_image_view);
        photoImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (controlHandle != null) {
                    controlHandle.removeCallbacks(controlRunnable);
                    controlHandle = null;
                }
                controlHandle = new Handler();

                controlHandle.postDelayed(controlRunnable, 5000);

                // The PhotoInfo is captured now so the dialog callback records the same photo even
                // if photoIndex changes while the dialog is open.
                PhotoInfo photoInfo = photoInfoList.get(photoIndex);
                photoPath = photoInfo.getPath_absolute();
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage(getResources().getString(R.string.really_want_to_delete_the_current_photo));
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the MediaStore image row whose DATA column equals the photo's
                        // path; r is the number of rows removed, so 0 means nothing matched.
                        int r = getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?", new String[]{photoPath});
                        if (r > 0) {
                            if (deletePhotoInfoList == null) {
                                deletePhotoInfoList = new ArrayList<PhotoInfo>();
                            }
                            deletePhotoInfoList.add(photoInfo);
                            ToastUtils.show(PCPhotoActivity.this, R.string.common_delete_success);
                            photoInfoList.remove(photoIndex);
                            // Removing index 0 shifts the next photo into slot 0, so the index
                            // stays put while photos remain. Any other index steps back one:
                            // deleting index 3 of 5 then shows index 2.
                            if (photoIndex == 0 && photoInfoList.size() > 0) {
                                photoIndex = 0;
                            } else if (photoIndex <= 0) {  //当前要展示图片的索引小于等于0

                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                PhotoSerializable photoSerializable = new PhotoSerializable();
                                photoSerializable.setList(deletePhotoInfoList);
                                bundle.putSerializable("deletePhotoInfoList", photoSerializable);
                                if (deletePhotoInfoList.size() == photoIdArrayList.size()) {  //去掉了最后一张图片
                                    bundle.putBoolean("removeAll", true);
                                }
                                bundle.putBoolean("removePhoteFlag", true);
                                intent.putExtras(bundle);
                                PCPhotoActivity.this.setResult(RESULT_OK, intent);
                                PCPhotoActivity.this.finish();
                                // Returns before loadImage, which would index into the now-empty
                                // list.
                                return;
                            } else {
                                photoIndex = photoIndex - 1;
                            }
                            // The flipper is rebuilt first, then the gallery is told its data
                            // shrank and moved to the new index.
                            loadImage(photoIndex);
                            galleryAdapter.notifyDataSetChanged();
                            gallery.setSelection(photoIndex);
                        } else {
                            ToastUtils.show(PCPhotoActivity.this, R.string.common_delete_fail);
                        }
                    }
                });
                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });
    }

    /**
     * Builds a new ImageView for one file, decoding the bitmap at a reduced size so large photos
     * fit the screen.
     */
    private View getImageView(String filePath) {
        ImageView imageView = new ImageView(this);
        // Decodes the file subsampled to about the screen size. If the file cannot be decoded,
        // the bitmap is null and the view stays empty.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int reqWidth = getResources().getDisplayMetrics().widthPixels;
        int reqHeight = getResources().getDisplayMetrics().heightPixels;
        int sampleSize = 1;
        // Doubles the sample size while halving again still covers the screen in both dimensions.
        // For a 4320x7680 file on a 1080x1920 screen, 2 and then 4 pass, 8 fails, and the decode
        // is 1080x1920.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        flipper.setClickable(true);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        flipper.setClickable(true);
        if (e1.getX() - e2.getX() > 120) {
            if (photoIndex == photoInfoList.size() - 1) {
                return false;
            } else if (photoIndex < photoInfoList.size() - 1) {
                photoIndex++;
            }
            Log.i("flipper", photoIndex + "   right");
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
            flipper.showNext();
            loadImage(photoIndex);
            gallery.setSelection(photoIndex);
            return true;
        } else if (e2.getX() - e1.getX() > 120) {
            if (photoIndex == 0) {
                return false;
            } else if (photoIndex > 0) {
                photoIndex = photoIndex - 1;
            }
            Log.i("flipper", photoIndex + "   left");
            flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
            flipper.showPrevious();
            loadImage(photoIndex);
            gallery.setSelection(photoIndex);
            return true;
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        loadImage(position);
        this.photoIndex = position;

        if (controlHandle != null) {
            controlHandle.removeCallbacks(controlRunnable);
            controlHandle = null;
        }
        controlHandle = new Handler();

        controlHandle.postDelayed(controlRunnable, 5000);
        Log.i("flipper", photoIndex + "   onItemClick");
    }


    /**
     * Updates the title and refills the flipper, decoding up to three bitmaps on every call. The
     * caller must pass an index inside photoInfoList.
     */
    private void loadImage(int photoIndex) {
        String photoName = getPhotoName(photoIndex);

        title.setText(photoName);
        // Keep only the current photo and its direct neighbours in the flipper
        flipper.removeAllViews();
        if (photoIndex > 0) {
            flipper.addView(getImageView(photoInfoList.get(photoIndex - 1).getPath_absolute()));
        }
        flipper.addView(getImageView(photoInfoList.get(photoIndex).getPath_absolute()));
        if (photoIndex < photoInfoList.size() - 1) {
            flipper.addView(getImageView(photoInfoList.get(photoIndex + 1).getPath_absolute()));
        }
        // At index 0 there is no previous photo, so the current one is child 0; otherwise it is
        // child 1. At index 4 of 5 the children are photos 3 and 4, and child 1 is shown.
        if (photoIndex == 0) {
            flipper.setDisplayedChild(0);
        } else {
            flipper.setDisplayedChild(1);
        }
        Log.i("flipper", flipper.getDisplayedChild() + "   child");
    }

    /**
     * Returns the file name between the last "/" and the last "." of the path, so
     * "/sdcard/DCIM/a.b.jpg" gives "a.b". It returns "" when the index is out of range or the path
     * has no slash.
     */
    private String getPhotoName(int photoIndex) {
        String path = "";
        if (photoInfoList.size() > 0 && photoIndex < photoInfoList.size()) {
            String fileName = photoInfoList.get(photoIndex).getPath_absolute();
            if (fileName.contains("/")) {
                path = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
            }

        }

        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

}
