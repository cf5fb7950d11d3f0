/*
 * Shows a pull-to-refresh list of public robots under a rotating banner, and lets a signed-in user
 * follow or unfollow a robot by tapping its row. onCreateView builds the view once and wires the
 * list. onHeaderTriggerd runs SyncPublicRobotListAsyncTask, which stores the list in
 * DataContainer, marks robots already in the LoginInfo friend list as followed, and rebuilds the
 * adapter. Row taps start FocusPublicRobotAsyncTask or CancelFocusPublicAsyncTask, which update
 * both the row flag and the friend state. The tasks, doAfterShow and the click handler share the
 * publicRobotVoArray field, which is replaced wholesale rather than edited in place.
 */
package cn.zenrerio.padbotremote.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.domain.HandleResult;
import cn.zenrerio.padbotlib.domain.LoginInfo;
import cn.zenrerio.padbotlib.domain.PublicRobotVo;
import cn.zenrerio.padbotlib.domain.PublicRobotVoListResult;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.domain.UserVoListResult;
import cn.zenrerio.padbotlib.service.FriendService;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCFragment;
import cn.zenrerio.padbotremote.domain.DataContainer;
import cn.zenrerio.padbotremote.login.PCLoginActivity;
import cn.zenrerio.padbotremote.ui.ADInfo;
import cn.zenrerio.padbotremote.ui.CycleViewPager;
import cn.zenrerio.padbotremote.ui.HeadPortraitImageView;
import cn.zenrerio.padbotremote.ui.NavigationBar;
import cn.zenrerio.padbotremote.ui.ViewFactory;
import cn.zenrerio.padbotremote.ui.XListView;
import cn.zenrerio.padbotremote.ui.service.DownloadImageService;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class PCDiscoverFragment extends PCFragment implements XListView.XListViewListener{

	private NavigationBar navigationBar;
	private View view;
	private XListView publicRobotListView;
	/**
	 * Holds the robots currently shown; the sync task and doAfterShow swap in a new list, so the
	 * adapter must be rebuilt through reloadListView to see it.
	 */
	private List<PublicRobotVo> publicRobotVoArray = new ArrayList<PublicRobotVo>();
	private PublicRobotAdapter publicRobotAdapter;
	private View headView;

	private Handler mHandler;
	private CycleViewPager cycleViewPager;
	/**
	 * Banner pages built in initialize; for four URLs it holds six views, with the last image
	 * first and the first image last.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private String[] imageUrls = { "http://www.banner-host.example/app/banner/1.jpg",
			"http://www.banner-host.example/app/banner/2.jpg",
			"http://www.banner-host.example/app/banner/3.jpg",
			"http://www.banner-host.example/app/banner/4.jpg" };
	private boolean isStart;
	
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position,
				View imageView) {
			cycleViewPager.isCycle();
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Everything below runs only on the first call; later calls reuse the cached view, so the
		// list, banner and image loader are not set up twice.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_main_discover, null);
			navigationBar = (NavigationBar) view.findViewById(R.id.discover_navigation_bar);
			navigationBar.setBarTitle(getString(R.string.discover_discover));
			publicRobotListView = (XListView) view.findViewById(R.id.public_robot_list_view);

			// This adapter is not attached here; the list only gets an adapter when reloadListView
			// calls setAdapter.
			publicRobotAdapter = new PublicRobotAdapter(view.getContext(), publicRobotVoArray);
			Context context = getActivity();
			LayoutInflater mInflater = LayoutInflater.from(context);
			headView = mInflater.inflate(R.layout.view_header, null);
			publicRobotListView.addHeaderView(headView);
			publicRobotListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			publicRobotListView.showHeader(true);
			// With auto load-more off and onFooterTriggerd empty, the list has no paging; each
			// refresh replaces the whole list.
			publicRobotListView.setIsAutoLoadMore(false);
			publicRobotListView.setXListViewListener(this);
			publicRobotListView.setAutoRefreshing();
			publicRobotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Treats the first two list positions as non-robot rows, so a tap at position
					// 2 maps to index 0 of publicRobotVoArray.
					PublicRobotVo publicRobotVo = publicRobotVoArray.get(position - 2);
					// An empty username means no one is signed in, so the user goes to the login
					// screen instead of a follow request.
					if(StringUtils.isEmpty(LoginInfo.getInstance().getUsername())){
						goLoginActivity();
					}else{
						// The tap toggles the current state. The waiting dialog shown here is
						// hidden in the chosen task's onPostExecute, whether the call succeeds or
						// fails.
						if (publicRobotVo.getIsHasFocused()) {
							showWaitingDialog();
							new CancelFocusPublicAsyncTask(publicRobotVo.getUsername()).execute();
						} else {
							showWaitingDialog();
							new FocusPublicRobotAsyncTask(publicRobotVo.getUsername()).execute();
						}
					}
				}
			});
			// Sets up the global ImageLoader singleton with this view's context before the banner
			// is built.
			configImageLoader();
			initialize();
		}
		
		// cache the view
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes only when the fragment becomes visible and isStart is false; isStart is then
		// cleared after every call.
		if (!hidden && !isStart) {
			doAfterShow();
		}
		isStart = false;
	}
	
	/**
	 * Picks up a robot list that another part of the app stored in DataContainer, recomputes the
	 * followed flags and redraws. The update flag is only read here, not reset.
	 */
	private void doAfterShow() {
		if (DataContainer.getInstance().getIsPublicRobotHasUpdate()) {
			publicRobotVoArray = DataContainer.getInstance().getPublicRobotVoList();
			setupPublicRobotData(publicRobotVoArray);
			reloadListView();
		}
	}
	
	/**
	 * getFragmentManager on the activity is an API 11 call, hence the lint suppression; the banner
	 * fragment must already exist in the activity layout under that id.
	 */
	@SuppressLint("NewApi")
	private void initialize() {
		cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		for (int i = 0; i < imageUrls.length; i++) {
			ADInfo info = new ADInfo();
			info.setUrl(imageUrls[i]);
			info.setContent("图片-->" + i);
			infos.add(info);
		}
	
		// Wraps the real pages with copies of their neighbours, for example 4,1,2,3,4,1, so the
		// cycling pager has a page on each side when it wraps around.
		views.add(ViewFactory.getImageView(view.getContext(), infos.get(infos.size() - 1).getUrl()));
		 for (int i = 0; i < infos.size(); i++) { 
			 views.add(ViewFactory.getImageView(view.getContext(), infos.get(i).getUrl())); 
		 } 
	
		views.add(ViewFactory.getImageView(view.getContext(), infos.get(0).getUrl()));
	
	
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(3500);
	}
	
	/**
	 * Every missing, empty or failed image shows the same no-network drawable. Images are cached
	 * in memory and on disk, disk cache files are named by MD5, and LIFO order loads the most
	 * recently requested image first on threads below normal priority.
	 */
	private void configImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_no_network)
			.showImageForEmptyUri(R.drawable.bg_no_network)
			.showImageOnFail(R.drawable.bg_no_network)
			.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				view.getContext())
				.defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
	
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Resets each robot to not followed, then sets it followed if its username equals a friend's
	 * username; with an empty friend list every robot ends up not followed.
	 */
	private void setupPublicRobotData(List<PublicRobotVo> publicRobotVoArray) {
		for(PublicRobotVo publicRobotVo : publicRobotVoArray){
			publicRobotVo.setIsHasFocused(false);
			for (UserVo friend : LoginInfo.getInstance().getFriendList()) {
				if (publicRobotVo.getUsername().equals(friend.getUsername())) {
					publicRobotVo.setIsHasFocused(true);
					break;
				}
			}
		}
	}
	
	/**
	 * Starts the sync and, on a fixed 4000 ms timer, closes the refresh header whether or not the
	 * task has finished; the list itself is updated later by the task's onPostExecute.
	 */
	@Override
	public void onHeaderTriggerd() {
		new SyncPublicRobotListAsyncTask().execute();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				publicRobotListView.headerFinished();
			}
		}, 4000);

	}

	@Override
	public void onFooterTriggerd() {
	}
	
	/**
	 * Builds a fresh adapter on the current publicRobotVoArray reference, because an adapter
	 * created earlier would still point at a list that has since been replaced.
	 */
	public void reloadListView() {
		publicRobotAdapter = new PublicRobotAdapter(view.getContext(), publicRobotVoArray);
		publicRobotListView.setAdapter(publicRobotAdapter);
		publicRobotAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fetches every public robot for the current user off the main thread; onPostExecute runs on
	 * the UI thread and treats message code 10000 as success.
	 */
	private class SyncPublicRobotListAsyncTask extends BaseAsyncTask<String, Void, PublicRobotVoListResult> {

		@Override
		protected PublicRobotVoListResult doInBackground(String... params) {
			String username = LoginInfo.getInstance().getUsername();
			return FriendService.getInstance().getAllPublicRobotList(username);
		}

		@Override
		protected void onPostExecute(PublicRobotVoListResult result) {
			if (result != null && 10000 == result.getMessageCode()) {
				publicRobotVoArray = result.getPublicRobotVoList();
				// Stores the fresh list in DataContainer so that doAfterShow can read it later.
				DataContainer.getInstance().setPublicRobotVoList(publicRobotVoArray);
				setupPublicRobotData(publicRobotVoArray);
				reloadListView();
			} else {
				ToastUtils.show(view.getContext(), R.string.common_message_network_error);
			}
		}
	}
	
	/**
	 * Reloads the friend list after a follow, saving it both locally and in LoginInfo. The
	 * need-load flag is cleared on any success, even when the server returns a null list.
	 */
	private class GetFriendVoListAsyncTask extends BaseAsyncTask<String, Void, UserVoListResult> {
		@Override
		protected UserVoListResult doInBackground(String... params) {
			String username = LoginInfo.getInstance().getUsername();
			return FriendService.getInstance().getAllFriendFromServer(username);
		}

		@Override
		protected void onPostExecute(UserVoListResult result) {
			if (result != null && 10000 == result.getMessageCode()) {
				LoginInfo.getInstance().setIsNeedLoadFriendList(false);
				if(result.getUserVoList() != null){
					FriendService.getInstance().saveFriendListToLocal(view.getContext(), LoginInfo.getInstance().getUsername(),result.getUserVoList());
					LoginInfo.getInstance().setFriendList(result.getUserVoList());
				}
			} else {
				ToastUtils.show(view.getContext(),R.string.common_message_network_error);
			}
		}
	}
	
	/**
	 * Follows one public robot, identified by the username given at construction, on behalf of the
	 * signed-in user.
	 */
	private class FocusPublicRobotAsyncTask extends BaseAsyncTask<String, Void, HandleResult>{
		private String publicRobotUsername;
		public FocusPublicRobotAsyncTask(String username){
			publicRobotUsername = username;
		}
			
		@Override
		protected HandleResult doInBackground(String... params) {
			return FriendService.getInstance().founsPublicRobot(LoginInfo.getInstance().getUsername(),publicRobotUsername);
		}
		
		@Override
		protected void onPostExecute(HandleResult result) {
			hideWaitingDialog();
			if (result != null && 10000 == result.getMessageCode()) {
				LoginInfo.getInstance().setIsNeedLoadUserVo(true);
				// The friend list reload runs on its own without being awaited, so the row is
				// marked followed right away instead of waiting for it.
				new GetFriendVoListAsyncTask().execute();
				LoginInfo.getInstance().setIsFriendHasUpdate(true);
				for (PublicRobotVo publicRobotVo : publicRobotVoArray) {
					if (publicRobotVo.getUsername().equals(publicRobotUsername)) {
						publicRobotVo.setIsHasFocused(true);
						break;
					}
				}
				reloadListView();
			} else {
				ToastUtils.show(view.getContext(),R.string.common_message_network_error);
			}
		}
	}
		
	/**
	 * Unfollows by removing the robot from the user's friends on the server and then from local
	 * storage.
	 */
	private class CancelFocusPublicAsyncTask extends BaseAsyncTask<String, Void, HandleResult>{

		private String publicRobotUsername;

		public CancelFocusPublicAsyncTask(String username) {
			publicRobotUsername = username;
		}

		@Override
		protected HandleResult doInBackground(String... params) {
			return FriendService.getInstance().deleteFriendFromServer(LoginInfo.getInstance().getUsername(), publicRobotUsername);
		}

		@Override
		protected void onPostExecute(HandleResult result) {
			hideWaitingDialog();
			if (result != null && 10000 == result.getMessageCode()) {
				LoginInfo.getInstance().setIsFriendHasUpdate(true);
				// The local delete returns the remaining friends, which replace LoginInfo's friend
				// list so that later runs of setupPublicRobotData stay consistent.
				List<UserVo> newFriendListVo = FriendService.getInstance().deleteFriendFromLocal(
						view.getContext(), LoginInfo.getInstance().getUsername(), publicRobotUsername);
				for (PublicRobotVo publicRobotVo : publicRobotVoArray) {
					if (publicRobotVo.getUsername().equals(publicRobotUsername)) {
						publicRobotVo.setIsHasFocused(false);
						break;
					}
				}
				LoginInfo.getInstance().setFriendList(newFriendListVo);
				reloadListView();
			} else {
				ToastUtils.show(view.getContext(),R.string.common_message_network_error);
			}
		}
	}

	/**
	 * Row views are cached as a four-element list in the row's tag; the index order 0 to 3 must
	 * match in the inflate branch and the reuse branch. The view fields are overwritten on every
	 * getView call, so they only refer to the row being bound during that call.
	 */
	public class PublicRobotAdapter extends BaseAdapter {

		private List<PublicRobotVo> data;
		private LayoutInflater mInflater;
		private List<View> holder;
		private HeadPortraitImageView imageView;
		private TextView publicRobotNameTextView;
		private ImageView addPublicRobotImageView;
		private ImageView addedPublicRobotImageView;
		private Bitmap defaultLogo;
		
		public PublicRobotAdapter(Context context, List<PublicRobotVo> publicRobotVoArray) {
			mInflater = LayoutInflater.from(context);
			this.data = publicRobotVoArray;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PublicRobotVo publicRobotVo = data.get(position);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_public_robot,null);

				imageView = (HeadPortraitImageView) convertView.findViewById(R.id.public_robot_head_portrait_image_view);
				publicRobotNameTextView = (TextView) convertView.findViewById(R.id.public_robot_name_text_view);
				addPublicRobotImageView = (ImageView) convertView.findViewById(R.id.add_public_robot_image_view);
				addedPublicRobotImageView = (ImageView) convertView.findViewById(R.id.added_public_robot_image_view);
				holder = new ArrayList<View>();
				holder.add(imageView);
				holder.add(publicRobotNameTextView);
				holder.add(addPublicRobotImageView);
				holder.add(addedPublicRobotImageView);
				convertView.setTag(holder);
			} else {
				holder = (ArrayList<View>) convertView.getTag();

				imageView = (HeadPortraitImageView) holder.get(0);
				publicRobotNameTextView = (TextView) holder.get(1);
				addPublicRobotImageView = (ImageView) holder.get(2);
				addedPublicRobotImageView = (ImageView) holder.get(3);
			}
			
			String publicRobotName = publicRobotVo.getPlace();
			publicRobotNameTextView.setText(publicRobotName);
			// Tags the portrait view with the robot's username before handing it to
			// DownloadImageService.
			imageView.setTag(publicRobotVo.getUsername());
			if (defaultLogo == null) {
				defaultLogo = BitmapFactory.decodeResource(
						getActivity().getResources(),R.drawable.logo_default_robot);
			}
			// Exactly one of the two icons is visible at a time; INVISIBLE keeps the hidden icon's
			// space so the row layout does not shift when the state changes.
			if (!publicRobotVo.getIsHasFocused()) {
				addPublicRobotImageView.setVisibility(View.VISIBLE);
				addedPublicRobotImageView.setVisibility(View.INVISIBLE);
			} else {
				addPublicRobotImageView.setVisibility(View.INVISIBLE);
				addedPublicRobotImageView.setVisibility(View.VISIBLE);
			}
			DownloadImageService.getInstance().loadImage(convertView.getContext(),LoginInfo.getInstance().getUsername(), publicRobotVo.getUsername(), imageView, true);
			return convertView;
		}
	}
	
	/**
	 * overridePendingTransition has to follow startActivity so that the slide-down animation
	 * applies to this transition.
	 */
	private void goLoginActivity(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), PCLoginActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_alpha_out);
	}
}
