/*
 * A 100 by 40 dp popup with a "setting" and a "delete" text button. Each click is forwarded to the
 * listener given through setPointSettingOrDeleteInterface, and a click before one is set does
 * nothing. showPopup places it at the centre of the window that holds the point view. closePopup
 * dismisses it only while it is showing.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotremote.R;

/**
 * 目标点的"设置 / 删除"弹出框
 */
public class PCPointSettingOrDeletePopup extends PopupWindow {

	public interface IPointSettingOrDeleteInterface {
		void settingPoint();

		void deletePoint();
	}

	private IPointSettingOrDeleteInterface pointSettingOrDeleteInterface;

	public PCPointSettingOrDeletePopup(Context context, PCMapTargetPointView pointView) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_map_point_setting_delete, null),
				UnitConversion.dip2px(context, 100), UnitConversion.dip2px(context, 40), false);
		setOutsideTouchable(false);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_popup_edit_map_bg));
		getContentView().findViewById(R.id.map_edit_setting_text_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pointSettingOrDeleteInterface != null) {
					pointSettingOrDeleteInterface.settingPoint();
				}
			}
		});
		getContentView().findViewById(R.id.map_edit_delete_text_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pointSettingOrDeleteInterface != null) {
					pointSettingOrDeleteInterface.deletePoint();
				}
			}
		});
	}

	public void setPointSettingOrDeleteInterface(IPointSettingOrDeleteInterface pointSettingOrDeleteInterface) {
		this.pointSettingOrDeleteInterface = pointSettingOrDeleteInterface;
	}

	public void showPopup(PCMapTargetPointView pointView) {
		// showAtLocation uses the view only to find its window; Gravity.CENTER places the popup at
		// that window's centre, not over the point.
		showAtLocation(pointView, Gravity.CENTER, 0, 0);
	}

	public void closePopup() {
		if (isShowing()) {
			dismiss();
		}
	}
}
