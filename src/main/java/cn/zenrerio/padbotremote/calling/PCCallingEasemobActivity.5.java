package cn.zenrerio.padbotremote.calling;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.util.ScreenUtils;
import cn.zenrerio.padbotremote.common.RobotGestureControlView;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.hyphenate.media.EMCallSurfaceView;
import com.superrtc.sdk.VideoView;

/**
 * Call screen that lays out the small video window, robot status badges and the obstacle/charge
 * panels for portrait and landscape.
 */
public class PCCallingEasemobActivity extends PCBaseEasemobCallActivity implements
		OssService.IOssImageInterFace, OnPermissionCallback {

	protected EMCallSurfaceView oppositeSurface;
	protected EMCallSurfaceView localSurface; // 本地显示
	private ImageView wifiImageView;
	private RelativeLayout smallLogoView;
	private LinearLayout smallPictureLayout;
	private FrameLayout localVideoView;
	private LinearLayout localControlLayout;
	private LinearLayout smallPictureControlLayout;
	private LinearLayout powerLayout;
	private LinearLayout wifiImageLayout;
	private RelativeLayout powerChargeLayout;
	private TextView powerValueTextView;
	private RelativeLayout robotChargeLayout;
	private RelativeLayout obstacleInfraLayout;
	private LinearLayout infraChargeLayout;
	private ImageView powerImageView;
    private ImageView chargeButtonImageView;

	private int smallControlHeight;
	private boolean isNeedOperLocalCamera;
	private boolean isNeedRemoteHidde;
	private boolean isNeedAllHidden;

	private RelativeLayout remoteView;
	private RelativeLayout topControlLinearLayout;
	private int myViewWidthPortrait; // 竖屏小View宽
	private RobotGestureControlView robotGestureControlView;
	private RelativeLayout singleHandDirectionRelativeLayout;
	boolean isControlHidden;
	private RelativeLayout showImageFrameLayout;
	private int currentOrientation;

	String _remoteDeviceType;
	String remoteDeviceDirection;

	/**
	 * These are written by adjustLocalVideoInterfaceOrientation and read by the panel layout
	 * methods. They are 0 until the first adjustment, and the padding of 20 is replaced then.
	 */
	int surfaceLocalWidth = 0;
	int surfaceLocalheight = 0;
	int surfaceLocalPaddingTop = 20;

	/**
	 * Recomputes the small video window size and positions the remote view, local surface, status
	 * badges and side panels for currentOrientation. Every size is derived from
	 * myViewWidthPortrait, so that field must be set before this runs.
	 */
	private void adjustLocalVideoInterfaceOrientation() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				int realLayoutWidth = ScreenUtils
						.getScreenWidth(PCCallingEasemobActivity.this);
				int realLayoutHeight = ScreenUtils
						.getScreenHeight(PCCallingEasemobActivity.this);

				//获取屏幕高宽用于判断
				Log.d("padbot", "调整本地视频方向  " + "高是 "
						+ realLayoutHeight + " 宽是 " + realLayoutWidth);


				// The window sits below the top bar only while the bar is visible. getHeight() is
				// 0 until the bar has been laid out.
				if (topControlLinearLayout.getVisibility() != View.VISIBLE) {
					surfaceLocalPaddingTop = 0;
				} else {
					surfaceLocalPaddingTop = topControlLinearLayout.getHeight();
				}
				//获取当前屏幕方向 竖屏 1  横屏2
				if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					surfaceLocalheight = myViewWidthPortrait;
					// The landscape window is 4:3 wide, its height equal to myViewWidthPortrait.
					// For example, 240 gives 240x320 here and 320x240 in portrait. The int cast
					// truncates any fraction.
					surfaceLocalWidth = (int) (4.0 / 3 * surfaceLocalheight);
					//R610、R320 设备且方向为 3 或 4 时
					if(("PADBOT-R610".equals(_remoteDeviceType)|| "PADBOT-R320".equals(_remoteDeviceType))

							&&
							("3".equals(remoteDeviceDirection)||"4".equals(remoteDeviceDirection))

							&&
							oppositeSurface != null){
						//		对方画面铺满
						oppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFill);
					}

				} else {
					if (oppositeSurface != null) {
//              		设置正常模式
						oppositeSurface.setScaleMode(VideoView.EMCallViewScaleMode.EMCallViewScaleModeAspectFit);


					}
					surfaceLocalWidth = myViewWidthPortrait;
					surfaceLocalheight = (int) (4.0 / 3 * surfaceLocalWidth);
				}


				// These are raw pixel sizes, not scaled by screen density. New params replace any
				// margins from the layout file.
				FrameLayout.LayoutParams powerChargeLayoutLayoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, 70);
				powerChargeLayoutLayoutParams.leftMargin = 10;
				powerChargeLayoutLayoutParams.topMargin = surfaceLocalPaddingTop + 10;
				powerChargeLayout
						.setLayoutParams(powerChargeLayoutLayoutParams);

				RelativeLayout.LayoutParams powerLayoutParams = (RelativeLayout.LayoutParams) powerLayout
						.getLayoutParams();
				powerLayoutParams.height = 70;
				powerLayout.setLayoutParams(powerLayoutParams);
				RelativeLayout.LayoutParams powerLayoutLeftParams = (RelativeLayout.LayoutParams) powerImageView
						.getLayoutParams();
				powerLayoutLeftParams.width = 70;
				powerLayoutLeftParams.height = 40;
				powerLayoutLeftParams.leftMargin = 5;
				powerLayoutLeftParams.rightMargin = 5;
				powerImageView.setLayoutParams(powerLayoutLeftParams);
				LinearLayout.LayoutParams powerLayoutRightParams = (LinearLayout.LayoutParams) powerValueTextView
						.getLayoutParams();
				powerLayoutRightParams.rightMargin = 5;
				powerValueTextView.setLayoutParams(powerLayoutRightParams);

				RelativeLayout.LayoutParams wifiImageLayoutLayoutParams = (RelativeLayout.LayoutParams) wifiImageLayout
						.getLayoutParams();
				wifiImageLayoutLayoutParams.width = 120;
				wifiImageLayoutLayoutParams.height = 70;
				wifiImageLayoutLayoutParams.leftMargin = 10;
				wifiImageLayout.setLayoutParams(wifiImageLayoutLayoutParams);

				LinearLayout.LayoutParams wifiImageViewLayoutParams = (LinearLayout.LayoutParams) wifiImageView
						.getLayoutParams();
				wifiImageViewLayoutParams.height = 60;
				wifiImageViewLayoutParams.width = 110;
				wifiImageViewLayoutParams.leftMargin = 5;
				wifiImageViewLayoutParams.rightMargin = 5;
				wifiImageView.setLayoutParams(wifiImageViewLayoutParams);


				RelativeLayout.LayoutParams chargeButtonImageViewLayoutParams = (RelativeLayout.LayoutParams) chargeButtonImageView.getLayoutParams();

				chargeButtonImageViewLayoutParams.width = 70;
				chargeButtonImageViewLayoutParams.height = 70;
				chargeButtonImageViewLayoutParams.leftMargin = 10;

				chargeButtonImageView.setLayoutParams(chargeButtonImageViewLayoutParams);

				//显示图片
				if (showImageFrameLayout.getVisibility() == View.VISIBLE
						|| !isNeedOperLocalCamera) {
					smallLogoView.setVisibility(View.VISIBLE);
				} else {
					smallLogoView.setVisibility(View.GONE);
				}


				FrameLayout.LayoutParams surfaceLocalLayoutParams;
				FrameLayout.LayoutParams rightSurfaceLayoutParams;
				// The local surface gets full size only when the remote view is hidden and not
				// everything is hidden. Otherwise it shrinks to 1x1 rather than being removed from
				// the layout.
				if (isNeedAllHidden || !isNeedRemoteHidde) {
					surfaceLocalLayoutParams = new FrameLayout.LayoutParams(1, 1);
					rightSurfaceLayoutParams = new FrameLayout.LayoutParams(1, 1);
				} else {
					surfaceLocalLayoutParams = new FrameLayout.LayoutParams(
							surfaceLocalWidth, surfaceLocalheight);
					rightSurfaceLayoutParams = new FrameLayout.LayoutParams(
							surfaceLocalWidth, surfaceLocalheight);
				}

				rightSurfaceLayoutParams.gravity = Gravity.RIGHT;
				rightSurfaceLayoutParams.rightMargin = 10;
				rightSurfaceLayoutParams.topMargin = surfaceLocalPaddingTop + 10;
				localVideoView.setLayoutParams(rightSurfaceLayoutParams);

				// The local surface may not exist yet, so its size is applied only once it has
				// been created.
				if (localSurface != null) {
					localSurface.setLayoutParams(surfaceLocalLayoutParams);
				}

				FrameLayout.LayoutParams myViewLayoutParams = null;

				myViewLayoutParams = new FrameLayout.LayoutParams(
						surfaceLocalWidth, surfaceLocalheight);

				// The window is right-aligned with a 10px gap, e.g. screen 1080 and width 240 give
				// 830.
				myViewLayoutParams.leftMargin = realLayoutWidth
						- surfaceLocalWidth - 10;
				myViewLayoutParams.topMargin = surfaceLocalPaddingTop + 10;

				remoteView.setLayoutParams(myViewLayoutParams);

				FrameLayout.LayoutParams localControlLayoutParams = new FrameLayout.LayoutParams(
						surfaceLocalWidth, smallControlHeight);

				// This pins the control strip to the bottom edge of the small window.
				localControlLayoutParams.topMargin = surfaceLocalheight
						- smallControlHeight;
				localControlLayout.setLayoutParams(localControlLayoutParams);

				RelativeLayout.LayoutParams smallPictureLayoutLayoutParams = new RelativeLayout.LayoutParams(
						surfaceLocalWidth, surfaceLocalheight);
				smallPictureLayout.setLayoutParams(smallPictureLayoutLayoutParams);

				RelativeLayout.LayoutParams localControlPictureParams = new RelativeLayout.LayoutParams(
						surfaceLocalWidth, smallControlHeight);
				localControlPictureParams.topMargin = surfaceLocalheight
						- smallControlHeight;
				smallPictureControlLayout.setLayoutParams(localControlPictureParams);


				LinearLayout.LayoutParams obstacleInfraLayoutParams = new LinearLayout.LayoutParams(
						surfaceLocalWidth, surfaceLocalWidth);

				// This places the panel one window width left of the small window and below it,
				// with 10px gaps.
				obstacleInfraLayoutParams.leftMargin = realLayoutWidth
						- surfaceLocalWidth * 2 - 10;
				obstacleInfraLayoutParams.topMargin = surfaceLocalPaddingTop
						+ 10 + surfaceLocalheight + 10;

				obstacleInfraLayout.setLayoutParams(obstacleInfraLayoutParams);

				LinearLayout.LayoutParams robotChargeLayoutParams = new LinearLayout.LayoutParams(
						surfaceLocalWidth, surfaceLocalWidth);

				robotChargeLayoutParams.leftMargin = realLayoutWidth
						- robotChargeLayoutParams.width - 10;
				robotChargeLayoutParams.rightMargin = 10;
				// The charge panel sits 10px under the obstacle panel when that is shown,
				// otherwise directly under the small window.
				if (obstacleInfraLayout.getVisibility() == View.VISIBLE) {
					robotChargeLayoutParams.topMargin = 10;
				} else {
					robotChargeLayoutParams.topMargin = surfaceLocalPaddingTop
							+ 20 + surfaceLocalheight;
				}

				robotChargeLayout.setLayoutParams(robotChargeLayoutParams);

				// 如果需要本地渲染 需要的情况下把本地的图片隐藏
				if (isNeedOperLocalCamera) {
					smallLogoView.setVisibility(View.GONE);
				} else {
					smallLogoView.setVisibility(View.VISIBLE);
				}

				// 如果远端图像需要隐藏
				if (isNeedRemoteHidde) {
					remoteView.setVisibility(View.GONE);
				} else {
					remoteView.setVisibility(View.VISIBLE);
				}


				// This must run after surfaceLocalWidth/height and the padding are set. The call
				// is already on the UI thread, so runOnUiThread runs the nested layout steps at
				// once and in order.
				setInfraChargeLayout();
			}
		});
	}

	/**
	 * Arranges the obstacle and charge panels in a row in landscape and a column in portrait,
	 * sized from the current window.
	 */
	private void setInfraChargeLayout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setObstacleInfraLayout();
				setRobotChargeLayout();
				// The cast requires infraChargeLayout's parent to be a FrameLayout.
				FrameLayout.LayoutParams infraChargeLayoutParams = (FrameLayout.LayoutParams) infraChargeLayout
						.getLayoutParams();
				infraChargeLayoutParams.gravity = Gravity.RIGHT;

				if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					infraChargeLayout.setOrientation(LinearLayout.HORIZONTAL);
					infraChargeLayoutParams.topMargin = surfaceLocalPaddingTop + 10;
					infraChargeLayoutParams.rightMargin = 10;
					infraChargeLayoutParams.height = surfaceLocalheight;
					if (obstacleInfraLayout.getVisibility() == View.VISIBLE
							&& robotChargeLayout.getVisibility() == View.VISIBLE) {
						// Both panels sit side by side with a 10px gap, e.g. 240*2+10 = 490. If
						// neither panel is visible, the width from the previous layout stays.
						infraChargeLayoutParams.width = surfaceLocalheight * 2 + 10;
					} else if (obstacleInfraLayout.getVisibility() == View.VISIBLE
							|| robotChargeLayout.getVisibility() == View.VISIBLE) {
						infraChargeLayoutParams.width = surfaceLocalheight;
					}
					// This keeps the landscape row left of the small video window plus a 20px gap.
					infraChargeLayoutParams.rightMargin = surfaceLocalWidth + 20;
					// A view can have only one parent, so the children must be removed before they
					// are re-added. In landscape the row is charge then obstacle; in portrait the
					// column is obstacle then charge.
					infraChargeLayout.removeAllViews();
					infraChargeLayout.addView(robotChargeLayout);
					infraChargeLayout.addView(obstacleInfraLayout);
				} else {
					infraChargeLayoutParams.width = surfaceLocalWidth;
					if (obstacleInfraLayout.getVisibility() == View.VISIBLE
							&& robotChargeLayout.getVisibility() == View.VISIBLE) {
						infraChargeLayoutParams.height = surfaceLocalWidth * 2 + 10;
					} else if (obstacleInfraLayout.getVisibility() == View.VISIBLE
							|| robotChargeLayout.getVisibility() == View.VISIBLE) {
						infraChargeLayoutParams.height = surfaceLocalWidth;
					}
					infraChargeLayout.setOrientation(LinearLayout.VERTICAL);
					infraChargeLayoutParams.rightMargin = 10;
					infraChargeLayoutParams.topMargin = surfaceLocalheight
							+ surfaceLocalPaddingTop + 20;
					infraChargeLayout.removeAllViews();
					infraChargeLayout.addView(obstacleInfraLayout);
					infraChargeLayout.addView(robotChargeLayout);
				}
				infraChargeLayout.setLayoutParams(infraChargeLayoutParams);
			}
		});
	}

	private void setObstacleInfraLayout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams obstacleLayoutParams = new LinearLayout.LayoutParams(
						surfaceLocalWidth, surfaceLocalWidth);
				// Landscape squares use surfaceLocalheight and portrait squares use
				// surfaceLocalWidth. Both equal myViewWidthPortrait, so the square keeps the same
				// size when the device rotates.
				if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					obstacleLayoutParams.gravity = Gravity.RIGHT;
					obstacleLayoutParams.height = surfaceLocalheight;
					obstacleLayoutParams.width = surfaceLocalheight;
					if (robotChargeLayout.getVisibility() == View.VISIBLE) {
						obstacleLayoutParams.leftMargin = 10;
					}
				} else {
					obstacleLayoutParams.height = surfaceLocalWidth;
					obstacleLayoutParams.width = surfaceLocalWidth;
				}
				obstacleInfraLayout.setLayoutParams(obstacleLayoutParams);

			}
		});
	}

	private void setRobotChargeLayout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams robotChaegeLayoutParams = new LinearLayout.LayoutParams(
						surfaceLocalWidth, surfaceLocalWidth);
				if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					robotChaegeLayoutParams.gravity = Gravity.LEFT;
					robotChaegeLayoutParams.height = surfaceLocalheight;
					robotChaegeLayoutParams.width = surfaceLocalheight;
				} else {
					// This sets the content gravity of the charge panel itself, not its position
					// in the parent.
					robotChargeLayout.setGravity(Gravity.BOTTOM);
					if (obstacleInfraLayout.getVisibility() == View.VISIBLE) {
						robotChaegeLayoutParams.topMargin = 10;
					}
					robotChaegeLayoutParams.height = surfaceLocalWidth;
					robotChaegeLayoutParams.width = surfaceLocalWidth;
				}
				robotChargeLayout.setLayoutParams(robotChaegeLayoutParams);
			}
		});
	}

	private void adjustRobotGestureControlViewInterfaceOrientation(
			final String from) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				int realLayoutWidth = ScreenUtils
						.getScreenWidth(PCCallingEasemobActivity.this);
				int realLayoutHeight = ScreenUtils
						.getScreenHeight(PCCallingEasemobActivity.this);

				Log.i("转屏的触点", "转屏的触点 realLayoutWidth ："+realLayoutWidth+"，realLayoutHeight: "+realLayoutHeight) ;
				FrameLayout.LayoutParams myViewLayoutParams = (FrameLayout.LayoutParams) robotGestureControlView
						.getLayoutParams();
				// With controls shown, the gesture area starts below the top bar and fills the
				// rest of the screen height.
				if (!isControlHidden) {
					myViewLayoutParams.height = realLayoutHeight
							- surfaceLocalPaddingTop;
					myViewLayoutParams.topMargin = surfaceLocalPaddingTop;
				} else {
					myViewLayoutParams.height = realLayoutHeight;
				}
				myViewLayoutParams.width = realLayoutWidth;

				robotGestureControlView.setLayoutParams(myViewLayoutParams);

				FrameLayout.LayoutParams singleHandDirectionRelativeLayoutParams = (FrameLayout.LayoutParams) singleHandDirectionRelativeLayout
						.getLayoutParams();
				// Portrait is detected from the screen size here, not from currentOrientation.
				// Landscape clears the 120dp top margin set for portrait.
				if (realLayoutWidth < realLayoutHeight) {
					singleHandDirectionRelativeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					singleHandDirectionRelativeLayoutParams.topMargin = UnitConversion
							.dip2px(PCCallingEasemobActivity.this.getApplicationContext(), 120);

				} else {
					singleHandDirectionRelativeLayoutParams.topMargin = 0;
					singleHandDirectionRelativeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
					singleHandDirectionRelativeLayoutParams.leftMargin = UnitConversion
							.dip2px(PCCallingEasemobActivity.this.getApplicationContext(), 1);
				}
				singleHandDirectionRelativeLayout
						.setLayoutParams(singleHandDirectionRelativeLayoutParams);

			}
		});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
