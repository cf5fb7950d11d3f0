/*
 * Shows one folder's photos in a grid, taken from the PhotoSerializable stored under the argument
 * "list". A tap flips that photo's choose flag, redraws the grid so its tick appears or
 * disappears, and passes the whole list, chosen or not, to the host activity. The host captured in
 * onAttach must implement OnPhotoSelectClickListener.
 */
package cn.zenrerio.padbotremote.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.zenrerio.padbotlib.photo.bean.PhotoInfo;
import cn.zenrerio.padbotlib.photo.bean.PhotoSerializable;
import cn.zenrerio.padbotremote.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The photos of one folder (argument "list", a PhotoSerializable) in a grid. A tap toggles the
 * photo's choose flag and its tick, and hands the whole list to the host activity, which must
 * implement OnPhotoSelectClickListener.
 */
public class PhotoFragment extends Fragment {

	public interface OnPhotoSelectClickListener {
		void onPhotoSelectClickListener(List<PhotoInfo> list);
	}

	private OnPhotoSelectClickListener onPhotoSelectClickListener;
	private List<PhotoInfo> photoInfoList;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException at attach time if the host activity does not implement the
		// listener.
		onPhotoSelectClickListener = (OnPhotoSelectClickListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_photo, container, false);
		// The fragment must be created with arguments holding a PhotoSerializable under "list";
		// without them this line fails when the view is built.
		photoInfoList = ((PhotoSerializable) getArguments().getSerializable("list")).getList();
		GridView gridView = (GridView) view.findViewById(R.id.photo_grid_view);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return photoInfoList.size();
			}

			@Override
			public Object getItem(int position) {
				return photoInfoList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
				}
				PhotoInfo photoInfo = photoInfoList.get(position);
				ImageLoader.getInstance().displayImage(photoInfo.getPath_file(),
						(ImageView) convertView.findViewById(R.id.item_photo_image_view));
				// The tick is shown or hidden on every bind, so a recycled cell never shows
				// another photo's choice.
				convertView.findViewById(R.id.item_photo_check_image_view)
						.setVisibility(photoInfo.isChoose() ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				PhotoInfo photoInfo = photoInfoList.get(position);
				// The flag lives on the PhotoInfo objects in the list, so the change is visible to
				// anyone holding the same list.
				photoInfo.setChoose(!photoInfo.isChoose());
				// Redrawing the grid updates the tick of the tapped cell.
				adapter.notifyDataSetChanged();
				// The listener gets the full list after each tap and must filter it by isChoose
				// itself.
				onPhotoSelectClickListener.onPhotoSelectClickListener(photoInfoList);
			}
		});
		return view;
	}
}
