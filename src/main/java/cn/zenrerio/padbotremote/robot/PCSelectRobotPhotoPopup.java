/*
 * Shows a full-width bottom popup with a camera button and a photo button and reports the choice
 * through an optional IOpenInterface callback. Each button dismisses the popup first, then calls
 * openCamera or openPhoto if a callback has been set, so with none set a tap only closes the
 * popup. Touches on the content view that no child consumes also dismiss it.
 */
package cn.zenrerio.padbotremote.robot;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.zenrerio.padbotremote.R;

public class PCSelectRobotPhotoPopup extends PopupWindow {
    private PCSelectRobotPhotoPopup.IOpenInterface openInterface;
    private View mMenuView;
    private Button cameraButton, photoButton;

    /**
     * Can be set or replaced at any time before a tap; passing null makes the buttons only
     * dismiss.
     */
    public void setOpenInterface(IOpenInterface openInterface) {
        this.openInterface = openInterface;
    }

    public PCSelectRobotPhotoPopup(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_select_robot_photo, null);
        cameraButton = (Button) mMenuView.findViewById(R.id.camera_button);
        photoButton = (Button) mMenuView.findViewById(R.id.photo_button);

        cameraButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the callback runs, so the callback starts with no
                // popup showing.
                dismiss();
                if (openInterface != null) openInterface.openCamera();
            }
        });

        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (openInterface != null) openInterface.openPhoto();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x4C000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听，触摸即销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // Returning true consumes the touch; the buttons handle their own clicks, so only
            // touches elsewhere on the content reach this listener.
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();

                return true;
            }
        });

    }

    /**
     * Receives the user's choice; exactly one method is called per button tap.
     */
    public interface IOpenInterface {
        void openCamera();

        void openPhoto();
    }
}
