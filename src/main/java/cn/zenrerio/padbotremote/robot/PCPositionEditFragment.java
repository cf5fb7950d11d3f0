/*
 * A full-screen dialog that edits one target point on an indoor map: its name, angle, introduction
 * text and whether it is a charging station. The caller sets the point's view and the robot
 * username before showing it. On each resume the form is filled from the point held by that view.
 * Submitting validates the form, then a background task adds the point's id, index and
 * coordinates, sends it as JSON through RobotService and, on success, stores the returned point,
 * notifies the listener and closes.
 */
package cn.zenrerio.padbotremote.robot;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.RobotTargetPointVoResult;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.robot.view.PositionView;
import cn.zenrerio.padbotremote.ui.NavigationBar;

/**
 * 站点编辑
 */
public class PCPositionEditFragment extends DialogFragment implements View.OnClickListener{
	private NavigationBar navigationBar;
	private View view;
	private ImageView chargeBaseIv;
	private EditText nameEt;
	private EditText angleEt;
	private EditText introduceEt;
	private PositionEditListener positionEditListener;
	private String robotUsername;
	private int mapImageWidth;
	private int mapImageHeight;
	/**
	 * Must be set before the dialog resumes or saves, because onResume and the save task read its
	 * point without a null check.
	 */
	private PositionView positionView; //关联站点
	/**
	 * Read by the background task at save time, so it holds the checkbox state at the moment of
	 * sending.
	 */
	private int pointType; //0-普通点 1-充电站
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses a full-screen theme with no title bar, so the dialog covers the whole activity.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Dialog dialog = getDialog();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 防止重复加载布局
		if (view == null) {
			// The inflated layout is cached in the field, so the views and listeners below are set
			// up only once per fragment instance.
			view = inflater.inflate(R.layout.fragment_position_edit, null);
			this.chargeBaseIv = (ImageView)view.findViewById(R.id.position_edit_charge_select_iv);
			this.chargeBaseIv.setOnClickListener(this);
			this.navigationBar = (NavigationBar) view.findViewById(R.id.navigation_bar);
			navigationBar.setBarTitle(R.string.navigate_set_target_position);
			// 设置默认的返回按钮 关闭窗口
			navigationBar.setCommonBlackBackButton();
			// 设置导航栏右边按钮为确认，提交站点信息
			navigationBar.setRightBarButton(getString(R.string.common_submit));
			// 设定导航栏按钮的点击事件
			navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
				@Override
				public void OnNavigationButtonClick(int which) {
					// Index 0 is the back button set above and closes without saving; index 1 is
					// the right submit button.
					if (which == 0)
						dismiss();
					else if (which == 1)
						savePosition();
				}
			});
			this.nameEt = (EditText)view.findViewById(R.id.position_edit_name_et);
			this.angleEt = (EditText)view.findViewById(R.id.position_edit_angle_et);
			this.introduceEt = (EditText)view.findViewById(R.id.position_edit_introduce_et);
		}
	    // The cached view may still be attached to an earlier container; a view can have only one
	    // parent, so it is detached before being returned again.
	    ViewGroup parent = (ViewGroup) view.getParent();
	    if (parent != null) {
	    	parent.removeView(view);
	    }
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 初始化Dialog的布局
		int width;
		int height;
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;     // 屏幕宽度（像素）
		height = metric.heightPixels;   // 屏幕高度（像素）
		// Sizes the dialog window to the display's full pixel size on every resume.
		getDialog().getWindow().setLayout(width, height);
		RobotTargetPointVo positionVo = this.positionView.getPositionVo();
		// Fields are filled only when the point already has a name, so an unnamed point leaves the
		// inputs unchanged; the int angle becomes text, for example 90 becomes "90".
		if (StringUtils.isNotEmpty(positionVo.getName())){
			this.nameEt.setText(positionVo.getName());
			this.angleEt.setText(positionVo.getAngle()+"");
			this.introduceEt.setText(positionVo.getAnswer());
		}
		// The type is reloaded from the stored point on every resume, so an unsaved checkbox
		// toggle is lost when the dialog resumes.
		if (positionVo.getTargetPointType() == 1){
			//充电站
			this.pointType = 1;
			this.chargeBaseIv.setImageResource(R.drawable.icon_checkbox_selected);
		}else{
			//普通点
			this.pointType = 0;
			this.chargeBaseIv.setImageResource(R.drawable.icon_checkbox_unselected);
		}
	}

	@Override
	public void onClick(View v){
		if (R.id.position_edit_charge_select_iv == v.getId()){
			// Flips between 1 and 0 and swaps the checkbox image to match.
			if (this.pointType == 1){
				this.pointType = 0;
				this.chargeBaseIv.setImageResource(R.drawable.icon_checkbox_unselected);
			}else{
				this.pointType = 1;
				this.chargeBaseIv.setImageResource(R.drawable.icon_checkbox_selected);
			}
		}
	}
	
	public void savePosition(){
		String name = this.nameEt.getText().toString();
		// An empty name shows a toast and sends nothing.
		if (StringUtils.isEmpty(name)){
			ToastUtils.show(getActivity(), R.string.navigate_please_enter_position_name);
			return;
		}
		String angleStr = this.angleEt.getText().toString();
		// A blank angle is sent as 0.
		int angle = 0;
		if (StringUtils.isNotEmpty(angleStr)){
			try{
				// Any text that is not a decimal integer, such as "12.5", throws, shows a toast
				// and stops the save; "-90" parses to -90 with no range check.
				angle = Integer.parseInt(angleStr);
			}catch(Exception e){
				ToastUtils.show(getActivity(), R.string.navigate_angle_must_be_int);
				return;
			}
		}
		
		String introduce = this.introduceEt.getText().toString();
		new SaveOrUpdateTargetPointAsyncTask(name,angle,introduce).executeTask();
	}
	
	/**
	 * 保存或更新站点
	 */
	public class SaveOrUpdateTargetPointAsyncTask extends BaseAsyncTask<Void, Integer, RobotTargetPointVoResult> {
		private String positionName;
		private int angle;
		private String introduce;
		
		//已经设定的值
		private String pointId;
		private int index;
		private int coorX;
		private int coorY;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs before the background work, so the id, index and coordinates are
			// those of the point at submission time.
			RobotTargetPointVo positionVo = PCPositionEditFragment.this.positionView.getPositionVo();
			this.pointId = positionVo.getId();
			this.index = positionVo.getIndex();
			this.coorX = positionVo.getCoordinateX();
			this.coorY = positionVo.getCoordinateY();
		}
		
		public SaveOrUpdateTargetPointAsyncTask(String positionName, int angle, String introduce) {
			super();
			this.positionName = positionName;
			this.angle = angle;
			this.introduce = introduce;
		}

		@Override
		protected RobotTargetPointVoResult doInBackground(Void... params) {
			RobotTargetPointVo robotIndoorMapVo = new RobotTargetPointVo();
			robotIndoorMapVo.setId(pointId);
			robotIndoorMapVo.setIndex(index);
			robotIndoorMapVo.setName(this.positionName);
			robotIndoorMapVo.setAngle(angle);
			robotIndoorMapVo.setAnswer(introduce);
			robotIndoorMapVo.setCoordinateX(coorX);
			robotIndoorMapVo.setCoordinateY(coorY);
			// The type is read from the outer fragment while the task runs in the background, not
			// captured in the constructor.
			robotIndoorMapVo.setTargetPointType(pointType);
			String targetPointJsonStr = JsonUtils.objectToJson(robotIndoorMapVo);
			
			// The result may be null; onPostExecute treats null as a failure.
			RobotTargetPointVoResult result = RobotService.getInstance().indoorMapTargetPointSaveOrUpdate(robotUsername, targetPointJsonStr, "", "");
			if (null != result){
				result.getMessageCode();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(RobotTargetPointVoResult result) {
			// Code 10000 is treated as success. The returned point replaces the view's point, so a
			// later edit in this dialog sends the id that comes back.
			if (result != null && 10000 == result.getMessageCode()){
				RobotTargetPointVo robotTargetPointVo = result.getRobotTargetPointVo();
				PCPositionEditFragment.this.positionView.setPositionVo(robotTargetPointVo);
				if (PCPositionEditFragment.this.positionEditListener != null){
					PCPositionEditFragment.this.positionEditListener.savePositionSuccessfully(PCPositionEditFragment.this.positionView,
							robotTargetPointVo.getId(), positionName, angle, introduce);
				}
				// Closes only after the listener has run, and only on success, so the user can
				// correct the form after a failure.
				PCPositionEditFragment.this.dismiss();
			}else if (result!= null && 46000 == result.getMessageCode()){
				//站点名称重复
				ToastUtils.show(PCPositionEditFragment.this.getActivity(), R.string.navigate_exist_same_position_name);
			}else{
				// Reached for a null result and for any code other than 10000 or 46000.
				ToastUtils.show(PCPositionEditFragment.this.getActivity(), R.string.navigate_save_failed);
			}
		}
	}
	
	/**
	 * Called once after a successful save with the returned point's id and the values the user
	 * submitted.
	 */
	public interface PositionEditListener{
		void savePositionSuccessfully(PositionView positionView, String id, String positionName, int angle, String introduce);
	}

	public PositionEditListener getPositionEditListener() {
		return positionEditListener;
	}

	public void setPositionEditListener(PositionEditListener positionEditListener) {
		this.positionEditListener = positionEditListener;
	}

	public int getMapImageWidth() {
		return mapImageWidth;
	}

	public String getRobotUsername() {
		return robotUsername;
	}

	public void setRobotUsername(String robotUsername) {
		this.robotUsername = robotUsername;
	}

	public void setMapImageWidth(int mapImageWidth) {
		this.mapImageWidth = mapImageWidth;
	}

	public int getMapImageHeight() {
		return mapImageHeight;
	}

	public void setMapImageHeight(int mapImageHeight) {
		this.mapImageHeight = mapImageHeight;
	}

	public PositionView getPositionView() {
		return positionView;
	}

	public void setPositionView(PositionView positionView) {
		this.positionView = positionView;
	}
	
	
}
