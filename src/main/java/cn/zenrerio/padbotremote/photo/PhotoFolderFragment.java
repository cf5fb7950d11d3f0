/*
 * Lists the device's image folders in a ListView. loadFolders queries MediaStore for every
 * external image, newest modified first, and groups the paths by parent folder into folderMap,
 * keeping first-seen order in folderPathList. FolderAdapter draws each folder from those two
 * structures, and a row tap passes that folder's photo list and path to the host activity captured
 * in onAttach. The style setters change only fields read when rows are drawn or the list is built,
 * so they must be called before the view is created to take effect.
 */
package cn.zenrerio.padbotremote.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrerio.padbotlib.photo.bean.PhotoInfo;
import cn.zenrerio.padbotremote.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo folders of the device (MediaStore images grouped by their folder, newest first), each
 * with its first photo, name and count. A tap hands the folder's photos and path to the host
 * activity, which must implement OnPageLodingClickListener.
 */
public class PhotoFolderFragment extends Fragment {

	public interface OnPageLodingClickListener {
		void onPageLodingClickListener(List<PhotoInfo> photoInfoList, String photoFolderPath);
	}

	/**
	 * When false, onCreateView removes the list's dividers.
	 */
	private boolean isHasDivider;
	private int itemBackgroundColor;
	private int photoNameColor;
	private OnPageLodingClickListener onPageLodingClickListener;
	/**
	 * Folder paths in the order they were first met in the newest-first query, giving each row's
	 * position.
	 */
	private final List<String> folderPathList = new ArrayList<String>();
	/**
	 * Each folder's photos, newest first; a folder is added only together with its first photo, so
	 * no list in it is empty.
	 */
	private final Map<String, List<PhotoInfo>> folderMap = new LinkedHashMap<String, List<PhotoInfo>>();

	public void setIsHasDivider(boolean isHasDivider) {
		this.isHasDivider = isHasDivider;
	}

	public void setItemBackgroundColor(int itemBackgroundColor) {
		this.itemBackgroundColor = itemBackgroundColor;
	}

	public void setPhotoNameColor(int photoNameColor) {
		this.photoNameColor = photoNameColor;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener; otherwise this cast throws
		// ClassCastException when the fragment attaches.
		onPageLodingClickListener = (OnPageLodingClickListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo_folder, container, false);
		// Reloaded each time the view is created; loadFolders clears both structures first, so a
		// recreated view does not list folders twice.
		loadFolders();
		ListView listView = (ListView) view.findViewById(R.id.photo_folder_list_view);
		if (!isHasDivider) {
			listView.setDivider(null);
		}
		listView.setAdapter(new FolderAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String folderPath = folderPathList.get(position);
				onPageLodingClickListener.onPageLodingClickListener(folderMap.get(folderPath), folderPath);
			}
		});
		return view;
	}

	private void loadFolders() {
		folderPathList.clear();
		folderMap.clear();
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		// Sorting by DATE_MODIFIED descending makes the folder order follow each folder's newest
		// photo, and each folder's list newest first.
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves both structures empty, so the list shows no rows.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				// Column 1 is DATA, the file path, and column 0 is _ID, as ordered in the
				// projection.
				String path = cursor.getString(1);
				if (path == null) {
					continue;
				}
				// Photos are grouped by their parent directory; for example,
				// /sdcard/DCIM/Camera/a.jpg and /sdcard/DCIM/Camera/b.jpg share the key
				// /sdcard/DCIM/Camera.
				String folderPath = new File(path).getParent();
				List<PhotoInfo> photoInfoList = folderMap.get(folderPath);
				if (photoInfoList == null) {
					photoInfoList = new ArrayList<PhotoInfo>();
					folderMap.put(folderPath, photoInfoList);
					folderPathList.add(folderPath);
				}
				PhotoInfo photoInfo = new PhotoInfo();
				photoInfo.setImage_id(cursor.getInt(0));
				photoInfo.setPath_absolute(path);
				photoInfo.setPath_file("file://" + path);
				photoInfoList.add(photoInfo);
			}
		} finally {
			cursor.close();
		}
	}

	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folderPathList.size();
		}

		@Override
		public Object getItem(int position) {
			return folderMap.get(folderPathList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_folder, parent, false);
			}
			String folderPath = folderPathList.get(position);
			List<PhotoInfo> photoInfoList = folderMap.get(folderPath);
			convertView.setBackgroundColor(itemBackgroundColor);
			TextView nameTextView = (TextView) convertView.findViewById(R.id.item_photo_folder_name_text_view);
			// Only the last path segment is shown, for example Camera for /sdcard/DCIM/Camera.
			nameTextView.setText(new File(folderPath).getName());
			nameTextView.setTextColor(photoNameColor);
			((TextView) convertView.findViewById(R.id.item_photo_folder_count_text_view)).setText(String.valueOf(photoInfoList.size()));
			ImageView imageView = (ImageView) convertView.findViewById(R.id.item_photo_folder_image_view);
			// Index 0 is the folder's most recently modified photo, and it always exists because
			// folders are created with a photo.
			ImageLoader.getInstance().displayImage(photoInfoList.get(0).getPath_file(), imageView);
			return convertView;
		}
	}
}
