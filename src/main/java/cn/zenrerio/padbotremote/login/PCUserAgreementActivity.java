/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the LINK_TYPE int
 * extra, which defaults to the agreement. The same mLinkType picks both the navigation bar title
 * and the page that is loaded. Lifecycle calls are passed on to the WebView, and onDestroy
 * detaches and destroys it.
 */
package cn.zenrerio.padbotremote.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.zenrerio.lib.widget.SslPinningWebViewClient;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

/**
 * 用户协议页
 */
public class PCUserAgreementActivity extends PCActivity {
    private NavigationBar mNavigationBar;
    private WebView mPrivacyAgreementWebView;

    /**
     * Callers put one of the two LINK_TYPE_* values under this key. Any value other than
     * LINK_TYPE_PRIVACY_POLICY falls back to the agreement.
     */
    public static final String LINK_TYPE = "link_type";
    public static final int LINK_TYPE_USER_AGREEMENT = 0;
    public static final int LINK_TYPE_PRIVACY_POLICY = 1;
    private int     mLinkType;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_user_agreement);

        Intent it = getIntent();
        // mLinkType must be read before the title is set and before initWebView runs, since both
        // branch on it.
        mLinkType = it.getIntExtra(LINK_TYPE, LINK_TYPE_USER_AGREEMENT);

        // 显示导航栏
        mNavigationBar = (NavigationBar) findViewById(R.id.user_agreement_navigation_bar);
        if (mLinkType == LINK_TYPE_PRIVACY_POLICY) {
            mNavigationBar.setBarTitle("\u6d3e\u5b9d\u9690\u79c1\u653f\u7b56");
        } else {
            mNavigationBar.setBarTitle("\u6d3e\u5b9d\u7528\u6237\u534f\u8bae");
        }
        mNavigationBar.setCommonBlackBackButton();

        // 导航栏的监听事件
        NavigationBar.NavigationBarListener barListener = new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int resId) {
                // Only resId 0, the back button set above, closes the page. It uses the same
                // slide-out animation as the other back actions.
                if (resId == 0) {
                    PCUserAgreementActivity.this.finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        };
        mNavigationBar.setNavigationBarListener(barListener);

        initWebView();
    }

    private void initWebView() {
        mPrivacyAgreementWebView = (WebView) findViewById(R.id.wv_user_agreement);
        mPrivacyAgreementWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mPrivacyAgreementWebView.getSettings().setJavaScriptEnabled(true);// 可用JS
        mPrivacyAgreementWebView.getSettings().setSupportZoom(true);
        mPrivacyAgreementWebView.getSettings().setBuiltInZoomControls(false);
        mPrivacyAgreementWebView.getSettings().setUseWideViewPort(true);
        mPrivacyAgreementWebView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
        mPrivacyAgreementWebView.getSettings().setAppCacheEnabled(true);
        mPrivacyAgreementWebView.getSettings().setDomStorageEnabled(true);
        // Text zoom is a percentage, so 200 renders page text at twice its normal size.
        mPrivacyAgreementWebView.getSettings().setTextZoom(200);// 字体大小设置

        // setMixedContentMode exists only from API 21, so older devices skip it and keep their
        // default mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 适配5.0及以上
            mPrivacyAgreementWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mPrivacyAgreementWebView.setWebViewClient(new SslPinningWebViewClient());

        // Mirrors the title choice in onCreate, so the title and the page always match.
        if (mLinkType == LINK_TYPE_PRIVACY_POLICY) {
            mPrivacyAgreementWebView.loadUrl("https://www.vendor.example/privacy");
        } else {
            mPrivacyAgreementWebView.loadUrl("https://www.vendor.example/agreement");
        }

    }

    @Override
    protected void onPause() {
        // Pauses the page's processing while the screen is hidden; onResume restarts it.
        mPrivacyAgreementWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mPrivacyAgreementWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy(), and stopLoading, JavaScript
        // shut-off and clearing run first so nothing is still in progress when it is destroyed.
        if (mPrivacyAgreementWebView != null) {
            ViewParent parent = mPrivacyAgreementWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mPrivacyAgreementWebView);
            }

            mPrivacyAgreementWebView.stopLoading();
            mPrivacyAgreementWebView.getSettings().setJavaScriptEnabled(false);
            mPrivacyAgreementWebView.clearHistory();
            mPrivacyAgreementWebView.clearView();
            mPrivacyAgreementWebView.removeAllViews();
            mPrivacyAgreementWebView.destroy();
        }
        super.onDestroy();
    }
}
