/*
 * Shows a list of ImageViews in a ViewPager, with optional wrap-round paging and timed
 * auto-advance; the fragment builds the pager as its whole view. onCreateView must run first,
 * because setData and setWheel use the pager and handler it creates. setCycle must come before
 * setData, which reads it to map clicks and to pick the first page. In cycle mode the page-change
 * listener jumps from the two edge copies to the matching real pages without animation. The wheel
 * runnable only ever steps forward, so together the two give an endless loop.
 */
package cn.zenrerio.padbotremote.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Banner pager. With cycling on, the views list holds a copy of the last image in front and a
 * copy of the first at the end, and the pager jumps over them so the banner runs round.
 */
public class CycleViewPager extends Fragment {

	private ViewPager viewPager;
	private List<ImageView> imageViews;
	private List<ADInfo> infos;
	private ImageCycleViewListener listener;
	private boolean isCycle;
	private boolean isWheel;
	private int time = 5000;
	private CycleViewPagerHandler handler;

	/**
	 * Steps one page forward and reposts itself with the current time value. It keeps running
	 * until isWheel is false, fewer than two views are set, or the callbacks are removed.
	 */
	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && imageViews != null && imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
				handler.postDelayed(this, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ViewPager(getActivity());
		handler = new CycleViewPagerHandler(getActivity());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				int last = imageViews == null ? 0 : imageViews.size() - 1;
				// Needs at least three views (last > 1) so that a real page lies between the
				// copies. With 5 views last is 4: page 0 is replaced by 3, and page 4 by 1.
				if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && last > 1) {
					int current = viewPager.getCurrentItem();
					if (current == 0) {
						viewPager.setCurrentItem(last - 1, false);
					} else if (current == last) {
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});
		return viewPager;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(wheelRunnable);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		this.imageViews = views;
		this.infos = list;
		this.listener = listener;
		for (int i = 0; i < views.size(); i++) {
			// Maps a view index to its ADInfo index. In cycle mode, with 3 infos and 5 views,
			// indexes 0..4 give 2, 0, 1, 2, 0, which matches the copies at both ends.
			final int position = isCycle ? (i + list.size() - 1) % list.size() : i;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CycleViewPager.this.listener != null) {
						CycleViewPager.this.listener.onImageClick(infos.get(position), position, v);
					}
				}
			});
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = imageViews.get(position);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Starts on index 1 in cycle mode, so the first real image shows instead of the copy of
		// the last one.
		viewPager.setCurrentItem(isCycle && views.size() > 1 ? 1 : 0);
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Removing any posted runnable first keeps a second call from leaving two runnables
		// running.
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * 轮播图片点击
	 */
	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
