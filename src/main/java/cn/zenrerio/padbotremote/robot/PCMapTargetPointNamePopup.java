/*
 * Bottom popup with a text field for naming a target point, which reports the outcome through
 * IPointNameInterface. Confirm writes a non-empty entry into the point before calling back. A
 * point that already had a name is confirmed with isNewDefine false even when the field is empty,
 * while an unnamed point must get a name, or else a toast is shown and no callback is made. Cancel
 * dismisses the popup and then notifies; confirm leaves dismissing to the caller.
 */
package cn.zenrerio.padbotremote.robot;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotremote.R;

/** 
 * @desc：目标点命名弹窗
 */
public class PCMapTargetPointNamePopup extends PopupWindow {
    
    private View mMenuView;
    private Context mContext;
    private LinearLayout layoutConfirm, layoutCancel,layoutOption;
    private EditText etName;
    private RelativeLayout layoutRoot;
    private RobotTargetPointVo pointVo;
    private IPointNameInterface renmaeInterface;
    
    /**
     * clickConfirmButton receives the same point object passed to the constructor, already
     * renamed; isNewDefine is true only when the point had no name before.
     */
    public interface IPointNameInterface {
        void clickConfirmButton(RobotTargetPointVo pointVo, boolean isNewDefine);

        void clickCancelButton();
    }

    public void setRenmaeInterface(IPointNameInterface renmaeInterface) {
        this.renmaeInterface = renmaeInterface;
    }

    public PCMapTargetPointNamePopup(final Activity context, final RobotTargetPointVo pointVo) {
        super(context);
        this.mContext = context;
        this.pointVo = pointVo;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.popup_map_point_name, null);
        layoutConfirm = (LinearLayout) mMenuView
                .findViewById(R.id.popup_name_confirm_layout);
        layoutCancel = (LinearLayout) mMenuView
                .findViewById(R.id.popup_name_cancel_layout);

        etName = (EditText) mMenuView.findViewById(R.id.popup_name_edit_text);
        layoutOption = (LinearLayout) mMenuView.findViewById(R.id.popup_name_option_layout);
        layoutRoot = (RelativeLayout) mMenuView.findViewById(R.id.popup_rename_root_layout);

        // The current name is shown as a hint, not as text, so an untouched field reads as empty
        // and the old name is kept.
        etName.setHint(pointVo.getName());

        layoutConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener, confirm does nothing, not even renaming the point.
                if (renmaeInterface != null) {
                    String oldName=pointVo.getName();
                    String newName=etName.getText().toString();

                    if (!StringUtils.isEmpty(oldName)){
                        if (!StringUtils.isEmpty(newName)){
                            pointVo.setName(newName);
                        }
                        renmaeInterface.clickConfirmButton(pointVo,false);
                    }else {
                        if (!StringUtils.isEmpty(newName)){
                            pointVo.setName(newName);
                            renmaeInterface.clickConfirmButton(pointVo,true);
                        }else {
                            ToastUtils.show(mContext,R.string.please_nameaArea);
                        }
                    }
                }

            }
        });

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                dismiss();
                if (renmaeInterface != null) {
                    renmaeInterface.clickCancelButton();
                }
            }
        });


        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focus is needed for the text field to receive keyboard input.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.AnimBottom);

        // A translucent black background dims what lies behind the popup's content.
        ColorDrawable dw = new ColorDrawable(0x4C000000);

        this.setBackgroundDrawable(dw);

        // Touches that the buttons and text field do not consume reach this root view and dismiss
        // the popup without any callback.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismiss();

                return true;

            }

        });

    }

}
