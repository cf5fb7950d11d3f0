/*
 * Shows a feedback web page inside a WebView and lets the page's file inputs upload an image from
 * the device. MyWebChromeClient forwards a page's file request to openFileChooserCallBack (single
 * Uri) or showFileChooserCallBack (Uri array). Each stores the callback and shows a one-item
 * dialog; choosing that item launches a gallery chooser. onActivityResult turns the returned image
 * into a file Uri and hands it to the stored callback. Cancelling the dialog, cancelling the
 * chooser or failing to find the file answers the pending callback with null instead. A waiting
 * dialog shown while the page loads is hidden when a page finishes or an SSL error is reported.
 */
package cn.zenrerio.padbotremote.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrerio.lib.common.MyWebChromeClient;
import cn.zenrerio.lib.util.ImageUtil;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.io.File;

public class PCFeedbackActivity extends PCActivity implements MyWebChromeClient.OpenFileChooserCallBack{
    private ValueCallback mUploadMessage;
    private static final int REQUEST_CODE_PICK_IMAGE = 0;
    /**
     * Callback from openFileChooserCallBack, answered with one Uri; reset to null once answered so
     * it is never answered twice.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Callback from showFileChooserCallBack, answered with a one-element Uri array or null, then
     * reset to null.
     */
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    /**
     * Kept so onActivityResult can pass the launched chooser intent to ImageUtil.retrievePath
     * along with the result intent.
     */
    private android.content.Intent mSourceIntent;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_feedback);

        NavigationBar nv = (NavigationBar)findViewById(R.id.feedback_navigation_bar);
        nv.setBarTitle(getString(R.string.myself_feedback));
        nv.setCommonBlackBackButton();
        nv.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int Index) {
                if (Index == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        });

        webView = (WebView) findViewById(R.id.feedback_webView);
        webView.loadUrl("https://www.vendor.example/feedback");
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        // Only onPageFinished and onReceivedSslError below hide this dialog.
        showWaitingDialog(true);

        webView.setWebChromeClient(new MyWebChromeClient(this));

        webView.setWebViewClient(new WebViewClient() {
            // 链接在当前WebView内打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView; returning true tells WebView
                // the app has handled the URL itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d("feedbackActivity","加载错误");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideWaitingDialog();
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler mHandler, SslError sslError) {
                // The base implementation cancels the request, so the dialog is hidden here too.
                super.onReceivedSslError(webView, mHandler, sslError);
                Log.d("feedbackActivity", "ssl证书验证失败");
                hideWaitingDialog();
            }
        });


    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The callback must be stored before the dialog appears, because the dialog's outcome
        // arrives later through onActivityResult or the cancel listener.
        this.mUploadMsg = uploadMsg;
        showOptions();
    }
    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> uploadMsg) {
        this.mUploadMsg5Plus = uploadMsg;
        showOptions();
    }
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Dismissing the dialog with back or an outside touch answers any pending callback with
        // null, so the page is not left waiting.
        builder.setOnCancelListener(new ReOnCancelListener());
        // The dialog has a single item; choosing it starts the image chooser under
        // REQUEST_CODE_PICK_IMAGE (0).
        builder.setItems(new String[]{getString(R.string.elcimagepicker_title_pick_photo)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mSourceIntent = choosePicture();
                        startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                    }
                });
        builder.show();
    }
    private class ReOnCancelListener implements DialogInterface.OnCancelListener {
        public void onCancel(DialogInterface dialogInterface) {
            answerPendingCallbacksWithNull();
        }
    }

    /**
     * Answers whichever callbacks are pending with null and clears them. This covers both callback
     * forms, because the dialog does not track which one started it.
     */
    private void answerPendingCallbacksWithNull() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsg5Plus != null) {
            mUploadMsg5Plus.onReceiveValue(null);
            mUploadMsg5Plus = null;
        }
    }
    public static Intent choosePicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return Intent.createChooser(intent, null);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Non-OK results never reach the path lookup. On API 21+ only mUploadMsg5Plus is answered
        // with null, and below 21 only mUploadMsg. This happens only for RESULT_CANCELED; any
        // other non-OK code returns without answering.
        if (resultCode != Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (resultCode == Activity.RESULT_CANCELED && mUploadMsg5Plus != null) {
                    mUploadMsg5Plus.onReceiveValue(null);
                    mUploadMsg5Plus = null;
                }
            } else {
                if (resultCode == Activity.RESULT_CANCELED && mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(null);
                    mUploadMsg = null;
                }
            }
            return;
        }

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                // With no pending callback there is nothing to deliver.
                if (mUploadMsg == null && mUploadMsg5Plus == null) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (resultCode == Activity.RESULT_CANCELED && mUploadMsg5Plus != null) {
                        mUploadMsg5Plus.onReceiveValue(null);
                        mUploadMsg5Plus = null;
                        return;
                    }
                } else {
                    if (resultCode == Activity.RESULT_CANCELED && mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                        return;
                    }
                }

                // The result intent and the original chooser intent together are resolved to a
                // local file path.
                String sourcePath = ImageUtil.retrievePath(this, mSourceIntent, intent);
                // If the path cannot be resolved or the file is gone, the pending callback is
                // answered with null and cleared.
                if (StringUtils.isEmpty(sourcePath) || !new File(sourcePath).exists()) {
                    Log.w("PAFeedbackActivity", "sourcePath empty or not exists.");
                    answerPendingCallbacksWithNull();
                } else {
                    Uri mUri = Uri.fromFile(new File(sourcePath));
                    // If both callbacks were pending, only the single-Uri one receives the image
                    // here.
                    if (mUploadMsg != null) {
                        mUploadMsg.onReceiveValue(mUri);
                        mUploadMsg = null;
                    } else {
                        mUploadMsg5Plus.onReceiveValue(new Uri[] { mUri });
                        mUploadMsg5Plus = null;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
