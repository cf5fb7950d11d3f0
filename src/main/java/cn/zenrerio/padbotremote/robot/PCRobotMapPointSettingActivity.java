/*
 * Edits one robot map target point and submits it to the robot service: its name, index, angle and
 * answer text, plus either a photo or a video URL. Each onResume reloads the point and the full
 * point list from the current intent and rebuilds the view references. It then fills the fields
 * from the point's saved values or, after a camera or album trip, from the values cached by
 * tempSavePointVo. On submit the fields are checked against the other points. A newly chosen photo
 * is first uploaded to object storage under a random name, and upLoadSuccess then starts
 * SaveOrUpdateTargetPointAsyncTask; a video URL or an unchanged photo goes straight to that task.
 * Storage callbacks reach the views through a main-looper Handler, and the point's fields are
 * reset to their original values when the save fails.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.RobotTargetPointVoResult;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.RobotService;
import cn.zenrerio.padbotlib.util.FileUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.newphoto.AlbumActivity;
import cn.zenrerio.padbotremote.newphoto.util.Bimp;
import cn.zenrerio.padbotremote.question.PCQuestionShowBigImagePopup;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.WaitingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens both to the photo-source popup (openCamera, openPhoto) and to the storage service's
 * upload and download callbacks; the storage listener is registered in onResume and cleared in
 * onPause.
 */
public class PCRobotMapPointSettingActivity extends PCActivity implements PCSelectRobotPhotoPopup.IOpenInterface, OssService.IOssImageInterFace {
	
	public final static String KEY_BUNDLE = "setting_bundle";
	public final static String KEY_BUNDLE_POINTVO = "setting_pointvo";
	public final static String KEY_BUNDLE_TEMP_POINTVO_LIST= "setting_pointvo_list";
	public final static String SUMBIT_SUCCESS= "submit_success";
	private final static String TEMP_PHOTO_NAME = "padbot_temp.jpg";
	
	private NavigationBar navigationBar;
	private TextView countTextView; //字数统计
	private EditText nameEditText;
	private EditText indexEditText;
	private EditText answerEditText;
	private EditText vedioUrlEditText;
	private EditText angleEditText;
	private RadioGroup mRadioGroup;
    private RadioButton radioButtonPhoto;
    private RadioButton radioButtonVedio;
    private RelativeLayout layoutPhoto;
    private RelativeLayout layoutVedio;
    private RelativeLayout layoutAnswer;
    private ImageView showImageView;
    private ImageView waitLoadImageView;
    private ImageView deleteImageView;
    private ImageView selectImageView;
    private TextView photoOrVedioTextView;
    private TextView answerLabelTextView;
    private Animation hyperspaceJumpAnimation;
    
    /**
     * Static, so the edited point and the list outlive this instance; setData replaces them only
     * when the intent carries the extras, so a resume with an intent lacking them keeps the old
     * values.
     */
    private static RobotTargetPointVo pointVo;
	private static ArrayList<RobotTargetPointVo> pointVoList;
	private String robotUsername;
	private String serialNumber;
	private Bitmap downloadBitmap; // 下载的问题图片
	/**
	 * Set by the name and index checks to stop a submit; tempSavePointVo clears it first, so each
	 * submit is judged anew.
	 */
	private boolean interceptSubmit = false;
	/**
	 * A non-empty path means a new photo must be uploaded before the point is saved.
	 */
	private String uploadFilePath; //上传图片的路径
	private OssService ossService;
	/**
	 * Together with isCameraBack, this decides in initView whether fields are filled from the
	 * origin values or from the cached new values.
	 */
	private boolean isAlbumBack = false; //从选择图片返回，默认为false
	private boolean isCameraBack = false; //从拍摄图片返回，默认为false
	private int smallImageSize;
	/**
	 * Makes the saved texts go into the fields only on the first initView, so text typed before
	 * leaving for the camera or album is not overwritten on later resumes.
	 */
	private boolean isOriginShown = false;
	/**
	 * The layout is set once in onCreate, so the answer field and its watcher survive resumes;
	 * this flag stops a second watcher from being added.
	 */
	private boolean isAnswerWatcherAdded = false;
	
	/**
	 * Read from pointVo in setData; used as fallbacks for blank fields and to restore pointVo when
	 * a save fails.
	 */
	private String originName;
	private int originPointIndex;
	private String originUpLoadImageName;
	private String originVedioUrl;
	private String originAnswer;
	private int originPointAngle;
	
	/**
	 * Collected from the fields by tempSavePointVo and openPhoto; copied into pointVo on submit
	 * and refilled into the fields after the camera or album returns.
	 */
	private String newName;
	private int newPointIndex;
	private String newUpLoadImageName;
	private String newVedioUrl;
	private String newAnswer;
	private int newPointAngle;
	
	/**
	 * Request code that onActivityResult matches to handle the camera result.
	 */
	private static final int TAKE_PICTURE = 0x000001;
	/**
	 * Maximum answer length, counted with line breaks removed.
	 */
	private static final int WORD_COUNT = 500;

	/**
	 * Storage callbacks post DOWNLOAD_SUCCESS or DOWNLOAD_FAILED here, so the view changes run on
	 * the main looper whatever thread the callback uses.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Stops the spinner, hides the plus button and shows the downloaded image with its
			// delete button.
			if (msg.what == DOWNLOAD_SUCCESS) {
				waitLoadImageView.clearAnimation();
				waitLoadImageView.setVisibility(View.GONE);
				selectImageView.setVisibility(View.INVISIBLE);
				showImageView.setVisibility(View.VISIBLE);
				deleteImageView.setVisibility(View.VISIBLE);
				showImageView.setImageBitmap(downloadBitmap);
			} else if (msg.what == DOWNLOAD_FAILED) {
				// On failure the spinner stops and the plus button returns, so the user can choose
				// a new photo.
				waitLoadImageView.clearAnimation();
				waitLoadImageView.setVisibility(View.GONE);
				selectImageView.setVisibility(View.VISIBLE);
			}
		}

	};
	
	private static final int DOWNLOAD_SUCCESS = 0;

	private static final int DOWNLOAD_FAILED = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_point_setting);
		// Created once per instance; its callback target is attached in onResume.
		ossService = initOSS(PadBotConstants.ALIYUN_OSS_END_POINT, PadBotConstants.ALIYUN_OSS_BUCKET_NAME);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// setData must run before initView, because initView reads the origin values, the new
		// values and the back flags that setData sets.
		setData();
		initView();
		ossService.setOssImageInterFace(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here drops storage callbacks that arrive while paused. waitingDialog is
		// created in initView, so it exists once onResume has run.
		waitingDialog.dismiss();
		ossService.setOssImageInterFace(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets the next onResume's setData read the album result extras
		// (isAlbumBack, filePath).
		setIntent(intent);
	}
	
	private void setData() {
		Intent intent = getIntent();
		if (intent != null) {
			RobotTargetPointVo preDataPointVo = (RobotTargetPointVo) intent.getParcelableExtra("currentEditPointVo");
			if(preDataPointVo!=null){
				pointVo = (RobotTargetPointVo) intent.getParcelableExtra("currentEditPointVo");//当前正在编辑的点
			}
			ArrayList<RobotTargetPointVo> preDataPointList = (ArrayList<RobotTargetPointVo>) intent.getSerializableExtra("targetPointVoList"); //所有的点
			if(preDataPointList!=null){
				pointVoList = (ArrayList<RobotTargetPointVo>) intent.getSerializableExtra("targetPointVoList");//所有的点
			}
			
			robotUsername = intent.getStringExtra("robotUsername");//当前机器人用户名
			serialNumber = intent.getStringExtra("serialNumber"); //当前机器人序列号
		
			// A missing extra yields false, which overrides the true that openPhoto set before
			// leaving.
			isAlbumBack = intent.getBooleanExtra("isAlbumBack", false);
			if(isAlbumBack){
				uploadFilePath = intent.getStringExtra("filePath");
			}
			// When no point has ever been supplied, the origin fields keep their defaults of null
			// and 0.
			if(pointVo!=null){
				originName = pointVo.getName();
				originPointIndex = pointVo.getIndex();
				originAnswer = pointVo.getAnswer();
				originPointAngle = pointVo.getAngle();
				originUpLoadImageName = pointVo.getImageName();
				originVedioUrl = pointVo.getVideoUrl();
			}
		}
		
		smallImageSize = UnitConversion.dip2px(this, 68);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		navigationBar = (NavigationBar) findViewById(R.id.map_point_setting_navigation_bar);
		navigationBar.setBarTitle(getString(R.string.point_setting));
		navigationBar.setCommonBlackBackButton();
		// Button index 0 is back; any other index is treated as submit.
		navigationBar.setRightBarButton(getString(R.string.common_submit));
		navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			
			@Override
			public void OnNavigationButtonClick(int buttonIndex) {
				if (buttonIndex == 0) {
					PCRobotMapPointSettingActivity.this.finish();
					PCRobotMapPointSettingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				} else {
					// Validation runs first. A missing or duplicate name, or a duplicate index,
					// has already shown a toast and set interceptSubmit.
					tempSavePointVo();
					if(interceptSubmit) return;
					
					if(radioButtonPhoto.isChecked()){
						// Photo mode clears the video URL, so the saved point carries only the
						// image.
						newVedioUrl = "";
						if(StringUtils.isNotEmpty(uploadFilePath)){
							selectImageView.setVisibility(View.GONE);
							// The upload name keeps only the text after the last dot of the file
							// name. For example, /sdcard/a.b.jpg gives "jpg" and a name like
							// uuid.jpg; a file name with no dot uses the whole name as the suffix.
							String randomUUIDString = StringUtils.getUUID();
							String[] filePathSplit = uploadFilePath.split("/");
							String lastPath = filePathSplit[filePathSplit.length-1];
							String[] pathSuffix = lastPath.split("\\.");
							newUpLoadImageName = randomUUIDString+"."+ pathSuffix[pathSuffix.length -1];
							pointVo.setImageName(newUpLoadImageName);
							pointVo.setVideoUrl(newVedioUrl);
							// Saving is deferred to upLoadSuccess, which serialises pointVo once
							// the upload finishes.
							showWaitingDialog();
							ossService.asyncPutImage(newUpLoadImageName, uploadFilePath);
						}else{
							// With no new photo, the existing image name is kept; it is empty if
							// the delete button was used.
							newUpLoadImageName = originUpLoadImageName;
							pointVo.setImageName(newUpLoadImageName);
							pointVo.setVideoUrl(newVedioUrl);
							//执行提交操作,如果有同名的，会提示用户
							String targetPointJson = JsonUtils.objectToJson(pointVo);
							showWaitingDialog(); //调用showWaitingDialog
							new SaveOrUpdateTargetPointAsyncTask(robotUsername, serialNumber, targetPointJson).executeTask();
						}
					}else if(radioButtonVedio.isChecked()){
						// Video mode drops any chosen or existing photo, so the point carries only
						// the URL.
						uploadFilePath = "";//将选中的图片路径清空
						newUpLoadImageName = "";//将上传的图片名称清空
						
						newVedioUrl = vedioUrlEditText.getText().toString();
						// A blank URL field falls back to the point's original URL.
						if(StringUtils.isEmpty(newVedioUrl)){
							newVedioUrl = originVedioUrl;
						}
						pointVo.setImageName(newUpLoadImageName);
						pointVo.setVideoUrl(newVedioUrl);
						//执行提交操作,如果有同名的，会提示用户
						String targetPointJson = JsonUtils.objectToJson(pointVo);
						showWaitingDialog(); //调用showWaitingDialog
						new SaveOrUpdateTargetPointAsyncTask(robotUsername, serialNumber, targetPointJson).executeTask();
					}
				}
			}
		});
		nameEditText = (EditText) findViewById(R.id.name_edit_text);
		indexEditText = (EditText) findViewById(R.id.index_edit_text);
		angleEditText = (EditText) findViewById(R.id.angle_edit_text);
		
		countTextView = (TextView) findViewById(R.id.answer_count_text_view);
		selectImageView = (ImageView) findViewById(R.id.select_image_view);
		showImageView = (ImageView) findViewById(R.id.show_image_view);
		deleteImageView = (ImageView) findViewById(R.id.delete_image_view);
		
		photoOrVedioTextView = (TextView) findViewById(R.id.photo_vedio_tip_text_View);
		vedioUrlEditText = (EditText) findViewById(R.id.vedio_edit_text);
		layoutPhoto = (RelativeLayout) findViewById(R.id.photo_layout);
		layoutVedio = (RelativeLayout) findViewById(R.id.vedio_layout);
		radioButtonPhoto = (RadioButton) findViewById(R.id.photo_radio_button);
		radioButtonVedio = (RadioButton) findViewById(R.id.vedio_radio_button);
		mRadioGroup =(RadioGroup) this.findViewById(R.id.pictrue_vedio_radio_group);
		waitLoadImageView = (ImageView) findViewById(R.id.wait_load_image_view);
		countTextView = (TextView) findViewById(R.id.answer_count_text_view);
		answerEditText = (EditText) findViewById(R.id.answer_content_edit_text);
		answerLabelTextView = (TextView) findViewById(R.id.answer_label_text_view);
		layoutAnswer = (RelativeLayout) findViewById(R.id.answer_content_layout);
		// A new dialog is built on every resume, replacing the previous one.
		waitingDialog = new WaitingDialog(this);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		LinearInterpolator lin = new LinearInterpolator();
		hyperspaceJumpAnimation.setInterpolator(lin);
		
		// First display, or a resume not caused by the camera or album: fields come from the
		// point's saved values.
		if(!isCameraBack && !isAlbumBack){
			//初次点击时，拿到的数据
			if(!isOriginShown){
			if(StringUtils.isNotEmpty(originName)){
				nameEditText.setText(originName);
				moveEditTextcursor(nameEditText); //移动EditText光标到最后
			}
			// An index or angle of 0 is treated as unset and leaves the field blank.
			if(originPointIndex!=0){
				indexEditText.setText(originPointIndex+"");
			}
			if(StringUtils.isNotEmpty(originAnswer)){
				answerEditText.setText(originAnswer);
			}
			if(originPointAngle != 0){
				angleEditText.setText(originPointAngle+"");
			}
			}
			
			// An image is loaded only when its name is non-empty, is not the literal "null" and
			// contains jpg, png or gif anywhere. The result arrives through downloadComplete or
			// downloadFail.
			if(StringUtils.isNotEmpty(originUpLoadImageName) && 
					!originUpLoadImageName.equals("null") && (originUpLoadImageName.contains("jpg") 
							|| originUpLoadImageName.contains("png")|| originUpLoadImageName.contains("gif"))){
				// On the first resume the change listener is not attached yet (it is set further
				// down), so this check does not toggle the layouts. On later resumes the listener
				// from the previous pass is still attached and does toggle them.
				mRadioGroup.check(R.id.photo_radio_button);
				//添加动画
				waitLoadImageView.setVisibility(View.VISIBLE);
				showImageView.setVisibility(View.VISIBLE);
				selectImageView.setVisibility(View.GONE);
				if (hyperspaceJumpAnimation != null) {
					waitLoadImageView.startAnimation(hyperspaceJumpAnimation); //开始动画
				}
				ossService.asyncGetImage(originUpLoadImageName);
			}else if(StringUtils.isNotEmpty(originVedioUrl)){
				mRadioGroup.check(R.id.vedio_radio_button);
				if(!isOriginShown){
					vedioUrlEditText.setText(originVedioUrl);
				}
				layoutPhoto.setVisibility(View.GONE);
				layoutVedio.setVisibility(View.VISIBLE);
			}else{
				mRadioGroup.check(R.id.photo_radio_button);
			}
			isOriginShown = true;
			
		}
	    
		// After the camera or album, cached user values win over the original ones, field by
		// field.
		if(isCameraBack || isAlbumBack){
			//这时数据的初始值为：用户笔记数据为newName，newAnswer，newPointAngle，newPointIndex, 
			//该点初始数据为originPointIndex，originName，originAnswer，originVedioUrl， originPointAngle
			if(StringUtils.isNotEmpty(newAnswer)){
				answerEditText.setText(newAnswer);
			}else if(StringUtils.isNotEmpty(originAnswer)){
				answerEditText.setText(originAnswer);
			}
			if(StringUtils.isNotEmpty(newName)){
				nameEditText.setText(newName);
			}else if(StringUtils.isNotEmpty(originName)){
				nameEditText.setText(originName);
			}
			
			if(newPointAngle != 0){
				angleEditText.setText(newPointAngle+"");
			}else if(originPointAngle!=0){
				angleEditText.setText(originPointAngle+"");
			}
			
			moveEditTextcursor(nameEditText);
			
			if(newPointIndex != 0){
				indexEditText.setText(newPointIndex+"");
			}else if(originPointIndex!=0){
				indexEditText.setText(originPointIndex+"");
			}
			
			if(StringUtils.isNotEmpty(uploadFilePath)){
				Bitmap smallBitmap = null;
				if(StringUtils.isNotEmpty(uploadFilePath)){
					// Decoded at quarter scale by decodeUriAsBitmap; a null result leaves the plus
					// button showing.
					smallBitmap = decodeUriAsBitmap(Uri.fromFile(new File(uploadFilePath)));
				}
				if(null !=smallBitmap){
					float size = FileUtils.bytes2kb(FileUtils.getBitmapSize(smallBitmap)); 
					// When the size FileUtils reports, converted by bytes2kb, is above 2, the
					// image is reloaded through compressImageFromFile instead.
					if(size > 2){
						smallBitmap = FileUtils.compressImageFromFile(uploadFilePath);
					}
					downloadBitmap = smallBitmap;
					showImageView.setImageBitmap(smallBitmap);
					showImageView.setVisibility(View.VISIBLE);
					deleteImageView.setVisibility(View.VISIBLE);
					selectImageView.setVisibility(View.INVISIBLE);
				}
				// Switches to photo mode so the picked image is the one that will be submitted.
				mRadioGroup.check(R.id.photo_radio_button);
			}
		}
		
		//点击+号时，调用
		selectImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup calls back openCamera or openPhoto on this activity.
				PCSelectRobotPhotoPopup  selectPopup = new PCSelectRobotPhotoPopup(PCRobotMapPointSettingActivity.this);
				selectPopup.setOpenInterface(PCRobotMapPointSettingActivity.this);
				selectPopup.showAtLocation((View) findViewById(R.id.map_point_edit_root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		//单击大图显示机器人问题大图弹出
		showImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// downloadBitmap holds whichever image is shown: the downloaded one, the camera
				// shot or the album pick.
				PCQuestionShowBigImagePopup photoPopup = new PCQuestionShowBigImagePopup(PCRobotMapPointSettingActivity.this,downloadBitmap);
				photoPopup.showAtLocation((View) findViewById(R.id.map_point_edit_root_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		deleteImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectImageView.setVisibility(View.VISIBLE);
				showImageView.setVisibility(View.INVISIBLE);
				deleteImageView.setVisibility(View.INVISIBLE);
				// Clearing all three names means a later photo submit finds no path and falls back
				// to an empty originUpLoadImageName, so the image is removed from the point.
				uploadFilePath = "";
				newUpLoadImageName = "";
				originUpLoadImageName = "";
				// The bitmap is recycled only once; the null check stops a second recycle on
				// repeated taps.
				if(downloadBitmap != null && !downloadBitmap.isRecycled()){
					downloadBitmap.recycle();
					System.gc();
					downloadBitmap = null;
				}
			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroupClickListener());
		photoOrVedioTextView.setText("(" + getString(R.string.can_be_selected) + ")");
		
		//字数统计，和输入字符实时屏蔽
		if(!isAnswerWatcherAdded){
		isAnswerWatcherAdded = true;
		// Rejects multi-character inputs that contain emoji or no allowed characters, and keeps
		// the live remaining-character count.
		answerEditText.addTextChangedListener(new TextWatcher() {
			private int cursorPos;
			// Snapshot of the text before each change, used to restore the field when an input is
			// rejected.
			private String inputAfterText;
			private boolean resetText;
			private int selectionStart;
			private int selectionEnd;

			//判断是否是表情符号和特殊字符，并做提示
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!resetText) {
					// Single-unit inputs skip the checks. Pastes and characters made of two UTF-16
					// units, such as surrogate pairs, reach them.
					if (count >= 2) {//表情符号的字符长度最小为2
						//截取输入的字符串
						CharSequence input = s.subSequence(start, start + count);
						//获取输入的字符串
						String input_txt= input.toString();
						// For example, "ab!" filters to "ab" and goes on to the emoji check, while
						// "!!" filters to "" and is rejected outright.
						String filterEMJ = stringFilter(input_txt);
						if(StringUtils.isNotEmpty(filterEMJ)){
							//过滤后的字符串正常,是否是表情符号
							if (containsEmoji(input_txt)) {
								// The flag is set before setText, so the callbacks that setText
								// triggers skip checking once, and onTextChanged then clears it.
								resetText = true;
								Toast.makeText(PCRobotMapPointSettingActivity.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
								//字符串不修改
								answerEditText.setText(inputAfterText);
								CharSequence text = answerEditText.getText();
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable) text;
									Selection.setSelection(spanText, text.length());
								}

							}
						}else{
							//只能输入中文，英文，数字
							resetText = true;
							Toast.makeText(PCRobotMapPointSettingActivity.this, "只能输入中文，英文，数字", Toast.LENGTH_SHORT).show();
							//字符串不修改
							answerEditText.setText(inputAfterText);
							CharSequence text = answerEditText.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}
						}

					}
				} else {
					//上一次的重置文本引起的回调，不再检查
					resetText = false;
				}
			}

			//在最前面被调用,
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// During a reset the snapshot is kept, so the restore uses the text from before
				// the rejected input.
				if (!resetText) {
					// 获取当前光标的位置
					cursorPos = answerEditText.getSelectionEnd();
					// 这里用s.toString()而不直接用s是因为如果用s，
					// 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
					// inputAfterText也就改变了，那么表情过滤就失败了
					inputAfterText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Line breaks are not counted. For example, 498 letters plus 2 newlines show 2
				// remaining.
				String content = s.toString();
				content= content.replaceAll("\r|\n","");
				int length = WORD_COUNT - content.length();
				countTextView.setText(String.valueOf(length));
				selectionStart = answerEditText.getSelectionStart();
				selectionEnd = answerEditText.getSelectionEnd();
				// For example, 501 characters with the cursor at the end delete the range 500 to
				// 501, removing the last typed character. The setText below triggers this watcher
				// again with the trimmed text.
				if(content.length() > WORD_COUNT){
					//超出可接受长度
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					answerEditText.setText(s);
					answerEditText.setSelection(tempSelection);
				}
			}
		});
		}
	}

	/**
	 * 临时缓存用户的数据
	 */
	private void tempSavePointVo(){
		// Cleared first, so only the checks of this call can block the submit.
		interceptSubmit = false;
		// The name check runs first and sets newName. The index check then parses the index and
		// repeats the same name rules.
		setPointNameError();
		setPointIndexError();
		
		//获取输入的内容
		if(StringUtils.isNotEmpty(indexEditText.getText().toString())){
			newPointIndex = Integer.valueOf(indexEditText.getText().toString());
		}else{
			newPointIndex = originPointIndex;
		}
		if(StringUtils.isNotEmpty(angleEditText.getText().toString())){
			newPointAngle = Integer.valueOf(angleEditText.getText().toString());
		}else{
			newPointAngle = originPointAngle;
		}
		
		newAnswer = answerEditText.getText().toString(); 
		if(StringUtils.isEmpty(newAnswer)){
			newAnswer = originAnswer;
		}
		// A blank name field keeps the original name.
		if(StringUtils.isEmpty(newName)){
			newName = originName;
		}
		// pointVo takes the new values before the server confirms them; onPostExecute puts the
		// originals back if the save fails.
		pointVo.setIndex(newPointIndex);
		pointVo.setName(newName);
		pointVo.setAnswer(newAnswer);
		pointVo.setAngle(newPointAngle);
	}

	/**
	 * A blank name is rejected only when the point had no name before. Any non-empty name is
	 * checked against the other points and copied into pointVo only if it is unique.
	 */
	private void setPointNameError(){
		newName = nameEditText.getText().toString();
		if (StringUtils.isEmpty(originName)) {
			//修改前的名字为空
			if (StringUtils.isEmpty(newName)) {
				ToastUtils.show(this, R.string.please_nameaArea);//请输入名字
				interceptSubmit = true;
			} else {
				//所输入的名字，判断是否和现有的name相同
				boolean isExisted = judgePointNameExisted(newName);
				if (isExisted) {
					interceptSubmit = true;
				}else{
					pointVo.setName(newName);
				}
			}
		} else {
			//之前的名字不为空，可以不修改名字
			if (StringUtils.isEmpty(newName)) {
				//do nothing
			} else {
				//所输入的名字，和之前的名字不同，判断是否和现有的名字相同
				boolean isExisted = judgePointNameExisted(newName);
				if (isExisted) {
					interceptSubmit = true;
				}else{
					pointVo.setName(newName);
				}
			}
		}
	}
	
	/**
	 * An index of 0 is never checked for duplicates. A blank field keeps the original index.
	 */
	private void setPointIndexError(){
		//获取输入的内容
		if(StringUtils.isNotEmpty(indexEditText.getText().toString())){
			newPointIndex = Integer.valueOf(indexEditText.getText().toString());
			if (newPointIndex != 0) {
				//所输入的索引，判断是否和现有的索引相同
				boolean isExisted = judgePointIndexExisted(newPointIndex);
				if (isExisted) {
					interceptSubmit = true;
				}
			}
		}else{
			newPointIndex = originPointIndex;
		}
		
		// Repeats the name rules of setPointNameError with the newName it stored, so a name
		// problem can toast twice.
		if (StringUtils.isEmpty(originName)) {
			//修改前的名字为空
			if (StringUtils.isEmpty(newName)) {
				ToastUtils.show(this, R.string.please_nameaArea);//请输入名字
				interceptSubmit = true;
			} else {
				//所输入的名字，判断是否和现有的name相同
				boolean isExisted = judgePointNameExisted(newName);
				if (isExisted) {
					interceptSubmit = true;
				}else{
					pointVo.setName(newName);
				}
			}
		} else {
			//之前的名字不为空，可以不修改名字
			if (StringUtils.isEmpty(newName)) {
				//do nothing
			} else {
				//所输入的名字，和之前的名字不同，判断是否和现有的名字相同
				boolean isExisted = judgePointNameExisted(newName);
				if (isExisted) {
					interceptSubmit = true;
				}else{
					pointVo.setName(newName);
				}
			}
		}
	}


	/**
	 * 判断输入的点的名字是否已存在
	 * @param newName
	 * @return
	 */
	private boolean judgePointNameExisted(String newName) {
		// The point being edited is skipped by id, so keeping its own name is allowed. Requires
		// pointVoList, every id and every name to be non-null. Stops at the first clash after one
		// toast.
		for (RobotTargetPointVo mPointVo : pointVoList) {
			if (!mPointVo.getId().equals(pointVo.getId())) {
				if (mPointVo.getName().equals(newName)) {
					ToastUtils.show(this, R.string.alreay_have_sameName);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断输入的点的索引是否已存在
	 * @param newPointIndex
	 * @return
	 */
	private boolean judgePointIndexExisted(int newPointIndex) {
		// Same scan as the name check, matching on index; the edited point is again excluded by
		// id.
		for (RobotTargetPointVo mPointVo : pointVoList) {
			if (!mPointVo.getId().equals(pointVo.getId())) {
				if (mPointVo.getIndex() == newPointIndex) {
					ToastUtils.show(this, R.string.already_exist_same_index_point);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 过滤字符串
	 * @param str
	 * @return
	 */
	private String stringFilter(String str) {
		// Returns the input with every character removed except Latin letters, digits and CJK
		// ideographs.
		if (StringUtils.isEmpty(str)) {
			return "";
		}
		// 只允许数字字母和汉字，其他全过滤掉
		String regEx = "[^a-zA-Z0-9\u4e00-\u9fa5]";  
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	
	
	/**
	 * 是否包含表情符号
	 * @param source
	 * @return
	 */
	public static boolean containsEmoji(String source) {
		// Scans UTF-16 units, not code points. For example, "a" followed by a surrogate pair
		// returns true at the first surrogate unit.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断字符是否为普通字符（非表情符号）
	 * @param codePoint　字符
	 * @return 是否为普通字符
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		// A char is a single UTF-16 unit no higher than 0xFFFF, so surrogate units (0xD800 to
		// 0xDFFF), 0xFFFE, 0xFFFF and most control characters fall outside these ranges and return
		// false.
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}
	
	/**
	 * 编辑EditTextd的时候，将光标移动到文本末尾
	 */
	private void moveEditTextcursor(EditText editText){
		// Only a Spannable text can carry a selection; the cursor is placed after the last
		// character.
		CharSequence text = editText.getText();
		if (text instanceof Spannable) {
		    Spannable spanText = (Spannable)text;
		    Selection.setSelection(spanText, text.length());
		}
	}
	
	
	/**
	 * 切换图片或视频时调用
	 */
	private class RadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {  
        @Override  
        public void onCheckedChanged(RadioGroup group, int checkedId) {  
            // Photo mode shows the answer field; video mode hides it together with its label.
            if (checkedId == R.id.photo_radio_button) {
            	layoutPhoto.setVisibility(View.VISIBLE);
            	layoutVedio.setVisibility(View.GONE);
            	layoutAnswer.setVisibility(View.VISIBLE);
		    	answerLabelTextView.setVisibility(View.VISIBLE);
			} else if (checkedId == R.id.vedio_radio_button) {
				layoutPhoto.setVisibility(View.GONE);
            	layoutVedio.setVisibility(View.VISIBLE);
            	layoutAnswer.setVisibility(View.GONE);
		    	answerLabelTextView.setVisibility(View.GONE);
			}
        }  
    }
	
	
	@Override
	public void deleteSucess() {
		// do nothing
	}


	@Override
	public void deleteFailed(String objectKey) {
		//do nothing
		
	}


	@Override
	public void upLoadSuccess(String objectKey) {
		// Reached only after a photo upload; pointVo already holds the new image name set at
		// submit time.
		String targetPointJson = JsonUtils.objectToJson(pointVo);
		new SaveOrUpdateTargetPointAsyncTask(robotUsername, serialNumber, targetPointJson).executeTask(); //调用SaveOrUpdateTargetPointAsyncTask
	}


	@Override
	public void upLoadFailed(String objectKey) {
		// Hides the dialog so the user can retry; pointVo keeps the new image name until the next
		// submit overwrites it.
		waitingDialog.hide();
		ToastUtils.show(this, "上传图片失败");
	}
	

	@Override
	public void downLoadProgress(int progress) {
		//do nothing
	}

	@Override
	public void upLoadProgress(int progress) {
		//do nothing
	}
	
	@Override
	public void downloadComplete(Bitmap bitmap, String filePath) {
		// A null bitmap posts no message.
		if(bitmap!=null){
			downloadBitmap = bitmap;
			mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
		}
	}
	
	@Override
	public void downloadFail(String objectKey) {
		ToastUtils.show(this, "获取图片失败");
		// The handler stops the spinner and shows the plus button again.
		mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
	}
	
	public OssService initOSS(String endpoint, String bucket) {
		OssService ossService = new OssService(getApplicationContext(), endpoint,bucket);
		return ossService;
	}

	
	/**
	 * SaveOrUpdateTargetPointAsyncTask
	 *
	 */
	public class SaveOrUpdateTargetPointAsyncTask extends BaseAsyncTask<Void, Integer, RobotTargetPointVoResult> {
		
		private String robotUsername;
		private String serialNumber;
		private String targetPointJson;

		public SaveOrUpdateTargetPointAsyncTask(String robotUsername, String serialNumber, String targetPointJson) {
			this.robotUsername = robotUsername;
			this.serialNumber = serialNumber;
			this.targetPointJson = targetPointJson;
		}
		
		@Override
		protected RobotTargetPointVoResult doInBackground(Void... params) {
			// The JSON was built when the task was created, so changes to pointVo after that are
			// not sent.
			RobotTargetPointVoResult resultData = RobotService.getInstance().indoorMapTargetPointSaveOrUpdate(robotUsername, targetPointJson, "", "");
			return resultData;
		}

		@Override
		protected void onPostExecute(RobotTargetPointVoResult result) {
			hideWaitingDialog();
			// A null result counts as a failed request; the text fields of pointVo are restored to
			// their original values.
			if (result == null) {
				ToastUtils.show(PCRobotMapPointSettingActivity.this, R.string.common_request_failed);
				//对地图点临时数据进行恢复
				pointVo.setIndex(originPointIndex);
				pointVo.setName(originName);
				pointVo.setAnswer(originAnswer);
				pointVo.setAngle(originPointAngle);
				if(StringUtils.isNotEmpty(originUpLoadImageName)){
				}else{
					if(StringUtils.isNotEmpty(originVedioUrl)){
					
					}
				}
				
			} else {
				// Message code 10000 is treated as success. The confirmed values are written back
				// into pointVo, and the screen closes with a slide animation.
				if (result.getMessageCode() == 10000) {
					//上传成功后，更新缓存数据,保证名字等数据和上传到服务器的数据一致
					pointVo.setIndex(newPointIndex);
					pointVo.setName(newName);
					pointVo.setAnswer(newAnswer);
					pointVo.setAngle(newPointAngle);
					
					
					PCRobotMapPointSettingActivity.this.finish();
					PCRobotMapPointSettingActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				} else {
					// Two codes get their own message; every other code gets no toast, but all
					// failures restore the original values.
					if (result.getMessageCode() == 40001) {
						ToastUtils.show(PCRobotMapPointSettingActivity.this, getString(R.string.question_videoUrl_wrong));//答案填写错误，请重新填写
	                } else if (result.getMessageCode() == 46000) {
	                	ToastUtils.show(PCRobotMapPointSettingActivity.this, getString(R.string.question_repeat));//该问题已有答案,请选择替换重新填写
	                }
					
					//对地图点临时数据进行恢复
					pointVo.setIndex(originPointIndex);
					pointVo.setName(originName);
					pointVo.setAnswer(originAnswer);
					pointVo.setAngle(originPointAngle);
				}
			}
		}
	}
	
	
	/**
	 * 点击PopupWindow,打开相机
	 */
	@Override
	public void openCamera() {
		// Caches the typed values first, so initView can refill them when the camera returns.
		tempSavePointVo();
		isCameraBack = true;
		isAlbumBack = false;
		// The old temp file is deleted so an aborted capture cannot reuse a previous photo.
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME);
		if(file.isFile() && file.exists()){
			file.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size shot to this file, which onActivityResult reads back.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_NAME)));
		startActivityForResult(intent,TAKE_PICTURE);
	}
	
	@Override
	public void openPhoto() {
		tempSavePointVo();
		
		isCameraBack = false;
		isAlbumBack = true;
		
		// Overwrites the values cached by tempSavePointVo with the raw field text. A blank name or
		// answer stays blank here, and initView falls back to the original on return.
		newName = nameEditText.getText().toString();
		newAnswer = answerEditText.getText().toString(); 
		if(StringUtils.isNotEmpty(indexEditText.getText().toString())){
			newPointIndex = Integer.valueOf(indexEditText.getText().toString());
		}
		if(StringUtils.isNotEmpty(angleEditText.getText().toString())){
			newPointAngle = Integer.valueOf(angleEditText.getText().toString());
		}
		
		// Empties the shared selection list so the album opens with nothing selected.
		while (Bimp.tempSelectBitmap.size() > 0) {
			Bimp.tempSelectBitmap.remove(0);
		}

		String activityNameKey =  getClass().getCanonicalName();
		//调用新的相册
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setClass(this, AlbumActivity.class);
		intent.putExtra("robotUsername", robotUsername);
		intent.putExtra("serialNumber", serialNumber);
		// The album uses this class name for its return trip; the result arrives as extras on a
		// new intent, not through onActivityResult.
		intent.putExtra("ACTIVITY_NAME_KEY", activityNameKey); //Activity名称 ，回来时使用
		startActivity(intent);	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			if (resultCode == RESULT_OK) {
				isCameraBack = true;
				Bitmap uploadBitmap = null;
				// The same path that openCamera passed as the camera's output.
				File file = new File(Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME);
				if(file.isFile() && file.exists()){
					uploadBitmap = decodeUriAsBitmap(Uri.fromFile(file));
				}
			
				if(null !=uploadBitmap){
					float size = FileUtils.bytes2kb(FileUtils.getBitmapSize(uploadBitmap)); 
					if(size > 2){
						uploadBitmap = FileUtils.compressImageFromFile(file.getAbsolutePath());
					}
					downloadBitmap = uploadBitmap;
					showImageView.setImageBitmap(uploadBitmap);
					selectImageView.setVisibility(View.INVISIBLE);
					showImageView.setVisibility(View.VISIBLE);
					deleteImageView.setVisibility(View.VISIBLE);
					//获取图片路径
					uploadFilePath = FileUtils.saveBitmap(uploadBitmap, TEMP_PHOTO_NAME);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private Bitmap decodeUriAsBitmap(Uri uri) {  
        Bitmap bitmap = null;  
        if(null == uri){
        	return bitmap;
        }
        try {
        	
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		// An inSampleSize of 4 quarters each side. For example, 4000x3000 decodes to 1000x750,
    		// which is one sixteenth of the pixels.
    		options.inSampleSize = 4;// 图片宽高都为原来的四分之一
    		InputStream inputStream = getContentResolver().openInputStream(uri);
    		try {
    			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
    		} finally {
    			if (inputStream != null) {
    				try {
    					inputStream.close();
    				} catch (IOException e) {
    					e.printStackTrace();
    				}
    			}
    		}
        } catch (FileNotFoundException e) {  
            // A missing file yields null; callers then leave the image views unchanged.
            e.printStackTrace();  
            return null;  
        }  
        return bitmap;  
	}
}
