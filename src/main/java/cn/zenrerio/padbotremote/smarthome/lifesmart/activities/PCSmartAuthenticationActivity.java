/*
 * Shows a web-based smart-home authorization page in a WebView, collects the granted account's
 * devices, remotes and scenes, uploads them, and then opens the device list screen. initView loads
 * the page and shows or hides the buy link and navigation bar as the page loads and as the soft
 * keyboard changes the layout. When the page calls saveAuth through the JavaScript bridge, the
 * credentials are saved on the server and locally, and getAllDevices starts one remote request and
 * one scene request for each gateway. Two counters shared by those callbacks decide when
 * saveLeftSmartJson runs. Its server reply is then forwarded to PCAllDevicesActivity, which
 * replaces this screen.
 */
package cn.zenrerio.padbotremote.smarthome.lifesmart.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LifeSmartRemoteResultVo;
import cn.zenrerio.padbotlib.domain.LifeSmartSceneResultVo;
import cn.zenrerio.padbotlib.domain.LifeSmartVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.SmartHomeAuthResult;
import cn.zenrerio.padbotlib.domain.SmartHomeDeviceVo;
import cn.zenrerio.padbotlib.domain.SmartHomeRemoteVo;
import cn.zenrerio.padbotlib.domain.SmartHomeSceneVo;
import cn.zenrerio.padbotlib.listener.AsyncTaskCallbackListener;
import cn.zenrerio.padbotlib.listener.SmartHomeCallBackListener;
import cn.zenrerio.padbotlib.service.LifeSmartService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.smarthome.lifesmart.utils.AndroidBug5497Workaround;
import cn.zenrerio.padbotremote.smarthome.lifesmart.vo.LifeSmartDeviceVo;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PCSmartAuthenticationActivity extends PCActivity {
    private static final String TAG = "PCSmartAuthActivity";

    private static final String BUY_URL = "https://lifesmart.tmall.com/";

    private NavigationBar navigationBar;
    private WebView lifeSmartAuthenticationWebview;
    private LinearLayout layoutBuy;
    private RelativeLayout rootLayout;
    /**
     * saveAuth fills both fields before it calls getAllDevices, and the device callbacks later
     * pass them to saveLeftSmartJson, so that order must hold.
     */
    private String username, thirdpartyUserId;
    private TextView tvBuy;
    /**
     * Count the remote and scene replies still expected. Both start at the number of distinct
     * gateways, and the upload runs only when both have dropped to zero.
     */
    private int remoteRequestCount = 0;
    private int sceneRequestCount = 0;

    /**
     * devicesJson and remotesJson are reset to "[]" on each getAllDevices call. scenesJson is
     * first assigned in saveLeftSmartJson, just before the three strings are sent together.
     */
    private String devicesJson, remotesJson, scenesJson;
    /**
     * These lists are recreated on each getAllDevices call and then filled from the asynchronous
     * remote and scene callbacks.
     */
    private List<SmartHomeRemoteVo> smartHomeRemoteVoList;
    private List<SmartHomeSceneVo> smartHomeSceneVoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @SuppressLint("NewApi")
    private void initView() {
        setContentView(R.layout.activity_smart_home_authentication);

        // 解决webview嵌套软键盘挡住输入框的问题
        AndroidBug5497Workaround.assistActivity(this);

        navigationBar = (NavigationBar) findViewById(R.id.myself_smart_home_auth_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.myself_life_smart_auth));


        navigationBar.setCommonBlackBackButton();
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int id) {
                // Button id 0 is handled as back. The activity finishes, and the slide animation
                // set right after it becomes the exit transition.
                if (id == 0) {
                    PCSmartAuthenticationActivity.this.finish();

                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_right_out);
                }
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.myself_smart_home_auth_layout);
        layoutBuy = (LinearLayout) findViewById(R.id.lifesmart_auth_buy_layout);
        tvBuy = (TextView) findViewById(R.id.lifesmart_auth_buy_text_view);
        // Paint.setFlags replaces the paint's whole flag set, so after this call only underlining
        // is set on the buy text.
        tvBuy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop address goes to whichever app handles ACTION_VIEW for it, which is
                // usually an external browser.
                Uri uri = Uri.parse(BUY_URL);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        });

        lifeSmartAuthenticationWebview = (WebView) findViewById(R.id.lifesmart_auth_web_view);
        WebSettings webSettings = lifeSmartAuthenticationWebview.getSettings();
        // webview需要支持js的缩放功能
        webSettings.setSupportZoom(true);
        // webview需要支持js功能
        webSettings.setJavaScriptEnabled(true);

        // Page scripts reach the bridge object as window.Padbot. Only methods marked
        // @JavascriptInterface can be called from the page.
        lifeSmartAuthenticationWebview.addJavascriptInterface(
                new MyJavaScriptInterface(this), "Padbot");


        String url = LifeSmartService.getAuthUrl();

        lifeSmartAuthenticationWebview.loadUrl(url);

        // The waiting dialog stays up until onPageFinished, onReceivedError or onReceivedSslError
        // hides it.
        showWaitingDialog();
        lifeSmartAuthenticationWebview.setWebChromeClient(new WebChromeClient() {

        });
        lifeSmartAuthenticationWebview.setWebViewClient(new WebViewClient() {
            // isLoadError is never reset, so after one failed load no later page shows the buy
            // layout. isLayoutListenerAdded makes sure the keyboard listener is registered only
            // once, even if several pages finish.
            boolean isLoadError;
            boolean isLayoutListenerAdded;
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (!isLoadError) {
                    layoutBuy.setVisibility(View.VISIBLE);
                    if (!isLayoutListenerAdded) {
                    isLayoutListenerAdded = true;
                    rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // The offset is how much shorter the layout is than the root view,
                            // which grows when the soft keyboard takes space. For example, a root
                            // of 1920 and a layout of 1100 give 820, which hides the bars. A
                            // layout of 1850 gives 70, which shows them.
                            int offset = rootLayout.getRootView()
                                    .getHeight()
                                    - rootLayout.getHeight();
                            // An offset above 200 pixels is treated as the keyboard being open.
                            // Hiding both bars then leaves the input area to the page.
                            if (offset > 200) {
                                Log.d(TAG ,"addOnGlobalLayoutListener...layoutBuy-->gone," + "offset=="+offset);
                                navigationBar.setVisibility(View.GONE);
                                layoutBuy.setVisibility(View.GONE);
                            } else {
                                Log.d(TAG ,"addOnGlobalLayoutListener...layoutBuy-->visible,," + "offset=="+offset);
                                navigationBar.setVisibility(View.VISIBLE);
                                layoutBuy.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    }
                }

                super.onPageFinished(view, url);

                // The page's onLoad function is called after every finished load, whether or not
                // an error was recorded.
                lifeSmartAuthenticationWebview.loadUrl("javascript:onLoad()");
                hideWaitingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The buy link is hidden while a page loads, and onPageFinished shows it again
                // only if no error was recorded.
                layoutBuy.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadError = true;
                layoutBuy.setVisibility(View.GONE);
                hideWaitingDialog();
            }

            //证书校验失败时不继续加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load. The page is then handled like any other load error.
                handler.cancel();
                isLoadError = true;
                layoutBuy.setVisibility(View.GONE);
                hideWaitingDialog();
            }
        });
    }

    /*实现js调用的类*/
    final class MyJavaScriptInterface {
        /**
         * The activity instance, used as the context for the local save in saveAuth.
         */
        Context mContext;

        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void saveAuth(String userid, String usertoken, long expiredtime) {
            Log.d(TAG, "---saveAuth");
            Log.i(TAG, "userid:" + userid);
            // The token itself is never logged, only whether it was null.
            Log.i(TAG, "usertoken:" + (usertoken == null ? "null" : "***"));
            Log.i(TAG, "expiredtime:" + expiredtime);

            PCSmartAuthenticationActivity.this.username = LoginInfo.getInstance().getUsername();
            PCSmartAuthenticationActivity.this.thirdpartyUserId = userid;
            // The server save runs asynchronously, and the flow continues without waiting for its
            // reply.
            LifeSmartService.getInstance(PCSmartAuthenticationActivity.this).saveSmartHomeAuthInfo(PCSmartAuthenticationActivity.this.username,
                    PCSmartAuthenticationActivity.this.thirdpartyUserId,
                    usertoken, expiredtime + "", new AsyncTaskCallbackListener() {
                @Override
                public void onResult(Object result) {
                    HandleResult handleResult = (HandleResult) result;
                }
            });

            // Any earlier local record is removed before the new one is stored further down.
            LifeSmartService.getInstance(PCSmartAuthenticationActivity.this).delectLifeSmartVoFromLocal();

            // The killself broadcast is sent only when the launching intent set isBySwitchAccount.
            // The default is false.
            boolean isBySwitchAccount = getIntent().getBooleanExtra("isBySwitchAccount", false);
            if (isBySwitchAccount) {
                Intent intent_switch = new Intent();
                intent_switch.setAction("cn.zenrerio.padbotremote.killself");
                sendBroadcast(intent_switch);
            }

            LifeSmartVo lifeSmartVo = new LifeSmartVo();
            lifeSmartVo.setUserid(userid);
            lifeSmartVo.setUsertoken(usertoken);
            lifeSmartVo.setExpiredtime(expiredtime);
            // The credentials are stored locally with the activity as context.
            LifeSmartService.saveLifeSmartVoToLocal(mContext, lifeSmartVo);

            // This starts the chain that ends in saveLeftSmartJson and the switch to the device
            // list.
            getAllDevices();
        }

        @JavascriptInterface
        public void test() {
            Log.d(TAG, "---test");
        }

    }

    /**
     * Fetches the account's device list, turns it into SmartHomeDeviceVo entries, then asks for
     * remotes and scenes once per distinct gateway. Results accumulate in the shared lists until
     * the last reply starts the upload.
     */
    private void getAllDevices(){
        devicesJson = "[]";
        remotesJson = "[]";
        smartHomeRemoteVoList = new ArrayList<>();
        smartHomeSceneVoList = new ArrayList<>();
        LifeSmartService.getInstance(this)
                .getAllDevice(new AsyncTaskCallbackListener() {

                    @Override
                    public void onResult(Object result) {
                        // A null reply shows a network-error toast and ends the flow. Nothing is
                        // uploaded, and the user stays on this screen.
                        if (result == null) {
                            ToastUtils.show(PCSmartAuthenticationActivity.this, R.string.common_message_network_error);
                            return;
                        }

                        String deviceJsonStr = result.toString();
                        Log.d(TAG, "---------------jsonFromLifeSmartCloud==" + deviceJsonStr);
                        final LifeSmartDeviceVo deviceVo = JsonUtils.jsonToObject(deviceJsonStr, LifeSmartDeviceVo.class);
                        final List<SmartHomeDeviceVo> deviceVoList = new ArrayList<>();
                        List<String> spotRemoteList = new ArrayList<>();
                        if (deviceVo != null) {
                            for (int i = 0; i < deviceVo.getMessage().size(); i++) {
                                SmartHomeDeviceVo deviceVo1 = new SmartHomeDeviceVo();
                                // The id and custom name are left blank. Only the name, type, agt
                                // and me values are copied from the cloud entry.
                                deviceVo1.setDeviceId("");
                                deviceVo1.setCustomDeviceName("");
                                deviceVo1.setDeviceName(deviceVo.getMessage().get(i).getName());
                                deviceVo1.setDeviceType(deviceVo.getMessage().get(i).getDevtype());
                                deviceVo1.setAgt(deviceVo.getMessage().get(i).getAgt());
                                deviceVo1.setMe(deviceVo.getMessage().get(i).getMe());
                                deviceVoList.add(deviceVo1);
                                // Every device goes into deviceVoList, but only those with both a
                                // type and an agt add their gateway. For example, agts A, A, B
                                // give spotRemoteList [A, B] and counters of 2.
                                if (StringUtils.isEmpty(deviceVo1.getDeviceType()) || StringUtils.isEmpty(deviceVo1.getAgt())) {
                                    continue;
                                }
                                if (!spotRemoteList.contains(deviceVo1.getAgt())) {
                                    spotRemoteList.add(deviceVo1.getAgt());
                                }
                            }
                        }

                        devicesJson = JsonUtils.objectToJson(deviceVoList);
                        Log.d(TAG, "serverSaveJson == " + devicesJson);

                        // Both counters are set before any request is issued, so they hold the
                        // full count when the first reply is counted.
                        remoteRequestCount = spotRemoteList.size();
                        sceneRequestCount = spotRemoteList.size();
                        // With no gateways there are no callbacks to wait for, so the upload runs
                        // at once with empty remote and scene lists.
                        if (spotRemoteList.isEmpty()) {
                            saveLeftSmartJson(PCSmartAuthenticationActivity.this.username, PCSmartAuthenticationActivity.this.thirdpartyUserId, deviceJsonStr);
                        }
                        // Each gateway gets one remote request and one scene request, so N
                        // gateways mean 2N callbacks in total.
                        for (int j = 0; j < spotRemoteList.size(); j++) {
                            LifeSmartService.getInstance(PCSmartAuthenticationActivity.this)
                                    .getSpotRemotList(spotRemoteList.get(j),
                                            new SmartHomeCallBackListener() {
                                                @Override
                                                public void onResult(Object result, String agt) {
                                                    LifeSmartRemoteResultVo remoteResult =
                                                            JsonUtils.jsonToObject(result.toString(), LifeSmartRemoteResultVo.class);

                                                    if (remoteResult != null) {
                                                        Map<String, LifeSmartRemoteResultVo.RemoteVo> remoteMap = remoteResult.getMessage();
                                                        if (remoteMap != null) {
                                                            for (String me : remoteMap.keySet()) {
                                                                LifeSmartRemoteResultVo.RemoteVo remoteVo = remoteMap.get(me);
                                                                // Only remotes in the "ac" category are kept. Each
                                                                // is built from its gateway agt and its map key me.
                                                                if (remoteVo.getCategory().equals("ac")) {
                                                                    SmartHomeRemoteVo smartHomeRemoteVo = new SmartHomeRemoteVo(agt, me, remoteVo.getCategory(), remoteVo.getBrand(), remoteVo.getName(), null);
                                                                    smartHomeRemoteVoList.add(smartHomeRemoteVo);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // The counter drops even when the reply cannot be
                                                    // parsed, so one bad reply does not block the
                                                    // upload.
                                                    remoteRequestCount--;
                                                    // Whichever of the 2N callbacks leaves both counters
                                                    // at zero starts the upload. With 2 gateways, the
                                                    // fourth reply to arrive does it, whatever its kind.
                                                    if (remoteRequestCount == 0 && sceneRequestCount == 0) {
                                                        saveLeftSmartJson(PCSmartAuthenticationActivity.this.username, PCSmartAuthenticationActivity.this.thirdpartyUserId, deviceJsonStr);
                                                    }

                                                }
                                            });

                            LifeSmartService.getInstance(PCSmartAuthenticationActivity.this)
                                    .getSceneList(spotRemoteList.get(j), new SmartHomeCallBackListener() {
                                        @Override
                                        public void onResult(Object result, String agt) {
                                            LifeSmartSceneResultVo sceneVo = JsonUtils.jsonToObject(result.toString(), LifeSmartSceneResultVo.class);
                                            if (sceneVo != null) {
                                                List<LifeSmartSceneResultVo.LifeSmartSceneVo> sceneVoList = sceneVo.getMessage();
                                                if (sceneVoList != null) {
                                                    for (LifeSmartSceneResultVo.LifeSmartSceneVo scene : sceneVoList) {
                                                        // Each scene is tagged with its gateway agt, and its
                                                        // fourth field is set to an empty string.
                                                        SmartHomeSceneVo smartHomeSceneVo = new SmartHomeSceneVo(scene.getId(), scene.getCls(), scene.getName(), "", agt);
                                                        smartHomeSceneVoList.add(smartHomeSceneVo);
                                                    }
                                                }
                                            }
                                            // As on the remote side, the count drops whether or
                                            // not the reply held any scenes.
                                            sceneRequestCount--;
                                            if (remoteRequestCount == 0 && sceneRequestCount == 0) {
                                                saveLeftSmartJson(PCSmartAuthenticationActivity.this.username, PCSmartAuthenticationActivity.this.thirdpartyUserId, deviceJsonStr);
                                            }

                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Serializes the remotes and scenes collected so far and sends them to the server with the
     * earlier devicesJson. The raw cloud device reply is passed through unchanged to the next
     * screen.
     */
    private void saveLeftSmartJson(String username,  String thirdpartyUserId, final String jsonFromLifeSmartCloud) {
        remotesJson = JsonUtils.objectToJson(smartHomeRemoteVoList);
        scenesJson = JsonUtils.objectToJson(smartHomeSceneVoList);
        LifeSmartService.getInstance(PCSmartAuthenticationActivity.this)
                .saveSmartHomeDevice(username, thirdpartyUserId, devicesJson, remotesJson, scenesJson, new AsyncTaskCallbackListener() {
                    @Override
                    public void onResult(Object result) {
                        // The reply is cast to SmartHomeAuthResult, then serialized back to JSON
                        // so it can travel as a string extra.
                        String resultJsonFromServer = JsonUtils.objectToJson((SmartHomeAuthResult) result);
                        Log.d(TAG, "********jsonFromServer==" + resultJsonFromServer);
                        goAllDevicesActivity(jsonFromLifeSmartCloud, resultJsonFromServer);
                    }
                });
    }

    /**
     * Passes both JSON strings as extras and finishes, so pressing back from the device list does
     * not return to the authorization page.
     */
    private void goAllDevicesActivity(String devicesFromLifeSmartCloud, String devicesFromServer) {
        Intent intent = new Intent(PCSmartAuthenticationActivity.this, PCAllDevicesActivity.class);

        intent.putExtra("devicesFromLifeSmartCloud", devicesFromLifeSmartCloud);
        intent.putExtra("devicesFromServer", devicesFromServer);

        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        finish();
    }

}
