/*
 * Forwards a WebView page's file-input requests to an OpenFileChooserCallBack, either through the
 * single-Uri openFileChooser form or the Uri-array onShowFileChooser form.
 */
package cn.zenrerio.lib.common;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands a page's file-input requests to the callback: openFileChooser before API 21,
 * onShowFileChooser from API 21.
 */
public class MyWebChromeClient extends WebChromeClient {

    private final OpenFileChooserCallBack callBack;

    public MyWebChromeClient(OpenFileChooserCallBack callBack) {
        this.callBack = callBack;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        callBack.showFileChooserCallBack(filePathCallback);
        // Returning true tells the WebView that the callback now owns filePathCallback and must
        // eventually invoke it.
        return true;
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg);
    }
}
