/*
 * Shows a small popup sized to its content, with one text line for the navigation state. setState
 * accepts either a string or a string resource id. Because it is not focusable, key input stays
 * with the window underneath.
 */
package cn.zenrerio.padbotremote.robot.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;

public class PRNavigationStatePopup extends PopupWindow{

	private View contentView;
	private TextView stateTextView;
	
	public PRNavigationStatePopup(Activity activity) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	contentView = inflater.inflate(R.layout.popup_navigation_state,null);
    	
    	//设置弹出窗体的View  
        this.setContentView(contentView); 
        // 设置弹出窗体的宽  
        this.setWidth(LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        // 设置弹出窗体不获取焦点  
        this.setFocusable(false); 
        
        stateTextView = (TextView) contentView.findViewById(R.id.navigation_state_tv);
	}
	
	public void setState(String navigationState){
		stateTextView.setText(navigationState);
	}
	
	/**
	 * The int goes to TextView.setText as a string resource id, so it is looked up rather than
	 * shown as a number.
	 */
	public void setState(int stateInt){
		stateTextView.setText(stateInt);
	}
}
