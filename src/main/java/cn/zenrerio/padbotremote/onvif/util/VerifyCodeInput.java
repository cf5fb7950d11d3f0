/*
 * Builds, but does not show, an alert dialog with a masked text field where the user types a
 * camera's verify code. Confirm passes the trimmed text to the listener, and cancel closes the
 * dialog without calling it. The caller must call show() on the returned Dialog.
 */
package cn.zenrerio.padbotremote.onvif.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import cn.zenrerio.padbotremote.R;

/**
 * The dialog that asks for an encrypted camera's verify code.
 */
public class VerifyCodeInput {

    public interface VerifyCodeInputListener {
        void onInputVerifyCode(String verifyCode);
    }

    /** OK hands the typed code to the listener; cancel just closes. */
    public static Dialog VerifyCodeInputDialog(Context context, final VerifyCodeInputListener listener) {
        final EditText editText = new EditText(context);
        // Text class with the password variation masks the typed characters.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new AlertDialog.Builder(context)
                .setTitle(R.string.ip_camera_please_input_verify_code)
                .setView(editText)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Surrounding spaces are trimmed, so a code of only spaces arrives as
                            // an empty string; no other check is made here.
                            listener.onInputVerifyCode(editText.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .create();
    }
}
