package cn.zenrerio.padbotremote.calling;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.zenrerio.padbotremote.common.PCActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the video call screens. The running screen is kept in videoInstance, so a new call can
 * finish it; soft keyboard show/hide is reported to the registered listeners.
 */
public class PCBaseVideoActivity extends PCActivity {

	/**
	 * 当前视频通话界面
	 */
	public static PCBaseVideoActivity videoInstance;

	/**
	 * 软键盘弹出/收起的监听
	 */
	public interface OnSoftKeyboardStateChangedListener {
		void OnSoftKeyboardStateChanged(boolean shown, int keyboardHeight, int keyboardHiddenHeight);
	}

	private final List<OnSoftKeyboardStateChangedListener> softKeyboardListeners = new ArrayList<OnSoftKeyboardStateChangedListener>();
	private boolean isSoftKeyboardShown;
	// Height of the window hidden at the bottom while no keyboard is up (e.g. a navigation bar).
	private int keyboardHiddenHeight;

	// A keyboard counts as shown when more than a quarter of the window is hidden at the bottom.
	private final ViewTreeObserver.OnGlobalLayoutListener softKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			View decorView = getWindow().getDecorView();
			Rect rect = new Rect();
			decorView.getWindowVisibleDisplayFrame(rect);
			int hiddenHeight = decorView.getRootView().getHeight() - rect.bottom;
			boolean shown = hiddenHeight > decorView.getRootView().getHeight() / 4;
			if (!shown) {
				keyboardHiddenHeight = hiddenHeight;
			}
			if (shown != isSoftKeyboardShown) {
				isSoftKeyboardShown = shown;
				for (OnSoftKeyboardStateChangedListener listener : new ArrayList<OnSoftKeyboardStateChangedListener>(softKeyboardListeners)) {
					listener.OnSoftKeyboardStateChanged(shown, shown ? hiddenHeight - keyboardHiddenHeight : 0, keyboardHiddenHeight);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(softKeyboardLayoutListener);
	}

	@Override
	protected void onDestroy() {
		if (videoInstance == this) {
			videoInstance = null;
		}
		super.onDestroy();
	}

	public void addSoftKeyboardChangedListener(OnSoftKeyboardStateChangedListener listener) {
		if (!softKeyboardListeners.contains(listener)) {
			softKeyboardListeners.add(listener);
		}
	}

	public void removeSoftKeyboardChangedListener(OnSoftKeyboardStateChangedListener listener) {
		softKeyboardListeners.remove(listener);
	}

	/**
	 * 结束视频通话；各通话界面按各自的方式挂断
	 */
	public void finishVideoChat(boolean isOtherEnd) {
		finish();
	}
}
