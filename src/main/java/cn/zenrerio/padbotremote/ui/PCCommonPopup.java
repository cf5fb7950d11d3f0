/*
 * Shows a full-screen dimmed popup inflated from a layout, holding a hint message and up to two
 * buttons whose texts come from the constructor. An empty or null button text hides that button
 * together with the divider line. Each button dismisses the popup and then calls the matching
 * callback, while a touch that reaches the content view itself dismisses it and calls cancel. The
 * callback is read at click time, so it can be set after construction.
 */
package cn.zenrerio.padbotremote.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.R;

public class PCCommonPopup extends PopupWindow {
	private View mMenuView;
	private TextView hintTextView;
	private Button leftButton;
	private Button rightButton;
	
	/**
	 * Null is allowed; the popup then only dismisses.
	 */
	private IPopupButtonInterface popupButtonInterface;
	
	/**
	 * @param popupButtonInterface 按钮回调
	 */
	public void setPopupButtonInterface(IPopupButtonInterface popupButtonInterface) {
		this.popupButtonInterface = popupButtonInterface;
	}
	
	/**
	 * 有两个按钮的弹出窗口
	 * 位置是参照PopupWindow.showAtLocation(activity.getWindow().getDecorView(),
        Gravity.CENTER, 0, 0);
	 * @param activity
	 * @param hintText 提示语
	 * @param leftButtonText 左侧按钮文字
	 * @param rightButtonText 右侧按钮文字
	 */
	@SuppressLint("InflateParams")
	public PCCommonPopup(final Activity activity, String hintText, final String leftButtonText, final String rightButtonText) {
		super(activity);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_common, null);
		hintTextView = (TextView) mMenuView.findViewById(R.id.common_popup_hint_text_view);
		leftButton = (Button) mMenuView.findViewById(R.id.popup_left_button);
		rightButton = (Button) mMenuView.findViewById(R.id.popup_right_button);
		hintTextView.setVisibility(View.VISIBLE);
		hintTextView.setText(hintText);
		// Hiding either button also hides the shared divider, so a single remaining button is
		// shown without it.
		if(StringUtils.isEmpty(leftButtonText)){
			leftButton.setVisibility(View.GONE);
			mMenuView.findViewById(R.id.common_popup_bottom_buttom_line).setVisibility(View.GONE);
		}else{
			leftButton.setText(leftButtonText);
		}
		if(StringUtils.isEmpty(rightButtonText)){
			rightButton.setVisibility(View.GONE);
			mMenuView.findViewById(R.id.common_popup_bottom_buttom_line).setVisibility(View.GONE);
		}else{
			rightButton.setText(rightButtonText);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismiss runs first, so a callback that opens another popup or finishes the
				// activity sees this one already closed.
				dismiss();
				if(popupButtonInterface != null){
					popupButtonInterface.cancelButton();
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if(popupButtonInterface != null){
					popupButtonInterface.confirmButton();
				}
			}
		});

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x4c000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听，触屏即关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Returning true consumes the touch; taps that a button handles do not arrive here,
			// but touches on the hint text or empty space do.
			public boolean onTouch(View v, MotionEvent event) {

				dismiss();
				if(popupButtonInterface != null){
					popupButtonInterface.cancel();
				}
				return true;
			}
		});
	}
	
	/**
	 * 接口有三个方法，按钮点击会回调对应的方法：
	 * cancelButton:左侧按钮点击回调
	 * confirmButton:右侧按钮点击回调
	 * cancel:用户触屏空白区域关闭窗口回调
	 */
	public interface IPopupButtonInterface{
		public void cancelButton();
		public void confirmButton();
		public void cancel();
	}

}
