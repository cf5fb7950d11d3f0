/*
 * Popup that lets the user pick one of four face-recognition push types (values 0, 1, 3 and 4) for
 * a robot and save that choice on the server. The constructor inflates the layout, checks the
 * radio button matching the given type, and wires each row to set recognizeType and keep just one
 * button checked. The confirm button starts SubmitFaceRecognizeTypeAsyncTask with the current type
 * and dismisses the popup at once. The task saves the type under the logged-in user's name, the
 * friend's name and the serial number, and only on code 10000 passes the type to the listener;
 * otherwise it shows a toast.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.UserService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;

/**
 * 人脸识别推送类型选择弹出窗口
 *
 */
public class PCFaceRecoginzeTypePopup extends PopupWindow {


    /**
     * Receives the type after the server has accepted it.
     */
    public static interface IFaceRecognizeTypeEventListener{
        public void faceRecognizeTypeEvent(int recognizeType);
    }

    // popup布局
    private LinearLayout llFacePushType1;
    private LinearLayout llFacePushType2;
    private LinearLayout llFacePushType3;
	private LinearLayout llFacePushType4;

    // 人脸识别推送消息类型
    private RadioButton  rb1;
    private RadioButton  rb2;
    private RadioButton  rb3;
    private RadioButton  rb4;

    private TextView tvSure;

    // 回调实现
    private IFaceRecognizeTypeEventListener faceRecognizeTypeEventListener;

	private View view;

	/**
	 * Starts at the value passed in, is overwritten by row clicks, and is read by the confirm
	 * button.
	 */
	private int recognizeType;
    /**
     * Its username is sent along with the submitted type.
     */
    private UserVo friendVo;//点击的好友(机器人)
    private String serialNumber;

	public PCFaceRecoginzeTypePopup(final Context context, final int recognizeType, final String serialNumber, UserVo friendVo
            ,final IFaceRecognizeTypeEventListener faceRecognizeTypeEventListener) {
		super(context);
        this.faceRecognizeTypeEventListener = faceRecognizeTypeEventListener;
        this.recognizeType=recognizeType;
        this.serialNumber = serialNumber;
        this.friendVo = friendVo;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.popup_face_recognize_type_select, null);
		// 取控件rb_1至rb_4
       rb1 = (RadioButton) view.findViewById(R.id.rb_1);
       rb2 = (RadioButton) view.findViewById(R.id.rb_2);
        rb3 = (RadioButton) view.findViewById(R.id.rb_3);
		rb4 = (RadioButton) view.findViewById(R.id.rb_4);
        // 取控件layout
        llFacePushType1 = (LinearLayout) view.findViewById(R.id.llFacePushType1);
        llFacePushType2 = (LinearLayout) view.findViewById(R.id.llFacePushType2);
        llFacePushType3 = (LinearLayout) view.findViewById(R.id.llFacePushType3);
		llFacePushType4 = (LinearLayout) view.findViewById(R.id.llFacePushType4);
    	// Any value other than 1, 3 or 4 checks the first button, but the field keeps the value
    	// passed in: given 2, the first button shows as checked, yet confirming without tapping a
    	// row submits 2.
    	switch (recognizeType) {
            case 0:
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
				rb4.setChecked(false);
                break;
            case 1:
                rb1.setChecked(false);
                rb2.setChecked(true);
                rb3.setChecked(false);
				rb4.setChecked(false);
                break;
            case 3:
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(true);
				rb4.setChecked(false);
                break;
			case 4:
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(true);
				break;
            default:
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
				rb4.setChecked(false);
                break;
        }
        tvSure = (TextView) view.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 提交当前选择的推送类型到服务器; the listener hears of it once the server stored it
                new SubmitFaceRecognizeTypeAsyncTask(serialNumber,PCFaceRecoginzeTypePopup.this.recognizeType).executeTask();

				// The popup closes before the task finishes, so the result toasts use the inflated
				// view's context.
				dismiss();
			}
		});
        // Each row handler sets the type and then checks only its own button, which keeps exactly
        // one of the four checked.
        llFacePushType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCFaceRecoginzeTypePopup.this.recognizeType = 0;
                rb1.setChecked(true);
                rb2.setChecked(false);
                rb3.setChecked(false);
				rb4.setChecked(false);
            }
        });
        llFacePushType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               PCFaceRecoginzeTypePopup.this.recognizeType = 1;
               rb1.setChecked(false);
               rb2.setChecked(true);
               rb3.setChecked(false);
				rb4.setChecked(false);
            }
        });
        llFacePushType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCFaceRecoginzeTypePopup.this.recognizeType = 3;
                rb1.setChecked(false);
                rb2.setChecked(false);
                rb3.setChecked(true);
				rb4.setChecked(false);
            }
        });
		llFacePushType4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PCFaceRecoginzeTypePopup.this.recognizeType = 4;
				rb1.setChecked(false);
				rb2.setChecked(false);
				rb3.setChecked(false);
				rb4.setChecked(true);
			}
		});
		// Full width and height, so the translucent background below covers the whole screen.
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x4C000000);
		// 设置setBackgroundDrawable
		this.setBackgroundDrawable(dw);


		// A touch that reaches the root view closes the popup and is consumed; the rows and the
		// confirm button have click listeners of their own.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				dismiss();

				return true;
			}
		});
	}
    private class SubmitFaceRecognizeTypeAsyncTask extends CommonAsyncTask<Void> {
		/**
		 * The serial number and type are copied when the task is built, so later changes to the
		 * popup's fields do not alter what is submitted.
		 */
		private String serialNumber;
		private int faceRecognizeType;

		public SubmitFaceRecognizeTypeAsyncTask(String serialNumber,int faceRecognizeType) {
			this.serialNumber = serialNumber;
			this.faceRecognizeType = faceRecognizeType;
		}
		
		@Override
		protected BaseResult doInBackground(Void... params) {
			// The logged-in user's name comes from LoginInfo and the robot's name comes from
			// friendVo.
			return UserService.getInstance().saveRobotFaceRecognizeTypeToServer(LoginInfo.getInstance().getUsername() , friendVo.getUsername()
					, serialNumber, faceRecognizeType);
		}

		@Override
		protected void onPostExecute(BaseResult result) {
			// Uses the base class's variant with no hints; failures show through the toasts below.
			onPostExecuteWithoutAnyHint(result);
		}

		@Override
		protected void handleNullResult() {
			// A null result shows a network-error toast, and the listener is not called.
			ToastUtils.show(view.getContext(), R.string.common_message_network_error);
		}

		@Override
		protected void handlePostExecute(BaseResult result) {
			// The cast assumes UserService returns a HandleResult for this request.
			HandleResult hr = (HandleResult) result;
			if (hr.getMessageCode() == 10000) {
				// 通知上级设置推送开关类型
				faceRecognizeTypeEventListener.faceRecognizeTypeEvent(faceRecognizeType);
			} else {
				ToastUtils.show(view.getContext(), R.string.common_submit_failed);
			}
		}

	}

	/**
	 *回调接口
	 */
	public interface OnFaceRecognizeTypeSelectListener {
		public void oncallBack(String callBackValue);
	}
	
}
