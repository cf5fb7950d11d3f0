/*
 * Plays the asset "wave.gif" as a looping animation on a transparent surface. When the surface is
 * created, initView decodes the GIF and works out a scale and an offset that fit it inside the
 * view. It then posts the run task, which draws one frame, sets the next frame time from the wall
 * clock and reposts itself every 20 ms. surfaceDestroyed cancels that task, so frames are only
 * drawn while the surface exists.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

public class GifSurfaceView extends SurfaceView implements SurfaceHolder.Callback {


    private Movie movie;
    /**
     * Created with the view, so run executes on the thread that constructed it.
     */
    Handler mHandler = new Handler();
    private String path;
    /**
     * Drawing offset in GIF pixels, applied before the canvas is scaled down.
     */
    private int x, y;
    private SurfaceHolder holder;
    /**
     * Ratio of GIF size to view size; the canvas is scaled by its inverse.
     */
    private float scale;

    public GifSurfaceView(Context context) {
        super(context);

        holder = getHolder();
        holder.addCallback(this);
    }


    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

        // 设置背景色透明
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        initView();

    }

    private void initView() {
        try {
            InputStream is = getContext().getAssets().open("wave.gif");
            movie = Movie.decodeStream(is);
            is.close();

            int picW = movie.width();
            int picH = movie.height();
            // Example: a 200x100 GIF in a 100x100 view gives scale_w 2 and scale_h 1, so scale is
            // 2, x is 0 and y is (2*100-100)/2 = 50. Scaled by 1/2, that becomes a 100x50 image
            // drawn 25 px down, which centres it vertically.
            float scale_w = (float) picW / getWidth();
            float scale_h = (float) picH / getHeight();
            // 按较大的比例缩放，并在另一方向上居中
            if (scale_w > scale_h) {
                x = 0;
                y = (int) ((scale_w * getHeight() - picH) / 2f);
                scale = scale_w;
            } else {
                y = 0;
                x = (int) ((scale_h * getWidth() - picW) / 2f);
                scale = scale_h;
            }
            mHandler.post(run);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {

        // Stops the redraw loop so no frame is drawn after the surface is released.
        mHandler.removeCallbacks(run);
    }


    private Runnable run = new Runnable() {
        @Override
        public void run() {
            //开始绘制
            Canvas canvas = holder.lockCanvas(); // 锁定画布
            canvas.save();
            canvas.scale(1 / scale, 1 / scale);
            movie.draw(canvas, x, y);// 绘制gif
            canvas.restore();
            holder.unlockCanvasAndPost(canvas);// 解锁画布，提交画好的图像
            // Wrapping wall-clock time by the GIF duration keeps the animation looping without
            // storing a start time.
            movie.setTime((int) (System.currentTimeMillis() % movie.duration()));
            // Removing any pending copy before reposting keeps exactly one scheduled instance, so
            // repeated posts cannot speed the loop up.
            mHandler.removeCallbacks(run);
            //每隔20毫秒重绘一次
            mHandler.postDelayed(run, 20);
        }
    };
}
