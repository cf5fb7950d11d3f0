/*
 * Builds a fixed-height top bar whose left, right and title slots are child views created on
 * demand and found again by tag: Integer 0 for left, Integer 1 for right, the string "title" for
 * the title text, and Integer 2 for the clickable title-with-arrow container. Most setters first
 * remove any child already carrying the same tag, so each slot holds one view at a time. On API 19
 * and up the bar is 64dp tall and each child gets a 20dp top margin so it sits below the status
 * bar; older versions use a 44dp bar with no such margin. Clicks on tagged children go through
 * onClick, which hands the tag to whichever of the two listener kinds is set. Text color, size and
 * background for the right button are read only when setButton builds the view, so their setters
 * must be called before setRightBarButton.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.ResourceUtils;
import cn.zenrerio.padbotremote.R;

/**
 * 顶部导航栏
 */
public class NavigationBar extends RelativeLayout implements View.OnClickListener {

	// 按钮在ViewGroup中的Tag
	public final static int NAVIGATION_BUTTON_LEFT = 0;
	/**
	 * Tag values double as the "which" argument passed to the click listeners, so callers compare
	 * against these constants.
	 */
	public final static int NAVIGATION_BUTTON_RIGHT = 1;
	public final static int NAVIGATION_BUTTON_TITLE = 2;

	// 导航栏的高度
	private int navigationBarHeight;

	// 右按钮背景的resId
	private int rightTextBackgroundResourceId;
	// 右按钮字体的颜色
	private int rightTextColor = 0xff000000;
	
	// 事件监听器
	private NavigationBarListener mListener;

	/**
	 * Kept from construction and used to create every child view and to resolve string resources.
	 */
	private Context mContext;
	// 是否有标题
	private boolean isHasTitle = false;
	// 导航栏事件接口
	private NavigationBarButtonListener mButtonListener;
	// 标题字体大小
	private float titleTextSize;
	// 右按钮字体大小
	private float rightTextSize;
	// 导航栏事件接口
	public interface NavigationBarListener {
		/**
		 * Receives only the tag of the clicked child: 0, 1 or 2.
		 */
		void OnNavigationButtonClick(int which);
	}
	// 导航栏事件接口2
	public interface NavigationBarButtonListener {
		/**
		 * Receives the tag plus the clicked view itself, e.g. to anchor a popup under the right
		 * button.
		 */
		void OnNavigationButtonClick(int which, View tag);
	};

	/**
	 * The parent's measured width is kept, but the height is forced to navigationBarHeight
	 * whatever the height spec asks for, so wrap_content or match_parent in XML has no effect on
	 * height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), navigationBarHeight);
	}

	/**
	 * This constructor reads the same dimen resources as the others for titleTextSize and
	 * rightTextSize.
	 */
	public NavigationBar(Context context) {
		super(context);
		// Text size for both the left and right text buttons comes from the right-button dimen,
		// since setButton applies rightTextSize to either slot.
		titleTextSize = ResourceUtils.getXmlDef(context, R.dimen.navigation_bar_title_font_size);
		rightTextSize = ResourceUtils.getXmlDef(context, R.dimen.navigation_bar_right_button_font_size);
		init(context);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The styled attributes are obtained and recycled, but no attribute is read, so XML
		// attributes do not change the sizes.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
		titleTextSize = ResourceUtils.getXmlDef(context, R.dimen.navigation_bar_title_font_size);
		rightTextSize = ResourceUtils.getXmlDef(context, R.dimen.navigation_bar_right_button_font_size);
		a.recycle();
		init(context);
	}

	public NavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar, defStyle, 0);
		titleTextSize = ResourceUtils.getXmlDef(context, R.dimen.navigation_bar_title_font_size);
		rightTextSize = ResourceUtils.getXmlDef(context, R.dimen.navigation_bar_right_button_font_size);
		a.recycle();
		init(context);
	}

	/**
	 * Must run at the end of each constructor; every layout method below sizes its children from
	 * navigationBarHeight.
	 */
	private void init(Context context) {
		this.mContext = context;
		// The extra 20dp on API 19+ is the status bar strip; children subtract it from their
		// height and use it as top margin, e.g. 64dp minus 20dp leaves a 44dp content row, the
		// same as the older bar.
		if (Build.VERSION.SDK_INT >= 19) { // 4.4以上 导航栏64 沉浸式
			navigationBarHeight = (int) UnitConversion.dip2px(context, 64);
		} else {
			navigationBarHeight = (int)UnitConversion.dip2px(context, 44);
		}
		setBackgroundColor(getResources().getColor(R.color.white));
	}

	/**
	 * 设置左按钮文字
	 * 
	 * @param title 左按钮文字
	 */
	public void setLeftBarButton(String title) {
		setButton(title, NAVIGATION_BUTTON_LEFT);
	}

	/**
	 * 设置右按钮文字
	 * @param resId 字符串资源
	 */
	public void setRightBarButton(int resId) {
		// Resolves the resource and follows the same path as the String overload, replacing any
		// existing right-slot view.
		setRightBarButton(mContext.getString(resId));
	}
	public void setRightTextColor(int rightTextColor) {
		this.rightTextColor = rightTextColor;
	}
	/**
	 * A value of 0 means no background resource; setButton then keeps the transparent background.
	 */
	public void setRightTextBackgroundResourceId(int rightTextBackgroundResourceId) {
		this.rightTextBackgroundResourceId = rightTextBackgroundResourceId;
	}
	public void setRightTextSize(float rightTextSize) {
		this.rightTextSize = rightTextSize;
	}

	/**
	 * 设置右按钮文字
	 * @param title 右按钮文字
	 */
	public void setRightBarButton(String title) {
		setButton(title, NAVIGATION_BUTTON_RIGHT);
	}

	/**
	 *  设置左按钮图片
	 * @param resId
	 */
	public void setLeftBarImageButton(int resId) {
		// Replaces whatever sits in the left slot with a square image sized to the content row.
		setImageButton(NAVIGATION_BUTTON_LEFT, resId);
	}
	/**
	 * Square of the bar height less the status bar strip, e.g. 44dp on API 19+, pushed down by a
	 * 20dp top margin.
	 * Nothing already in the left slot is removed first.
	 */
	public void setCommonBlackBackButton(){
		ImageView button = new ImageView(mContext);
		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
		button.setTag(new Integer(NAVIGATION_BUTTON_LEFT));
		button.setOnClickListener(this);
		
		int imgRightLeftMargin = (int)UnitConversion.dip2px(mContext, 15);
		int height = navigationBarHeight;
		if (Build.VERSION.SDK_INT >= 19) {
			height -= (int) UnitConversion.dip2px(mContext, 20);//状态栏
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		int topMargin = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			topMargin = (int) UnitConversion.dip2px(getContext(), 20);
		}
		params.setMargins(0, topMargin, 0, 0);
		button.setLayoutParams(params);
		button.setPadding((int)UnitConversion.dip2px(mContext, 15), (int)UnitConversion.dip2px(mContext, 8), 10, (int)UnitConversion.dip2px(mContext, 8));
		button.setImageResource(R.drawable.main_button_black_arrow);

		addView(button);
	}
	
	/**
	 * Set only by setRightBarImageButton; it stays null until then, and is not cleared when
	 * another method replaces the right slot.
	 */
	private ImageView rightImageView;
	/**
	 * 设置右按钮图片
	 * @param resId
	 */
	public void setRightBarImageButton(int resId) {
		// The 10dp padding applied next overrides the 12px/20px padding setImageButton sets.
		rightImageView = setImageButton(NAVIGATION_BUTTON_RIGHT, resId);
		int padding = (int)UnitConversion.dip2px(mContext, 10);
		rightImageView.setPadding(padding, padding, padding, padding);
	}

	public View getRightBarImageButton(){
		return rightImageView;
	}
	/**
	 * 设置右按钮是否可见
	 * @param isVisiable 右按钮是否可见
	 */
	public void showRightButton(boolean isVisiable){
		// Works for any view in the right slot, text, image or custom; nothing happens when the
		// slot is empty.
		View imageView = this.findViewWithTag(new Integer(NAVIGATION_BUTTON_RIGHT));
		if(imageView != null){
			if(isVisiable){
				imageView.setVisibility(View.VISIBLE);
			}else{
				// GONE frees the slot's space, unlike setHideRightTextView and
				// setHideRightImageView, which use INVISIBLE and keep it.
				imageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置按钮的文字
	 * 
	 * @param text  按钮的文字
	 * @param which  NAVIGATION_BUTTON_LEFT或NAVIGATION_BUTTON_RIGHT
	 */
	private void setButton(String text, int which) {
		// An unsupported "which" still removes any view carrying that tag before the exception
		// below is thrown.
		View oldButton = findViewWithTag(new Integer(which));
		if (oldButton != null) {
			removeView(oldButton);
		}
		TextView leftOrRightButton = new TextView(mContext);
		leftOrRightButton.setTag(new Integer(which));
		leftOrRightButton.setOnClickListener(this);

		int imgTopBottomMargin = (int)UnitConversion.dip2px(getContext(), 20);
		int height = navigationBarHeight;
		if (Build.VERSION.SDK_INT >= 19) {

			// On API 19+ the button spans the 44dp content row and is pushed below the status bar
			// by the same 20dp used as its top margin.
			height -= imgTopBottomMargin;
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		if (which == NAVIGATION_BUTTON_LEFT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		} else if (which == NAVIGATION_BUTTON_RIGHT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		} else {
			throw new IllegalArgumentException("Parameter 'which' must be " + NAVIGATION_BUTTON_LEFT + " or " + NAVIGATION_BUTTON_RIGHT);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			params.setMargins(imgTopBottomMargin, imgTopBottomMargin, imgTopBottomMargin, 0);
		} else {
			// Below API 19 only the left/right margin dimen is applied and the button fills the
			// full 44dp height.
			int margin = (int) ResourceUtils.getXmlDef(mContext, R.dimen.navigation_bar_image_item_margin_left_right);
			int toMargin = (int) ResourceUtils.getXmlDef(mContext, R.dimen.navigation_bar_image_item_margin_top_bottom);
			params.setMargins(margin, 0, margin, 0);
		}
		leftOrRightButton.setLayoutParams(params);
		leftOrRightButton.setText(text);
		leftOrRightButton.setTextSize(rightTextSize);
		leftOrRightButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		// The left button always stays black; only the right button takes rightTextColor and the
		// optional background resource.
		int fontColor = 0xff000000;
		leftOrRightButton.setTextColor(fontColor);
		if (which == NAVIGATION_BUTTON_RIGHT) {
			leftOrRightButton.setTextColor(rightTextColor);
			if (rightTextBackgroundResourceId != 0) {
				leftOrRightButton.setBackgroundResource(rightTextBackgroundResourceId);
			}
		}
		leftOrRightButton.setGravity(Gravity.CENTER);
		
		addView(leftOrRightButton);
	}

	/**
	 * 设置图片按钮
	 * 
	 * @param which
	 * @param resId
	 */
	private ImageView setImageButton(int which, int resId) {
		// Same replace-by-tag step as setButton, so an image button can take over a slot that held
		// a text button and vice versa.
		View oldButton = findViewWithTag(new Integer(which));
		if (oldButton != null) {
			removeView(oldButton);
		}
		
		ImageView leftOrRightButton = new ImageView(mContext);
		leftOrRightButton.setTag(new Integer(which));
		leftOrRightButton.setOnClickListener(this);
		
		int imgTopBottomMargin = (int)UnitConversion.dip2px(getContext(), 20);
		int height = navigationBarHeight;
		if (Build.VERSION.SDK_INT >= 19) {
			height -= imgTopBottomMargin;
		}
		
		// The image is a square of the content-row height, e.g. 44dp by 44dp on either API range.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height, height);

		int leftMargin = 0;
		int rightMargin = 0;
		if (which == NAVIGATION_BUTTON_LEFT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			leftMargin = (int)UnitConversion.dip2px(getContext(), 15);
		} else if (which == NAVIGATION_BUTTON_RIGHT) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rightMargin = (int)UnitConversion.dip2px(getContext(), 15);
		} else {
			throw new IllegalArgumentException("Parameter 'which' must be " + NAVIGATION_BUTTON_LEFT + " or " + NAVIGATION_BUTTON_RIGHT);
		}
		leftOrRightButton.setLayoutParams(params);
		leftOrRightButton.setImageResource(resId);
		leftOrRightButton.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= 19) {
			// Margins are written into params after setLayoutParams, which still works because the
			// same object is read at layout; below API 19 no margins are set, so the 15dp side
			// offsets computed above go unused there.
			params.setMargins(leftMargin, imgTopBottomMargin, rightMargin, 0);
		}
		int leftOrRightImgRightLeftMargin = 0;
		int leftOrRightImgTopBottomMargin = 0;
		if(which == NAVIGATION_BUTTON_LEFT || which == NAVIGATION_BUTTON_RIGHT){
			// These values are raw pixels, not dp, so the padding looks smaller on denser screens.
			leftOrRightImgRightLeftMargin = 12;
			leftOrRightImgTopBottomMargin = 20;
		}
		leftOrRightButton.setPadding(leftOrRightImgRightLeftMargin, leftOrRightImgTopBottomMargin, leftOrRightImgRightLeftMargin, leftOrRightImgTopBottomMargin);

		addView(leftOrRightButton);
		return leftOrRightButton;
	}

	/**
	 * 设置标题
	 * @param resId 标题字符串资源
	 */
	public void setBarTitle(int resId) {
		setBarTitle(mContext.getString(resId));
	}
	/**
	 * 设置标题
	 * @param text 标题文字
	 */
	public void setBarTitle(String text) {
		// Marking the title as set makes later setBarTitleView calls return without doing
		// anything.
		isHasTitle = true; 
		View oldTitle = findViewWithTag("title");
		if (oldTitle != null) {
			removeView(oldTitle);
		}
		
		TextView titleTextView = new TextView(mContext);
		titleTextView.setTag("title");
		
		int imgTopBottomMargin = (int)UnitConversion.dip2px(getContext(), 20);
		int height = navigationBarHeight;
		if (Build.VERSION.SDK_INT >= 19) {
			height -= imgTopBottomMargin;
		}
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);

		if (Build.VERSION.SDK_INT >= 19) {
			int leftMargin = 0;
			int topMargin =  imgTopBottomMargin;
			int rightMargin = 0;
			// Centered horizontally only; the fixed height plus Gravity.CENTER keeps the text
			// vertically centered in the content row.
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.setMargins(leftMargin, topMargin, rightMargin, 0);
		} else {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}

		titleTextView.setLayoutParams(params);
		titleTextView.setText(text);
		titleTextView.setTextSize(titleTextSize);
		titleTextView.setTextColor(0xff000000);
		titleTextView.setMaxLines(1);
		titleTextView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		titleTextView.setGravity(Gravity.CENTER);
		
		addView(titleTextView);
	}

	/**
	 * 设置标题View
	 * @param titleView 标题View
	 */
	public void setBarTitleView(View titleView) {
		// A text title set through setBarTitle or setBarTitleButton takes priority over a custom
		// title view.
		if(isHasTitle){
			//如果已经存在标题了，则不允许设置标题保留原先的标题
			return;
		}
		if(titleView == null){
			return;
		}
		View titleTextView = findViewWithTag("title");
		if (titleTextView != null) {
			removeView(titleTextView);
		}
		
		// The custom view gets no click listener, and it is centered in the whole bar with no
		// status-bar margin.
		titleView.setTag("title");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(params);
		
		addView(titleView);
	}
	/**
	 * 设置右边按钮View
	 * @param titleView 右边按钮View
	 */
	public void setRightItemView(View titleView) {
		// titleView must not be null; it is dereferenced after any old right-slot view is removed.
		View tmp = findViewWithTag(new Integer(NAVIGATION_BUTTON_RIGHT));
		if (tmp != null) {
			removeView(tmp);
		}

		titleView.setTag(new Integer(NAVIGATION_BUTTON_RIGHT));
		titleView.setOnClickListener(this);

		// The 32dp top, 15dp right and 3dp bottom margins are applied on every API level, and the
		// view wraps its own content.
		int imgTopBottomMargin = (int)UnitConversion.dip2px(getContext(), 32);
		int height = navigationBarHeight;
		if (Build.VERSION.SDK_INT >= 19) {
			height -= imgTopBottomMargin;
		}
		int imgRightLeftMargin = (int)UnitConversion.dip2px(getContext(), 15);
		int imgRightbssomMargin = (int)UnitConversion.dip2px(getContext(), 3);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.setMargins(0, imgTopBottomMargin, imgRightLeftMargin, imgRightbssomMargin);
		titleView.setLayoutParams(params);
		int otherItemTopMargin = 10;
		if (Build.VERSION.SDK_INT >= 19) {
			otherItemTopMargin = (height - 74) / 2;
		} else {
			otherItemTopMargin = (height - 52) / 2;
		}
		
		addView(titleView);
	}

	public void setNavigationBarListener(NavigationBarListener listener) {
		mListener = listener;
	}

	public void setNavigationBarButtonListener(NavigationBarButtonListener listener) {
		mButtonListener = listener;
	}
	@Override
	public void onClick(View v) {
		// Every child routed here carries an Integer tag, so the unboxing cast yields 0, 1 or 2;
		// the old-style listener is called before the two-argument one.
		int tag = (Integer) v.getTag();
		if (mListener != null) {
			mListener.OnNavigationButtonClick(tag);
		}
		if (mButtonListener != null) {
			mButtonListener.OnNavigationButtonClick(tag, v);
		}
	}

	/**
	 * 移除左边或者右边的按钮
	 * @param which 按钮的Tag
	 */
	public void removeButton(int which) {
		// Any Integer tag works here, including 2 for the title-button container; nothing happens
		// if no child has that tag.
		View view = (View) findViewWithTag(new Integer(which));
		if (view != null) {
			removeView(view);
		}
	}

	/**
	 * 隐藏或显示顶部导航栏右边的文字按钮
	 * 
	 * @param isHide 是否隐藏
	 */
	public void setHideRightTextView(boolean isHide) {
		TextView rightButton = (TextView) findViewWithTag(new Integer(1));
		if (rightButton == null) {
			return ;
		}
		if (isHide) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Height in pixels chosen in init, including the 20dp status bar strip on API 19+.
	 */
	public int getNavigationBarHeight() {
		return navigationBarHeight;
	}

	/**
	 * 隐藏或显示顶部导航栏右边的ImageView按钮
	 * 
	 * @param isHide 是否隐藏
	 */
	public void setHideRightImageView(boolean isHide) {
		ImageView rightButton = (ImageView) findViewWithTag(new Integer(1));
		if (rightButton == null) {
			return ;
		}
		if (isHide) {
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置标题并且带上向下箭头图标，标题已存在时只更新文字
	 * @param text
	 */
	public void setBarTitleButton(String text) {
		isHasTitle = true; 
		// findViewWithTag searches descendants, so a title TextView nested inside the container
		// built below is found on later calls and only its text changes.
		TextView titleTextView = (TextView) findViewWithTag("title");
		if (titleTextView != null) {
			titleTextView.setText(text);
			return ;
		}
		
		titleTextView = new TextView(mContext);
		titleTextView.setTag("title");
		// A fixed id is needed so the arrow icon can be laid out with RIGHT_OF this TextView
		// inside the shared container.
		titleTextView.setId(1122);
		
		int margin = (int)UnitConversion.dip2px(getContext(), 20);
		int height = navigationBarHeight;
		if (Build.VERSION.SDK_INT >= 19) {
			height -= margin;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleTextView.setLayoutParams(params);
		titleTextView.setText(text);
		titleTextView.setTextSize(titleTextSize);
		titleTextView.setTextColor(0xff000000);
		titleTextView.setMaxLines(1);
		titleTextView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		titleTextView.setGravity(Gravity.CENTER);
		
		int iconMagin = (int)UnitConversion.dip2px(getContext(), 8);
		ImageView iconImageView = new ImageView(mContext);
		iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The arrow is an 8dp square, vertically centered, 5dp to the right of the title text.
		params = new RelativeLayout.LayoutParams(iconMagin, iconMagin);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.RIGHT_OF, titleTextView.getId());
		int leftMargin = (int)UnitConversion.dip2px(getContext(), 5);
		params.setMargins(leftMargin, 0, 0, 0);
		iconImageView.setLayoutParams(params);
		iconImageView.setImageResource(R.drawable.navigation_title_down_arrow);
		iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		RelativeLayout backgroudRelativeLayout = new RelativeLayout(mContext);
		// The container, not the TextView, is clickable, so a tap anywhere on title or arrow
		// reaches onClick with tag 2.
		backgroudRelativeLayout.setTag(NAVIGATION_BUTTON_TITLE);
		backgroudRelativeLayout.setOnClickListener(this);
		backgroudRelativeLayout.addView(titleTextView);
		backgroudRelativeLayout.addView(iconImageView);
		
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Unlike the other title methods, this 20dp top margin is applied on every API level,
		// while the text height only drops by 20dp on API 19+.
		params.setMargins(0, margin, 0, 0);
		backgroudRelativeLayout.setLayoutParams(params);
		
		addView(backgroudRelativeLayout);
	}
}
