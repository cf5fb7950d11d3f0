/*
 * Draws the move-target marker bitmap as an 8 dp square centred on (x + marginLeft, y +
 * marginTop). Only the five-argument constructor sets the position and margins and loads the
 * marker, while the other constructors only call the View constructors.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotremote.R;

public class PCSendTargetPointView extends View {

	private static final String TAG = "PCSendTargetPointView";
	private int x, y; // 目标点的x值 y值
	private int marginLeft, marginTop; // bitmap距左边的位置和距顶部的位置
	private Bitmap bitmap;
	private int bitmapWidth; // 点标志宽
	private int bitmapHeight; // 点标志高

	/**
	 * Note the argument order: marginTop comes before marginLeft, unlike the field declaration.
	 */
	public PCSendTargetPointView(Context context, int x, int y, int marginTop, int marginLeft) {
		super(context);
		this.x = x;
		this.y = y;
		this.marginTop = marginTop;
		this.marginLeft = marginLeft;
		init();
	}

	private void init() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_robot_move_target_point);
		// Width and height are both 8 dp converted to pixels, so the marker is drawn square
		// whatever the bitmap's own size.
		bitmapWidth = UnitConversion.dip2px(this.getContext(), 8);
		bitmapHeight = UnitConversion.dip2px(this.getContext(), 8);
	}

	public PCSendTargetPointView(Context context) {
		super(context);
	}

	public PCSendTargetPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PCSendTargetPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		// Centres the marker on the offset point, e.g. x = 100, marginLeft = 20, bitmapWidth = 16
		// gives left 112 and right 128; an odd width is shortened by integer division.
		Rect mRect = new Rect(x + marginLeft - bitmapWidth / 2, y + marginTop - bitmapHeight / 2, x + marginLeft + bitmapWidth
				/ 2, y + marginTop + bitmapHeight / 2);
		// A null source rectangle draws the whole bitmap, scaled into mRect.
		canvas.drawBitmap(bitmap, null, mRect, paint);
	}

}
