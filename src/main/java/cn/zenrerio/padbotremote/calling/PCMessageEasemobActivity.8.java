package cn.zenrerio.padbotremote.calling;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.CallingNotifyVo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotremote.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Call screen that also shows robot obstacle images and uploads picked pictures through
 * OssService. The back key is swallowed here, so the call is left only through finishVideoChat.
 */
public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace,  OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {
    /**
     * Set once the call-ending path has run, so repeated end notices call finishVideoChat only
     * once.
     */
    boolean isFinish = false;

    /**
     * 上传裁剪图
     */
    private OssService speechOssService;

    private String speechOriginalImageUrl;
    private String speechOriginalImagePath;

    private String sppechCropRectImageUrl;

    private String tempImageTransferName;


    private ImageView obstacleInfraImageView;

    private Drawable obstacleLeftdrawable_1;           // 左前障碍图片
    private Drawable obstacleRightdrawable_2;          // 右前障碍图片
    private Drawable obstacleMiddledrawable_3;         // 前障碍图片
    private Drawable obstacleBackdrawable_4;           // 后障碍图片
    private Drawable obstacleLeftRightdrawable_5;      // 左右前障碍图片
    private Drawable obstacleLeftRightBackdrawable_7;  // 左(右)后障碍图片
    private Drawable obstacleLeftBackdrawable_10;      // 左侧后左障碍图片
    private Drawable obstacleRightBackdrawable_11;     // 右侧后右图片
    private Drawable obstacleRTopDrawable_12;          // 前上障碍图片
    private CallingNotifyVo callingNotifyVo;

    /**
     * Returns true at once; decoding, saving and both uploads happen later in the Glide callback.
     * tempImageTransferName must already be set by scalePicture(String), because the original file
     * is uploaded under that name.
     */
    private boolean scalePicture(final String filenName, final String newFilenName) {
        SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>(200, 300) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // Keeps an alpha channel only when the drawable is not opaque; opaque images use
                // the smaller RGB_565 format.
                Bitmap b = Bitmap.createBitmap(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), resource.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(b);
                resource.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                resource.draw(canvas);
                try {
                    String a = filenName.substring(filenName.lastIndexOf(".") + 1, filenName.length());
                    // Any extension other than jpg, jpeg or png, including none, is written as
                    // JPEG.
                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                    if (StringUtils.isNotEmpty(a)) {
                        if ("jpg".equals(a.toLowerCase()) || "jpeg".equals(a.toLowerCase())) {
                            compressFormat = Bitmap.CompressFormat.JPEG;
                        } else if ("png".equals(a.toLowerCase())) {
                            compressFormat = Bitmap.CompressFormat.PNG;
                        }
                    }
                    OutputStream os = new FileOutputStream(newFilenName);
                    b.compress(compressFormat, 100, os);
                    os.close();
                    String newFileBaseName = newFilenName.substring(newFilenName.lastIndexOf("/") + 1, newFilenName.length());
                    // The URL fields are set before the uploads are started, so they hold the
                    // target addresses even if an upload later fails.
                    speechOriginalImageUrl = PadBotConstants.ALIYUN_OSS_END_POINT + "/" + tempImageTransferName;
                    sppechCropRectImageUrl = PadBotConstants.ALIYUN_OSS_END_POINT + "/" + newFileBaseName;
                    speechOriginalImagePath = filenName;
                    speechOssService.asyncPutImage(tempImageTransferName, filenName);
                    speechOssService.asyncPutImage(newFileBaseName, newFilenName);
                } catch (Exception e) {
                }

            }
        };
        Glide.with(this).load(filenName).into(simpleTarget);
        return true;
    }


    /**
     * 捕获返回事件按钮
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumes the back key so it cannot close the call screen; every other key goes to
            // the default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 通话结束处理
     *
     * @param callingReqId
     * @param state
     */
    @Override
    public void handleCallingHandle(String callingReqId, String state) {
        // A state other than "2" ends the call whether or not the id matches the current
        // notification. State "2" never ends it.
        if (StringUtils.isNotEmpty(callingReqId) && callingNotifyVo != null && callingReqId.equals(callingNotifyVo.getCallingReqId())) {
            if (!"2".equals(state) && !isFinish) {
                isFinish = true;
                finishVideoChat(true);
            }
            return;
        }
        if (!"2".equals(state) && !isFinish) {
            isFinish = true;
            finishVideoChat(true);
        }
    }

    /**
     * Returns the path of the scaled copy, or "" if the file cannot be opened or closed.
     */
    private String scalePicture(String filenName) {
        String path = Environment.getExternalStorageDirectory() + File.separator + "temp" + File.separator;
        File file = new File(path);

        // mkdir creates only the last folder and runs only while external storage is mounted.
        if (!file.exists() && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            file.mkdir();
        }
        String a = filenName.substring(filenName.lastIndexOf(".") + 1, filenName.length());
        // The name changes only once per second, so two calls within the same second write to the
        // same file.
        tempImageTransferName = "Padbot_Temp_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + System.currentTimeMillis() / 1000 + a;
        String tempFilenName = path + tempImageTransferName;
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (StringUtils.isNotEmpty(a)) {
            if ("jpg".equals(a.toLowerCase()) || "jpeg".equals(a.toLowerCase())) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            } else if ("png".equals(a.toLowerCase())) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
        }
        Bitmap b = null;
        try {
            // 对图片进行缩放
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // 获取这个图片的宽和高
            BitmapFactory.decodeFile(filenName, opts);
            int ow = opts.outWidth;
            int oh = opts.outHeight;

            Double scale = 1.0;
            // Going through Double.toString gives the BigDecimal the short decimal form, not the
            // exact binary value of the double.
            BigDecimal bgwidth = new BigDecimal(Double.toString(ow));
            BigDecimal bgheight = new BigDecimal(Double.toString(oh));
            BigDecimal divide4 = new BigDecimal(Double.toString(1980));

            Double dowith = Double.valueOf(ow);
            Double doheight = Double.valueOf(oh);
            Log.i("tempFilePath", "原图片尺寸大小为：" + ow + "*" + oh);

            //压缩尺寸
            if (dowith > 1980 || doheight > 1980) {
                if (ow > oh) {
                    scale = bgwidth.divide(divide4, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
                } else {
                    scale = bgheight.divide(divide4, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
                }
            }

            if (scale > 1) {
                BigDecimal bdscale = new BigDecimal(Double.toString(scale));
                dowith = bgwidth.divide(bdscale, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
                doheight = bgheight.divide(bdscale, 10, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            Log.i("tempFilePath", "压缩后的图片尺寸大小为：" + dowith + "*" + doheight);

            // 按缩放比例解码图片
            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            // Adding 0.9 rounds up any scale above 1.1. For example, 2.0 gives 2, 1.2 gives 2,
            // 1.05 gives 1 and 1.0 gives 1. BitmapFactory uses powers of two as sample sizes.
            decodeOpts.inSampleSize = (int) (scale + 0.9);
            decodeOpts.inJustDecodeBounds = false;
            decodeOpts.outWidth = new BigDecimal(dowith).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            decodeOpts.outHeight = new BigDecimal(doheight).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            FileInputStream is = new FileInputStream(filenName);
            b = BitmapFactory.decodeStream(new BufferedInputStream(is), null, decodeOpts);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //以文件流方式保存压缩后的图片
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(tempFilenName);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (os != null) {
            BufferedOutputStream bos = new BufferedOutputStream(os);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            b.compress(compressFormat, 100, baos);
            Log.i("tempFilePath", "压缩尺寸后的图片文件大小为：" + baos.toByteArray().length / 1024);
            // Each candidate quality is first written to memory only to measure its size. 2048 KB
            // is the limit.
            if (baos.toByteArray().length / 1024 > 2048) {//判断如果图片大于2M,进行质量压缩
                // Tries quality 90 down to 10. The first result under the limit is written; at 10
                // it is written whatever its size. PNG ignores the quality value, so a large PNG
                // runs the whole loop and is saved at its full size.
                for (int i = 9; i > 0; i--) {
                    baos.reset();//重置baos即清空baos
                    b.compress(compressFormat, (i * 10), baos);
                    Log.i("tempFilePath", "压缩" + (i * 10) + "%质量的图片文件大小为：" + baos.toByteArray().length / 1024);
                    // 只把最终选定质量的图片写入文件
                    if (baos.toByteArray().length / 1024 <= 2048 || i == 1) {
                        b.compress(compressFormat, (i * 10), bos);
                        break;
                    }
                }
            } else {
                b.compress(compressFormat, 100, bos);
            }

            try {
                bos.flush();
                bos.close();
                return tempFilenName;
            } catch (IOException e) {
                Log.e("saveImageError", e.getMessage());
            }
        }
        return "";
    }


    /**
     * 显示障碍物
     *
     * @param sourceType
     */
    public void setObstacleInfraImageView(int sourceType) {
        // Each drawable is loaded on first use and kept for later calls. Codes 6, 8, 9 and any
        // code not listed leave the current image unchanged.
        if (1 == sourceType) {// 左前障碍图片
            if (null == obstacleLeftdrawable_1) {
                obstacleLeftdrawable_1 = getResources().getDrawable(R.drawable.robot_obstacle_left);
            }
            obstacleInfraImageView.setImageDrawable(obstacleLeftdrawable_1);
        } else if (2 == sourceType) { // 右前障碍图片
            if (null == obstacleRightdrawable_2) {
                obstacleRightdrawable_2 = getResources().getDrawable(R.drawable.robot_obstacle_right);
            }
            obstacleInfraImageView.setImageDrawable(obstacleRightdrawable_2);
        } else if (3 == sourceType) {// 前障碍图片
            if (null == obstacleMiddledrawable_3) {
                obstacleMiddledrawable_3 = getResources().getDrawable(R.drawable.robot_obstacle_mid);
            }
            obstacleInfraImageView.setImageDrawable(obstacleMiddledrawable_3);
        } else if (4 == sourceType) { // 后障碍图片
            if (null == obstacleBackdrawable_4) {
                obstacleBackdrawable_4 = getResources().getDrawable(R.drawable.robot_obstacle_back);
            }
            obstacleInfraImageView.setImageDrawable(obstacleBackdrawable_4);
        } else if (5 == sourceType) {// 左右前障碍图片
            if (null == obstacleLeftRightdrawable_5) {
                obstacleLeftRightdrawable_5 = getResources().getDrawable(R.drawable.robot_obstacle_left_right);
            }
            obstacleInfraImageView.setImageDrawable(obstacleLeftRightdrawable_5);
        } else if (7 == sourceType) {// 左（右）后障碍图片
            if (null == obstacleLeftRightBackdrawable_7) {
                obstacleLeftRightBackdrawable_7 = getResources().getDrawable(R.drawable.robot_obstacle_left_right_back);
            }
            obstacleInfraImageView.setImageDrawable(obstacleLeftRightBackdrawable_7);
        } else if (10 == sourceType) {// 左侧后左障碍图片
            if (null == obstacleLeftBackdrawable_10) {
                obstacleLeftBackdrawable_10 = getResources().getDrawable(R.drawable.robot_obstacle_left_back);
            }
            obstacleInfraImageView.setImageDrawable(obstacleLeftBackdrawable_10);
        } else if (11 == sourceType) {// 右侧后右图片
            if (null == obstacleRightBackdrawable_11) {
                obstacleRightBackdrawable_11 = getResources().getDrawable(R.drawable.robot_obstacle_right_back);
            }
            obstacleInfraImageView.setImageDrawable(obstacleRightBackdrawable_11);
        } else if (12 == sourceType) {// 前上障碍图片
            if (null == obstacleRTopDrawable_12) {
                obstacleRTopDrawable_12 = getResources().getDrawable(R.drawable.robot_obstacle_top);
            }
            obstacleInfraImageView.setImageDrawable(obstacleRTopDrawable_12);
        }
    }
}
