/*
 * Bottom popup offering confirm and cancel. Each button first dismisses the popup and then calls
 * the matching listener method if a listener is set. The popup spans the screen width, sizes to
 * its content, takes focus and uses the bottom animation style. Its background is black at alpha
 * 0x4c, about 30% opaque. Touches on the content outside the buttons dismiss it without calling
 * the listener.
 */
package cn.zenrerio.padbotremote.myself;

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

public class PCConfirmPopup extends PopupWindow {

    private View mMenuView;
    private Button confirmButton, cancelButton;

    public void setLogoutConfirmInterface(ILogoutConfirmInterface logoutConfirmInterface) {
        this.logoutConfirmInterface = logoutConfirmInterface;
    }

    /**
     * May stay null; the buttons then only dismiss the popup.
     */
    private ILogoutConfirmInterface logoutConfirmInterface;

    public PCConfirmPopup(Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no parent given, the root's layout parameters from the XML are not applied; the
        // size comes from setWidth and setHeight below instead.
        mMenuView = inflater.inflate(R.layout.popup_confirm, null);
        confirmButton = (Button) mMenuView.findViewById(R.id.popup_logout_confirm);
        cancelButton = (Button) mMenuView.findViewById(R.id.popup_logout_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //销毁弹出框
                dismiss();

                // The popup is dismissed before the callback runs, so the listener acts with the
                // popup already closed.
                if (logoutConfirmInterface != null) {
                    logoutConfirmInterface.clickConfirmButton();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                dismiss();

                // Cancel follows the same order as confirm: dismiss first, then notify if a
                // listener is set.
                if (logoutConfirmInterface != null) {
                    logoutConfirmInterface.clickCancelButton();
                }
            }
        });
        //设置弹出框的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置ConfirmPopup显示的动画
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x4c000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听，触摸任意位置则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // The buttons consume their own touches first, so this listener only sees touches on
            // the rest of the content. Returning true consumes the event, and neither callback
            // runs.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();
                return true;
            }
        });
    }

    public interface ILogoutConfirmInterface {
        void clickConfirmButton();

        void clickCancelButton();
    }
}
