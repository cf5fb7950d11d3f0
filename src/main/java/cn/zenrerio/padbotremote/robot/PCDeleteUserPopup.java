/*
 * A bottom popup that asks whether to delete a user, with delete and cancel buttons. Each button
 * closes the popup and then reports the choice through OnPopupClickListener, with 1 for delete and
 * 0 for cancel. Touching the popup's content elsewhere also closes it, but reports nothing. The
 * listener is optional and can be set after construction, because each click reads it only when it
 * happens.
 */
package cn.zenrerio.padbotremote.robot;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.zenrerio.padbotremote.R;

/**
 * 删除用户
 *
 */
public class PCDeleteUserPopup extends PopupWindow {

	private Button deleteButton;
	private Button cancelButton;
	private View mMenuView;	
	@SuppressWarnings("unused")
	private PCRobotConfigActivity robotConfigActivity;
	private OnPopupClickListener onPopupClickListener;
	
	public void setOnPopupClickListener(
			OnPopupClickListener onPopupClickListener) {
		this.onPopupClickListener = onPopupClickListener;
	}

	@SuppressWarnings("deprecation")
	public PCDeleteUserPopup(final Activity context, PCRobotConfigActivity robotConfigActivity) {
		super(context);
		this.robotConfigActivity = robotConfigActivity;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_delete_friend, null);
		deleteButton = (Button) mMenuView.findViewById(R.id.delete_robot_button);
		
		cancelButton = (Button) mMenuView.findViewById(R.id.cancel_delete_button);	
		//删除按钮  
		deleteButton.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {
				//销毁弹出框  
				dismiss();
				// The popup is already closed at this point, so it closes even when no listener is
				// set.
				if(onPopupClickListener != null){
					onPopupClickListener.onClick(1);
				}
			}  
		});

		
		//取消按钮  
		cancelButton.setOnClickListener(new View.OnClickListener() {  
			public void onClick(View v) {  
				//销毁弹出框  
				dismiss();
				if(onPopupClickListener != null){
					onPopupClickListener.onClick(0);
				}
			}  
		});

		//设置弹出窗体的View  
		this.setContentView(mMenuView);  
		//设置弹出窗体的宽  
		this.setWidth(LayoutParams.FILL_PARENT);  
		//设置弹出窗体的高  
		this.setHeight(LayoutParams.WRAP_CONTENT);  
		//设置弹出窗体可点击  
		this.setFocusable(true);
		
		//设置弹出窗体动画效果  
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明  
		ColorDrawable dw = new ColorDrawable(0x4c000000);  
		//设置弹出窗体的背景  
		this.setBackgroundDrawable(dw);  

		//触摸弹出框任意位置即销毁弹出框  
		mMenuView.setOnTouchListener(new View.OnTouchListener() {  

			// Returning true consumes the touch. No index is reported, so callers cannot tell this
			// close from one that never happened.
			public boolean onTouch(View v, MotionEvent event) {  

				//销毁弹出框  
				dismiss();  
				return true;  
			}  
		});  



	}


	public interface OnPopupClickListener {  
		/**
		 * Receives 1 when delete was pressed and 0 when cancel was pressed.
		 */
		void onClick(int index);
	}
}
