// Stand-in for FlycoDialog (not served by any registry): a dialog with a title, a message and a
// row of buttons, built in code. A tap on a button closes the dialog, then runs that button's
// OnBtnClickL.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    private CharSequence title;
    private String content;
    private String[] btnTexts = new String[0];
    private OnBtnClickL[] btnClickLs = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setPadding(0, padding, 0, padding);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        for (int i = 0; i < btnTexts.length; i++) {
            final OnBtnClickL clickL = i < btnClickLs.length ? btnClickLs[i] : null;
            Button button = new Button(context);
            button.setText(btnTexts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickL != null) {
                        clickL.onBtnClick();
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * This override only stores the title for onCreate, which builds the title view once. A title
     * set after the dialog is shown does not change the screen, while Android's Dialog.setTitle
     * updates the window title at once.
     */
    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    /**
     * One button per text, left to right.
     */
    public NormalDialog btnText(String... btnTexts) {
        this.btnTexts = btnTexts;
        return this;
    }

    /**
     * The actions of the buttons, in the order of their texts.
     */
    public void setOnBtnClickL(OnBtnClickL... btnClickLs) {
        this.btnClickLs = btnClickLs;
    }
}
