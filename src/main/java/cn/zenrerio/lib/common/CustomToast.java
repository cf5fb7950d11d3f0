/*
 * Wraps one reusable Toast that callers on any thread can show or cancel. Both operations post to
 * a Handler on the main looper. The first show creates the Toast, and later shows only replace its
 * text. Posts run in order, so a cancel queued after a show runs after it.
 */
package cn.zenrerio.lib.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast that may be shown or cancelled from any thread: the work is posted to the main thread.
 */
public class CustomToast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final boolean isLong;
    private String text;
    /**
     * Only read and written inside runnables on the main thread, so it needs no locking.
     */
    private Toast toast;

    public CustomToast(Context context, String text, boolean isLong) {
        this.context = context;
        this.text = text;
        this.isLong = isLong;
    }

    public CustomToast(Context context, int resId, boolean isLong) {
        this(context, context.getString(resId), isLong);
    }

    public void setTextContent(String text) {
        this.text = text;
    }

    public void show() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                } else {
                    // The runnable reads text when it runs, so a setTextContent call made before
                    // the posted show executes still shows the new text.
                    toast.setText(text);
                }
                toast.show();
            }
        });
    }

    public void cancel() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
    }
}
