/*
 * Lets the user pick exactly one photo in two levels: a folder list first, then a grid of the
 * chosen folder's photos. Opening a folder hides the folder fragment, adds a PhotoFragment for
 * that folder's photos and sets backInt to 1. The photo fragment reports its list back, and the
 * chosen entries are kept in hasList. Back at level 1 returns to the folder list, and at level 0
 * it closes. Confirm returns the one chosen photo's absolute path as "filePath".
 */
package cn.zenrerio.padbotremote.photo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.zenrerio.lib.util.ToastUtils;
import cn.zenrerio.padbotlib.photo.bean.PhotoInfo;
import cn.zenrerio.padbotlib.photo.bean.PhotoSerializable;
import cn.zenrerio.padbotlib.photo.util.CheckImageLoaderConfiguration;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.application.PCPadBotApplication;
import cn.zenrerio.padbotremote.common.PCFragmentActivity;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class PCSelectPhotoActivity extends PCFragmentActivity implements 
		PhotoFolderFragment.OnPageLodingClickListener, PhotoFragment.OnPhotoSelectClickListener {
	private PhotoFolderFragment photoFolderFragment;
	private FragmentManager manager;
	private NavigationBar navigationBar;
	/**
	 * Current level: 0 while the folder list shows, 1 while a folder's photos show.
	 */
	private int backInt=0;
	/**
	 * Photos currently marked chosen, rebuilt on each selection callback and cleared when
	 * returning to the folders.
	 */
	private List<PhotoInfo> hasList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectphoto);
		
		PCPadBotApplication app = (PCPadBotApplication) getApplication();   
		// Fills the application's shared DisplayMetrics object with this display's metrics.
		getWindowManager().getDefaultDisplay().getMetrics(app.getDisplayMetrics());

		manager = getSupportFragmentManager();
		hasList = new ArrayList<PhotoInfo>();
		navigationBar = (NavigationBar) findViewById(R.id.select_photo_navigation_bar);
		navigationBar.setBarTitle(getResources().getString(R.string.photo_title_select_photo));
		navigationBar.setCommonBlackBackButton();
		navigationBar.setRightBarButton(getResources().getString(R.string.common_confirm));
		navigationBar.setHideRightTextView(true);
		NavigationBar.NavigationBarListener listener = new NavigationBar.NavigationBarListener() {

			@Override
			public void OnNavigationButtonClick(int which) {
				// 0 is the back button, anything else the confirm button
				if (which == 0) {
					navigationBar.setHideRightTextView(true);
					if (backInt==0) {
						Intent intent = new Intent();
						PCSelectPhotoActivity.this.setResult(RESULT_CANCELED, intent);
						PCSelectPhotoActivity.this.finish();
					}else if (backInt==1) {
						backInt--;
						hasList.clear();
						navigationBar.setBarTitle(getResources().getString(R.string.elcimagepicker_title_select_album));
						// The folder fragment was hidden in a transaction kept off the back stack,
						// so popping will not un-hide it and it is shown explicitly.
						// popBackStack(0, 0) then pops the entries above the one with id 0 while
						// keeping that entry.
						manager.beginTransaction().show(photoFolderFragment).commit();
						manager.popBackStack(0, 0);
					}
				} else {
					// Confirm succeeds only with exactly one chosen photo; two or more, or none,
					// only show a toast.
					if (hasList.size()==1) {
						if (hasList.get(0)!=null) {
							PhotoInfo photoInfo = hasList.get(0);
							Intent intent = new Intent();
							intent.putExtra("filePath", photoInfo.getPath_absolute());
							PCSelectPhotoActivity.this.setResult(RESULT_OK, intent);
							navigationBar.setHideRightTextView(true);
							PCSelectPhotoActivity.this.finish();
						}
					}else if (hasList.size()>1) {
						ToastUtils.show(PCSelectPhotoActivity.this, R.string.select_photo_can_only_choose_one_picture);
					}else{
						ToastUtils.show(PCSelectPhotoActivity.this, R.string.select_photo_select_at_least_one_picture);
					}
				}
			}
		};

		navigationBar.setNavigationBarListener(listener);

		photoFolderFragment = new PhotoFolderFragment();
		photoFolderFragment.setIsHasDivider(true);
		photoFolderFragment.setItemBackgroundColor(getResources().getColor(R.color.white));
		photoFolderFragment.setPhotoNameColor(getResources().getColor(R.color.font_color_1st));

		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.select_photo_body_layout, photoFolderFragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	protected void onStart() {
		super.onStart();
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}

	@Override
	public void onPageLodingClickListener(List<PhotoInfo> photoInfoList, String photoFolderPath) {
		navigationBar.setBarTitle(getResources().getString(R.string.photo_title_select_album));
		manager.beginTransaction();
		PhotoFragment photoFragment = new PhotoFragment();
		Bundle bundle = new Bundle();
		PhotoSerializable photoSerializable = new PhotoSerializable();
		// Clears the chosen flags so selections made earlier in this folder do not carry over.
		for (PhotoInfo photoInfo : photoInfoList) {
			photoInfo.setChoose(false);
		}
		photoSerializable.setList(photoInfoList);
		bundle.putSerializable("list", photoSerializable);
		photoFragment.setArguments(bundle);

		// The hide is committed on its own, without a back-stack entry.
		manager.beginTransaction().hide(photoFolderFragment).commit();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.add(R.id.select_photo_body_layout, photoFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
		backInt++;
		navigationBar.setHideRightTextView(false);
	}
	
	
	
	@Override
	public void onPhotoSelectClickListener(List<PhotoInfo> list) {
		// Rebuilt from scratch, so hasList always mirrors the chosen flags of the latest list.
		hasList.clear();
		for (PhotoInfo photoInfo : list) {
			if (photoInfo.isChoose()) {
				hasList.add(photoInfo);
			}
		}
		navigationBar.setBarTitle(getResources().getString(R.string.elcimagepicker_title_pick_photo));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Mirrors the navigation-bar back button, except that level 0 finishes without setting
		   // a result.
		   if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 0) {
		     finish();
		   } else if (keyCode == KeyEvent.KEYCODE_BACK && backInt == 1) {
		     backInt--;
		     hasList.clear();
		     navigationBar.setBarTitle(getResources().getString(R.string.elcimagepicker_title_select_album));
		     manager.beginTransaction().show(photoFolderFragment).commit();
		     manager.popBackStack(0, 0);
		   }
		   return false;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);    
	}
}
