/*
 * A folder picker with one grid cell per image bucket in the shared AlbumActivity.contentList,
 * which is loaded only if empty. Tapping a cell's cover hands that bucket's image list to
 * ShowAllPhoto through the static ShowAllPhoto.dataList. It then starts ShowAllPhoto with the
 * carried extras and the return class name under "ACTIVITY_NAME_KEY1". Both navigation buttons
 * clear the shared selection and return to the class named by "ACTIVITY_NAME_KEY". They use a bare
 * intent, so no extras go back.
 */
package cn.zenrerio.padbotremote.newphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.newphoto.util.AlbumHelper;
import cn.zenrerio.padbotremote.newphoto.util.Bimp;
import cn.zenrerio.padbotremote.newphoto.util.ImageItem;
import cn.zenrerio.padbotremote.newphoto.util.PublicWay;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册文件夹的选择界面
 *
 */
public class ImageFile extends Activity {
    private NavigationBar navigationBar;
    private FolderAdapter folderAdapter;
    private Context mContext;// 上下文
    private String robotUsername;
    private String serialNumber;
    private String questionId;
    private String question;
    private String answer;
    private KnowledgeQuestionVo knowledgeQuestionVo;
    private Class mClass;
    /**
     * Also passed on to ShowAllPhoto when a folder is tapped.
     */
    private String className;// 指定返回的Activity

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_image_file);
        robotUsername = getIntent().getStringExtra("robotUsername");
        serialNumber = getIntent().getStringExtra("serialNumber");
        questionId = getIntent().getStringExtra("questionId");
        question = getIntent().getStringExtra("question");
        answer = getIntent().getStringExtra("answer");
        knowledgeQuestionVo = (KnowledgeQuestionVo) getIntent().getParcelableExtra("knowledgeQuestionVo");
        PublicWay.activityList.add(this);
        mContext = this;

		className = getIntent().getStringExtra("ACTIVITY_NAME_KEY");// 传来的返回的Activity

        try {
            mClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        navigationBar = (NavigationBar) findViewById(R.id.camera_image_navigation_bar);
        navigationBar.setBarTitle(getString(R.string.photo_title_select_photo));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setRightBarButton(getString(R.string.common_cancel));
        NavigationBar.NavigationBarListener navigationBarListener = new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Both branches clear the selection and start the caller with CLEAR_TOP; only
                // button 0 adds the slide animation.
                if (which == 0) {
                    Bimp.tempSelectBitmap.clear();
                    Intent intent = new Intent();
                    intent.setClass(mContext, mClass);
                    // If the target is already in the task, CLEAR_TOP finishes the activities
                    // above it instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    Bimp.tempSelectBitmap.clear();
                    Intent intent1 = new Intent();
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.setClass(mContext, mClass);
                    startActivity(intent1);
                }
            }
        };
        navigationBar.setNavigationBarListener(navigationBarListener);
        GridView gridView = (GridView) findViewById(R.id.fileGridView);
        folderAdapter = new FolderAdapter(this);
        gridView.setAdapter(folderAdapter);
    }

    /**
     * Unlike the navigation buttons, this leaves the selection as is and starts the caller with a
     * bare intent and no CLEAR_TOP. Returning true consumes the back key, and this screen finishes
     * itself after starting the caller; other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(mContext, mClass);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class FolderAdapter extends BaseAdapter {
        private ArrayList<ImageItem> dataList;
        private DisplayMetrics dm; // 显示屏幕信息
        private AlbumHelper helper;
        /**
         * Shadows the outer mContext; the adapter is built with this activity, so both refer to
         * it.
         */
        private Context mContext;
        private Intent mIntent;
        /**
         * A single field reassigned on every getView call, so it is only valid within that call.
         */
        ViewHolder holder = null;

        public FolderAdapter(Context context) {
            init(context);
        }

        // 自定义的控件初始化
        public void init(Context mContext) {

            this.mContext = mContext;
            // ImageFile's own launching intent, handed to each cover click listener.
            mIntent = ((Activity) this.mContext).getIntent();
            dm = new DisplayMetrics();
            ((Activity) this.mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            // When AlbumActivity has already loaded the buckets, they are reused and dataList
            // stays null.
            if (AlbumActivity.contentList.size() == 0) {
                // 获取辅助类的实例
                helper = AlbumHelper.getHelper();
                // 设置上下文的信息
                helper.init(mContext);
                // 获得所有图片的集合
                AlbumActivity.contentList = helper.getImagesBucketList(false);
                // 构造一个集合存放所有实体
                dataList = new ArrayList<ImageItem>();
                for (int i = 0; i < AlbumActivity.contentList.size(); i++) {
                    dataList.addAll(AlbumActivity.contentList.get(i).imageList);
                }
            }
        }

        @Override
        public int getCount() {
            // One cell per bucket.
            return AlbumActivity.contentList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the index itself rather than a bucket.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            String path;
            // Recycled views reuse their ViewHolder through the tag, so view lookup happens only
            // on inflation.
            if (convertView == null) {
                // 初始化相册页面的每个item所需要显示的内容
                convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, null);
                holder = new ViewHolder();
                holder.backImage = (ImageView) convertView
                        .findViewById(R.id.file_back);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.file_image);
                holder.choose_back = (ImageView) convertView
                        .findViewById(R.id.choose_back);
                holder.folderName = (TextView) convertView
                        .findViewById(R.id.name);
                holder.fileNum = (TextView) convertView
                        .findViewById(R.id.filenum);
                // 设置显示图片的属性为自适应
                holder.imageView.setAdjustViewBounds(true);
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 获得这个相册里的图片集合
            if (AlbumActivity.contentList.get(i).imageList != null) {
                // 获得图片路径
                path = AlbumActivity.contentList.get(i).imageList.get(0).imagePath;
                holder.folderName.setText(AlbumActivity.contentList
                        .get(i).bucketName);//显示相册名
                // Appending "" makes a String; passing an int to setText would be read as a
                // resource id.
                holder.fileNum.setText(AlbumActivity.contentList.get(i).count + "");//显示该相册里的图片个数

            } else {
                // Sentinel path that selects the placeholder image below; any real path containing
                // this text would select it too.
                path = "android_hybrid_camera_default";
            }
            // 如果没有图片显示这个
            if (path.contains("android_hybrid_camera_default")) {
                holder.imageView
                        .setImageResource(R.drawable.plugin_camera_no_pictures);
            } else {
                // 将相册的第一张图片显示为封面
                ImageItem item = AlbumActivity.contentList.get(i).imageList.get(0);
                // The cover path is stored under R.id.indexTag on the image view.
                holder.imageView.setTag(R.id.indexTag, item.imagePath);
                // Glide loads the first image file of the bucket as the folder cover.
                Glide.with(mContext).load(new File(item.imagePath)).into(holder.imageView);
            }
            // 设置点击事件跳转至该相册的图片列表界面
            holder.imageView.setOnClickListener(new ImageViewClickListener(i,
                    mIntent, holder.choose_back));
            return convertView;
        }

        private class ViewHolder {
            public TextView folderName;
            public TextView fileNum;
            public ImageView imageView;
            public ImageView backImage;
            public ImageView choose_back;
        }

        private class ImageViewClickListener implements View.OnClickListener {
            private int i;
            private Intent intent;
            private ImageView choose_back;

            public ImageViewClickListener(int i, Intent intent,
                                          ImageView choose_back) {
                this.i = i;
                // Stored, but onClick builds and sends a new intent of its own.
                this.intent = intent;
                this.choose_back = choose_back;
            }

            public void onClick(View v) {
                // The bucket's list is handed over by reference through a static field, so
                // ShowAllPhoto works on the same list object.
                ShowAllPhoto.dataList = (ArrayList<ImageItem>) AlbumActivity.contentList
                        .get(i).imageList;
                Intent intent = new Intent();
                String parentName = AlbumActivity.contentList.get(i).bucketName;
                // ShowAllPhoto gets the return class name under "ACTIVITY_NAME_KEY1".
                intent.putExtra("ACTIVITY_NAME_KEY1", className);
                intent.putExtra("robotUsername", robotUsername);
                intent.putExtra("questionId", questionId);
                intent.putExtra("question", question);
                intent.putExtra("answer", answer);
                intent.putExtra("knowledgeQuestionVo", knowledgeQuestionVo);
                intent.putExtra("serialNumber", serialNumber);
                intent.putExtra("folderName", parentName);
                intent.setClass(mContext, ShowAllPhoto.class);
                mContext.startActivity(intent);
                // The chosen marker is shown on the tapped cell after ShowAllPhoto is started.
                choose_back.setVisibility(View.VISIBLE);
            }
        }
    }
}
