/*
 * Shows a horizontal strip of speech images inside a popup, with a fixed "add" tile at adapter
 * position 0 and one tile per SpeechImageVo after it. Each image row looks for its thumbnail in
 * the "image" cache directory and, if the file is missing, starts a download through a
 * DownloadManager that is built lazily and shared by all rows. The download Callback re-encodes
 * the file into that cache and paints the target view only if viewUrls still maps the view to the
 * same URL. pendingUrls stops duplicate requests for the same URL. The edit and finish buttons
 * flip isEdit and rebind, which shows or hides the delete overlays, and every click is forwarded
 * to the optional SpeechImageVoClickListener.
 */
package cn.zenrerio.padbotremote.calling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotlib.domain.SpeechImageVo;
import cn.zenrerio.padbotremote.R;

import com.bumptech.glide.Glide;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 图库弹出窗口类
 */
public class SpeechImageListPopupWindow extends PopupWindow  {

	/**
	 * Read in onBindViewHolder to show or hide each row's delete overlay; the edit and finish
	 * buttons change it and then call notifyDataSetChanged so bound rows pick up the new value.
	 */
	private boolean isEdit = false;
	private Context context;
	/**
	 * Held by reference, and the adapter reports its size plus one, so the list must be non-null
	 * before the first layout pass.
	 */
	private List<SpeechImageVo> speechImageVoList;
	private SpeechImageVoClickListener speechImageVoClickListener;
	private GalleryAdapter galleryAdapter;
	private RecyclerView speechImageRecyclerView;//图片集合View
	private Button backButton;
	private Button editButton;
	private Button finishButton;
	/**
	 * Total popup height in pixels; the gallery gets heigth - 125 because the button bar is fixed
	 * at 125, e.g. 725 leaves 600 for the images.
	 */
	private int heigth;
	/**
	 * Created on the first downLoad call and released and nulled in dismiss, so a download after
	 * reopening builds a fresh manager.
	 */
	private DownloadManager downloadManager;
	/**
	 * URLs with a download in flight: add returns false for a URL already present, which
	 * suppresses duplicate requests; entries leave on success, on failure or when the popup is
	 * dismissed.
	 */
	private final Set<String> pendingUrls = new HashSet<String>();
	/**
	 * Maps each recycled ImageView to the URL it was last bound to (null for the add tile); weak
	 * keys let discarded views drop out without explicit removal.
	 */
	private final Map<ImageView, String> viewUrls = new WeakHashMap<ImageView, String>();


	public SpeechImageListPopupWindow(final Context context, int heigth,
			List<SpeechImageVo> speechImageVoList) {

		//获取宽高
		View view = LayoutInflater.from(context).inflate(R.layout.popup_calling_speech_image, null);

		PopupWindow popupWindow = new PopupWindow(view,
				view.getMeasuredWidth(), view.getMeasuredHeight(), true);

		int softwareHeight = popupWindow.getHeight();
		int softwareWidth = popupWindow.getWidth();
		
		// The inflated layout becomes this popup's own content; the temporary PopupWindow above is
		// not shown.
		setContentView(view);

		this.context = context;
		this.speechImageVoList = speechImageVoList;
		this.heigth = heigth;
		

		//返回键返回到播音界面
		this.backButton = (Button) view.findViewById(R.id.chat_speech_image_back_button);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				if(speechImageVoClickListener != null){
					speechImageVoClickListener.back();
				}
			}
		});
		
		//编辑按钮功能
		this.editButton = (Button) view.findViewById(R.id.chat_speech_image_edit_button);
		editButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// Turns edit mode on, swaps the edit button for finish and rebinds so every image
				// row shows its delete overlay.
				isEdit = true;
				editButton.setVisibility(View.GONE);
				finishButton.setVisibility(View.VISIBLE);
				galleryAdapter.notifyDataSetChanged();
			}
		});
		
		//完成按钮功能
		this.finishButton = (Button) view.findViewById(R.id.chat_speech_image_finish_button);
		finishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				editButton.setVisibility(View.VISIBLE);
				finishButton.setVisibility(View.GONE);
				isEdit = false;
				galleryAdapter.notifyDataSetChanged();
			}
		});
		
		// Starts outside edit mode, matching the initial false value of isEdit.
		this.editButton.setVisibility(View.VISIBLE);
		this.finishButton.setVisibility(View.GONE);
	
		//固定按钮布局的高度
		RelativeLayout chatSpeechButtonLayout = (RelativeLayout) view.findViewById(R.id.chat_speech_button_layout);
		RelativeLayout.LayoutParams chatSpeechButtonLayoutParams = (RelativeLayout.LayoutParams) chatSpeechButtonLayout.getLayoutParams();
		// Layout params are in pixels; this 125 must stay equal to the value subtracted from
		// heigth for the adapter and in Callback.onSuccess, or images will not fill the remaining
		// space.
		chatSpeechButtonLayoutParams.height = 125;
		chatSpeechButtonLayout.setLayoutParams(chatSpeechButtonLayoutParams);
		
		// 横向RecyclerView
		speechImageRecyclerView = (RecyclerView) view.findViewById(R.id.chat_speech_image_grid_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		speechImageRecyclerView.setLayoutManager(layoutManager);
		// 计算间距
		speechImageRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // 设置适配器，在适配器中取图片的路径查找
		galleryAdapter = new GalleryAdapter(context, this.heigth- 125);
		speechImageRecyclerView.setAdapter(galleryAdapter);
		

	}
	
	/**
	 * Does not rebind; rows keep their current overlays until the adapter is notified, for example
	 * through resetLayout.
	 */
	public void setIsEdit(boolean isEdit){
		this.isEdit = isEdit;
	}

	/**
	 * Swaps the reference only; resetLayout is the call that also refreshes the strip.
	 */
	public void setSpeechImageVoList(List<SpeechImageVo> speechImageVoList) {
		this.speechImageVoList = speechImageVoList;
	}

	public void setSpeechImageVoClickListener(
			SpeechImageVoClickListener speechImageVoClickListener) {
		this.speechImageVoClickListener = speechImageVoClickListener;
	}

	public void resetLayout(List<SpeechImageVo> speechImageVoList) {

		this.setSpeechImageVoList(speechImageVoList);
		
		// Rebinds every row, so new items are looked up in the cache or downloaded on this pass.
		galleryAdapter.notifyDataSetChanged();

	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Releasing the manager ends its work; clearing pendingUrls afterwards lets rows request
		// those URLs again the next time the popup is bound.
		if (downloadManager != null) {
			downloadManager.release();
			downloadManager = null;
		}
		pendingUrls.clear();
	}

	/**
	 * Queues one request per call with a Callback tied to this view and URL; progress is reported
	 * every second and retries wait 3 seconds. Callers are expected to have registered the URL in
	 * pendingUrls first.
	 */
	public void downLoad(String url, final ImageView imageView) {
		
		if (downloadManager == null) {
			OkHttpClient okClient = new OkHttpClient.Builder().build();
			// The client and a manager with 3 threads are built on the first call and shared.
			downloadManager = new DownloadManager.Builder().context(context)
					.downloader(OkHttpDownloader.create(okClient)).threadPoolSize(3)
					.logger(new Logger() {
						@Override
						public void log(String message) {

						}
					}).build();
		}
		// 创建单个下载，完成后回调中把图片显示到imageView
		Callback callback = new Callback(imageView);
		callback.url = url;
		DownloadRequest requestONE = new DownloadRequest.Builder().url(url)
				.downloadCallback(callback)
				.retryInterval(3, TimeUnit.SECONDS)//重试间隔3秒
				.progressInterval(1, TimeUnit.SECONDS)//精确下载进度时，每1秒回调一次
				.allowedNetworkTypes(0)
				.build();
		//开启单个下载
		downloadManager.add(requestONE);

	}

	
	// 优先取外部缓存目录，取不到时使用内部目录
	public static File getCacheDirectory(Context context,String subPath) {
		
		// Prefers external storage and falls back to internal storage; for subPath "image" the
		// first try is getExternalFilesDir("image"). The result is null only when both lookups
		// give nothing.
		File cacheDirectory = getExternalCacheDirectory(context,subPath);
		
		if (cacheDirectory == null) {
			cacheDirectory = getInternalCacheDirectory(context,subPath);
		}
		
		if (cacheDirectory == null) {
			Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
		} else {
			if (!cacheDirectory.exists()) {
				if (!cacheDirectory.mkdirs()) {
					Log.e("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
				}
			}
		}
		return cacheDirectory;
	}
	
	// 获取外部存储上的目录，sd卡未挂载时返回null
	public static File getExternalCacheDirectory(Context context,String subPath) {
		File appCacheDir = null;
		// Only a mounted external state is tried; otherwise this returns null so the caller falls
		// back to internal storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			
			
			if (StringUtils.isEmpty(subPath)) {
				appCacheDir = context.getExternalCacheDir();
			} else {
				appCacheDir = context.getExternalFilesDir(subPath);
			}
			
			// When the system gives no directory, a path under
			// Android/data/<package>/cache/<subPath> is built by hand, so past this point
			// appCacheDir is never null.
			if (appCacheDir == null) {// 有些手机需要通过自定义目录
				appCacheDir = new File(Environment.getExternalStorageDirectory(),
						"Android/data/" + context.getPackageName() + "/cache/" + subPath);
			}

			if (appCacheDir == null) {
				Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
			} else {
				if (!appCacheDir.exists()) {
					if (!appCacheDir.mkdirs()) {
						Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
					}
				}
			}

		} else {
			Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
		}
		return appCacheDir;
	}
	
	// 获取内部存储上的目录
	// 无子路径时使用getCacheDir()，否则在getFilesDir()下创建
	public static File getInternalCacheDirectory(Context context,String subPath) {
		File dataDir = null ;
		// An empty subPath means the plain cache dir; any other value names a folder under
		// getFilesDir(), created if missing.
		if (StringUtils.isEmpty(subPath)) {
			dataDir = context.getCacheDir();
		} else {
			dataDir = new File(context.getFilesDir(), subPath);
		}
		if (!dataDir.exists()) {
			if (!dataDir.mkdirs()) {
				Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
			} 
		} 
		return dataDir ;
	}
	
	/**
	 * Decodes the source image and writes it to targetPath at quality 100: PNG when imageType is
	 * "png" in any case (e.g. "PNG"), JPEG for anything else such as "jpg" or "webp". Nothing is
	 * written when the target cannot be opened or the source is null.
	 */
	public void saveSpeechImage(File sourcePath,String targetPath,String imageType) {
		
	  FileOutputStream fos = null;
	  FileInputStream fis;
	  if (sourcePath == null)
	   return;
	  try {
		   fos = new FileOutputStream(targetPath);
		   fis = new FileInputStream(sourcePath);
	  } catch (FileNotFoundException e) {
	
		  e.printStackTrace();
		  fis = null;
	  }
	   if (fos != null) {
		
			// 创建输出流缓冲区
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			// 创建位图
		
			Bitmap sourceBitmap = BitmapFactory.decodeStream(fis);
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 压缩保存到本地
			
			if (sourceBitmap != null) {
				 if (StringUtils.isNotEmpty(imageType) && "png".equals(imageType.toLowerCase())){
					 // compress writes straight to fos; bos wraps the same stream, so closing bos
					 // below also closes the file.
					 sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//把位图输出到指定的文件中 
				 }else{
					 sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);//把位图输出到指定的文件中 
				 }
			}
			
			try {
				bos.flush();
				bos.close();
				// The bitmap is recycled on both the normal path and the error path because it is
				// used only for this one write.
				if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
					sourceBitmap.recycle();
				}
			} catch (IOException e) {
			
				Log.e("saveImageError", e.getMessage());
				if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
					sourceBitmap.recycle();
				} 
			} 
		} 
	}
	

	/**
	 * Bound to the tile at position 0 and forwards to addSpeechImage when a listener is set.
	 */
	private class Addlistener implements View.OnClickListener {
		
		@Override
		public void onClick(View clickedView) {
			if (speechImageVoClickListener != null) {
				speechImageVoClickListener.addSpeechImage();
			}
		}
	}
	
	private class DeleteListener implements View.OnClickListener {
		
		private String speechImageiId;
		private String filePath;

		public DeleteListener(String speechImageiId,String filePath) {
			this.speechImageiId = speechImageiId;
			this.filePath = filePath;
		}

		@Override
		public void onClick(View clickedView) {
			
			// Rows with an empty id produce no callback, and the boolean returned by
			// deleteSpeechImage is ignored.
			if (StringUtils.isNotEmpty(speechImageiId)) {
				if(speechImageVoClickListener != null){
					speechImageVoClickListener.deleteSpeechImage(speechImageiId,filePath);
				}
			}
		}
	}
	
	private class SelectListener implements View.OnClickListener {

		private String filePath;

		private String imageUrl;

		public SelectListener(String filePath,String imageUrl) {
			this.filePath = filePath;
			this.imageUrl = imageUrl;
		}

		@Override
		public void onClick(View clickedView) {

			// filePath is the cache path computed at bind time, so it may be passed before the
			// download has written the file.
			if (StringUtils.isNotEmpty(filePath)) {
				if(speechImageVoClickListener != null){
					speechImageVoClickListener.selectPhoasebook(filePath,imageUrl);
				}
			}
		}
	}

	public interface SpeechImageVoClickListener {

		/**
		 * 选择图片
		 */
		public void selectPhoasebook(String filePath, String imageUrl);

		public void back();

		/**
		 * 删除播音图片
		 */
		public boolean deleteSpeechImage(String speechImageId,String filePath);

		/**
		 * 添加播音图片
		 */
		public boolean addSpeechImage();

	}
	
	/**
	 * One instance per request, holding the view it was created for and the URL used to check
	 * whether that view is still showing this image.
	 */
	private class Callback extends DownloadCallback {

		private long startTimestamp = 0;
		private long startSize = 0;

		private ImageView imageView;
		private String url;

		public Callback(ImageView imageView) {
			this.imageView = imageView;
		}
		@Override
		public void onStart(int downloadId, long totalBytes) {
			Log.d("DownLoad", "start download: " + downloadId);
			Log.d("DownLoad", "totalBytes: " + totalBytes);
			startTimestamp = System.currentTimeMillis();
		}

		@Override
		public void onRetry(int downloadId) {
			Log.d("DownLoad", "retry downloadId: " + downloadId);
		}

		@Override
		@SuppressLint("SetTextI18n")
		public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
			System.currentTimeMillis();
			// Float division gives a percentage, e.g. 512 of 2048 bytes yields 25; a zero total
			// does not throw, because float division by zero is defined and the cast then
			// saturates.
			int progress = (int) (bytesWritten * 100.0f / totalBytes);
			Log.d("DownLoad", "progress: " + progress + " , " + "bytesWritten :"+bytesWritten);

		}

		@Override
		public void onSuccess(int downloadId, String path) {

			// Keeps only the text after the last slash, e.g. ".../abc.jpg" becomes "abc.jpg" with
			// extension "jpg"; a name without a dot yields the whole name as the extension and is
			// saved as JPEG.
			String shortFileName = path.substring(path.lastIndexOf("/") + 1,
					path.length());
			
			File imageDir = SpeechImageListPopupWindow.getCacheDirectory(context, "image");
			
			File oldFile = new File(path);
			String newPath = imageDir.getAbsoluteFile()+"/"+shortFileName;
			String extension = shortFileName.substring(shortFileName.lastIndexOf(".")+1,shortFileName.length());
			// Writes the copy to the same path onBindViewHolder checks, so later binds find the
			// image in the cache and load it with Glide.
			saveSpeechImage(oldFile, newPath,extension);
			// Removed before the stale-view check so any row bound later can request the URL again
			// if the save failed.
			pendingUrls.remove(url);
			// A recycled view that has been rebound to another URL, or to the add tile (null),
			// must not receive this image; rebinding lets the right row load it from the cache
			// instead.
			if (viewUrls.containsKey(imageView) && !url.equals(viewUrls.get(imageView))) {
				// The view now shows another row; rebind so the row for this image loads it from the cache.
				galleryAdapter.notifyDataSetChanged();
				return;
			}

			// Displays the file at the downloaded path, not the re-encoded copy.
			Glide.with(context)
			.load(path)
			.into(imageView);

			Bitmap bitmap = BitmapFactory.decodeFile(path);

			if (bitmap != null) {

				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();

				// 动态调整不同长宽比图片的view长宽
				int scale = 1;
				int galleryHeight = heigth- 125;
				if (bitmapHeight < galleryHeight) {
					scale = galleryHeight / bitmapHeight;
				}
				// 根据图库的view高度来自适应图片
				bitmapWidth = bitmapWidth * scale;
				bitmapHeight = galleryHeight;

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView
						.getLayoutParams();
				layoutParams.width = bitmapWidth;
				layoutParams.height = bitmapHeight;

				imageView.setLayoutParams(layoutParams);
			}
		}

		@Override
		public void onFailure(int downloadId, int statusCode, String errMsg) {
			Log.d("DownLoad", "fail: " + downloadId + " , " + statusCode + " , " + errMsg);
			pendingUrls.remove(url);
		}
	}

	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {


		private LayoutInflater mInflater;
		private int galleryHeight;

		public GalleryAdapter(Context context,int galleryHeight) {
			mInflater = LayoutInflater.from(context);
			this.galleryHeight = galleryHeight;
		}

		@Override
		public int getItemCount() {
			// The extra item is the add tile at position 0.
			return speechImageVoList.size() + 1;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = mInflater.inflate(R.layout.speech_image_item, parent,
					false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.speechImageView = (ImageView) view.findViewById(R.id.chat_quick_snippet_imageview);
			viewHolder.deleteLayout = (RelativeLayout) view.findViewById(R.id.chat_quick_snippet_delete_layout);
			viewHolder.addLayout = (RelativeLayout) view.findViewById(R.id.chat_quick_snippet_add_layout);
			viewHolder.speechImageItemLayout = (RelativeLayout) view.findViewById(R.id.chat_quick_snippet_item_layout);
			return viewHolder;

		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {

			RelativeLayout.LayoutParams speechImageItemLayoutParams = (RelativeLayout.LayoutParams)holder.speechImageItemLayout.getLayoutParams();
			
			if (position == 0) {

				holder.speechImageItemLayout.setVisibility(View.GONE);
				
				holder.addLayout.setVisibility(View.VISIBLE);
				holder.addLayout.setOnClickListener(new Addlistener());
				// Marking the view with null makes any download still aimed at it fail the URL
				// check in onSuccess, so it cannot paint over the add tile.
				viewUrls.put(holder.speechImageView, null);

			} else {
				
				if(isEdit){
					holder.deleteLayout.setVisibility(View.VISIBLE);
				}else{
					holder.deleteLayout.setVisibility(View.GONE);
				}
				

				holder.speechImageItemLayout.setVisibility(View.VISIBLE);
				holder.addLayout.setVisibility(View.GONE);

				
				// Adapter positions are shifted by one because of the add tile.
				SpeechImageVo speechImageVo = speechImageVoList.get(position-1);
			
				String thumbnailUrl = speechImageVo.getThumbnailUrl();
				// Recorded before the cache check so a download already running for this recycled
				// view can see that the view has changed URL.
				viewUrls.put(holder.speechImageView, thumbnailUrl);
				String shortFileName = thumbnailUrl.substring(thumbnailUrl.lastIndexOf("/") + 1,
						thumbnailUrl.length());
				

				String filePath = "";

				File imageDir = SpeechImageListPopupWindow.getCacheDirectory(context, "image");
				filePath = imageDir.getAbsolutePath()+"/"+shortFileName;

				File image = new File(filePath);
				if (!image.exists()) {
					//本地没有缓存时下载缩略图
					
					if (pendingUrls.add(thumbnailUrl)) {
						downLoad(thumbnailUrl, holder.speechImageView);
					}
					
				} else {
					Glide.with(context)
					.load(filePath)
					.into(holder.speechImageView);
					
				}

				// The bitmap is decoded only for its size; while the file is not cached this gives
				// null and the view keeps its current size until the Callback resizes it.
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);

				if (bitmap != null) {

					int bitmapWidth = bitmap.getWidth();
					int bitmapHeight = bitmap.getHeight();

					// 动态调整不同长宽比图片的view长宽
					RelativeLayout.LayoutParams speechImageViewlayoutParams = (RelativeLayout.LayoutParams) holder.speechImageView.getLayoutParams();

					int scale = 1;
					if (bitmapHeight < galleryHeight) {
						scale = galleryHeight / bitmapHeight;
					}

					int widthForDeployHeight = bitmapWidth * scale;

					speechImageViewlayoutParams.width = widthForDeployHeight;
					speechImageViewlayoutParams.height = galleryHeight;

					holder.speechImageView.setLayoutParams(speechImageViewlayoutParams);
					
					speechImageItemLayoutParams.width = widthForDeployHeight;

				} 
				// Alpha 204 of 255 leaves the delete overlay at about 80% opacity.
				holder.deleteLayout.getBackground().setAlpha(204);
				// Listeners are rebuilt on every bind so a recycled view carries this row's id,
				// path and full image URL.
				holder.deleteLayout.setOnClickListener(new DeleteListener(speechImageVo.getSpeechImageId(),filePath));
				holder.speechImageView.setOnClickListener(new SelectListener(filePath,speechImageVo.getImageUrl()));
			}
			
			
			// Runs for every row, including image rows where the add tile is hidden.
			RelativeLayout.LayoutParams addLayoutParams = (RelativeLayout.LayoutParams) holder.addLayout.getLayoutParams();
			addLayoutParams.width = 100;
			holder.addLayout.setLayoutParams(addLayoutParams);
			
			// Every tile is the same height, the gallery height, whatever the image's own height.
			speechImageItemLayoutParams.height = galleryHeight;
			holder.speechImageItemLayout.setLayoutParams(speechImageItemLayoutParams);
		}


		public class ViewHolder extends RecyclerView.ViewHolder { 
			ImageView speechImageView;
			RelativeLayout deleteLayout;
			RelativeLayout addLayout;
			RelativeLayout speechImageItemLayout;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
	
	// 间隔
		class SpaceItemDecoration extends RecyclerView.ItemDecoration {
			int mSpace;

			public SpaceItemDecoration(int space) {
				this.mSpace = space;
			}

			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				// Each tile gets mSpace on the left, right and bottom; in this horizontal list
				// only the add tile at position 0 also gets a top offset, e.g. 2 pixels.
				outRect.left = mSpace;
				outRect.right = mSpace;
				outRect.bottom = mSpace;

				// 只有第一项加上顶部间距
				if (parent.getChildAdapterPosition(view) == 0) {
					outRect.top = mSpace;
				}
			}
		}
}
