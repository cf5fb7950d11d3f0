/*
 * An InputFilter that caps the text at maxLength characters. When an edit would go past the cap,
 * it shows a toast naming the limit and keeps only the part of the new text that still fits.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotremote.R;

/**
 * 限制输入长度；超出时截断并提示
 */
public class TextLengthFilter implements InputFilter {
    private final int maxLength;
    private final Context context;

    public TextLengthFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced range is removed. For example, with maxLength 10, a text of
        // 8 and a 2-character selection being replaced, keep = 10 - 6 = 4, so pasting 5 characters
        // keeps the first 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // Returning null accepts the new text unchanged.
            return null;
        }
        ToastUtils.show(context, context.getString(R.string.navigate_text_length_limit, maxLength));
        if (keep <= 0) {
            // An empty string rejects the whole insertion when there is no room.
            return "";
        }
        return source.subSequence(start, start + keep);
    }
}
