package cn.zenrerio.padbotremote.calling;

import android.content.Context;
import android.util.Log;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.LoginInfo;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Signs the current user in and out of Easemob. The Easemob account of a user is "inbot_" plus the
 * username, lower-cased, as the call screens address the other side.
 */
public class EasemobManager {

	private static final String TAG = "Easemob";

	private static final String EASEMOB_PASSWORD = "YOUR_EASEMOB_PASSWORD";

	private static EasemobManager instance;

	public static synchronized EasemobManager getInstance() {
		if (instance == null) {
			instance = new EasemobManager();
		}
		return instance;
	}

	/**
	 * Called once by the application. The Easemob client used here keeps no set-up of its own.
	 */
	public void init(Context context) {
	}

	/**
	 * 登录环信
	 */
	public void loginEaseMob() {
		String username = LoginInfo.getInstance().getUsername();
		if (StringUtils.isEmpty(username)) {
			return;
		}
		final String easemobUsername = ("inbot_" + username).toLowerCase();
		EMClient.getInstance().login(easemobUsername, EASEMOB_PASSWORD, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "login success: " + easemobUsername);
			}

			@Override
			public void onError(int code, String error) {
				Log.e(TAG, "login failed: " + code + " " + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * 退出环信
	 * @param unbindToken 是否解绑推送
	 */
	public void logoutEaseMob(boolean unbindToken) {
		EMClient.getInstance().logout(unbindToken, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "logout success");
			}

			@Override
			public void onError(int code, String error) {
				Log.e(TAG, "logout failed: " + code + " " + error);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
