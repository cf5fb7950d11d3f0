package cn.zenrerio.padbotremote.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.zenrerio.padbotremote.R;

/**
 * Full-screen popup explaining how to write a question and its answer. The close button closes
 * it.
 */
public class PCQuestionInputHelpPopup extends PopupWindow {

	public PCQuestionInputHelpPopup(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_question_input_help, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// Dims what is behind; a background drawable also lets back close it.
		setBackgroundDrawable(new ColorDrawable(0x80000000));
		view.findViewById(R.id.question_input_help_close_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
