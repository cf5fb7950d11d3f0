/*
 * Shows operating-hint images as a full-screen overlay. Building the view creates five hint images
 * through creatImageView and adds each to this layout hidden (GONE). The methods that change these
 * fields can show them one at a time. onMeasure makes the overlay fill the screen unless the
 * parent gives an exact size.
 */
package cn.zenrerio.padbotremote.calling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.R;

public class PCOperatePointView extends RelativeLayout{
	
	private static final String TAG = "CustomLayout";
	
	private Context mContext;
	//上下移动提示图
	private ImageView headMoveTipImageView;
	//双手控制 左边
	private ImageView bothHandLeftImageView;
	//双手控制 右边
	private ImageView bothHandRightImageView;
	//单手控制背景
	private ImageView singleHandControlImageView;
	//单手控制手机控制示意图
	private ImageView singleHandTipImageView;
	
	public PCOperatePointView(Context context) {
		super(context);
		// mContext must be set before initSubViews, because creatImageView builds each ImageView
		// from it.
		mContext = context;
		initSubViews();
	}
	
	public PCOperatePointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initSubViews();
	}
	
	public PCOperatePointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This constructor also sets mContext before initSubViews, so the image views get a
		// context.
		mContext = context;
		initSubViews();
	}
	
	private void initSubViews() {
		headMoveTipImageView = creatImageView(R.drawable.calling_operatepoint_head_tip_cn);
		bothHandLeftImageView = creatImageView(R.drawable.calling_operatepoint_bothhand_lefttip_cn);
		bothHandRightImageView = creatImageView(R.drawable.calling_operatepoint_bothhand_righttip_cn);
		singleHandControlImageView = creatImageView(R.drawable.calling_operatepoint_singlehand_control_bg);
		singleHandTipImageView = creatImageView(R.drawable.calling_operatepoint_singlehand_tip_cn);
	}
	
	/**
	 * Each image is added to this layout straight away, then set to GONE. It takes no space and
	 * does not draw until a caller sets it visible.
	 */
	private ImageView creatImageView(int mSrc) {
		ImageView view = new ImageView(mContext);
		view.setImageResource(mSrc);
		this.addView(view);
		view.setVisibility(GONE);
		return view;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// These screen dimensions are the fallback size whenever the parent does not impose an
		// exact size.
		int withSize = ScreenUtils.getScreenWidth(mContext);
		int heightSize = ScreenUtils.getScreenHeight(mContext);

		// Children are measured against the parent's own specs, so each hint image gets its size
		// here before this view sets its own size.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// Only an EXACTLY spec is honoured. With wrap_content (AT_MOST) or UNSPECIFIED the view
		// takes the full screen size. Example: AT_MOST 500 wide on a 1080-wide screen gives a
		// width of 1080.
		int width = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize
				: withSize;
		int height = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize
				: heightSize;

		setMeasuredDimension(width, height);

	}
}
