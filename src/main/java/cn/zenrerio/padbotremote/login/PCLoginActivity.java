/*
 * Runs the sign-in screen: a phone number and password form, a country dialing code picker, and
 * WeChat or Facebook sign-in through ShareSDK. A password login runs LoginAsyncTask in the
 * background; on code 10000 it fills the shared LoginInfo singleton, saves a LastLoginInfo record,
 * starts WebSyncService, loads user settings and, unless the activity was opened for the cruise
 * task list, runs GetRobotDataAsyncTask to pick the next screen before finishing. The authorize
 * path calls showUser, and its own listener starts LoginByThirdPartyPlatformAsyncTask. The
 * activity's own onComplete uses a second chain: platformLoginHandler, then
 * ValidateThirdPartyPlatformUser, which leads to either LoginWithThirdPartyAsyncTask or
 * RegisterAsyncTask. Every task maps code 10002 to a username error, 10003 to a password error and
 * 90000 or a null result to a network error.
 */
package cn.zenrerio.padbotremote.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.lib.util.WindowUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LastLoginInfo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.LoginResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.androidservice.WebSyncService;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.calling.EasemobManager;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.constant.PadBotRemoteConstants;
import cn.zenrerio.padbotremote.country.CountryPageActivity;
import cn.zenrerio.padbotremote.main.PCMainFragmentActivity;
import cn.zenrerio.padbotremote.onvif.activity.IpCameraListActivity;
import cn.zenrerio.padbotremote.service.PCSyncInfoService;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;

import java.util.HashMap;
import java.util.List;

/**
 * contains phone number, password, login bt, register bt
 */
public class PCLoginActivity extends PCActivity implements Handler.Callback, PlatformActionListener {
	/**
	 * What codes posted to this activity through UIHandler; handleMessage below returns false
	 * without reading them.
	 */
	private static final int            MSG_USERID_FOUND    = 1;
	private static final int            MSG_LOGIN           = 2;
	private static final int            MSG_AUTH_CANCEL     = 3;
	private static final int            MSG_AUTH_ERROR      = 4;
	private static final int            MSG_AUTH_COMPLETE   = 5;
	private static final String         BUTTON_TYPE_WECHAT   = "wechat";
	private static final String         BUTTON_TYPE_FACEBOOK = "facebook";
	private ImageView         wechat, facebook;
    /** phone number edit text */
    private EditText          phoneET;

    /** password edit text */
    private EditText          passwordET;

    /** password button */
    private ImageView         passwordButton;

    /** login bt */
    private Button            loginB;
    
    
    /** whether the activity was opened on the way to the cruise task list */
    private boolean           isGoCruiseTaskListActivity;

    /** whether can show password */
    private boolean           mIsShowPassword     = false;

    /** other login label */
    private TextView          otherLoginTV;

    /** close button */
    private ImageView          closeIV;

    /** country code text view */
    private TextView          countryCodeTV;
    
    /** register label */
    private TextView          registerTV;
    
    /**
     * Dialing code without the plus sign. It is set from getCurrentCountry at start and replaced
     * by the country page result. It stays null if neither supplies one. It is read when the login
     * button is clicked and by the third-party task when it fills LoginInfo.
     */
    private String 			countryCode;

    /** request code of the country page */
    private static final int  COUNTRY_PAGE_REQ_CODE   = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_login);
        // Read once at creation. When true, a successful password login skips the robot data fetch
        // and the mainSelectIndex change, and only finishes back to the caller.
        isGoCruiseTaskListActivity = getIntent().getBooleanExtra("goCruiseTaskListActivity", false);
        WindowUtils.setFullScreen(getWindow());
        closeIV = (ImageView) findViewById(R.id.close_image_view);
        closeIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // finish comes first so that the following transition override applies to this
                // closing activity.
                finish();
                overridePendingTransition(R.anim.push_alpha_in, R.anim.push_down_out);
            }
        });
        countryCodeTV = (TextView) findViewById(R.id.login_country_code_text_view);
        phoneET = (EditText) findViewById(R.id.login_phone_edit_text);
        passwordET = (EditText) findViewById(R.id.login_password_edit_text);
        passwordButton = (ImageView) findViewById(R.id.login_password_button);
        passwordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the flag on each tap. The first tap sets it to true and shows the password
                // in clear text; the second tap hides it again.
                mIsShowPassword = !mIsShowPassword;
                if (mIsShowPassword) {
                    // change image to open eye image
                    passwordButton.setImageDrawable(getResources().getDrawable(R.drawable.login_password_open));
                    // setInputType replaces the whole type, so TYPE_CLASS_TEXT must be combined
                    // with the variation; otherwise the field loses its text class.
                    passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // change image to close eye image
                    passwordButton.setImageDrawable(getResources().getDrawable(R.drawable.login_password_close));
                    passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

        });

        // pre-load user phone number, if have login before
        LastLoginInfo lastLoginInfo = UserService.getInstance().getLastLoginInfo(this);
        // Prefills only a non-empty saved number. setSelection with the length puts the cursor
        // after the last digit, so an 11-digit number leaves the cursor at position 11.
        if (lastLoginInfo != null && StringUtils.isNotEmpty(lastLoginInfo.getPhoneNumber())) {
            phoneET.setText(lastLoginInfo.getPhoneNumber());
            phoneET.setSelection(lastLoginInfo.getPhoneNumber().length());
        }
        loginB = (Button) findViewById(R.id.login_login_button);
        loginB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone is trimmed but the password is not, so spaces in a password are sent
                // as typed. A phone made only of spaces becomes empty and is rejected below.
                String phone = phoneET.getText().toString().trim();
                String password = passwordET.getText().toString();

                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show(getApplicationContext(), R.string.myself_please_input_moblie_phone_number);
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    ToastUtils.show(getApplicationContext(), R.string.login_please_input_password);
                    return;
                }
                
                // The dialog shown here is hidden at the start of LoginAsyncTask.onPostExecute, so
                // every result branch dismisses it.
                showWaitingDialog();
                // countryCode is read at click time, so a code picked on the country page after
                // startup is the one sent.
                new LoginAsyncTask(countryCode,phone,password).executeTask();

            }
        });


        registerTV = (TextView)findViewById(R.id.login_register_label);
        registerTV.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PCLoginActivity.this, PCRegisterActivity.class);
		        startActivity(intent);				
		        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);	
			}
        });
        
        otherLoginTV = (TextView) findViewById(R.id.login_other_login_label);
        otherLoginTV.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PCLoginActivity.this, PCInputPhoneNumberActivity.class);
		        startActivity(intent);				
		        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
        });
        
        
        // The second array element is taken as the dialing code and shown with a leading plus. For
        // example, a code of 86 displays as +86.
        String[] countrysInfo = getCurrentCountry();
        if (countrysInfo != null) {
            countryCode = countrysInfo[1];
            countryCodeTV.setText("+"+countryCode);
        }
        countryCodeTV.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PCLoginActivity.this, CountryPageActivity.class);
		        // The chosen code comes back through onActivityResult, matched by
		        // COUNTRY_PAGE_REQ_CODE.
		        startActivityForResult(intent, COUNTRY_PAGE_REQ_CODE);
		        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
        });
        wechat = (ImageView) findViewById(R.id.logo_wechat_image_view);
        facebook = (ImageView) findViewById(R.id.logo_facebook_image_view);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				// Both buttons pass a null type; authorize does not read that argument.
				Platform weChatPlat = ShareSDK.getPlatform(Wechat.NAME);
			    authorize(weChatPlat, null);
			}
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
		        Platform facebookPlat = ShareSDK.getPlatform(Facebook.NAME);
		        authorize(facebookPlat, null);
			}
        });
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A null intent, for example after backing out, or an empty
        // code leaves the previous countryCode and label unchanged.
        if (COUNTRY_PAGE_REQ_CODE == requestCode) {
            if (data != null) {
                String countryNumber = data.getExtras().getString("countryCode");
                if (StringUtils.isNotEmpty(countryNumber)) {
                    countryCode = countryNumber;
                    countryCodeTV.setText("+"+countryNumber);
                }
            }
        }
    }


	private void authorize(Platform plat, String type) {
		// Removing a still-valid authorization makes each tap authorize again, so the callback
		// gets fresh profile data instead of a reused session.
		if (plat.isAuthValid()) {
			plat.removeAccount(true);
		}

		// This anonymous listener is the one set on the platform here, so completions from this
		// path go to LoginByThirdPartyPlatformAsyncTask and not to the activity's own onComplete.
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// The id key depends on the platform: WeChat uses "unionid", Facebook uses
				// "email", and any other platform keeps the unionid value. platformName is
				// rewritten to "Wechat" or "Facebook" for the server.
				String platformUserId = (String)res.get("unionid");
				String platformName = platform.getName();
				String userId = platform.getDb().getUserId();
				String nickName = platform.getDb().getUserName();
				new Bundle();
				if (Wechat.NAME.equals(platform.getName())) {
					platformUserId = (String)res.get("unionid");
					platformName = "Wechat";
				}else{
					if (Facebook.NAME.equals(platform.getName())) {
						platformUserId = (String)res.get("email");
						platformName = "Facebook";
					}
				}
				// The constructor order is (platform, platformUserId, unionserId, nickname). So
				// the stored platform user id goes in as platformUserId, and the unionid or email
				// goes in as unionserId.
				new LoginByThirdPartyPlatformAsyncTask(platformName, userId, platformUserId, nickName).executeTask();
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				// Error and cancel only post a message to this activity. No waiting dialog was
				// shown on this path, so nothing needs hiding.
				UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, PCLoginActivity.this);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, PCLoginActivity.this);
			}
		});
		plat.SSOSetting(false);
		ShareSDK.setActivity(this);
		// Passing null asks for the authorized account's own profile. The result reaches the
		// listener's onComplete with res holding the profile fields.
		plat.showUser(null);
	}
	
	@Override
	public void onComplete(Platform platform, int action , HashMap<String,Object> hashMap) {
		// Only the user-info action continues to the login chain; callbacks for other actions are
		// ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			executePlatformLogin(platform,hashMap);
		}
    }
	/**
	 * Packs the platform name, id and nickname into a Bundle for platformLoginHandler. WeChat uses
	 * the response "unionid"; every other platform uses the stored user id. The handler then calls
	 * platformLogin on its own thread.
	 */
	private void executePlatformLogin(Platform platform,HashMap<String,Object> res) {
		String platformUserId = (String) res.get("unionid");
	    String platformName = platform.getName();
        String nickName = platform.getDb().getUserName();
		Bundle data = new Bundle();
		data.putString("platformName", platformName);
			if(Wechat.NAME.equals(platformName)){
				data.putString("platformUserId", platformUserId);
			}else{
				platformUserId = platform.getDb().getUserId();
				data.putString("platformUserId", platformUserId);
			}
		
        data.putString("nickname", nickName);
		Message msg = new Message();
		msg.setData(data);
		platformLoginHandler.sendMessage(msg);//自动登陆
	}
	
	/**
	 * Starts server validation first and then posts MSG_LOGIN with the platform name to UIHandler.
	 * The registration or login decision is made later in
	 * ValidateThirdPartyPlatformUser.handlePostExecute.
	 */
	private void platformLogin(String platform, String platformUserId, String nickName){
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = platform;
        new ValidateThirdPartyPlatformUser(platform, platformUserId, nickName).executeTask();
		UIHandler.sendMessage(msg, this);
	}
	
	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the
	 * thread that constructs the activity. Every message must carry a Bundle with platformName,
	 * platformUserId and nickname.
	 */
	Handler platformLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String platformName = data.getString("platformName");
			String platformUserId = data.getString("platformUserId");
			String nickName = data.getString("nickname");
			
			platformLogin(platformName, platformUserId, nickName);
		}
	};
	
    @Override
    public void onError(Platform platform, int action, Throwable t) {
    	// Only user-info failures post MSG_AUTH_ERROR, but the waiting dialog is hidden for every
    	// action.
    	if (action == Platform.ACTION_USER_INFOR) {
    		UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
    	}
		t.printStackTrace();
    	hideWaitingDialog();
    }
    @Override
    public void onCancel(Platform platform, int action) {
    	if (action == Platform.ACTION_USER_INFOR) {
    		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
    	}
    	hideWaitingDialog();
    }

	/**
	 * Returns false for every message.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * login async task
	 */
	protected class LoginAsyncTask extends BaseAsyncTask<Void, Integer, LoginResult> {

		/**
		 * Values captured when the button is clicked, so later edits to the form do not affect a
		 * task that is already running.
		 */
		private String countryAreaCode;
        private String phone;
        private String password;

        public LoginAsyncTask( String countryAreaCode,String phone,String password) {
            this.countryAreaCode = countryAreaCode;
            this.phone = phone;
            this.password = password;
        }

        @Override
        protected LoginResult doInBackground(Void... params) {
            // The device's ANDROID_ID is sent as the device id together with the literal "d", the
            // app version and the push client id from the application.
            String deviceId = Settings.Secure.getString(PCLoginActivity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            LoginResult loginResult = UserService.getInstance().login(PCLoginActivity.this, countryAreaCode, phone, password, deviceId, "d", PadBotRemoteConstants.APP_VERSION,
                    PCLoginActivity.this.padbotApp.geTuiClientId);
            // 10000 means success. LoginInfo is filled here before returning, so onPostExecute can
            // read the username from it.
            if (loginResult != null && loginResult.getMessageCode() == 10000) {
                LoginInfo.getInstance().setIsNeedLoadFriendList(true);
                LoginInfo.getInstance().setIsFriendHasUpdate(true);

                LoginInfo.getInstance().setLoginUuid(loginResult.getLoginUuid());
                LoginInfo.getInstance().setUsername(loginResult.getUsername());
                LoginInfo.getInstance().setNickname(loginResult.getNickname());
                LoginInfo.getInstance().setCountryAreaCode(countryAreaCode);
                LoginInfo.getInstance().setPhoneNumber(phone);
                LoginInfo.getInstance().setLargeLogoId(loginResult.getLargeLogoId());
                LoginInfo.getInstance().setMiddleLogoId(loginResult.getMiddleLogoId());
                LoginInfo.getInstance().setSmallLogoId(loginResult.getSmallLogoId());
                // The persisted record marks the login state as "1" and keeps the typed password.
                // Country code and phone come from the server response, not from the form. area is
                // set only when the application holds a non-empty value.
                LastLoginInfo lastLoginInfo = new LastLoginInfo();
                lastLoginInfo.setLoginState("1");
                lastLoginInfo.setUsername(loginResult.getUsername());
                lastLoginInfo.setPassword(password);
                lastLoginInfo.setLoginUuid(loginResult.getLoginUuid());
                lastLoginInfo.setCountryAreaCode(loginResult.getCountryAreaCode());
                lastLoginInfo.setPhoneNumber(loginResult.getPhoneNumber());
                lastLoginInfo.setPhotoMd5(loginResult.getPhotoMd5Code());
                lastLoginInfo.setLargeLogoId(loginResult.getLargeLogoId());
                lastLoginInfo.setMiddleLogoId(loginResult.getMiddleLogoId());
                lastLoginInfo.setSmallLogoId(loginResult.getSmallLogoId());
                if (StringUtils.isNotEmpty(PCLoginActivity.this.padbotApp.getArea())) {
                    lastLoginInfo.setArea(PCLoginActivity.this.padbotApp.getArea());
                }

                UserService.getInstance().saveLastLoginInfo(PCLoginActivity.this, lastLoginInfo);
                // 连接环信
                EasemobManager.getInstance().loginEaseMob();
            }
            return loginResult;
        }

        @Override
        protected void onPostExecute(LoginResult result) {
            hideWaitingDialog();
            // A null result means no usable reply and shows the network error. The codes below
            // pick the specific message, and anything unlisted shows the generic login failure.
            if (result == null) {
                ToastUtils.show(PCLoginActivity.this, R.string.common_message_network_error);
            } else if (result.getMessageCode() == 10000) {
                String currentUsername = LoginInfo.getInstance().getUsername();
                Intent startIntent = new Intent(PCLoginActivity.this, WebSyncService.class);
                startIntent.putExtra("username", currentUsername);

                // From API 26 onward, a service started for foreground work must go through
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent);
                }else{
                    startService(startIntent);
                }
                // 连接环信
                EasemobManager.getInstance().loginEaseMob();
                PCSyncInfoService.getInstance(PCLoginActivity.this.getApplication()).LoadUserSetting();
                // GetRobotDataAsyncTask keeps running after finish below and launches the next
                // screen itself.
                if (!isGoCruiseTaskListActivity) {
                    new GetRobotDataAsyncTask().executeTask(currentUsername);
                    ((PCPadBotApplication) getApplication()).mainSelectIndex = 1;
                }

                finish();
            } else if (result.getMessageCode() == 10002) {
                ToastUtils.show(PCLoginActivity.this, R.string.messagecode_username_error);
            } else if (result.getMessageCode() == 10003) {
                ToastUtils.show(PCLoginActivity.this, R.string.messagecode_password_error);
            } else if (result.getMessageCode() == 90000) {
                ToastUtils.show(PCLoginActivity.this, R.string.common_message_network_error);
            } else {
                ToastUtils.show(PCLoginActivity.this, R.string.messagecode_login_failed);
            }
        }

    }


	
	
	/**
	 * login async task
	 */
	protected class LoginByThirdPartyPlatformAsyncTask extends BaseAsyncTask<Void, Integer, LoginResult> {

		private String platform;
		private String platformUserId;
		private String nickname;
		private String unionserId;

        /**
         * The parameter order differs from the field order: unionserId comes third and nickname
         * last.
         */
        public LoginByThirdPartyPlatformAsyncTask(String platform, String platformUserId, String unionserId, String nickname) {
        	this.platform = platform;
            this.platformUserId = platformUserId;
            this.nickname = nickname;
            this.unionserId = unionserId;
        }

		@Override
		protected LoginResult doInBackground(Void... params) {
			Settings.Secure.getString(PCLoginActivity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			LoginResult loginResult = UserService.getInstance().thirdPartyPlatformLogin(PCLoginActivity.this, platform, platformUserId, unionserId, nickname, "d", PadBotRemoteConstants.APP_VERSION,
					PCLoginActivity.this.padbotApp.geTuiClientId);
			// On 10000 this mirrors LoginAsyncTask, with three differences: LoginInfo takes the
			// country code from the activity field, no phone number is set in LoginInfo, and no
			// password is saved.
			if (loginResult != null && loginResult.getMessageCode() == 10000) {
				LoginInfo.getInstance().setIsNeedLoadFriendList(true);
	            LoginInfo.getInstance().setIsFriendHasUpdate(true);

	            LoginInfo.getInstance().setLoginUuid(loginResult.getLoginUuid());
	            LoginInfo.getInstance().setUsername(loginResult.getUsername());
	            LoginInfo.getInstance().setNickname(loginResult.getNickname());
	            LoginInfo.getInstance().setCountryAreaCode(countryCode);
	            LoginInfo.getInstance().setLargeLogoId(loginResult.getLargeLogoId());
	            LoginInfo.getInstance().setMiddleLogoId(loginResult.getMiddleLogoId());
	            LoginInfo.getInstance().setSmallLogoId(loginResult.getSmallLogoId());

	            LastLoginInfo lastLoginInfo = new LastLoginInfo();
	            lastLoginInfo.setLoginState("1");
	            lastLoginInfo.setUsername(loginResult.getUsername());
	            lastLoginInfo.setLoginUuid(loginResult.getLoginUuid());
	            lastLoginInfo.setCountryAreaCode(loginResult.getCountryAreaCode());
	            lastLoginInfo.setPhoneNumber(loginResult.getPhoneNumber());
	            lastLoginInfo.setPhotoMd5(loginResult.getPhotoMd5Code());
	            lastLoginInfo.setLargeLogoId(loginResult.getLargeLogoId());
	            lastLoginInfo.setMiddleLogoId(loginResult.getMiddleLogoId());
	            lastLoginInfo.setSmallLogoId(loginResult.getSmallLogoId());
	            if (StringUtils.isNotEmpty(PCLoginActivity.this.padbotApp.getArea())) {
	                lastLoginInfo.setArea(PCLoginActivity.this.padbotApp.getArea());
	            }

	            UserService.getInstance().saveLastLoginInfo(PCLoginActivity.this, lastLoginInfo);
	            //连接环信
	            EasemobManager.getInstance().loginEaseMob();
			}
			return loginResult;
		}

      @Override
      protected void onPostExecute(LoginResult result) {
          hideWaitingDialog();
          if (result == null) {
              ToastUtils.show(PCLoginActivity.this, R.string.common_message_network_error);
          } else if (result.getMessageCode() == 10000) {
              // Unlike LoginAsyncTask, this always fetches robot data and sets mainSelectIndex,
              // whatever isGoCruiseTaskListActivity holds.
              String currentUsername = LoginInfo.getInstance().getUsername();
              Intent startIntent = new Intent(PCLoginActivity.this,WebSyncService.class);
              startIntent.putExtra("username",currentUsername);

              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  startForegroundService(startIntent);
              }else{
                  startService(startIntent);
              }
              // 第一次登陆后需要同步一次信息
              PCSyncInfoService.getInstance(PCLoginActivity.this.getApplication()).LoadUserSetting();
              new GetRobotDataAsyncTask().executeTask(currentUsername);
              ((PCPadBotApplication) getApplication()).mainSelectIndex = 1;
              finish();
          } else if (result.getMessageCode() == 10002) {
              ToastUtils.show(PCLoginActivity.this, R.string.messagecode_username_error);
          } else if (result.getMessageCode() == 10003) {
              ToastUtils.show(PCLoginActivity.this, R.string.messagecode_password_error);
          } else if (result.getMessageCode() == 90000) {
              ToastUtils.show(PCLoginActivity.this, R.string.common_message_network_error);
          } else {
              ToastUtils.show(PCLoginActivity.this, R.string.messagecode_login_failed);
          }
      }
	}

	

	
	/**
	 * Checks whether the third-party account is already registered on the server
	 */
	private class ValidateThirdPartyPlatformUser extends CommonAsyncTask<Void> {
		private String platform;
		private String platformUserId;
		private String nickname;
		public ValidateThirdPartyPlatformUser(String platform, String platformUserId, String nickname) {
			this.platform = platform;
			this.platformUserId = platformUserId;
			this.nickname = nickname;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			// An empty platform or id skips the server call and yields null, which
			// handlePostExecute ignores.
			if(StringUtils.isEmpty(platform) || StringUtils.isEmpty(platformUserId) )return null;

			return UserService.getInstance().validateThirdPartyPlatformUser(platform, platformUserId);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result, PCLoginActivity.this, true);
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			if(result == null )return;

			HandleResult handleResult = (HandleResult) result;
			// 10004 starts the login task directly, and 10005 registers first and then logs in.
			// Any other code does nothing, so the user sees no message.
			if (handleResult.getMessageCode() == 10004) {
				new LoginWithThirdPartyAsyncTask(platform, platformUserId, nickname).executeTask();
			}else if (handleResult.getMessageCode() == 10005) {
				// This task is started with execute rather than executeTask.
				new RegisterAsyncTask(platform, platformUserId, nickname).execute();
			}
		}		
	}
	private class RegisterAsyncTask extends CommonAsyncTask<Void> {
		private String platform;
		private String platformUserId;
		private String nickname;
		public RegisterAsyncTask(String platform, String platformUserId, String nickname) {
			this.platform = platform;
			this.platformUserId = platformUserId;
			this.nickname = nickname;
		}

		@Override
		protected HandleResult doInBackground(Void... params) {
			return UserService.getInstance().registerThirdPartyPlatform(platform, platformUserId, nickname);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecuteWithoutAnyHint(result);
		}

		@Override
		protected void handleNullResult() {
			super.handleNullResult();
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			// A null result shows the network error. Only 10000 goes on to
			// LoginWithThirdPartyAsyncTask with the same platform, id and nickname; any other code
			// shows the registration failure.
			HandleResult rr = (HandleResult) result;
            if (rr == null) {
            	ToastUtils.show(PCLoginActivity.this, R.string.common_message_network_error);
                return;
            }
            
            if (rr.getMessageCode() == 10000) {
				new LoginWithThirdPartyAsyncTask(platform, platformUserId, nickname).executeTask();
            } else {
                ToastUtils.show(getApplicationContext(), R.string.login_register_fail);
            }
		}

	}
		
	
	/**
	 * login async task
	 */
	protected class LoginWithThirdPartyAsyncTask extends BaseAsyncTask<Void, Integer, LoginResult> {

		private String platform;
		private String platformUserId;
		private String nickname;
		public LoginWithThirdPartyAsyncTask(String platform, String platformUserId, String nickname) {
			this.platform = platform;
			this.platformUserId = platformUserId;
			this.nickname = nickname;
		}

		@Override
		protected LoginResult doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(LoginResult result) {
			// The branches match the other login tasks, but the success path does not load user
			// settings and always fetches robot data before finishing.
			hideWaitingDialog();
            if (result == null) {
            	ToastUtils.show(PCLoginActivity.this, R.string.common_message_network_error);
            } else if (result.getMessageCode() == 10000) {
                String currentUsername = LoginInfo.getInstance().getUsername();
                Intent startIntent = new Intent(PCLoginActivity.this,WebSyncService.class);
                startIntent.putExtra("username",currentUsername);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(startIntent);
                }else{
                    startService(startIntent);
                }

                new GetRobotDataAsyncTask().executeTask(currentUsername);
                ((PCPadBotApplication) getApplication()).mainSelectIndex = 1;
                finish();//登陆页关闭
            } else if (result.getMessageCode() == 10002) {
            	ToastUtils.show(PCLoginActivity.this, R.string.messagecode_username_error);
            } else if (result.getMessageCode() == 10003) {
            	ToastUtils.show(PCLoginActivity.this, R.string.messagecode_password_error);
            } else if (result.getMessageCode() == 90000) {
            	ToastUtils.show(PCLoginActivity.this, R.string.common_message_network_error);
            } else {
            	ToastUtils.show(PCLoginActivity.this, R.string.messagecode_login_failed);
            }
		}		
	}

	/**
	 * Takes the username as its only execute argument and fetches that user's robot friends to
	 * choose between the camera list and the main screen.
	 */
	private class GetRobotDataAsyncTask extends CommonAsyncTask<String> {

		private String currentUsername;
		@Override
		protected BaseResult doInBackground(String... params) {
			// params[0] must be supplied. An empty username returns null without calling the
			// server.
			currentUsername = params[0];
			if (StringUtils.isNotEmpty(currentUsername)) {
				return FriendService.getInstance().getAllRobotFriendFromServer(currentUsername);
			} 
			return null;
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			super.onPostExecute(result, PCLoginActivity.this);
		}

		@Override
		protected void handleNullResult() {
			super.handleNullResult();
		}

		@Override
		protected void handlePostExecute(BaseResult result) {		
			// The cast relies on getAllRobotFriendFromServer returning a UserVoListResult.
			UserVoListResult userVoListResult = (UserVoListResult) result;
			if (userVoListResult.getMessageCode() == 10000) {
				List<UserVo> userVoList = userVoListResult.getUserVoList();
				// isAllS2 starts true and is cleared by any robot whose model is null or does not
				// start with "S2". For example, models "S2-A" and "S2-B" keep it true, while
				// "S2-A" and a null model clear it.
				boolean isAllS2 = true;
				if (userVoList != null) for(UserVo uvo: userVoList){
					if (uvo.getRobotModel() == null || !uvo.getRobotModel().startsWith("S2")) {
						isAllS2 = false;
					}
				}
				// An empty or null list leaves isAllS2 true, but the size check sends it to the
				// main screen instead.
				if (userVoList != null && userVoList.size() > 0 && isAllS2) {
					Intent intent = new Intent();
					// The list travels as a JSON string extra under "UserVoList".
					intent.putExtra("UserVoList", JsonUtils.objectToJson(userVoList));
					intent.setClass(PCLoginActivity.this, IpCameraListActivity.class);			
					startActivity(intent);//自动登陆成功后直接进入相机列表页面
				} else {
					Intent intent = new Intent();
                    intent.setClass(PCLoginActivity.this, PCMainFragmentActivity.class);
                    startActivity(intent);
				}
			} else if (userVoListResult.getMessageCode() == 90000) {
                // 90000 shows a literal message text instead of a string resource.
                ToastUtils.show(PCLoginActivity.this, "网络不可用");
            } else {
            	ToastUtils.show(PCLoginActivity.this, R.string.common_error);
            }
		}
	}
}
