package cn.zenrerio.padbotremote.calling;

import cn.zenrerio.lib.util.ToastUtils;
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
import java.util.ArrayList;
import java.util.List;

import webrtc.App;

/**
 * Call screen that keeps the user's speech images and quick phrases in local lists, mirrors each
 * server change into them and redraws the matching popup.
 */
public class PCMessageIcelinkActivity extends PCBaseVideoActivity implements
        App.FMIcelinkDataInterface, App.FMIcelinkConferenceInterface, OssService.IOssImageInterFace,
        OnPermissionCallback, PCBaseVideoActivity.OnSoftKeyboardStateChangedListener {


    /**
     * Local copy of the user's speech images, newest first; the popup is redrawn from this list.
     */
    private List<SpeechImageVo> speechImageVoList = new ArrayList<>();

    private SpeechImageListPopupWindow speechImageListPopupWindow;
    private List<PhrasebookVo> phrasebookVoList = new ArrayList<>();//快捷语
    private QuickSnippetsPopupWindow quickSnippetsPopupWindow;
    /**
     * Sent as the user key with every speech image and phrase request below.
     */
    private String currentUserName;//当前用户的ID

    /**
     * Saves one image on the server, then puts the returned image at the front of the local list.
     */
    private class AddSpeechImageAsyncTask extends CommonAsyncTask<Void> {

        private String imageUrl;
        private String thumbnailUrl;
        private String imageType;

        public AddSpeechImageAsyncTask(String imageUrl, String thumbnailUrl, String imageType) {
            this.imageUrl = imageUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.imageType = imageType;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            SpeechImageVoResult speechImageVoResult =
                    CallingRequestService.getInstance().saveSpeechImage(currentUserName, imageUrl,
                            thumbnailUrl,
                            imageType);
            if (speechImageVoResult != null) {
                return speechImageVoResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageIcelinkActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            // A null result shows the network error toast and changes nothing.
            if (result == null) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
                return;
            }

            List<SpeechImageVo> tempSpeechImageVoList = new ArrayList<>();

            //请求状态成功
            if (result != null && result.getMessageCode() == 10000) {
                SpeechImageVoResult result1 = (SpeechImageVoResult) result;
                if (result1 != null) {
                    // The saved image goes first and the old order follows, e.g. [A, B] plus N
                    // gives [N, A, B].
                    tempSpeechImageVoList.addAll(speechImageVoList);
                    speechImageVoList.clear();
                    speechImageVoList.add(result1.getSpeechImageVo());
                    for (SpeechImageVo speechImageVo : tempSpeechImageVoList) {
                        speechImageVoList.add(speechImageVo);
                    }
                    // The list is updated even when the popup has never been created, so it shows
                    // the new image once it is opened.
                    if (speechImageListPopupWindow == null) {
                        return;
                    }
                    speechImageListPopupWindow.setIsEdit(false);
                    speechImageListPopupWindow.resetLayout(speechImageVoList);
                }
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * Loads the user's speech images into the local list without redrawing any popup.
     */
    private class GetSpeechImageVoListAsyncTask extends CommonAsyncTask<Void> {

        @Override
        protected BaseResult doInBackground(Void... params) {
            SpeechImageVoListResult imageVoResult =
                    CallingRequestService.getInstance().loadSpeechImageList(currentUserName);
            if (imageVoResult != null) {
                return imageVoResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageIcelinkActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
                return;
            }

            List<SpeechImageVo> tempSpeechImageVoList = new ArrayList<>();

            //请求状态成功
            if (result != null && result.getMessageCode() == 10000) {
                SpeechImageVoListResult result1 = (SpeechImageVoListResult) result;
                if (result1.getSpeechImageVoList() != null) {
                    tempSpeechImageVoList.addAll(result1.getSpeechImageVoList());
                }
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
            }
            // This appends rather than replaces, so the list must be empty beforehand or entries
            // repeat; with any code other than 10000 nothing is added.
            speechImageVoList.addAll(tempSpeechImageVoList);
        }
    }

    /**
     * Deletes a phrase on the server, then drops it locally only when the reply code is 10000.
     */
    private class DeletePhrasebookAsyncTask extends CommonAsyncTask<Void> {

        private String phrasebookId;

        public DeletePhrasebookAsyncTask(String phrasebookId) {
            this.phrasebookId = phrasebookId;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            HandleResult handleResult =
                    CallingRequestService.getInstance().deletePhrasebook(currentUserName, phrasebookId);
            if (handleResult != null) {
                return handleResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageIcelinkActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
                return;
            }

            List<PhrasebookVo> tempPhrasebookVoList = new ArrayList<>();

            //请求状态成功
            if (result != null && result.getMessageCode() == 10000) {
                // Iterating a copy lets matching entries be removed from phrasebookVoList inside
                // the loop without a ConcurrentModificationException.
                tempPhrasebookVoList.addAll(phrasebookVoList);
                for (PhrasebookVo phrasebookVo : tempPhrasebookVoList) {
                    // Every entry with this id is removed, so duplicate ids all disappear; with no
                    // match the list is unchanged but the popup is still redrawn.
                    if (phrasebookVo.getId().equals(phrasebookId)) {
                        phrasebookVoList.remove(phrasebookVo);
                    }
                }
                quickSnippetsPopupWindow.resetLayout(phrasebookVoList);
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * Updates a phrase's text on the server, then edits the local copy and leaves edit mode.
     */
    private class UpdataPhrasebookAsyncTask extends CommonAsyncTask<Void> {

        private String phrasebookId;
        private String content;

        public UpdataPhrasebookAsyncTask(String phrasebookId, String content) {
            this.phrasebookId = phrasebookId;
            this.content = content;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            HandleResult handleResult =
                    CallingRequestService.getInstance().updatePhrasebook(currentUserName, phrasebookId,
                            content);
            if (handleResult != null) {
                return handleResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageIcelinkActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
                return;
            }

            //请求状态成功
            if (result != null && result.getMessageCode() == 10000) {
                // The text is changed in place on every entry with this id; the order of the list
                // stays the same.
                for (PhrasebookVo phrasebookVo : phrasebookVoList) {
                    if (phrasebookVo.getId().equals(phrasebookId)) {
                        phrasebookVo.setContent(content);
                    }
                }
                quickSnippetsPopupWindow.setIsEdit(false);
                quickSnippetsPopupWindow.resetLayout(phrasebookVoList);
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * Saves a new phrase on the server, then puts the returned phrase at the front of the local
     * list.
     */
    private class AddPhrasebookAsyncTask extends CommonAsyncTask<Void> {

        private String content;

        public AddPhrasebookAsyncTask(String content) {
            this.content = content;
        }

        @Override
        protected BaseResult doInBackground(Void... params) {
            PhrasebookVoResult phrasebookVoResult =
                    CallingRequestService.getInstance().savePhrasebook(currentUserName, content);
            if (phrasebookVoResult != null) {
                return phrasebookVoResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageIcelinkActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
                return;
            }

            List<PhrasebookVo> tempPhrasebookVoList = new ArrayList<>();

            //请求状态成功
            if (result != null && result.getMessageCode() == 10000) {
                PhrasebookVoResult result1 = (PhrasebookVoResult) result;
                if (result1 != null) {
                    // The new phrase goes first and the old order follows, e.g. [A, B] plus N
                    // gives [N, A, B].
                    tempPhrasebookVoList.addAll(phrasebookVoList);
                    phrasebookVoList.clear();
                    phrasebookVoList.add(result1.getPhrasebookVo());
                    for (PhrasebookVo phrasebookVo : tempPhrasebookVoList) {
                        phrasebookVoList.add(phrasebookVo);
                    }
                    quickSnippetsPopupWindow.setIsEdit(false);
                    quickSnippetsPopupWindow.resetLayout(phrasebookVoList);
                }
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
            }
        }
    }

    /**
     * Loads the user's quick phrases into the local list without redrawing the popup.
     */
    private class GetPhrasebookVoListAsyncTask extends CommonAsyncTask<Void> {

        @Override
        protected BaseResult doInBackground(Void... params) {
            PhrasebookVoListResult phrasebookVoListResult =
                    CallingRequestService.getInstance().loadPhrasebookList(currentUserName);
            if (phrasebookVoListResult != null) {
                return phrasebookVoListResult;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            super.onPostExecute(result, PCMessageIcelinkActivity.this);
        }

        @Override
        protected void handleNullResult() {
            super.handleNullResult();
            ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
        }

        @Override
        protected void handlePostExecute(BaseResult result) {
            if (result == null) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
                return;
            }

            List<PhrasebookVo> tempPhrasebookVoList = new ArrayList<>();

            //请求状态成功
            if (result != null && result.getMessageCode() == 10000) {
                PhrasebookVoListResult result1 = (PhrasebookVoListResult) result;
                if (result1.getPhrasebookVoList() != null) {
                    tempPhrasebookVoList.addAll(result1.getPhrasebookVoList());
                }
            } else if (result != null && result.getMessageCode() == 90000) {
                ToastUtils.show(PCMessageIcelinkActivity.this, R.string.common_message_network_error);
            }
            // This appends rather than replaces, so the list must be empty beforehand or entries
            // repeat; with any code other than 10000 nothing is added.
            phrasebookVoList.addAll(tempPhrasebookVoList);
        }
    }

}
