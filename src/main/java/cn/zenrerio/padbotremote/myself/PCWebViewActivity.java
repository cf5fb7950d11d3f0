/*
 * Shows a web page inside the app. The URL and an optional title come from the launching intent's
 * extras, links open in the same WebView, and certificate errors are put to the user in a dialog
 * that decides whether loading goes on.
 */
package cn.zenrerio.padbotremote.myself;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

/**
 * 网页界面，显示 intent 中 "url" 指定的页面
 *
 */
public class PCWebViewActivity extends PCActivity {
    
	/*
	 * 网页内容
	 */
	private WebView wvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself_webview);
		NavigationBar navigationBar = (NavigationBar) this.findViewById(R.id.about_navigation_bar);
		navigationBar.setCommonBlackBackButton();
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				if (which == 0) {
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});

		wvContent = (WebView) this.findViewById(R.id.webview_webview);
		// Returning true after loading the URL into this view keeps link navigation inside this
		// page instead of handing it to another app.
		wvContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			 public void onReceivedSslError(WebView view,
			         SslErrorHandler handler, SslError error) {
			     // The load waits on the handler until the user chooses: continue calls proceed,
			     // cancel calls cancel, and releasing the back key cancels and dismisses the
			     // dialog.
			     final AlertDialog.Builder builder = new AlertDialog.Builder(PCWebViewActivity.this);
			     String message = "ssl证书验证失败";
			     builder.setMessage(message);
			     builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
			         @Override
			         public void onClick(DialogInterface dialog, int which) {
			             handler.proceed();
			         }
			     });
			     builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			     	@Override
			     	public void onClick(DialogInterface dialog, int which) {
			     		handler.cancel();
			     	}
			     });
			     builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				         @Override
				         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				             if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
				                 handler.cancel();
				                 dialog.dismiss(); 
				                 return true;
				             }
				             return false;
				         }
			     });
			     final AlertDialog dialog = builder.create();
			     dialog.show();
			 }
		});
		String title = getString(R.string.app_name);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The title falls back to the app name when the extra is absent, and the URL is
				// only loaded when the intent carries extras.
				title = bundle.getString("title", title);
				String url = bundle.getString("url");
				wvContent.loadUrl(url);
			}
		}
		navigationBar.setBarTitle(title);
	}
}
