/*
 * builder() must be called first, since it creates the dialog and the layout that addSheetItems
 * and show use. addSheetItems adds one row for each string and then a cancel row. A row click
 * dismisses the dialog and reports the row's index to the listener. The cancel row calls cancel,
 * which goes through the same OnCancelListener as back and outside taps. The listener is read at
 * click time, so it can be set at any point before show.
 */
package cn.zenrerio.padbotremote.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotremote.R;

import java.util.List;

/**
 * 底部弹出的选择列表。选中一项回调其位置；取消（按钮、返回键或点外部）回调 -1
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout sheetLayout;
	private OnSheetItemClickListener listener;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		sheetLayout = new LinearLayout(context);
		sheetLayout.setOrientation(LinearLayout.VERTICAL);
		sheetLayout.setBackgroundColor(Color.WHITE);
		dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(sheetLayout);
		// dismiss() from an item click does not fire this listener, so choosing an item is never
		// also reported as -1.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onClick(-1);
				}
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width at the bottom of the screen, as high as its rows.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog addSheetItems(List<String> items) {
		for (int i = 0; i < items.size(); i++) {
			// Each row captures its own index; items ["A", "B"] report 0 and 1, and the cancel row
			// reports through the cancel path instead.
			final int position = i;
			addItem(items.get(i), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(position);
					}
				}
			});
		}
		// The cancel row goes after the items, so each call to addSheetItems appends its items and
		// another cancel row.
		addItem(context.getString(R.string.common_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		return this;
	}

	private void addItem(String text, View.OnClickListener clickListener) {
		TextView item = new TextView(context);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(16);
		item.setTextColor(Color.BLACK);
		int padding = UnitConversion.dip2px(context, 14);
		item.setPadding(padding, padding, padding, padding);
		item.setOnClickListener(clickListener);
		// Rows span the full width so the whole strip is clickable.
		sheetLayout.addView(item, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public ActionSheetDialog setOnItemClickListener(OnSheetItemClickListener listener) {
		this.listener = listener;
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int position);
	}
}
