/*
 * Lets a user create or edit a knowledge-base question for a robot: the question text, an answer
 * or a video URL, an optional image, an optional command for X2 and X3 models and a QR or barcode
 * text, then submits it through KnowledgeQuestionService. initView fills the form from intent
 * extras, and each onResume decides whether to fetch the record's image through OssService, show a
 * locally picked file, or show the empty picker slot. On submit, either a save or update task
 * starts right away, or the picked file is first uploaded to OSS and the task starts from
 * upLoadSuccess. The fields uploadFilePath, upLoadImageName, isDeleteOssImage and isCameraBack are
 * shared by all these steps and decide which image is shown, sent and later deleted from OSS. The
 * camera and album pickers open from PCSelectRobotPhotoPopup and, on API 23 and above, from the
 * runtime permission callbacks.
 */
package cn.zenrerio.padbotremote.question;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.LocalUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.constant.PadBotConstants;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVo;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.KnowledgeQuestionService;
import cn.zenrerio.padbotlib.util.FileUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.newphoto.AlbumActivity;
import cn.zenrerio.padbotremote.newphoto.ImageFile;
import cn.zenrerio.padbotremote.newphoto.util.Bimp;
import cn.zenrerio.padbotremote.robot.PCSelectRobotPhotoPopup;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.WaitingDialog;

import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the photo popup's open target, as the OSS image callback receiver and as the
 * permission callback, so all three flows come back into the same shared fields below.
 */
public class PCQuestionEditActivity extends PCActivity implements PCSelectRobotPhotoPopup.IOpenInterface,
        OssService.IOssImageInterFace, OnPermissionCallback {

    private final static String TAG = "PCAddCustomQuestionActivity";
    private NavigationBar navigationBar;
    private EditText questionEditText;


    private ImageView selectImageView;
    private ImageView showImageView;
    private ImageView deleteImageView;
    private ImageView waitLoadImageView;
    private RelativeLayout layoutPhoto;
    private TextView selectPhotoTextView;

    private EditText orderEditText;
    private TextView countTextView;
    private TextView stateTextView;
    /**
     * Bitmap shown in showImageView, whether fetched from OSS, decoded from a picked file or taken
     * by the camera; the big-image popup receives it, and both the delete button and onDestroy
     * recycle it and set it to null.
     */
    private Bitmap downloadBitmap;

    private Animation hyperspaceJumpAnimation;
    private RelativeLayout layoutAnswer;
    private TextView answerLableTextView;
    private EditText answerEditText;

    private LinearLayout layoutOrder;
    private LinearLayout qrcodeTextLayout;

    private TextView inputHelpTextView;
    /**
     * Also caps the command and QR text fields, though only the answer field shows a remaining
     * count.
     */
    private static final int WORD_COUNT = 500; // 回答字数
    /**
     * Record being edited; null means a new question. It is read from the intent in both initView
     * and onResume.
     */
    private KnowledgeQuestionVo knowledgeQuestionVo;
    private OssService ossService;
    /**
     * OSS object name sent with the record: the record's existing name at start, a new UUID-based
     * name after an upload, and null once the user deletes the image.
     */
    private String upLoadImageName;
    private boolean isAllowImage;
    /**
     * Empty means submit creates a new record, otherwise it updates this id; it comes from the
     * intent and is replaced by the record's own id when a record is passed.
     */
    private String questionId;
    private String question;
    private String answer;
    /**
     * Local path of a newly chosen image that still needs uploading; if it is non-empty at submit,
     * the flow goes through the OSS upload first.
     */
    private String uploadFilePath;
    private String robotUsername;
    private String resourceType;
    private static final int TAKE_PICTURE = 1;
    private static final String TEMP_PHOTO_NAME = "padbot_temp.jpg";
    /**
     * Set after a camera result so onResume keeps the camera's saved path instead of reading
     * filePath from the intent again; cleared when the album picker is opened.
     */
    private boolean isCameraBack;
    private static final int DOWNLOAD_SUCCESS = 0;
    private static final int DOWNLOAD_FAILED = 1;
    /**
     * Set when the user removes the image, or after a new upload succeeds for an existing record;
     * the tasks use it to decide whether to delete OSS objects, and onResume uses it to stop
     * fetching the record's old image again.
     */
    private boolean isDeleteOssImage;
    /**
     * Stops a second save or update from starting when submit is tapped again on the no-upload
     * path; both tasks clear it when they finish.
     */
    private boolean isRequesting;

    private PermissionHelper permissionHelper;
    private static final String PERMISSION_CAMARE = "CAMARE";
    /**
     * Records which request, camera or album, is in flight, because the permission callbacks
     * receive only permission names.
     */
    private String permissionType;
    private static final String PERMISSION_PHOTO = "PHOTO";
    /**
     * 动态申请多个权限
     */
    private String[] MULTI_PERMISSIONS;

    // 视频or图片切换
    private TextView auditOpinionTextView;
    private TextView photoOrVedioTextView;
    private EditText vedioUrlEditText;
    private EditText qrocdeOrBarcodeEditText;
    private RadioGroup mRadioGroup;
    private RadioButton radioButtonPhoto;
    private RadioButton radioButtonVedio;
    private RelativeLayout layoutVedio;

    private String vedioUrl;
    private String orderText;// X2、X3 专用，快捷指令
    private String robotMode;// 获取机器人型号
    private String qrocdeOrBarcodeText; //二维码文本

    /**
     * resourceType and robotMode are read before initView, which uses both to pick the title, the
     * visible sections and the command input; onResume needs the OSS client created on the last
     * line.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_question_edit);
        permissionHelper = PermissionHelper.getInstance(this);
        resourceType = getIntent().getStringExtra("resourceType");
        robotMode = getIntent().getStringExtra("robotMode");
        initView();
        ossService = initOSS(PadBotConstants.ALIYUN_OSS_END_POINT, PadBotConstants.ALIYUN_OSS_BUCKET_NAME);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnitConversion.dip2px(this, 68);
        // Read again here because onNewIntent may have replaced the intent, so new extras from a
        // later launch are seen.
        knowledgeQuestionVo = getIntent().getParcelableExtra("knowledgeQuestionVo");
        // After a camera result uploadFilePath already holds the camera's saved file; reading the
        // intent would replace it with the older filePath extra.
        if (!isCameraBack) {
            uploadFilePath = getIntent().getStringExtra("filePath");
        }
        // Case one: nothing was picked locally, the record has an OSS image and the user has not
        // deleted it, so the spinner runs while asyncGetImage fetches it; downloadComplete or
        // downloadFail later stops the spinner through mHandler.
        if (StringUtils.isEmpty(uploadFilePath) && knowledgeQuestionVo != null
                && StringUtils.isNotEmpty(knowledgeQuestionVo.getImageName()) && !isDeleteOssImage) {
            waitLoadImageView.setVisibility(View.VISIBLE);
            if (hyperspaceJumpAnimation != null) {
                waitLoadImageView.startAnimation(hyperspaceJumpAnimation);
            }
            selectImageView.setVisibility(View.INVISIBLE);
            showImageView.setVisibility(View.VISIBLE);
            deleteImageView.setVisibility(View.INVISIBLE);
            waitLoadImageView.setVisibility(View.VISIBLE);
            // 图片加载
            ossService.asyncGetImage(knowledgeQuestionVo.getImageName());
        } else if (StringUtils.isNotEmpty(uploadFilePath)) {
            // Case two: a local file path was given; it is decoded at reduced size and shown with
            // the delete button, and downloadBitmap is replaced.
            Bitmap bitmap = null;
            if (StringUtils.isNotEmpty(uploadFilePath)) {
                Uri uri = Uri.fromFile(new File(uploadFilePath));
                bitmap = decodeUriAsBitmap(uri);
            }
            if (bitmap != null) {
                // The size from getBitmapSize is converted by bytes2kb; above 2 the file is loaded
                // again through compressImageFromFile, and that bitmap replaces the sampled one.
                float bitmapSIze = FileUtils.bytes2kb(FileUtils.getBitmapSize(bitmap));
                if (bitmapSIze > 2) {
                    bitmap = FileUtils.compressImageFromFile(uploadFilePath);
                }
                downloadBitmap = bitmap;
                showImageView.setImageBitmap(bitmap);
                showImageView.setVisibility(View.VISIBLE);
                deleteImageView.setVisibility(View.VISIBLE);
                selectImageView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Reached only when there is no local file, and either no record, a record without
            // an image name, or a record whose image was deleted.
            if (knowledgeQuestionVo != null && StringUtils.isNotEmpty(knowledgeQuestionVo.getImageName())
                    && !isDeleteOssImage) {
                if (!isCameraBack) {
                    // 图片加载
                    ossService.asyncGetImage(knowledgeQuestionVo.getImageName());
                }
                selectImageView.setVisibility(View.INVISIBLE);
                showImageView.setVisibility(View.VISIBLE);
                deleteImageView.setVisibility(View.VISIBLE);
            } else if (knowledgeQuestionVo == null) {
                // New question with no image: only the picker slot is visible.
                selectImageView.setVisibility(View.VISIBLE);
                showImageView.setVisibility(View.INVISIBLE);
                deleteImageView.setVisibility(View.INVISIBLE);
                waitLoadImageView.setVisibility(View.INVISIBLE);
            } else if (knowledgeQuestionVo != null && "0".equals(knowledgeQuestionVo.getSourceType())) {
                // Custom record, source type "0", with no image or with its image deleted: the
                // picker slot stays usable so the user can add one.
                selectImageView.setVisibility(View.VISIBLE);
                showImageView.setVisibility(View.INVISIBLE);
                deleteImageView.setVisibility(View.INVISIBLE);
                waitLoadImageView.setVisibility(View.INVISIBLE);
            } else {
                // Records from other sources have no image controls at all, which matches the
                // read-only state set at the end of initView.
                selectImageView.setVisibility(View.GONE);
                showImageView.setVisibility(View.GONE);
                deleteImageView.setVisibility(View.GONE);
                waitLoadImageView.setVisibility(View.GONE);
            }
        }
        // Registered again on each resume because onPause sets the listener to null.
        ossService.setOssImageInterFace(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any waiting dialog as the screen leaves the foreground and detaches the OSS
        // callback until the next onResume.
        waitingDialog.dismiss();
        ossService.setOssImageInterFace(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the first launch intent
        // and miss new extras such as filePath.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the shared picker selection so the next picker session starts fresh, and removes
        // the text and file extras so later reads of this intent no longer return them.
        Bimp.tempSelectBitmap.clear();
        getIntent().removeExtra("question");
        getIntent().removeExtra("answer");
        getIntent().removeExtra("filePath");
        // Recycled only when not already recycled; System.gc is requested right after so the pixel
        // memory can be freed sooner.
        if (downloadBitmap != null && !downloadBitmap.isRecycled()) {
            downloadBitmap.recycle();
            System.gc();
            downloadBitmap = null;
        }
    }

    /**
     * 根据布局文件初始化界面
     */
    private void initView() {
        // Extras come first because the view setup and the submit listener both depend on them;
        // the question and answer extras carry text typed before a picker was opened.
        robotUsername = getIntent().getStringExtra("robotUsername");
        questionId = getIntent().getStringExtra("questionId");
        question = getIntent().getStringExtra("question");
        answer = getIntent().getStringExtra("answer");
        knowledgeQuestionVo = getIntent().getParcelableExtra("knowledgeQuestionVo");
        isAllowImage = getIntent().getBooleanExtra("isAllowImage", true);
        if (knowledgeQuestionVo != null) {
            upLoadImageName = knowledgeQuestionVo.getImageName();
        }
        waitingDialog = new WaitingDialog(this);

        waitLoadImageView = (ImageView) findViewById(R.id.wait_load_image_view);
        // Loading animation for the spinner while an OSS image downloads; the linear interpolator
        // keeps its rate constant.
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        LinearInterpolator lir = new LinearInterpolator();
        hyperspaceJumpAnimation.setInterpolator(lir);
        questionEditText = (EditText) findViewById(R.id.question_content_edit_text);
        answerEditText = (EditText) findViewById(R.id.answer_content_edit_text);
        // Extras are applied first; if a record is passed, the block further down sets both fields
        // again, but still prefers non-empty extras over the record's text.
        if (StringUtils.isNotEmpty(question)) {
            questionEditText.setText(question);
        }
        if (StringUtils.isNotEmpty(answer)) {
            answerEditText.setText(answer);
        }
        navigationBar = (NavigationBar) findViewById(R.id.add_custom_ask_navigation_bar);
        // 根据问题的来源来切换顶栏上面的名称
        if ("0".equals(resourceType)) {
            navigationBar.setBarTitle(getString(R.string.question_custom_question_list));
        } else if ("1".equals(resourceType)) {
            navigationBar.setBarTitle(getString(R.string.robot_learning_evolve_record));
        }
        navigationBar.setCommonBlackBackButton();
        // The submit button is added only for new questions or custom records with source type
        // "0".
        if (knowledgeQuestionVo == null
                || (knowledgeQuestionVo != null && "0".equals(knowledgeQuestionVo.getSourceType()))) {
            navigationBar.setRightBarButton(getString(R.string.common_submit));
        }
        NavigationBar.NavigationBarListener navigationBarListener = new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // which is 0 for the back button; every other value is treated as the submit
                // button.
                switch (which) {
                    case 0:
                        Intent intent = new Intent(PCQuestionEditActivity.this, PCQuestionListActivity.class);
                        intent.putExtra("isQuestionListChange", false);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                        break;
                    default:
                        // Submitting requires a login; with no username the user goes to the login
                        // screen and nothing is saved.
                        if (StringUtils.isEmpty(LoginInfo.getInstance().getUsername())) {
                            goLoginActivity();
                        } else {
                            question = questionEditText.getText().toString();
                            // When video mode hides the answer, the answer field is not read, so
                            // answer keeps its earlier value from the extras or a picker round
                            // trip.
                            if (layoutAnswer.getVisibility() == View.VISIBLE) {
                                answer = answerEditText.getText().toString();
                            }

                            if (StringUtils.isEmpty(question)) {
                                ToastUtils.show(PCQuestionEditActivity.this, R.string.question_please_input_question);
                                break;
                            }

                            // An empty answer blocks submit only while the answer section is
                            // visible, which is photo mode.
                            if (StringUtils.isEmpty(answer) && layoutAnswer.getVisibility() == View.VISIBLE) {
                                ToastUtils.show(PCQuestionEditActivity.this, R.string.question_please_input_answer);
                                break;
                            }

                            // A missing robot username ends the submit silently, before the dialog
                            // is shown and with no message.
                            if (StringUtils.isEmpty(robotUsername)) {
                                break;
                            }
                            waitingDialog.show();
                            // 根据选择的类型提交图片或视频
                            if (radioButtonPhoto.isChecked()) {
                                vedioUrl = ""; // 提交图片时清空视频地址
                            } else if (radioButtonVedio.isChecked()) {
                                uploadFilePath = ""; // 提交视频时不上传图片
                                vedioUrl = vedioUrlEditText.getText().toString();
                            }

                            // orderText is refreshed only for X2 and X3; for other models it keeps
                            // the value loaded from the record.
                            if ("X2".equals(robotMode) || "X3".equals(robotMode)) { // X2、X3 专用
                                orderText = orderEditText.getText().toString();
                            }

                            qrocdeOrBarcodeText = qrocdeOrBarcodeEditText.getText().toString(); //二维码文本

                            // With no new file, the request goes out at once with upLoadImageName,
                            // which still holds the record's existing name, or null if the user
                            // deleted the image.
                            if (StringUtils.isEmpty(uploadFilePath)) {
                                // 提交知识库问题
                                if (!isRequesting) {
                                    // Set before either task starts. Both tasks clear it again
                                    // when they finish. The upload branch below does not check it.
                                    isRequesting = true;
                                    if (StringUtils.isEmpty(questionId)) {
                                        new SaveKnowledgeQuestionVoAsyncTask(LoginInfo.getInstance().getUsername(),
                                                robotUsername, question, answer, upLoadImageName, vedioUrl, qrocdeOrBarcodeText).execute();
                                    } else {
                                        new UpdateKnowledgeQuestionVoAsyncTask(questionId, LoginInfo.getInstance()
                                                .getUsername(), robotUsername, question, answer, upLoadImageName,
                                                vedioUrl, orderText, qrocdeOrBarcodeText).execute();
                                    }
                                }
                            } else {
                                // Builds the OSS object name from a new UUID and the file's
                                // extension. Example: /sdcard/padbot_temp.jpg has last segment
                                // padbot_temp.jpg, splitting on dots leaves jpg, so the name is
                                // the UUID plus ".jpg"; a segment with no dot becomes the
                                // extension as a whole.
                                String uuId = StringUtils.getUUID();
                                String[] s = uploadFilePath.split("/");
                                String[] s2 = s[s.length - 1].split("\\.");
                                upLoadImageName = uuId + "." + s2[s2.length - 1];
                                // The save or update task starts only in upLoadSuccess once this
                                // upload finishes; on failure upLoadFailed hides the dialog and
                                // shows a message.
                                ossService.asyncPutImage(upLoadImageName, uploadFilePath);
                            }
                        }
                        break;
                }
            }
        };
        navigationBar.setNavigationBarListener(navigationBarListener);

        layoutAnswer = (RelativeLayout) findViewById(R.id.answer_content_layout);
        answerLableTextView = (TextView) findViewById(R.id.answer_label_text_view);

        selectImageView = (ImageView) findViewById(R.id.select_image_view);
        // Tapping the empty slot opens the source popup, which calls openPhoto or openCamera on
        // this activity.
        selectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCSelectRobotPhotoPopup selectLanguagePopup = new PCSelectRobotPhotoPopup(PCQuestionEditActivity.this);
                selectLanguagePopup.setOpenInterface(PCQuestionEditActivity.this);
                selectLanguagePopup.showAtLocation((View) findViewById(R.id.question_edit_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        showImageView = (ImageView) findViewById(R.id.show_image_view);
        showImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever downloadBitmap holds right now, which is null while an OSS
                // download is still running.
                PCQuestionShowBigImagePopup questionShowBigImagePopup = new PCQuestionShowBigImagePopup(PCQuestionEditActivity.this, downloadBitmap);
                questionShowBigImagePopup.showAtLocation((View) findViewById(R.id.question_edit_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        deleteImageView = (ImageView) findViewById(R.id.delete_image_view);
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the image clears both the pending file and the record's name. It also
                // sets isDeleteOssImage, so onResume won't fetch the old image again and a
                // successful update deletes it from OSS.
                selectImageView.setVisibility(View.VISIBLE);
                showImageView.setVisibility(View.INVISIBLE);
                deleteImageView.setVisibility(View.INVISIBLE);
                uploadFilePath = null;
                upLoadImageName = null;
                isDeleteOssImage = true;
                if (downloadBitmap != null && !downloadBitmap.isRecycled()) {
                    downloadBitmap.recycle();
                    System.gc();
                    downloadBitmap = null;
                }
            }
        });
        stateTextView = (TextView) findViewById(R.id.state_text_view);

        auditOpinionTextView = (TextView) findViewById(R.id.audit_opinion_text_view);

        photoOrVedioTextView = (TextView) findViewById(R.id.photo_vedio_tip_text_View);
        vedioUrlEditText = (EditText) findViewById(R.id.vedio_edit_text);
        orderEditText = (EditText) findViewById(R.id.order_edit_text);

        layoutPhoto = (RelativeLayout) findViewById(R.id.photo_layout);
        layoutVedio = (RelativeLayout) findViewById(R.id.vedio_layout);
        layoutOrder = (LinearLayout) findViewById(R.id.order_layout);
        qrcodeTextLayout = (LinearLayout) findViewById(R.id.qrcode_text_layout);
        radioButtonPhoto = (RadioButton) findViewById(R.id.photo_radio_button);
        radioButtonVedio = (RadioButton) findViewById(R.id.vedio_radio_button);
        qrocdeOrBarcodeEditText = (EditText)findViewById(R.id.qrcode_or_barcode_edit_text);
        // 注册图片和视频选择的Radiogroup
        mRadioGroup = (RadioGroup) findViewById(R.id.pictrue_vedio_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroupClickListener());
        // Checking photo fires RadioGroupClickListener, which shows the photo section and the
        // answer; a record with a video URL switches to video further down.
        mRadioGroup.check(R.id.photo_radio_button); // 默认是提交图片

        // 根据问题来源显示或隐藏图片/视频切换与二维码输入
        if ("0".equals(resourceType)) {
            mRadioGroup.setVisibility(View.VISIBLE);
            photoOrVedioTextView.setVisibility(View.VISIBLE);
            qrcodeTextLayout.setVisibility(View.VISIBLE);
        } else if ("1".equals(resourceType)) {
            mRadioGroup.setVisibility(View.GONE);
            photoOrVedioTextView.setVisibility(View.GONE);
            qrcodeTextLayout.setVisibility(View.GONE);
        }

        // 加载视频或图片的可选标志
        photoOrVedioTextView.setText("(" + getString(R.string.can_be_selected) + ")");

        // X2 或 X3 机器人显示指令输入
        if ("X2".equals(robotMode) || "X3".equals(robotMode)) {
            layoutOrder.setVisibility(View.VISIBLE);
        }

        // 初始化问题信息
        if (knowledgeQuestionVo != null) {

            // The record's id overrides any questionId extra, so submit updates this record.
            questionId = knowledgeQuestionVo.getId();
            // Non-empty text from the extras wins over the record, so text typed before opening
            // the album survives the round trip.
            if (StringUtils.isEmpty(question)) {
                questionEditText.setText(knowledgeQuestionVo.getQuestion());
            } else {
                questionEditText.setText(question);
            }
            if (StringUtils.isEmpty(answer)) {
                answerEditText.setText(knowledgeQuestionVo.getAnswer());
            } else {
                answerEditText.setText(answer);
            }
            vedioUrl = knowledgeQuestionVo.getVedioUrl();
            // A stored video URL selects the video option; the listener then hides the answer
            // section, and the two GONE calls below repeat that.
            if (!StringUtils.isEmpty(vedioUrl)) {
                vedioUrlEditText.setText(vedioUrl);
                mRadioGroup.check(R.id.vedio_radio_button);
                layoutAnswer.setVisibility(View.GONE);
                answerLableTextView.setVisibility(View.GONE);
            }
            orderText = knowledgeQuestionVo.getCommand();
            if (StringUtils.isNotEmpty(orderText)) {
                orderEditText.setText(orderText);
            }
            if (StringUtils.isNotEmpty(knowledgeQuestionVo.getQrocdeOrBarcodeText())){
                qrocdeOrBarcodeEditText.setText(knowledgeQuestionVo.getQrocdeOrBarcodeText());
            }
            // State "0" shows the pending text, "1" valid, "2" infraction and "3" expired, each
            // from its string resource; "2" and "3" are drawn in red.
            if (knowledgeQuestionVo.getState().equals("0")) {
                stateTextView.setText(getString(R.string.question_state) + "："
                        + getString(R.string.question_state_pending));
            } else if (knowledgeQuestionVo.getState().equals("1")) {
                stateTextView.setText(getString(R.string.question_state) + "："
                        + getString(R.string.question_state_valid));
            } else if (knowledgeQuestionVo.getState().equals("2")) {
                stateTextView.setText(getString(R.string.question_state) + "："
                        + getString(R.string.question_state_infraction));
                stateTextView.setTextColor(getResources().getColor(R.color.red));
            } else if (knowledgeQuestionVo.getState().equals("3")) {
                stateTextView.setText(getString(R.string.question_state) + "："
                        + getString(R.string.question_state_expired));
                stateTextView.setTextColor(getResources().getColor(R.color.red));
            }
            // Only state "2" shows the audit opinion; in other states the view stays INVISIBLE and
            // keeps its space.
            if (knowledgeQuestionVo.getState().equals("2")) {
                auditOpinionTextView.setVisibility(View.VISIBLE);
                auditOpinionTextView.setText(getString(R.string.question_reason) + "："
                        + knowledgeQuestionVo.getAuditOpinion());
                auditOpinionTextView.setTextColor(getResources().getColor(R.color.red));
            } else {
                auditOpinionTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            stateTextView.setVisibility(View.GONE);
            auditOpinionTextView.setVisibility(View.GONE);
        }

        countTextView = (TextView) findViewById(R.id.answer_count_text_view);
        // Sets the starting remaining count: from the record's answer when it has one, even if an
        // answer extra differs; from the answer extra for a new question; otherwise 500. Example:
        // a 120-character answer shows 380.
        if (knowledgeQuestionVo != null && StringUtils.isNotEmpty(knowledgeQuestionVo.getAnswer())) {
            int length = knowledgeQuestionVo.getAnswer().length();
            int leavewordcount = WORD_COUNT - length;
            countTextView.setText(String.valueOf(leavewordcount));
        } else if (knowledgeQuestionVo == null && StringUtils.isNotEmpty(answer)) {
            int length = answer.length();
            int leavewordcount = WORD_COUNT - length;
            countTextView.setText(String.valueOf(leavewordcount));
        } else {
            countTextView.setText(String.valueOf(WORD_COUNT));
        }

        // Rejects pasted or multi-character inserts that filter down to nothing or that
        // containsEmoji flags: it restores the text saved in beforeTextChanged and moves the
        // cursor to the end, with no message.
        questionEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence inputAfterText;
            private int cursorPos;
            private boolean resetText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // resetText is set just before setText so the nested callbacks caused by that
                // setText are skipped; the nested onTextChanged then clears it.
                if (!resetText) {
                    if (count >= 2) {// 表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(start, start + count);
                        String inputAfter = input.toString();
                        // Single typed characters are never checked. Example: pasting "ab?"
                        // filters to "ab", which is non-empty, so it stays unless containsEmoji
                        // matches; pasting "?!" filters to an empty string and the field is
                        // reverted.
                        String text = stringFilter(inputAfter);
                        if (StringUtils.isNotEmpty(text)) {
                            if (containsEmoji(inputAfter)) {// 是表情符号就将文本还原为输入表情符号之前的内容
                                resetText = true;
                                questionEditText.setText(inputAfterText);
                                CharSequence text2 = questionEditText.getText();
                                if (text2 instanceof Spannable) {
                                    Spannable spanText = (Spannable) text2;
                                    Selection.setSelection(spanText, text2.length());
                                }
                            }
                        } else {
                            resetText = true;
                            questionEditText.setText(inputAfterText);
                            CharSequence text2 = questionEditText.getText();
                            if (text2 instanceof Spannable) {
                                Spannable spanText = (Spannable) text2;
                                Selection.setSelection(spanText, text2.length());
                            }
                        }

                    }

                } else {
                    resetText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = questionEditText.getSelectionEnd();
                    // Snapshot of the whole text before the edit; this is what a rejected insert
                    // restores, and it is not refreshed while a reset is running.
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applies the question field's rejection rules, adds a message for each rejection, and in
        // afterTextChanged keeps the remaining-count label and the 500 limit.
        answerEditText.addTextChangedListener(new TextWatcher() {

            private CharSequence inputAfterText;
            private int cursorPos;
            private boolean resetText;

            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    if (count >= 2) {// 表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(start, start + count);
                        String inputAfter = input.toString();
                        String text = stringFilter(inputAfter);
                        if (StringUtils.isNotEmpty(text)) {
                            if (containsEmoji(inputAfter)) {// 是表情符号就将文本还原为输入表情符号之前的内容
                                resetText = true;
                                Toast.makeText(PCQuestionEditActivity.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT)
                                        .show();
                                answerEditText.setText(inputAfterText);
                                CharSequence text2 = answerEditText.getText();
                                if (text2 instanceof Spannable) {
                                    Spannable spanText = (Spannable) text2;
                                    Selection.setSelection(spanText, text2.length());
                                }
                            }
                        } else {
                            resetText = true;
                            Toast.makeText(PCQuestionEditActivity.this, "只能输入中文，英文，数字", Toast.LENGTH_SHORT)
                                    .show();
                            answerEditText.setText(inputAfterText);
                            CharSequence text2 = answerEditText.getText();
                            if (text2 instanceof Spannable) {
                                Spannable spanText = (Spannable) text2;
                                Selection.setSelection(spanText, text2.length());
                            }
                        }

                    }

                } else {
                    resetText = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = answerEditText.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                /* 这部分是处理字数统计的 */
                String str = (s.toString()).replaceAll("\r|\n", "");

                // Line breaks are not counted. Example: 498 letters plus one newline leaves 2.
                int leavewordcount = WORD_COUNT - str.length();
                countTextView.setText(String.valueOf(leavewordcount));
                selectionStart = answerEditText.getSelectionStart();
                selectionEnd = answerEditText.getSelectionEnd();
                // Over the limit, the character before the cursor is removed and the text is set
                // again. Example: typing the 501st character at the end puts the cursor at 501, so
                // range 500 to 501 is deleted. The setText call runs this method again on the
                // shortened text.
                if (str.length() > WORD_COUNT) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    answerEditText.setText(s);
                    answerEditText.setSelection(tempSelection);// 恢复光标位置
                }
            }
        });

        // Checks every inserted chunk, not only multi-character ones, with validateOrderText, and
        // restores the earlier text with a message on failure. Deleting inserts an empty chunk, so
        // deletions are never checked.
        orderEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence inputAfterText;
            private int cursorPos;
            private boolean resetText;

            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    CharSequence input = s.subSequence(start, start + count);
                    String inputAfter = input.toString();
                    if (StringUtils.isNotEmpty(inputAfter)) {
                        // Example: typing a space fails because only ASCII 0x21 to 0x7e is
                        // allowed, so "go home" can't be typed.
                        boolean b = validateOrderText(inputAfter);
                        if (!b) { // 不符合验证规则
                            resetText = true;
                            Toast.makeText(PCQuestionEditActivity.this, "格式输入错误", Toast.LENGTH_SHORT)
                                    .show();
                            orderEditText.setText(inputAfterText);
                            CharSequence text2 = orderEditText.getText();
                            if (text2 instanceof Spannable) {
                                Spannable spanText = (Spannable) text2;
                                Selection.setSelection(spanText, text2.length());
                            }
                        }
                    }

                } else {
                    resetText = false;
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = orderEditText.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                /* 限制输入字数 */
                String str = (s.toString()).replaceAll("\r|\n", "");
                selectionStart = orderEditText.getSelectionStart();
                selectionEnd = orderEditText.getSelectionEnd();
                // Same 500 limit and deletion before the cursor as the answer field, but with no
                // counter.
                if (str.length() > WORD_COUNT) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    orderEditText.setText(s);
                    orderEditText.setSelection(tempSelection);// 恢复光标位置
                }
            }
        });

        // Length limit only: onTextChanged does nothing here and resetText is never set to true,
        // so beforeTextChanged takes a snapshot on every edit.
        qrocdeOrBarcodeEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence inputAfterText;
            private int cursorPos;
            private boolean resetText;

            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    cursorPos = qrocdeOrBarcodeEditText.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                /* 限制输入字数 */
                String str = (s.toString()).replaceAll("\r|\n", "");
                selectionStart = qrocdeOrBarcodeEditText.getSelectionStart();
                selectionEnd = qrocdeOrBarcodeEditText.getSelectionEnd();
                if (str.length() > WORD_COUNT) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    qrocdeOrBarcodeEditText.setText(s);
                    qrocdeOrBarcodeEditText.setSelection(tempSelection);// 恢复光标位置
                }
            }
        });

        inputHelpTextView = (TextView) findViewById(R.id.question_input_help_text_view);
        // Underlined so the label looks like a link; tapping it opens the input help popup.
        inputHelpTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        inputHelpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showPopupWindow();
            }
        });
        // 来源为 1 或非中文环境时隐藏输入帮助
        if ("1".equals(resourceType) || !LocalUtils.isCurrentLanguageChinese()) {
            inputHelpTextView.setVisibility(View.GONE);
        }

        // 需要自动显示输入帮助时延迟弹出
        if ("0".equals(resourceType) && padbotApp.getIsAutoShowQuestionHelp()) {
            // The auto-show flag is cleared even when the language check below skips the popup, so
            // one setting of the flag gives at most one automatic attempt.
            padbotApp.setIsAutoShowQuestionHelp(false);
            if (LocalUtils.isCurrentLanguageChinese()) {
                // Shown after a one-second delay through showPopWindowHandler with message 0.
                showPopWindowHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

        // 如果输入为不是自定义问题,将输入框禁用，屏蔽图片选择
        if (knowledgeQuestionVo != null && !"0".equals(knowledgeQuestionVo.getSourceType())) {
            questionEditText.setEnabled(false);
            answerEditText.setEnabled(false);
            selectImageView.setVisibility(View.INVISIBLE);
            showImageView.setVisibility(View.INVISIBLE);
            deleteImageView.setVisibility(View.INVISIBLE);
            waitLoadImageView.setVisibility(View.INVISIBLE);
        }
    }

    private String stringFilter(String str) {
        // Keeps only ASCII letters, digits, CJK U+4E00 to U+9FA5, CR and LF, then trims; empty or
        // null input returns an empty string. The watchers treat an empty result as invalid input.
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5\r\n]"; // 只允许字母，数字，汉子，删掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 跳转到登录页面
     */
    private void goLoginActivity() {
        // The login screen opens on top and this activity is not finished.
        Intent intent = new Intent();
        intent.setClass(PCQuestionEditActivity.this, PCLoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_down_in, R.anim.push_alpha_out);
    }

    /**
     * 检测字符串中是否包含emoji表情
     */
    public static boolean containsEmoji(String str) {
        // Returns true as soon as one char is outside the ranges isEmojiCharacter accepts. Those
        // ranges exclude UTF-16 surrogate halves, so any character stored as a surrogate pair,
        // such as an emoji above U+FFFF, returns true, as do 0xFFFE, 0xFFFF and control characters
        // other than NUL, tab, LF and CR.
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!isEmojiCharacter(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开相册选择图片
     */
    @Override
    public void openPhoto() {
        // From API 23 only the storage permission is requested here and the picker starts from
        // onPermissionGranted or onPermissionPreGranted; below 23 the picker starts directly.
        if (Build.VERSION.SDK_INT >= 23) { // 大于6.0的情况下做权限申请
            MULTI_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            permissionType = PERMISSION_PHOTO;
            permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);  // request permissions
        } else { // 小于6.0的情况下不用做权限申请
            isCameraBack = false;
            Bimp.tempSelectBitmap.clear();
            // The typed text is captured and sent with the ids and the record, so it travels with
            // the picker intent.
            question = questionEditText.getText().toString();
            answer = answerEditText.getText().toString();
            String activityName = getClass().getCanonicalName();
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setClass(PCQuestionEditActivity.this, ImageFile.class);
            i.putExtra("ACTIVITY_NAME_KEY", activityName);
            i.putExtra("robotUsername", robotUsername);
            i.putExtra("questionId", questionId);
            i.putExtra("question", question);
            i.putExtra("answer", answer);
            i.putExtra("knowledgeQuestionVo", knowledgeQuestionVo);
            startActivity(i);
        }
    }

    /**
     * 调用系统相机
     */
    @Override
    public void openCamera() {
        // From API 23 camera and storage permissions are requested, and the capture starts from
        // the permission callbacks.
        if (Build.VERSION.SDK_INT >= 23) { // 大于6.0的情况下做权限申请
            MULTI_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
            permissionType = PERMISSION_CAMARE;
            permissionHelper.setForceAccepting(false).request(MULTI_PERMISSIONS);  // request permissions
        } else { // 小于6.0的情况下不用做权限申请
            // Any earlier temp photo is removed before the camera writes a new one to the same
            // path, which is passed as EXTRA_OUTPUT.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME);
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_NAME)));
            startActivityForResult(intent2, TAKE_PICTURE);
        }
    }

    /**
     * Handles the camera result; the album flow does not use this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture is handled; a cancelled one leaves the current image as it is.
        if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
            // Set before decoding because onResume runs after this callback and must keep the new
            // uploadFilePath.
            isCameraBack = true;
            File file = null;
            Uri imgUrl = null;
            file = new File(Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME);
            // From API 24 the file is read through the FileProvider URI, the same form the
            // permission callbacks gave the camera; older versions use a file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                imgUrl = FileProvider.getUriForFile(this, "cn.zenrerio.padbotremote.fileprovider", file);
            } else {
                imgUrl = Uri.fromFile(file);
            }
            Bitmap bitmap = decodeUriAsBitmap(imgUrl);
            if (bitmap != null) {
                float bitmapSIze = FileUtils.bytes2kb(FileUtils.getBitmapSize(bitmap));
                if (bitmapSIze > 2) {
                    bitmap = FileUtils.compressImageFromFile(file.getAbsolutePath());
                }
                downloadBitmap = bitmap;
                showImageView.setImageBitmap(bitmap);
                selectImageView.setVisibility(View.INVISIBLE);
                showImageView.setVisibility(View.VISIBLE);
                deleteImageView.setVisibility(View.VISIBLE);
                // The bitmap, compressed or not, is saved under the temp name, and the returned
                // path becomes the file to upload at submit.
                uploadFilePath = FileUtils.saveBitmap(bitmap, TEMP_PHOTO_NAME);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes at a quarter of the width and height through inSampleSize 4, e.g. 4000x3000 becomes
     * 1000x750. Returns null for a null URI, a missing file or data the decoder can't read; once
     * opened, the stream is always closed.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 初始化OSS操作类
     *
     * @param endpoint       服务端
     * @param testBucketName 文件空间
     * @return 返回一个OSS初始化类
     */
    public OssService initOSS(String endpoint, String testBucketName) {
        // Called once in onCreate with the endpoint and bucket from PadBotConstants.
        return new OssService(getApplicationContext(), endpoint, testBucketName);
    }

    /**
     * Runs when the put finishes and starts the save or update with the new upLoadImageName, using
     * the question, answer, video URL and QR text captured at submit.
     */
    @Override
    public void upLoadSuccess(String url) {
        if (StringUtils.isEmpty(questionId)) {
            new SaveKnowledgeQuestionVoAsyncTask(LoginInfo.getInstance().getUsername(), robotUsername, question,
                    answer, upLoadImageName, vedioUrl, qrocdeOrBarcodeText).execute();
        } else {
            // The flag makes the update task's failure paths delete the new upload, and its
            // success path delete the record's old image.
            isDeleteOssImage = true;
            new UpdateKnowledgeQuestionVoAsyncTask(questionId,
                    LoginInfo.getInstance().getUsername(), robotUsername, question, answer, upLoadImageName, vedioUrl, orderText, qrocdeOrBarcodeText).execute();
        }
    }

    @Override
    public void upLoadFailed(String errorMessage) {
        // Hides the dialog and shows a message on the UI thread; no task starts on this path.
        waitingDialog.hide();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.show(PCQuestionEditActivity.this, "上传图片失败," + getString(R.string.question_tip));
            }
        });
    }

    @Override
    public void upLoadProgress(int progress) {

    }

    /**
     * Keeps the bitmap and leaves the view update to mHandler on the main looper; a null bitmap
     * sends no message, so the spinner keeps running.
     */
    @Override
    public void downloadComplete(Bitmap bitmap, String path) {
        if (bitmap != null) {
            downloadBitmap = bitmap;
            mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
        }
    }

    /**
     * The failure message stops the spinner but leaves the image slots as onResume set them.
     */
    @Override
    public void downloadFail(String path) {
        ToastUtils.show(this, "获取图片失败");
        mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
    }

    @Override
    public void downLoadProgress(int progress) {
    }

    @Override
    public void deleteSucess() {

    }

    @Override
    public void deleteFailed(String path) {

    }

    /**
     * True for NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD; containsEmoji flags a string
     * when any char is outside these ranges.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * 更新知识库问题
     */
    private class UpdateKnowledgeQuestionVoAsyncTask extends CommonAsyncTask<Void> {

        /**
         * Submit values are copied into fields when the task is built, so later edits in the form
         * don't change a request that has already started.
         */
        private String questionId;
        private String username;
        private String robotUsername;
        private String question;
        private String answer;
        private String imageName;
        private String videoUrl;
        private String orderString;
        private String qrcodeOrBarcodeText; //二维码问题

        public UpdateKnowledgeQuestionVoAsyncTask(String questionId, String username, String robotUsername,
                                                  String question, String answer, String imageName, String videoUrl, String orderString, String qrcodeOrBarcodeText) {
            this.questionId = questionId;
            this.username = username;
            this.robotUsername = robotUsername;
            this.question = question;
            this.answer = answer;
            this.imageName = imageName;
            this.videoUrl = videoUrl;
            this.orderString = orderString;
            this.qrcodeOrBarcodeText = qrcodeOrBarcodeText;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            BaseResult messageBody = null;
            // Runs in the background; a null service result is returned as null.
            HandleResult handleResult = KnowledgeQuestionService.getInstance().updateKnowledgeQuestion(questionId, username,
                    robotUsername, question, answer, imageName, vedioUrl, orderString, qrcodeOrBarcodeText);
            if (handleResult != null) {
                messageBody = handleResult;
            }
            return messageBody;
        }

        @Override
        protected void onPostExecute(BaseResult resultVo) {
            super.onPostExecute(resultVo, PCQuestionEditActivity.this);
        }

        /**
         * On a null result the dialog is hidden, isRequesting is cleared so the user can submit
         * again, and when isDeleteOssImage is set the image named in this task is deleted from
         * OSS.
         */
        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            waitingDialog.hide();
            isRequesting = false;
            if (isDeleteOssImage && StringUtils.isNotEmpty(imageName)) {
                ossService.asyncDeleteImage(imageName);
            }
        }

        @Override
        protected void handlePostExecute(BaseResult resultVo) {
            waitingDialog.hide();
            isRequesting = false;
            if (resultVo == null) {
                if (isDeleteOssImage && StringUtils.isNotEmpty(imageName)) {
                    ossService.asyncDeleteImage(imageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.common_message_network_error) + "," + getString(R.string.question_tip));
                return;
            }

            // Code 10000 is success: after the old-image cleanup the list screen opens with
            // isQuestionListChange true and this screen finishes.
            if (resultVo.getMessageCode() == 10000) {
                // The update succeeded without the record's old image name, meaning the user
                // removed or replaced the image, so the record's old OSS image is deleted too.
                if (isDeleteOssImage && StringUtils.isNotEmpty(knowledgeQuestionVo.getImageName())
                        && !knowledgeQuestionVo.getImageName().equals(imageName)) {
                    ossService.asyncDeleteImage(knowledgeQuestionVo.getImageName());
                }
                Intent intent = new Intent(PCQuestionEditActivity.this, PCQuestionListActivity.class);
                intent.putExtra("isQuestionListChange", true);
                startActivity(intent);
                ToastUtils.show(PCQuestionEditActivity.this, R.string.common_submit_success);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (resultVo.getMessageCode() == 90000) {
                // 90000, the 6110x codes and unknown codes delete the newly uploaded image when
                // isDeleteOssImage is set, so a rejected update does not leave it in OSS.
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.common_message_network_error) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 61101) { // 知识库扩展问题超过范围
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_article_problem_number_is_beyond_the_scope_allowed) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 61102) { // 没有权限上传图片
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_no_upload_pictures_permissions) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 61103) {// 上传图片权限过期
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_upload_pictures_authority_expiration) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 40001) { // 视频格式错误
                // For 40001, 46000 and 61104 only a message is shown and no OSS delete runs, so an
                // uploaded image stays stored.
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_videoUrl_wrong) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 46000) {
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_repeat) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 61104) {
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.content_contain_limitWords));
            } else {
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.common_submit_failed) + "," + getString(R.string.question_tip));
            }
        }
    }

    /**
     * 添加知识库问题
     */
    private class SaveKnowledgeQuestionVoAsyncTask extends CommonAsyncTask<Void> {

        /**
         * Same inputs as the update task minus the id; the command text is not stored here but
         * read from the activity's orderText when the request runs.
         */
        private String username;
        private String robotUsername;
        private String question;
        private String answer;
        private String imageUrl;
        private String vedioUrl;
        private String qrcodeOrBarcodeText; //二维码问题

        public SaveKnowledgeQuestionVoAsyncTask(String username, String robotUsername, String question,
                                                String answer, String imageUrl, String vedioUrl, String qrcodeOrBarcodeText) {
            this.username = username;
            this.robotUsername = robotUsername;
            this.question = question;
            this.answer = answer;
            this.imageUrl = imageUrl;
            this.vedioUrl = vedioUrl;
            this.qrcodeOrBarcodeText = qrcodeOrBarcodeText;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            BaseResult messageBody = null;
            HandleResult handleResult = KnowledgeQuestionService.getInstance().saveKnowledgeQuestion(username, robotUsername,
                    question, answer, imageUrl, vedioUrl, orderText, qrcodeOrBarcodeText);
            if (handleResult != null) {
                messageBody = handleResult;
            }
            return messageBody;
        }

        @Override
        protected void onPostExecute(BaseResult resultVo) {
            super.onPostExecute(resultVo, PCQuestionEditActivity.this);
        }

        /**
         * Same cleanup as the update task, but it deletes the activity's upLoadImageName.
         */
        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            waitingDialog.hide();
            isRequesting = false;
            if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                ossService.asyncDeleteImage(upLoadImageName);
            }
        }

        @Override
        protected void handlePostExecute(BaseResult resultVo) {
            waitingDialog.hide();
            isRequesting = false;
            if (resultVo == null) {
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.common_message_network_error) + "," + getString(R.string.question_tip));
                return;
            }

            // On success the dialog is dismissed before finishing, while the update path only
            // hides it.
            if (resultVo.getMessageCode() == 10000) {
                ToastUtils.show(PCQuestionEditActivity.this, R.string.common_submit_success);
                Intent intent = new Intent(PCQuestionEditActivity.this, PCQuestionListActivity.class);
                intent.putExtra("isQuestionListChange", true);
                startActivity(intent);
                waitingDialog.dismiss();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            } else if (resultVo.getMessageCode() == 90000) {
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.common_message_network_error) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 61101) {
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_article_problem_number_is_beyond_the_scope_allowed) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 61102) {
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_no_upload_pictures_permissions) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 61103) {
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_upload_pictures_authority_expiration) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 40001) { // 视频格式错误
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_videoUrl_wrong) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 46000) { // 知识库已经存在的问题
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.question_repeat) + "," + getString(R.string.question_tip));
            } else if (resultVo.getMessageCode() == 61104) {
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.content_contain_limitWords));
            } else {
                if (isDeleteOssImage && StringUtils.isNotEmpty(upLoadImageName)) {
                    ossService.asyncDeleteImage(upLoadImageName);
                }
                ToastUtils.show(PCQuestionEditActivity.this, getString(R.string.common_submit_failed) + "," + getString(R.string.question_tip));
            }
        }
    }

    /**
     * Bound to the main looper so the download callbacks update views on the UI thread. Success
     * stops the spinner and shows downloadBitmap with the delete button; failure only stops the
     * spinner.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DOWNLOAD_SUCCESS) {
                waitLoadImageView.clearAnimation();
                waitLoadImageView.setVisibility(View.GONE);
                selectImageView.setVisibility(View.INVISIBLE);
                showImageView.setVisibility(View.VISIBLE);
                deleteImageView.setVisibility(View.VISIBLE);
                showImageView.setImageBitmap(downloadBitmap);
            } else if (msg.what == DOWNLOAD_FAILED) {
                waitLoadImageView.clearAnimation();
                waitLoadImageView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles only message 0, which initView sends with a delay to open the help popup.
     */
    private Handler showPopWindowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showPopupWindow();
            }
        }
    };


    /**
     * 检查字符串是否是符合X2指令格式
     *
     * @param string
     * @return
     */
    private boolean validateOrderText(String string) {
        // Accepts non-empty strings made only of ASCII 0x21 to 0x7e, which is printable characters
        // without space; empty or null input returns false. Example: "Go!" passes, while "a b" and
        // any Chinese character fail.
        boolean isReturn = false;
        if (StringUtils.isNotEmpty(string)) {
            String pattern = "^[\\x21-\\x7e]*$";
            return string.matches(pattern);
        }
        return isReturn;
    }

    /**
     * Photo mode shows the image area and the answer; video mode shows the URL field and hides the
     * answer, so submit then neither reads nor requires the answer.
     */
    private class RadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.photo_radio_button) {
                layoutPhoto.setVisibility(View.VISIBLE);
                layoutVedio.setVisibility(View.GONE);
                layoutAnswer.setVisibility(View.VISIBLE);
                answerLableTextView.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.vedio_radio_button) {
                layoutPhoto.setVisibility(View.GONE);
                layoutVedio.setVisibility(View.VISIBLE);
                layoutAnswer.setVisibility(View.GONE);
                answerLableTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Centered on the root layout; initView opens it from the help link and from the delayed
     * auto-show.
     */
    private void showPopupWindow() {
        PCQuestionInputHelpPopup questionInputHelpPopup = new PCQuestionInputHelpPopup(this);
        questionInputHelpPopup.showAtLocation((View) findViewById(R.id.question_edit_layout), Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does what the navigation back button does: opens the list with
        // isQuestionListChange false and finishes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(PCQuestionEditActivity.this, PCQuestionListActivity.class);
            intent.putExtra("isQuestionListChange", false);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            return false; // 屏蔽默认的返回处理
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNoPermissionNeeded() {

    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionHelper, which reports it through the
        // OnPermissionCallback methods below.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        // Camera path: creates a new empty temp file and hands its URI to the camera; from API 24
        // the FileProvider authority is used, the same one onActivityResult uses to read the file.
        if (PERMISSION_CAMARE.equals(permissionType)) { // 运行时权限申请成功
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME);
            try {
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri imgUrl = null;
            if (Build.VERSION.SDK_INT >= 24) {
                imgUrl = FileProvider.getUriForFile(this, "cn.zenrerio.padbotremote.fileprovider", file);
            } else {
                imgUrl = Uri.fromFile(file);
            }
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
            startActivityForResult(intent2, TAKE_PICTURE);
        } else if (PERMISSION_PHOTO.equals(permissionType)) {
            // This path opens ImageFile, while onPermissionPreGranted opens AlbumActivity; both
            // get the same extras.
            isCameraBack = false;
            Bimp.tempSelectBitmap.clear();
            question = questionEditText.getText().toString();
            answer = answerEditText.getText().toString();
            String activityName = getClass().getCanonicalName();
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setClass(PCQuestionEditActivity.this, ImageFile.class);
            i.putExtra("ACTIVITY_NAME_KEY", activityName);
            i.putExtra("robotUsername", robotUsername);
            i.putExtra("questionId", questionId);
            i.putExtra("question", question);
            i.putExtra("answer", answer);
            i.putExtra("knowledgeQuestionVo", knowledgeQuestionVo);
            startActivity(i);
        }
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        // Builds a message listing the denied camera and storage permissions by readable name, one
        // per line; other permission names are left out.
        String message = getString(R.string.common_not_permission_hint) + "\n\n";
        if (permissionName != null && permissionName.length > 0) {
            for (String perItem : permissionName) {
                if (perItem.equals("android.permission.CAMERA")) {
                    message += getString(R.string.permission_name_camera) + "\n";
                } else if (perItem.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    message += getString(R.string.permission_name_write_external_storage) + "\n";
                }
            }
        }
        getAlertDialog(permissionHelper, message);
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        // Runs when the permissions are already held; does the same as onPermissionGranted except
        // that the album path opens AlbumActivity.
        if (PERMISSION_CAMARE.equals(permissionType)) {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + TEMP_PHOTO_NAME);
            try {
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Uri imgUrl = null;
            if (Build.VERSION.SDK_INT >= 24) {
                imgUrl = FileProvider.getUriForFile(this, "cn.zenrerio.padbotremote.fileprovider", file);
            } else {
                imgUrl = Uri.fromFile(file);
            }
            Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent2.putExtra(MediaStore.EXTRA_OUTPUT, imgUrl);
            startActivityForResult(intent2, TAKE_PICTURE);
        } else if (PERMISSION_PHOTO.equals(permissionType)) {
            isCameraBack = false;
            Bimp.tempSelectBitmap.clear();
            question = questionEditText.getText().toString();
            answer = answerEditText.getText().toString();
            String activityName = getClass().getCanonicalName();
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setClass(PCQuestionEditActivity.this, AlbumActivity.class);
            i.putExtra("ACTIVITY_NAME_KEY", activityName);
            i.putExtra("robotUsername", robotUsername);
            i.putExtra("questionId", questionId);
            i.putExtra("question", question);
            i.putExtra("answer", answer);
            i.putExtra("knowledgeQuestionVo", knowledgeQuestionVo);
            startActivity(i);
        }
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String[] permissionName) {
        // Builds the same message as onPermissionDeclined and shows it through the same dialog.
        String message = getString(R.string.common_not_permission_hint) + "\n\n";
        if (permissionName != null && permissionName.length > 0) {
            for (String perItem : permissionName) {
                if (perItem.equals("android.permission.CAMERA")) {
                    message += getString(R.string.permission_name_camera) + "\n";
                } else if (perItem.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    message += getString(R.string.permission_name_write_external_storage) + "\n";
                }
            }
        }
        getAlertDialog(permissionHelper, message);
    }
}
