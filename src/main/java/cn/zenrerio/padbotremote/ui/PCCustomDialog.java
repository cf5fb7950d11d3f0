/*
 * Builds a themed dialog from the dialog_custom layout. The Builder collects the title, the
 * message, and the text and listener for each of the two buttons; create() fills the layout and
 * wires the buttons in one pass. Values set after create() do not reach a dialog that was already
 * made.
 */
package cn.zenrerio.padbotremote.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;

/**
 * 自定义提示对话框：标题、内容和确定、取消两个按钮
 */
public class PCCustomDialog extends Dialog {

	public PCCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public PCCustomDialog create() {
			// Each create() call inflates a fresh layout and makes a new dialog, so one Builder
			// can produce several dialogs.
			final PCCustomDialog dialog = new PCCustomDialog(context, R.style.custom_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.custom_dialog_title)).setText(title);
			((TextView) layout.findViewById(R.id.custom_dialog_message)).setText(message);
			setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive_button),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative_button),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final PCCustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button with no text is hidden, so leaving out setNegativeButton gives a one-button
			// dialog.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// The click only forwards to the listener, passing the dialog and BUTTON_POSITIVE or
			// BUTTON_NEGATIVE. It does not dismiss the dialog, and with a null listener the button
			// does nothing.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
