/*
 * Shows a bitmap in a full-screen, focusable popup with a transparent background, and closes it on
 * the first touch of its content.
 */
package cn.zenrerio.padbotremote.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.zenrerio.padbotremote.R;

public class PCQuestionShowBigImagePopup extends PopupWindow {

	private View view;
	private ImageView showImageView;
	@SuppressWarnings("deprecation")
	public PCQuestionShowBigImagePopup(Activity context, Bitmap bitmap) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_oss_image_show, null);
		setContentView(view);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		// A zero color is fully transparent, so only the inflated layout shows around the image.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		showImageView = (ImageView) view.findViewById(R.id.show_oss_image_image_view);
		showImageView.setImageBitmap(bitmap);
		// Every touch on the root view is consumed and closes the popup at once, so the image
		// cannot be panned or zoomed here.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				PCQuestionShowBigImagePopup.this.dismiss();	
				return true;
			}
		});
	}

}
