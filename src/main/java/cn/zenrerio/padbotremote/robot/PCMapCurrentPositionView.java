/*
 * Draws the robot's current-position icon on a map, rotated by angle degrees and centred at
 * locationX plus marginLeft and locationY plus marginTop. The position constructor decodes the
 * icon, and onDraw decodes it again if it is missing or recycled, then draws a newly rotated copy
 * on every call.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrerio.padbotremote.R;

/**
 * 单个旋转的当前位置覆盖物(View)
 */
public class PCMapCurrentPositionView extends View {
	private static final String TAG = "PCMapTargetPointView";

	private Bitmap bitmap;

	/**
	 * Only the position constructor sets these. The two AttributeSet constructors leave them at
	 * zero and leave the bitmap null until the first onDraw.
	 */
	private int locationX,locationY,angle,bitmapWidth,bitmapHeight,marginTop,marginLeft;

	public PCMapCurrentPositionView(Context context, int locationX,int locationY,int angle,int marginTop,int marginLeft) {
		super(context);
		this.locationX = locationX;
		this.locationY = locationY;
		this.angle = angle;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		initBitmap();
	}

	public PCMapCurrentPositionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PCMapCurrentPositionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initBitmap() {
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_robot_current_position);
		bitmapWidth = bitmap.getWidth();
		bitmapHeight = bitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		int left = locationX - bitmapWidth/2 + marginLeft;
		int top = locationY - bitmapHeight/2 + marginTop;
		
		int rotateX = bitmapWidth/2;
		int rotateY = bitmapHeight/2;
		
		// Without this reload, a view built from XML attributes or a recycled bitmap would have
		// nothing to rotate.
		if(!isBitmapAvaliable()) {
			initBitmap();
		}
		
		Matrix mMatrix = new Matrix();  
		mMatrix.setRotate(angle,bitmapWidth/2 ,bitmapHeight/2);
		// Rotating about the icon centre makes the new bitmap the size of the rotated bounding
		// box. A 40x40 icon at 45 degrees becomes about 57x57, so centring uses the rotated size:
		// with locationX 100 and marginLeft 10, left is 100 - 28 + 10 = 82.
		Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, mMatrix, true);
		canvas.drawBitmap(rotateBitmap, locationX - rotateBitmap.getWidth()/2 + marginLeft,
				locationY - rotateBitmap.getHeight()/2 + marginTop, paint);
	}
	
	private boolean isBitmapAvaliable() {
		 return bitmap != null && !bitmap.isRecycled();
	}

}
