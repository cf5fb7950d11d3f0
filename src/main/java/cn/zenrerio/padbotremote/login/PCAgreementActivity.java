/*
 * Shows the service agreement. onCreate inflates the layout, titles the navigation bar, makes its
 * back button finish the screen with a slide animation, and loads a bundled HTML page into a
 * WebView. The other lifecycle overrides only call the superclass.
 */
package cn.zenrerio.padbotremote.login;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

/**
 * Padbot服务协议
 *
 */
public class PCAgreementActivity extends PCActivity {
	
	//导航条
	private NavigationBar navigationBar;
	
	//协议内容
	private WebView agreementWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login_agreement);
		
		//获取控件实例
		navigationBar = (NavigationBar) findViewById(R.id.agreement_navigation_bar);
		agreementWebView = (WebView) findViewById(R.id.agreement_web_view);

		//设置导航条标题
		navigationBar.setBarTitle(getResources().getString(R.string.padbot_user_agreement));
		navigationBar.setCommonBlackBackButton();
		
		//设置导航条的监听事件
		NavigationBar.NavigationBarListener navigationBarListener = new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				// Only button index 0 is handled; any other index does nothing.
				switch (which) {
				//返回
				case 0:
					finish();
					// Called right after finish() so the exit uses the slide animation instead of
					// the default transition.
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					break;
				}
			}
		};
		navigationBar.setNavigationBarListener(navigationBarListener);
		
		//加载协议内容
		WebSettings settings = agreementWebView.getSettings();
		// JavaScript is turned on before loading, so scripts in the page can run.
		settings.setJavaScriptEnabled(true);
		agreementWebView.loadUrl("file:///android_asset/robotAgreement.html");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
