/*
 * Shows every device image, from all buckets, in one grid and lets the user pick one. The picked
 * path and the carried question extras then go back to the activity named by the
 * "ACTIVITY_NAME_KEY" extra. onCreate reads the extras, resolves that class, registers a refresh
 * receiver, then builds the grid in init() before wiring click handling in initListener(). The
 * selection lives in the static Bimp.tempSelectBitmap, which other screens share, and isShowOkBt
 * turns its size into button state. Every outgoing start reuses this activity's own launching
 * intent, so extras pile up across hops.
 */
package cn.zenrerio.padbotremote.newphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.newphoto.adapter.AlbumGridViewAdapter;
import cn.zenrerio.padbotremote.newphoto.util.AlbumHelper;
import cn.zenrerio.padbotremote.newphoto.util.Bimp;
import cn.zenrerio.padbotremote.newphoto.util.ImageBucket;
import cn.zenrerio.padbotremote.newphoto.util.ImageItem;
import cn.zenrerio.padbotremote.newphoto.util.PublicWay;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 *
 */
public class AlbumActivity extends PCActivity{

	private GridView gridView;						// 显示手机里的所有图片的列表控件
	private ArrayList<ImageItem> dataList;			// 当前相册手机图片数据源

    /**
     * Shared with ImageFile's folder adapter, which reloads it only when it is empty; init()
     * overwrites it on every onCreate.
     */
    public static List<ImageBucket> contentList = new ArrayList<ImageBucket>();  //所有图片数据集合

	// 辅助类
	private AlbumHelper helper;
	private TextView tv;							// 提示view：当相册中没有数据的时候显示

	private AlbumGridViewAdapter gridImageAdapter;	//  手机图片适配器

	// 预览、完成按钮
	private TextView okTextView;
	private TextView previewTextView;

	private String robotUsername;
	private String serialNumber;
	private Intent intent;
    private NavigationBar navigationBar;
	private Context mContext;// 上下文
    /**
     * The last clicked cell, remembered so the next click can uncheck it; an oldPosition of -1
     * means nothing has been clicked yet.
     */
    private ToggleButton oldToggleButton;
    private ImageView oldChooseBt;
    private int oldPosition = -1;
    /**
     * Resolved from the "ACTIVITY_NAME_KEY" extra; stays null if the class lookup fails.
     */
    private Class mClass;
	public static Bitmap bitmap;
    private Bitmap mBitmap;
    /**
     * Set on every click, checked or not, and sent as "filePath" by the confirm button.
     */
    private String imagePath;
    private String questionId;
    private String question;
    private String answer;
    private KnowledgeQuestionVo knowledgeQuestionVo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		robotUsername = getIntent().getStringExtra("robotUsername");
		serialNumber = getIntent().getStringExtra("serialNumber");
        questionId = getIntent().getStringExtra("questionId");
        question = getIntent().getStringExtra("question");
        answer = getIntent().getStringExtra("answer");
        knowledgeQuestionVo = (KnowledgeQuestionVo) getIntent().getParcelableExtra("knowledgeQuestionVo");
		String className = getIntent().getStringExtra("ACTIVITY_NAME_KEY");
		try {
			mClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		PublicWay.activityList.add(this);
		mContext = this;
		// 注册广播，收到后刷新图片列表
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(broadcastReceiver, filter);
		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.plugin_camera_no_pictures);
		init();
		initListener();
		//这个函数主要用来控制预览和完成按钮的状态
        isShowOkBt();
	}

	/**
	 * Only redraws the grid with the current selection state; dataList is not reloaded.
	 */
	BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
	/**
	 * 初始化数据
	 */
	private void init() {
		helper = AlbumHelper.getHelper();
	
		helper.init(getApplicationContext());

		// Every bucket's images are flattened into one list in bucket order, so buckets of 3 and 5
		// images give 8 cells.
		contentList = helper.getImagesBucketList(false);
		dataList = new ArrayList<ImageItem>();
		for(int i = 0; i<contentList.size(); i++){
			dataList.addAll( contentList.get(i).imageList );
		}

        navigationBar = (NavigationBar)findViewById(R.id.camera_album_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.photo_title_select_album));
        navigationBar.setRightBarButton(getString(R.string.common_cancel));
        NavigationBar.NavigationBarListener navigationBarListener = new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Any button other than index 0 drops the selection and returns to the caller with
                // this activity's intent.
                if (which != 0) {
                    Bimp.tempSelectBitmap.clear();
                    intent.setClass(mContext, mClass);
                    startActivity(intent);
                }
            }
        };
        navigationBar.setNavigationBarListener(navigationBarListener);
		previewTextView = (TextView) findViewById(R.id.preview_text_view);
		previewTextView.setOnClickListener(new PreviewListener());
		// Assigned after the navigation listener is created; this works because the listener reads
		// the field only when clicked.
		intent = getIntent();
		intent.getExtras();
		gridView = (GridView) findViewById(R.id.myGrid);
		// The adapter gets the shared selection list so each cell can show whether it is picked.
		gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this, dataList, Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
		tv = (TextView) findViewById(R.id.myText);
		// tv is shown in place of the grid when dataList is empty.
		gridView.setEmptyView(tv);
		okTextView = (TextView) findViewById(R.id.ok_text_view);
		okTextView.setText(getString(R.string.common_confirm));

	}

	// 自定义控件监听器的初始化
	private void initListener() {
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, final ImageView chooseBt) {
                // Single-selection rule: the previous cell is unchecked, its marker hidden and its
                // item removed, then the whole list is cleared. After this block the list can hold
                // only the item from this click.
                if (oldToggleButton != null) {
                    oldToggleButton.setChecked(false);
                }
                if (oldChooseBt != null) {
                    oldChooseBt.setVisibility(View.GONE);
                }
                if (oldPosition != -1) {
                    Bimp.tempSelectBitmap.remove(dataList.get(oldPosition));
                }
                Bimp.tempSelectBitmap.clear();
                oldToggleButton = toggleButton;
                oldChooseBt = chooseBt;
                oldPosition = position;
                // The path and bitmap are captured even when the click unchecks the cell.
                imagePath = dataList.get(position).getImagePath();
                mBitmap = dataList.get(position).getBitmap();
                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                    okTextView.setText(getString(R.string.common_confirm));
                } else {
                    Bimp.tempSelectBitmap.remove(dataList.get(position));
                    chooseBt.setVisibility(View.GONE);
                    okTextView.setText(getString(R.string.common_confirm));
                }

                // Button state must follow every change to the selection.
                isShowOkBt();
            }
        });

		okTextView.setOnClickListener(new AlbumSendListener());

	}

	//此方法的作用是控制预览和完成按钮的状态。当选中一张或一张以上图片时，预览和完成按钮字体颜色变黑并可点击，否则变灰且不可点击
	public void isShowOkBt() {

		// Buttons are enabled only when at least one image is selected.
		if (Bimp.tempSelectBitmap.size() > 0) {
			okTextView.setPressed(true);
			okTextView.setClickable(true);
			okTextView.setTextColor(Color.BLACK);
			previewTextView.setPressed(true);
			previewTextView.setClickable(true);
			previewTextView.setTextColor(Color.BLACK);
		} else {
			okTextView.setPressed(false);
			okTextView.setClickable(false);
			okTextView.setTextColor(Color.parseColor("#E1E0DE"));
			previewTextView.setPressed(false);
			previewTextView.setClickable(false);
			previewTextView.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}
	/**
	 * 预览按钮的监听
	 */
	private class PreviewListener implements View.OnClickListener {
		public void onClick(View v) {
			if (Bimp.tempSelectBitmap.size() > 0) {
				// GalleryActivity parses this string; the value 1 makes its back key return here.
				intent.putExtra("position", "1");
				// Copies the return class name under the key that GalleryActivity reads.
				intent.putExtra("ACTIVITY_NAME_KEY2", intent.getStringExtra("ACTIVITY_NAME_KEY"));
				intent.setClass(AlbumActivity.this, GalleryActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 完成按钮的监听
	 * 
	 */
    private class AlbumSendListener implements View.OnClickListener {
        public void onClick(View v) {
            overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
            intent.putExtra("filePath", imagePath);
            intent.putExtra("robotUsername", robotUsername);
            intent.putExtra("serialNumber", serialNumber);
            intent.putExtra("questionId", questionId);
            intent.putExtra("question", question);
            intent.putExtra("answer", answer);
            // Flag telling the caller it was reached from the album.
            intent.putExtra("isAlbumBack", true);
            intent.putExtra("knowledgeQuestionVo", knowledgeQuestionVo);
            intent.setClass(mContext, mClass);
            startActivity(intent);
        }

    }

	/**
	 * The back key drops the selection and starts the caller with this intent. Every key returns
	 * false, so none is reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bimp.tempSelectBitmap.clear();
			intent.setClass(mContext, mClass);
			startActivity(intent);
		}
		return false;
	}

	//重写onRestart()方法，回到该页面时刷新按钮状态
	@Override
	protected void onRestart() {
		// The selection is a shared static list that can change on other screens, so button state
		// is refreshed on return.
		isShowOkBt();
		super.onRestart();
	}


}
