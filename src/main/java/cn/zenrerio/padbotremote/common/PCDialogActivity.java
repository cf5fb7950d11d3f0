/*
 * Shows a message in a dialog-styled screen. The text comes from the intent's "content" extra, and
 * the confirm button closes the screen. super.onCreate runs first, so the base window setup is
 * applied before setContentView.
 */
package cn.zenrerio.padbotremote.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrerio.padbotremote.R;

/**
 * 
 * 通用的弹出提示对话框的页面
 *
 */
public class PCDialogActivity extends PCActivity {

	private Button confirmButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_dialog_activity);
		
		confirmButton = (Button) findViewById(R.id.button_confirm);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String content = getIntent().getStringExtra("content");
		TextView contentTextView = (TextView) findViewById(R.id.tv_message);
		contentTextView.setText(content);
	}
}
