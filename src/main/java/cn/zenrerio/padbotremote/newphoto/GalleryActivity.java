/*
 * A full-screen, swipeable preview of the images currently held in Bimp.tempSelectBitmap. onCreate
 * reads the carried extras, resolves the return class from "ACTIVITY_NAME_KEY2", and builds one
 * PhotoView per selected item. Those views are handed to MyPageAdapter, and the pager opens at the
 * "ID" extra. The "position" extra decides which screen the back key returns to, and location
 * tracks the page that is showing.
 */
package cn.zenrerio.padbotremote.newphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.newphoto.util.Bimp;
import cn.zenrerio.padbotremote.newphoto.util.PublicWay;
import cn.zenrerio.padbotremote.newphoto.zoom.PhotoView;
import cn.zenrerio.padbotremote.newphoto.zoom.ViewPagerFixed;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是用于进行图片浏览时的界面
 * 
 */
public class GalleryActivity extends Activity{


	private Intent intent;
    private NavigationBar navigationBar;
	private Context mContext;// 上下文
    /**
     * Updated by pageChangeListener each time a page is selected.
     */
    private int location = 0;
	private TextView positionTextView;
    RelativeLayout photo_relativeLayout;
    private String robotUsername;
    private String serialNumber;
    private String questionId;
    private String question;
    private String answer;
    private KnowledgeQuestionVo knowledgeQuestionVo;
    /**
     * Stays null until initListViews first runs; with an empty selection it stays null and the
     * adapter reports zero pages.
     */
    private ArrayList<View> listViews = null;
	public List<Bitmap> bmp = new ArrayList<Bitmap>();
	public List<String> drr = new ArrayList<String>();
	public List<String> del= new ArrayList<String>();
	private String className;// 指定返回的Activity
	private Class mClass;
	private int position;
	private ViewPagerFixed pager;
	private MyPageAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		robotUsername = getIntent().getStringExtra("robotUsername");
		serialNumber = getIntent().getStringExtra("serialNumber");
        questionId = getIntent().getStringExtra("questionId");
        question = getIntent().getStringExtra("question");
        answer = getIntent().getStringExtra("answer");
        knowledgeQuestionVo = (KnowledgeQuestionVo) getIntent().getParcelableExtra("knowledgeQuestionVo");
		PublicWay.activityList.add(this);
		mContext = this;

		className = getIntent().getStringExtra("ACTIVITY_NAME_KEY2");// 传来的返回的Activity

		try {
			// A missing or unknown name leaves mClass null.
			mClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
        navigationBar = (NavigationBar)findViewById(R.id.camera_gallery_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.photo_title_select_photo));
        navigationBar.setCommonBlackBackButton();
        NavigationBar.NavigationBarListener navigationBarListener = new NavigationBar.NavigationBarListener()
        {
            @Override
            public void OnNavigationButtonClick(int which) 
            {
                // Only button 0 is handled: it finishes with a slide-out animation.
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }
            }
        };
        navigationBar.setNavigationBarListener(navigationBarListener);
		intent = getIntent();
		intent.getExtras();
		// Must be a decimal string; AlbumActivity sends "1". parseInt throws NumberFormatException
		// on null or non-numeric text.
		position = Integer.parseInt(intent.getStringExtra("position"));
		isShowOkBt();
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
		pager.setOnPageChangeListener(pageChangeListener);
		// One page per selected item, in selection order.
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			initListViews(Bimp.tempSelectBitmap.get(i).getBitmap());
		}
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// Gap of 10 px between adjacent pages.
		pager.setPageMargin(10);
		// With no "ID" extra the pager opens on the first page.
		int id = intent.getIntExtra("ID", 0);
		pager.setCurrentItem(id);
	}

	private void initListViews(Bitmap bm) {
		if (listViews == null)
			listViews = new ArrayList<View>();
		PhotoView img = new PhotoView(this);
		// Opaque black behind each photo.
		img.setBackgroundColor(0xff000000);
		img.setImageBitmap(bm);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listViews.add(img);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int pageIndex) {
			location = pageIndex;
		}

		public void onPageScrolled(int pageIndex, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Caches the list size when built or set, so later changes to the list go unseen until
	 * setListViews is called.
	 */
	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews;

		private int size;
		public MyPageAdapter(ArrayList<View> listViews) {// 构造函数
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public void setListViews(ArrayList<View> listViews) {// 自己添加的方法
			this.listViews = listViews;
			size = listViews == null ? 0 : listViews.size();
		}

		public int getCount() {// 重写的方法
			return size;
		}

		/**
		 * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
		 * replaced views take effect.
		 */
		public int getItemPosition(Object object) {// 重写的方法,否则之前添加的覆盖不掉
			return POSITION_NONE;
		}

		/**
		 * The page index is wrapped by size; with 3 views, index 4 maps to view 1.
		 */
		public void destroyItem(View container, int pageIndex, Object object) {// 重写的方法
			((ViewPagerFixed) container).removeView(listViews.get(pageIndex % size));
		}

		public void finishUpdate(View container) {// 重写的方法
		}

		/**
		 * The view is inserted at child index 0, and any exception from addView is ignored. The
		 * same view is still returned, so isViewFromObject keeps matching it.
		 */
		public Object instantiateItem(View container, int pageIndex) {// 重写的方法
			try {
				((ViewPagerFixed) container).addView(listViews.get(pageIndex % size), 0);

			} catch (Exception e) {
			}
			return listViews.get(pageIndex % size);
		}

		/**
		 * Pages are keyed by the view itself, as returned by instantiateItem.
		 */
		public boolean isViewFromObject(View view, Object object) {// 重写的方法
			return view == object;
		}

	}
	public void isShowOkBt() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed (returns true), so for any other position value it does
		// nothing. 1 returns to AlbumActivity and 2 to ShowAllPhoto, both reusing this intent with
		// its extras.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(position==1){
				finish();
				intent.setClass(GalleryActivity.this,AlbumActivity.class);
				startActivity(intent);
			}else if(position==2){
				finish();
				intent.setClass(GalleryActivity.this,ShowAllPhoto.class);
				startActivity(intent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private class GallerySendListener implements View.OnClickListener {
		/**
		 * Finishes and returns to the resolved class, carrying this activity's intent and its
		 * extras.
		 */
		public void onClick(View v) {
			finish();
			intent.setClass(mContext, mClass);
			startActivity(intent);
		}

	}
	

}
