/*
 * Shows a full-screen, dimmed, focusable popup with a title, optional content text and either two
 * buttons or one, all built from the same layout. The PopupType picks the button set: CONFIRM,
 * SAVE, CREATE_MAP and TRY_AGAIN get cancel and confirm buttons, while GOT_IT and WARN get only
 * the right-hand button. Button taps and background touches are passed to an optional
 * IPopupButtonInterface, and each of them dismisses the popup.
 */
package cn.zenrerio.padbotremote.robot.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.R;

public class AlertPopup extends PopupWindow {
	private View mMenuView;
	private TextView titleTextView;
	private TextView contentTextView;
	private Button leftButton;
	private Button rightButton;
	private Button oneButton;
	
	/**
	 * Decides only which buttons show and their labels; the title and content text come from the
	 * constructor arguments.
	 */
	public enum PopupType {
		SAVE, CONFIRM, GOT_IT, WARN, CREATE_MAP,TRY_AGAIN
	}
	
	private IPopupButtonInterface popupButtonInterface;
	
	/**
	 * May be set after construction, because each listener reads this field when it fires. With
	 * null, taps only dismiss.
	 */
	public void setPopupButtonInterface(IPopupButtonInterface popupButtonInterface) {
		this.popupButtonInterface = popupButtonInterface;
	}
	
	public AlertPopup(Activity context, PopupType content, int titleInt) {
		super(context);
        init(context, content, -1, context.getString(titleInt),null);
    }
	
	public AlertPopup(Activity context, PopupType content, String title){
		init(context, content, -1, title,null);
		
	}

    public AlertPopup(Activity context, PopupType type,  int titleInt, int contentInt) {	
        super(context);
        //初始化
        init(context, type, -1, context.getString(titleInt),context.getString(contentInt));
    }
    
    @SuppressWarnings("unused")
	private AlertPopup(Activity context, PopupType type,  int buttonInt, int titleInt, int contentInt) {
        super(context);
        //初始化
        init(context, type, buttonInt, context.getString(titleInt),context.getString(contentInt));
    }
    
    /**
     * regret is the content text and is shown only when non-empty. The title view is made visible
     * and set even when the title is null or empty.
     */
    private void init(Activity context,PopupType content, int buttonInt, String title,String regret) {  	
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	if (content == PopupType.CONFIRM || content == PopupType.SAVE || content == PopupType.CREATE_MAP|| content == PopupType.TRY_AGAIN) {
    		mMenuView = inflater.inflate(R.layout.popup_delete_path_confirm,null); 
    		leftButton = (Button) mMenuView.findViewById(R.id.popup_left_button);
			rightButton = (Button) mMenuView.findViewById(R.id.popup_right_button);	 
			
			// For SAVE only the left label is set, so the right button keeps whatever text the
			// layout gives it.
			if(content == PopupType.SAVE){
				leftButton.setText(R.string.common_cancel);
			}else{
				leftButton.setText(R.string.common_cancel);
				rightButton.setText(R.string.common_confirm);
			}
			
		}else{
			// GOT_IT and WARN show the same layout with its right button alone.
			mMenuView = inflater.inflate(R.layout.popup_delete_path_confirm,null);
			mMenuView.findViewById(R.id.popup_left_button).setVisibility(View.GONE);
			oneButton = (Button) mMenuView.findViewById(R.id.popup_right_button);
		}
    	
    	// Looked up after either branch, since both branches inflate the same layout holding these
    	// views.
    	titleTextView = (TextView) mMenuView.findViewById(R.id.common_popup_title_tv);
    	contentTextView = (TextView) mMenuView.findViewById(R.id.common_popup_content_tv);
    	
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
        
        if (StringUtils.isNotEmpty(regret)) {
        	
            
			contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(regret);
		}
        //设置弹出窗体的View  
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体的高  
        this.setHeight(LayoutParams.MATCH_PARENT);  
        // 设置弹出窗体可获取焦点  
        this.setFocusable(true);  
        
        // 实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(0x4C000000);  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw); 
        // Touches the buttons consume never reach this listener, so it handles touches on the root
        // view that no child takes. It dismisses first and then reports cancel.
        mMenuView.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				if(popupButtonInterface != null){
					popupButtonInterface.cancel();
				}
				return true;
			}
		});
        
        // Same type test as in the inflate step, so leftButton and rightButton are non-null
        // exactly in this branch and oneButton in the other.
        if (content == PopupType.CONFIRM || content == PopupType.SAVE || content == PopupType.CREATE_MAP|| content == PopupType.TRY_AGAIN) {
			//返回
			leftButton.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// The callback runs before dismiss, so the listener acts while the popup is
					// still showing.
					if(popupButtonInterface != null){
						popupButtonInterface.onClickLeftButton();
					}
					dismiss();
				}
			});
			//确定
			rightButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(popupButtonInterface != null){
						popupButtonInterface.onClickRightButton();
					}
					dismiss();
				}
			});
		}else{
			// The single button reports the left callback and then the right one, so for GOT_IT
			// and WARN a listener receives both on one tap.
			oneButton.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					if(popupButtonInterface != null){
						popupButtonInterface.onClickLeftButton();
					}
					if(popupButtonInterface != null){
						popupButtonInterface.onClickRightButton();
					}
					dismiss();	
				}
			});
			
		}
    }
    /**
     * Receives the three outcomes: left button, right button, and a background touch reported as
     * cancel.
     */
    public interface IPopupButtonInterface {
    	void onClickLeftButton();
    	
    	void onClickRightButton();
    	
    	void cancel();
	}
}
