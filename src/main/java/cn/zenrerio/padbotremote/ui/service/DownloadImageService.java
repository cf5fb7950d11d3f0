/*
 * Loads head-portrait bitmaps for users and robots. It tries a process-wide memory cache first,
 * then the copy stored locally through ImageService, then a default drawable for the robot or user
 * case. loadImage also compares the photo MD5 known from the login data with the MD5 recorded
 * locally for that username, and starts a background download when they differ. Running downloads
 * are tracked per username, so a repeat request reuses the running task and only retargets its
 * view and listener. A finished download stores the bytes and MD5 locally, caches the bitmap,
 * updates the view if its tag still names that user, and unregisters itself.
 */
package cn.zenrerio.padbotremote.ui.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.FileVo;
import cn.zenrerio.padbotlib.domain.FileVoResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.photo.util.ImageUtils;
import cn.zenrerio.padbotlib.service.ImageService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;

import java.util.HashMap;

@SuppressLint("NewApi")
public class DownloadImageService {

	private static final String TAG = "DownloadImageService";

	/**
	 * The cache is static and shared by the whole process. Its keys are usernames or the two
	 * default-logo keys, and its capacity is measured in kilobytes through sizeOf.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;

	/**
	 * Edge length in pixels for every decode and scale. The static block replaces the initial 120
	 * with 60dp converted to pixels.
	 */
	private static int CACHE_IMAGE_SIZE = 120;
	/**
	 * The default logos sit in the same cache as user photos, under these fixed keys.
	 */
	public static final String DEFAULT_USER_LOGO_CACHE_KEY = "#_DEFAULT_USER_LOGO";
	public static final String DEFAULT_ROBOT_LOGO_CACHE_KEY = "#_DEFAULT_ROBOT_LOGO";

	/**
	 * This is created during class initialization, before the static block below assigns the
	 * cache. That order works because the empty constructor touches no static state.
	 */
	private static DownloadImageService instance = new DownloadImageService();

	static {
		// Maximum memory available to this process, in kilobytes.
		final int memClass =(int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = memClass / 8;

		// Example: a maxMemory of 256 MB gives 262144 KB, so the capacity is 32768 KB. A 120x120
		// ARGB_8888 bitmap is 57600 bytes, counted as 56 KB. About 585 of them fit before the
		// least recently used entries are evicted.
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			// Integer division counts a bitmap under 1024 bytes as 0 KB.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in kilobytes rather than
				// number of items.
				return bitmap.getByteCount() / 1024;
			}
		};

		// 缓存图片的尺寸为60dp
		CACHE_IMAGE_SIZE = UnitConversion.dip2px(PCPadBotApplication.getApp(),
				60);
	}

	/**
	 * Private so the single instance from getInstance is the only one.
	 */
	private DownloadImageService() {
	}

	public static DownloadImageService getInstance() {
		return instance;
	}

	/**
	 * Returns null for a null key or a cache miss. A hit also marks the entry as recently used.
	 */
	public Bitmap getImageFromMemoryCache(String key) {
		if (key != null) {
			Bitmap obj = mMemoryCache.get(key);
			if (obj != null) {
				Log.d(TAG, "从缓存获取图片:" + key);
				return (Bitmap) obj;
			}
		}
		return null;
	}

	/**
	 * Null bitmaps are skipped because LruCache rejects null values with an exception.
	 */
	public void addImageToMemoryCache(String key, Bitmap value) {
		if (value != null) {
			Log.d(TAG, "添加图片到缓存:" + key);
			mMemoryCache.put(key, value);
		}
	}

	/**
	 * Synchronous variant: it never downloads and always hands the view a bitmap from the fallback
	 * chain below.
	 */
	public void loadImageFromLocal(Context context, String username,
			HeadPortraitImageView logoImageView, boolean isRobot) {
		Bitmap result = loadImageFromLocal(context, username, isRobot);
		logoImageView.setLogoImage(result);
	}

	/**
	 * Fallback order: the memory cache by username, then local storage, then the default logo. An
	 * empty username goes straight to the default. A bitmap read from local storage here is not
	 * added to the memory cache.
	 */
	public Bitmap loadImageFromLocal(Context context, String username,
			boolean isRobot) {
		Bitmap result = null;

		if(StringUtils.isNotEmpty(username)){
			result = getImageFromMemoryCache(username);
			if (result == null) {
				// 从本地读取缓存图片
				result = ImageService.getInstance().getLarge2xHeadPhotoFromLocal(context, username,
						CACHE_IMAGE_SIZE, CACHE_IMAGE_SIZE);
			}
		}
		// Each default logo is decoded from resources once and afterwards served from the cache
		// under its shared key.
		if (result == null) {
			// 载入默认的图片
			if (isRobot) {
				result = getImageFromMemoryCache(DEFAULT_ROBOT_LOGO_CACHE_KEY);
				if (result == null) {
					final Resources res = context.getResources();
					result = ImageUtils.decodeSampledBitmapFromResource(res,
							R.drawable.logo_default_robot, CACHE_IMAGE_SIZE,
							CACHE_IMAGE_SIZE);
					addImageToMemoryCache(DEFAULT_ROBOT_LOGO_CACHE_KEY, result);
				}
			} else {
				result = getImageFromMemoryCache(DEFAULT_USER_LOGO_CACHE_KEY);
				if (result == null) {
					final Resources res = context.getResources();
					result = ImageUtils.decodeSampledBitmapFromResource(res,
							R.drawable.logo_default_user, CACHE_IMAGE_SIZE,
							CACHE_IMAGE_SIZE);
					addImageToMemoryCache(DEFAULT_USER_LOGO_CACHE_KEY, result);
				}
			}
		}
		return result;
	}

	/**
	 * Same as the listener overload, with no download callback.
	 */
	public void loadImage(Context context, String currentUsername,
			String username, HeadPortraitImageView logoImageView, boolean isRobot) {
		loadImage(context, currentUsername, username, logoImageView, null, isRobot);
	}

	/**
	 * The view's tag must equal username for a photo to be shown or downloaded. Only the
	 * missing-input branch ignores the tag.
	 */
	public void loadImage(Context context, String currentUsername,
			String username, HeadPortraitImageView logoImageView,ImageLoaderListener listener,
			boolean isRobot) {
		// With any input missing, only a default logo is shown. A null view returns at once. A
		// null context with no cached default returns and leaves the view unchanged.
		if (context == null || StringUtils.isEmpty(currentUsername)
				|| StringUtils.isEmpty(username) || logoImageView == null) {
			if (logoImageView == null) {
				return;
			}
			if (isRobot) {
				Bitmap bitmap = getImageFromMemoryCache(DEFAULT_ROBOT_LOGO_CACHE_KEY);
				if (bitmap == null) {
					if (context == null) {
						return;
					}
					final Resources res = context.getResources();
					bitmap = ImageUtils.decodeSampledBitmapFromResource(res,
							R.drawable.logo_default_robot, CACHE_IMAGE_SIZE,
							CACHE_IMAGE_SIZE);
					addImageToMemoryCache(DEFAULT_ROBOT_LOGO_CACHE_KEY, bitmap);
				}
				logoImageView.setLogoImage(bitmap);
			} else {
				Bitmap bitmap = getImageFromMemoryCache(DEFAULT_USER_LOGO_CACHE_KEY);
				if (bitmap == null) {
					if (context == null) {
						return;
					}
					final Resources res = context.getResources();
					bitmap = ImageUtils.decodeSampledBitmapFromResource(res,
							R.drawable.logo_default_user, CACHE_IMAGE_SIZE,
							CACHE_IMAGE_SIZE);
					addImageToMemoryCache(DEFAULT_USER_LOGO_CACHE_KEY, bitmap);
				}
				logoImageView.setLogoImage(bitmap);
			}
			return;
		}

		boolean isDownload = false;// 是否需要下载
		String photoMd5Code = null;
		// For another user the server MD5 comes from the friend list. If the username is not a
		// friend, it stays null and nothing is downloaded.
		if (!currentUsername.equals(username)) {// 好友资料获取
			 for (UserVo friend : LoginInfo.getInstance().getFriendList()){
				 if (username.equals(friend.getUsername())){
					 photoMd5Code = friend.getPhotoMd5();
					 break;
				 }
			 }
		} else {
			photoMd5Code = LoginInfo.getInstance().getPhotoMd5();
		}
		// A download is needed when a server MD5 is known and differs from the local one. This
		// includes the case where no local MD5 exists yet (null).
		if (StringUtils.isNotEmpty(photoMd5Code)) {
			String localmd5code = DataContainer.getInstance()
					.getLocalPhotoMd5CodeMap().get(username);// 获取本地缓存的md5
			if (!photoMd5Code.equals(localmd5code)) {// 需要下载
				isDownload = true;
			}
		}

		// A memory hit is shown immediately, but the download check below still runs.
		Bitmap result = getImageFromMemoryCache(username);
		if (result != null&&username.equals(logoImageView.getTag())) {
			logoImageView.setLogoImage(result);
		}

		// The tag check skips views that have been reused for another user while this call was
		// pending.
		if(username.equals(logoImageView.getTag())){
			if (result == null) {
				// 先从本地加载
				result = ImageService.getInstance().getLarge2xHeadPhotoFromLocal(
						context, username,CACHE_IMAGE_SIZE,CACHE_IMAGE_SIZE);
				// A locally stored photo is cached, so later calls for this user hit memory.
				if (result != null) {
					logoImageView.setLogoImage(result);
					addImageToMemoryCache(username, result);
				}
				else { // 载入默认的图片
					if (isRobot) {
						result = getImageFromMemoryCache(DEFAULT_ROBOT_LOGO_CACHE_KEY);
						if (result == null) {
							final Resources res = context.getResources();
							result = ImageUtils.decodeSampledBitmapFromResource(
									res, R.drawable.logo_default_robot,
									CACHE_IMAGE_SIZE, CACHE_IMAGE_SIZE);
							addImageToMemoryCache(DEFAULT_ROBOT_LOGO_CACHE_KEY,
									result);
						}
					} else {
						result = getImageFromMemoryCache(DEFAULT_USER_LOGO_CACHE_KEY);
						if (result == null) {
							final Resources res = context.getResources();
							result = ImageUtils.decodeSampledBitmapFromResource(
									res, R.drawable.logo_default_user,
									CACHE_IMAGE_SIZE, CACHE_IMAGE_SIZE);
							addImageToMemoryCache(DEFAULT_USER_LOGO_CACHE_KEY,
									result);
						}
					}
					logoImageView.setLogoImage(result);
				}
			}
			
			// This runs even when a cached or local image was already shown, so a stale photo gets
			// replaced.
			if (isDownload) {
				// 开启任务下载
				if (needCreateNewTask(logoImageView, listener)) {
					Log.i(TAG, "本地已经有图片，但是图片有更新");
					DownloadImageAsyncTask downloadTask = new DownloadImageAsyncTask(
							context, currentUsername, username, logoImageView, photoMd5Code , listener);
					if (logoImageView != null) {
						downloadTask.executeTask();
						// Registered under username. Because of the tag check above, this key
						// matches the tag that needCreateNewTask looks up.
						listViewTaskMap.put(username, downloadTask);
					}
				}
			}
		}
	}

	/**
	 * Holds one running download per username. Entries are added when a task starts and removed in
	 * onPostExecute.
	 */
	private HashMap<String, DownloadImageAsyncTask> listViewTaskMap = new HashMap<String, DownloadImageService.DownloadImageAsyncTask>();
	
	/**
	 * Image download asynchronous task
	 */
	private class DownloadImageAsyncTask extends
			BaseAsyncTask<String, Integer, Bitmap> {

		/**
		 * The view and listener can be replaced through setImageView while the task runs. The
		 * other fields are fixed at construction.
		 */
		private HeadPortraitImageView imageView;
		private ImageLoaderListener loadListener;
		private Context context;
		private String currentUsername;
		private String username;
		/**
		 * The server-side MD5, recorded locally only after a successful download.
		 */
		private String serverMd5Code;

		public DownloadImageAsyncTask(Context context,String currentUsername, String username,
				HeadPortraitImageView imageView, String serverMd5Code, ImageLoaderListener loadListener) {
			this.imageView = imageView;
			this.currentUsername = currentUsername;
			this.username = username;
			this.context = context;
			this.serverMd5Code = serverMd5Code;
			this.loadListener = loadListener;
		}

		/**
		 * needCreateNewTask calls this so the result lands on the newest view asking for the same
		 * user. It replaces the earlier listener.
		 */
		public void setImageView(HeadPortraitImageView imageView, ImageLoaderListener loadListener){
			this.imageView = imageView;
			this.loadListener = loadListener;
		}
		
		/**
		 * The varargs are unused. Any failed check along the way returns null, which means
		 * download failure.
		 */
		@Override
		protected Bitmap doInBackground(String... arg0) {
			Log.i(TAG, "开始下载图片 : "+username);
			if (StringUtils.isNotEmpty(currentUsername) && StringUtils.isNotEmpty(username)) {
				FileVoResult result = ImageService.getInstance().loadMiddle2xHeadPhotoFromServer(currentUsername, username);
				if (result != null) {
					// Success requires message code 10000 and non-empty file data.
					if (10000 == result.getMessageCode()) {//下载成功
						FileVo fileVo = result.getFileVo();
						if (fileVo != null) {
							byte[] data = fileVo.getFileData();
							if (data != null && data.length > 0) {
								Log.d(TAG, "下载图片成功: "+username);
								ImageService.getInstance().saveLarge2xHeadPhotoToLocal(context, username, data);
								
								//缓存头像md5编码
								ImageService.getInstance().savePhotoMd5CodeToLocal(context, username, serverMd5Code);
								// Updating the in-memory map makes the next loadImage find
								// matching MD5s and skip downloading again.
								DataContainer.getInstance().getLocalPhotoMd5CodeMap().put(username, serverMd5Code);
								
								// The bytes are decoded at cache size and cached, so later calls
								// for this user hit memory.
								Bitmap result2 = ImageService.getInstance().getLoacalPicture(data, CACHE_IMAGE_SIZE, CACHE_IMAGE_SIZE);
								addImageToMemoryCache(username, result2);
								
								return result2;
							}
						}
					}
				}
			}
			
			return null;
		}

		/**
		 * The task is removed from the map on success and on failure alike. After a failure, the
		 * next loadImage can start a new download.
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// 下载失败返回bitmap = null
			if (bitmap != null) {
				// The image is set only if the view still belongs to this user. The listener is
				// notified whenever the download succeeded.
				if(imageView.getTag() != null && imageView.getTag().equals(username)){
					imageView.setLogoImage(bitmap);
				}
				if(loadListener != null){
					loadListener.downloadSuccess(username,imageView, bitmap);
				}
			}
			removeTaskFormMap(username);
		}
	}
	 
	/**
	 * Determine whether to create a new download image asynchronous task
	 * @param logoImageView
	 * @param listener
	 */
	private boolean needCreateNewTask(HeadPortraitImageView logoImageView, ImageLoaderListener listener) {
		// The lookup key is the view's tag, not a separate username. A null view or an untracked
		// tag means a new task is needed.
		if(logoImageView != null){
			String username = (String) logoImageView.getTag();  //从tag中取出username
			DownloadImageAsyncTask downloadTask = listViewTaskMap.get(username);  //如果该图片正在下载
			if(downloadTask != null){
				downloadTask.setImageView(logoImageView, listener);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Remove image download task from map
	 * @param username
	 */
	private void removeTaskFormMap(String username){
		// An empty username, or one with no tracked task, is ignored.
		if (StringUtils.isNotEmpty(username) 
				&& listViewTaskMap != null
				&& listViewTaskMap.get(username) != null){
			listViewTaskMap.remove(username);
			Log.i(TAG, "taskMap size : " + listViewTaskMap.size());
		}
	}
	
	/**
	 * Listener of image download callback.
	 */
	public static interface ImageLoaderListener {

		/**
		 * Download succeed callback
		 * @param username
		 * @param logoImageView
		 * @param bitmap
		 */
		public void downloadSuccess(String username,HeadPortraitImageView logoImageView, Bitmap bitmap);
	}
}
