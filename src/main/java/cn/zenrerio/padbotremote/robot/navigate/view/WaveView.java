/*
 * Draws rings that grow and fade in the paint colour while its ValueAnimator runs. start builds an
 * endlessly repeating animator that runs from 0 to 1 over 1500 ms; each frame stores the value in
 * progress and redraws. stopImmediately cancels and drops the animator and resets progress.
 * Because onDraw draws nothing while the animator is null, the next redraw clears the view. The
 * grid coordinates are only stored for callers and play no part in drawing.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 机器人当前位置的波纹动画；记住它所在的地图栅格坐标
 */
public class WaveView extends View {
    private static final int WAVE_COUNT = 3;
    private static final long DURATION = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;
    private int gridCoordX;
    private int gridCoordY;

    public WaveView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void start() {
        // Calling start while it is already running does nothing, so repeated calls do not stack
        // animators.
        if (isRuning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopImmediately() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0;
        invalidate();
    }

    public boolean isRuning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Draws WAVE_COUNT rings, evenly spread in phase, each growing from the centre and fading out.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        // Half the shorter side, so the largest ring still fits inside the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int color = paint.getColor();
        for (int i = 0; i < WAVE_COUNT; i++) {
            // Spreads the rings a third of a cycle apart. For example, progress 0.5 and i = 2 give
            // (0.5 + 0.667) % 1 = 0.167.
            float phase = (progress + (float) i / WAVE_COUNT) % 1f;
            // Fades as the ring grows; phase 0.167 gives (int) (255 * 0.833 * 0.6) = 127.
            paint.setAlpha((int) (255 * (1 - phase) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
        // setAlpha changed the paint's colour, so the colour from before the loop is restored.
        paint.setColor(color);
    }

    public int getGridCoordX() {
        return gridCoordX;
    }

    public void setGridCoordX(int gridCoordX) {
        this.gridCoordX = gridCoordX;
    }

    public int getGridCoordY() {
        return gridCoordY;
    }

    public void setGridCoordY(int gridCoordY) {
        this.gridCoordY = gridCoordY;
    }
}
