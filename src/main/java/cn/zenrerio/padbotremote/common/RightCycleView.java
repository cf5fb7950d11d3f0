/*
 * Shows the bg_border_head image cropped to a circle and spins it: a Handler tick sets a rotation
 * on the shared matrix and invalidates, and onDraw applies that matrix, draws, then resets it.
 */
package cn.zenrerio.padbotremote.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrerio.padbotremote.R;

/**
 * 右边指示器铸圈转动
 */
public class RightCycleView extends View {

	int mHeight = 0;
	int mWidth = 0;
	public RightCycleView(Context context) {
		super(context);
		initView();
	}

	public RightCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RightCycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	Bitmap bitmap = null;
	int radius = 0;
	Matrix matrix = new Matrix();
	//旋转角度，每帧递减
	int degrees = 360;
	/**
	 * The view's size comes from the bg_border_head drawable. The rotation loop runs while the view
	 * is attached and reposts itself every 50 ms.
	 */
	public void initView() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_border_head);
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size super.onMeasure chose, so the view always takes the drawable's pixel
		// size whatever its parent allows.
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Since the matrix is reset after each draw, each frame rotates by the current degrees
		// alone: 360, 359, 358 and so on, at 50 ms per frame about 20 degrees a second.
		canvas.concat(matrix);
		// This is the square's side: a 120x100 image gives 100, a circle of radius 50 and a pivot
		// of radius / 2 = 50 at the center.
		radius = Math.min(mWidth, mHeight);
		bitmap = Bitmap.createScaledBitmap(bitmap, radius, radius, false);
		canvas.drawBitmap(createCircleImage(bitmap, radius), 0, 0, null);
		matrix.reset();
	}

	//画圆 
	private Bitmap createCircleImage(Bitmap bitmap, int min) {
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		int radius = min / 2;
		canvas.drawCircle(radius, radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the square's
		// corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return target;
	}
	
	Handler mHandler = new Handler();
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			matrix.postRotate(degrees--, radius / 2, radius / 2);
			invalidate();
			mHandler.postDelayed(runnable, 50);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first stops a re-attach from starting a second loop that would double the
		// turning speed.
		mHandler.removeCallbacks(runnable);
		mHandler.post(runnable);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}

}
