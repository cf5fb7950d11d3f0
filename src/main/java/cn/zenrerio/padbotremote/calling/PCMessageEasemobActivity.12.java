package cn.zenrerio.padbotremote.calling;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.common.DrawableAnimation;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.PhrasebookVo;
import cn.zenrerio.padbotlib.domain.PhrasebookVoListResult;
import cn.zenrerio.padbotlib.domain.PhrasebookVoResult;
import cn.zenrerio.padbotlib.domain.SpeechImageVo;
import cn.zenrerio.padbotlib.domain.SpeechImageVoListResult;
import cn.zenrerio.padbotlib.domain.SpeechImageVoResult;
import cn.zenrerio.padbotlib.oss.OssService;
import cn.zenrerio.padbotlib.service.CallingRequestService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.CommonAsyncTask;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 留言Activity
 */
public class PCMessageEasemobActivity extends PCBaseEasemobCallActivity implements OssService.IOssImageInterFace, OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {
    // 布局
    private ImageView changeCameraImageView;
    private ImageView setupImageView;
    private ImageView pictureImageView;
    private ImageView helpImageView;

    private TextView changeCameraTextView;
    private TextView setupTextView;
    private TextView pictureTextView;
    private TextView helpTextView;

    private RelativeLayout surfaceRemoteLayout;
    private LinearLayout setupLayout;
    //第一次加载setupLayout
    private boolean isFirstLoadSetupLayout = true;

    private QuickSnippetsPopupWindow quickSnippetsPopupWindow;
    private SpeechImageListPopupWindow speechImageListPopupWindow;

    // 当前用户名
    private String currentUserName;
    // 快捷短语列表
    private List<PhrasebookVo> phrasebookVoList = new ArrayList<>();
    // 图片列表
    private List<SpeechImageVo> speechImageVoList = new ArrayList<>();
    /*********** handler *************/
    // 控制操作处理器
    private Handler controlHandler;
    // 远程视频界面操作处理器
    private Handler surfaceRemoteHandler;

    // 摄像头图标动画类
    private DrawableAnimation surfaceAnimation;

    /**
     * Reacts to perspective changes, but does nothing while isFirstLoadSetupLayout is still true,
     * so the initial selection made while the setup layout loads does not send a switch command.
     */
    private class AngleViewSegmentedRadioGroupClickListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // 首次加载设置布局时不处理
            if (!isFirstLoadSetupLayout) {
                // 10秒后执行controlRunable
                if (controlHandler == null) {
                    // The handler is created only when it is null, so later switches in this
                    // method neither re-post controlRunable nor push back its 10-second delay.
                    controlHandler = new Handler();
                    controlHandler.postDelayed(controlRunable, 10 * 1000);
                }
                if (setupLayout.getVisibility() == View.VISIBLE) {
                    // 隐藏设置布局
                    setupLayout.setVisibility(View.GONE);
                    // With the setup panel closed, the setup, picture and help buttons go back to
                    // their default icons and white text.
                    setupImageView.setImageResource(R.drawable.icon_calling_parameters);
                    setupTextView.setTextColor(Color.rgb(255, 255, 255));

                    pictureImageView.setImageResource(R.drawable.icon_calling_easemob_select_picker);
                    pictureTextView.setTextColor(Color.rgb(255, 255, 255));

                    helpImageView.setImageResource(R.drawable.icon_calling_help);
                    helpTextView.setTextColor(Color.rgb(255, 255, 255));
                }
                surfaceRemoteLayout.setVisibility(View.VISIBLE);
                // This lifts the remote video layer above its sibling views so it stays visible
                // while the switch is running.
                surfaceRemoteLayout.bringToFront();

                // 切换视角
                changeCameraTextView.setText(R.string.calling_message_switching_perspective);

                // 移除之前的延时任务
                if (surfaceRemoteHandler != null) {
                    // The pending runnable is removed before a new one is posted, so only one
                    // 5-second timer is ever queued and each switch restarts the countdown from
                    // the latest switch. For example, switches at 0 s and 3 s run
                    // surfaceRemoteRunnable once, at 8 s.
                    surfaceRemoteHandler.removeCallbacks(surfaceRemoteRunnable);
                    surfaceRemoteHandler = null;
                }

                surfaceRemoteHandler = new Handler();
                surfaceRemoteHandler.postDelayed(surfaceRemoteRunnable, 5 * 1000);
                // 播放切换的动画
                if (surfaceAnimation == null) {
                    // The animation object is built once and reused, so later switches only
                    // restart it.
                    surfaceAnimation = new DrawableAnimation(changeCameraImageView, imgIds, 200);

                }
                surfaceAnimation.startAnimation();

                sendNewMessageByKey("cf", String.valueOf(1));
            }
        }
    }

    /**
     * 添加图片
     */
    private class AddSpeechImageAsyncTask extends CommonAsyncTask<Void> {
        // 图片Url
        private String imageUrl;
        // 缩略图URL
        private String thumbnailUrl;
        // 图片类型
        private String imageType;

        public AddSpeechImageAsyncTask(String imageUrl, String thumbnailUrl, String imageType) {
            this.imageUrl = imageUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.imageType = imageType;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            SpeechImageVoResult result = CallingRequestService.getInstance().saveSpeechImage(currentUserName, imageUrl, thumbnailUrl, imageType);
            return result != null ? result : null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageEasemobActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
                return;
            }

            List<SpeechImageVo> imageVoList = new ArrayList<>();
            // Only code 10000 updates the list and 90000 shows the network error. Any other code
            // leaves the list unchanged and shows nothing.
            if (result != null && result.getMessageCode() == 10000) {
                SpeechImageVoResult newResult = (SpeechImageVoResult) result;
                if (newResult != null) {
                    // The new image is put first and the old entries follow in their old order.
                    // For example, [A, B] plus new C gives [C, A, B].
                    imageVoList.addAll(speechImageVoList);
                    speechImageVoList.clear();
                    speechImageVoList.add(newResult.getSpeechImageVo());
                    for (SpeechImageVo speechImageVo : imageVoList) {
                        speechImageVoList.add(speechImageVo);
                    }
                    // The list is already updated at this point, so a popup that does not exist
                    // yet only misses the refresh, not the new image.
                    if (speechImageListPopupWindow == null) {
                        return;
                    }
                    speechImageListPopupWindow.setIsEdit(false);
                    speechImageListPopupWindow.resetLayout(speechImageVoList);
                }
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * 添加快捷短语
     */
    private class AddPhrasebookAsyncTask extends CommonAsyncTask<Void> {
        // 快捷短语内容
        private String content;

        public AddPhrasebookAsyncTask(String content) {
            this.content = content;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            PhrasebookVoResult result = CallingRequestService.getInstance().savePhrasebook(currentUserName, content);
            return result != null ? result : null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageEasemobActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
                return;
            }

            List<PhrasebookVo> phrasebookVos = new ArrayList<>();
            if (result != null && result.getMessageCode() == 10000) {
                PhrasebookVoResult newResult = (PhrasebookVoResult) result;
                if (newResult != null) {
                    // The new phrase is put first and the old ones follow in order. For example,
                    // [P1, P2] plus new P3 gives [P3, P1, P2].
                    phrasebookVos.addAll(phrasebookVoList);
                    phrasebookVoList.clear();
                    phrasebookVoList.add(newResult.getPhrasebookVo());
                    for (PhrasebookVo phrasebookVo : phrasebookVos) {
                        phrasebookVoList.add(phrasebookVo);
                    }

                    quickSnippetsPopupWindow.setIsEdit(false);
                    quickSnippetsPopupWindow.resetLayout(phrasebookVoList);
                }
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * 查询所有快捷语
     */
    private class GetPhrasebookVoListAsyncTask extends CommonAsyncTask<Void> {
        @Override
        protected BaseResult doInBackground(Void... params) {
            PhrasebookVoListResult result = CallingRequestService.getInstance().loadPhrasebookList(currentUserName);
            return result != null ? result : null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageEasemobActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
                return;
            }
            List<PhrasebookVo> phrasebookVos = new ArrayList<>();
            if (result != null && result.getMessageCode() == 10000) {
                PhrasebookVoListResult newResult = (PhrasebookVoListResult) result;
                if (newResult.getPhrasebookVoList() != null) {
                    phrasebookVos.addAll(newResult.getPhrasebookVoList());
                }
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
            }
            // The loaded phrases are appended to whatever the list already holds rather than
            // replacing it. On failure an empty list is appended, so nothing changes.
            phrasebookVoList.addAll(phrasebookVos);
        }
    }


    /**
     *  查询所有图片
     */
    private class GetSpeechImageVoListAsyncTask extends CommonAsyncTask<Void> {
        @Override
        protected BaseResult doInBackground(Void... params) {
            SpeechImageVoListResult result = CallingRequestService.getInstance().loadSpeechImageList(currentUserName);
            return result != null ? result : null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageEasemobActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
                return;
            }
            List<SpeechImageVo> speechImageVos = new ArrayList<>();
            if (result != null && result.getMessageCode() == 10000) {
                SpeechImageVoListResult newResult = (SpeechImageVoListResult) result;
                if (newResult.getSpeechImageVoList() != null) {
                    speechImageVos.addAll(newResult.getSpeechImageVoList());
                }
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
            }
            // The loaded images are appended to the existing list rather than replacing it. On
            // failure the list stays as it was.
            speechImageVoList.addAll(speechImageVos);
        }
    }

    /**
     * 删除图片
     */
    private class DeleteSpeechImageAsyncTask extends CommonAsyncTask<Void> {
        // 图片ID
        private String speechImageId;
        /**
         * Local copy of the image, deleted only when the server delete succeeds. It may be empty.
         */
        private String filePath;

        public DeleteSpeechImageAsyncTask(String speechImageId, String filePath) {
            this.speechImageId = speechImageId;
            this.filePath = filePath;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            HandleResult result = CallingRequestService.getInstance().deleteSpeechImage(currentUserName, speechImageId);
            return result != null ? result : null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageEasemobActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
                return;
            }

            if (result != null && result.getMessageCode() == 10000) {
                // The loop walks a copy because removing from speechImageVoList while iterating it
                // directly would throw ConcurrentModificationException. Every entry whose id
                // matches is removed, not only the first.
                List<SpeechImageVo> imageVoList = new ArrayList<>();
                imageVoList.addAll(speechImageVoList);
                for (SpeechImageVo speechImageVo : imageVoList) {
                    if (speechImageVo.getSpeechImageId().equals(speechImageId)) {
                        speechImageVoList.remove(speechImageVo);
                    }
                }

                // The local file is deleted only after the server confirms the deletion. An empty
                // path or a missing file is skipped, and the result of delete() is not checked.
                if (StringUtils.isNotEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                speechImageListPopupWindow.resetLayout(speechImageVoList);
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * 删除快捷语
     */
    private class DeletePhrasebookAsyncTask extends CommonAsyncTask<Void> {
        // 快捷短语ID
        private String phrasebookId;

        public DeletePhrasebookAsyncTask(String phrasebookId) {
            this.phrasebookId = phrasebookId;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            HandleResult result = CallingRequestService.getInstance().deletePhrasebook(currentUserName, phrasebookId);
            return result != null ? result : null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageEasemobActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
                return;
            }
            List<PhrasebookVo> phrasebookVos = new ArrayList<>();
            if (result != null && result.getMessageCode() == 10000) {
                // The loop walks a copy so that phrasebookVoList can be changed safely inside it.
                // Every phrase with a matching id is removed.
                List<PhrasebookVo> newPhrasebookVos = new ArrayList<>();
                newPhrasebookVos.addAll(phrasebookVoList);
                for (PhrasebookVo phrasebookVo : newPhrasebookVos) {
                    if (phrasebookVo.getId().equals(phrasebookId)) {
                        phrasebookVoList.remove(phrasebookVo);
                    }
                }
                quickSnippetsPopupWindow.resetLayout(phrasebookVoList);
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * 更新快捷语
     */
    private class UpdataPhrasebookAsyncTask extends CommonAsyncTask<Void> {
        // 快捷短语ID
        private String phrasebookId;
        // 快捷短语内容
        private String content;

        public UpdataPhrasebookAsyncTask(String phrasebookId, String content) {
            this.phrasebookId = phrasebookId;
            this.content = content;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            HandleResult result = CallingRequestService.getInstance().updatePhrasebook(currentUserName, phrasebookId, content);
            return result != null ? result : null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageEasemobActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
                return;
            }

            // Codes other than 10000 and 90000 leave the phrase unchanged and show nothing.
            if (result != null && result.getMessageCode() == 10000) {
                // The phrase is changed in place, so its position in the list stays the same. The
                // local content is changed only after the server reports success.
                for (PhrasebookVo phrasebookVo : phrasebookVoList) {
                    if (phrasebookVo.getId().equals(phrasebookId)) {
                        phrasebookVo.setContent(content);
                    }
                }
                quickSnippetsPopupWindow.setIsEdit(false);
                quickSnippetsPopupWindow.resetLayout(phrasebookVoList);
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageEasemobActivity.this, R.string.common_message_network_error);
            }
        }
    }
}
