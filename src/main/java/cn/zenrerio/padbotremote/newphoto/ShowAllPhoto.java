/*
 * Fills a grid from the static dataList through AlbumGridViewAdapter, using the shared
 * Bimp.tempSelectBitmap list as the selection. Each toggle empties that list and adds back only
 * the item just checked, so it never holds more than one image. The class named in
 * ACTIVITY_NAME_KEY1 is loaded by reflection, and both Cancel and OK build their intent from it.
 * Preview passes the whole incoming intent on to GalleryActivity. isShowOkBt runs on creation and
 * again on onRestart, so the buttons match a selection changed while another screen was on top.
 */
package cn.zenrerio.padbotremote.newphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.zenrerio.padbotlib.domain.KnowledgeQuestionVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.newphoto.adapter.AlbumGridViewAdapter;
import cn.zenrerio.padbotremote.newphoto.util.Bimp;
import cn.zenrerio.padbotremote.newphoto.util.ImageItem;
import cn.zenrerio.padbotremote.newphoto.util.PublicWay;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import java.util.ArrayList;

/**
 * The images of one album, opened from the album folders (ImageFile), which hands them over in
 * dataList. One image can be chosen (the shared Bimp selection). "Preview" shows it in
 * GalleryActivity; "OK" returns to the screen named by ACTIVITY_NAME_KEY1, clearing the album
 * screens above it, with filePath, isAlbumBack and the fields it was given.
 */
public class ShowAllPhoto extends Activity {

    /**
     * Static and shared: the opening screen fills it before starting this one, and the adapter
     * reads this same list.
     */
    public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();

    private Context mContext;
    private String className;
    private Class mClass;
    private TextView okTextView;
    private TextView previewTextView;
    private ToggleButton oldToggleButton;
    private ImageView oldChooseBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_show_all_photo);
        // Added to PublicWay.activityList; this class never removes it.
        PublicWay.activityList.add(this);
        mContext = this;
        className = getIntent().getStringExtra("ACTIVITY_NAME_KEY1");
        try {
            // className must name a loadable activity class, because Cancel and OK both start
            // mClass.
            mClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.show_all_photo_navigation_bar);
        navigationBar.setBarTitle(getIntent().getStringExtra("folderName"));
        navigationBar.setCommonBlackBackButton();
        navigationBar.setRightBarButton(getString(R.string.common_cancel));
        navigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                // Button 0 goes back one screen with a slide and keeps the selection; any other
                // button (Cancel) empties the selection and returns to the caller.
                if (which == 0) {
                    finish();
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                } else {
                    Bimp.tempSelectBitmap.clear();
                    Intent intent = new Intent(mContext, mClass);
                    // CLEAR_TOP alone finishes the screens above the target; without SINGLE_TOP, a
                    // standard-mode target is also recreated, not reused.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        GridView gridView = (GridView) findViewById(R.id.show_all_photo_grid_view);
        // The adapter gets the same list objects, so a change to tempSelectBitmap here is the
        // selection it shows.
        AlbumGridViewAdapter adapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
        gridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageView chooseBt) {
                // One image at a time: the previous pick is cleared first.
                if (oldToggleButton != null && oldToggleButton != toggleButton) {
                    oldToggleButton.setChecked(false);
                    oldChooseBt.setVisibility(View.GONE);
                }
                Bimp.tempSelectBitmap.clear();
                if (isChecked) {
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                }
                chooseBt.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                oldToggleButton = toggleButton;
                oldChooseBt = chooseBt;
                isShowOkBt();
            }
        });

        previewTextView = (TextView) findViewById(R.id.show_all_photo_preview_text_view);
        previewTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here because the view's clickable state is only changed by
                // isShowOkBt.
                if (Bimp.tempSelectBitmap.size() > 0) {
                    // A copy of this screen's own intent, so extras such as folderName,
                    // robotUsername and knowledgeQuestionVo reach the gallery.
                    Intent intent = new Intent(getIntent());
                    intent.putExtra("position", "2");
                    intent.putExtra("ACTIVITY_NAME_KEY2", className);
                    intent.setClass(mContext, GalleryActivity.class);
                    startActivity(intent);
                }
            }
        });
        okTextView = (TextView) findViewById(R.id.show_all_photo_ok_text_view);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Bimp.tempSelectBitmap.size() == 0) {
                    return;
                }
                Intent intent = new Intent(mContext, mClass);
                // With SINGLE_TOP added, an existing target instance gets the intent through
                // onNewIntent instead of being recreated, and the album screens above it are
                // cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Index 0 is the only entry, since the selection holds at most one image.
                intent.putExtra("filePath", Bimp.tempSelectBitmap.get(0).getImagePath());
                intent.putExtra("isAlbumBack", true);
                intent.putExtra("robotUsername", getIntent().getStringExtra("robotUsername"));
                intent.putExtra("serialNumber", getIntent().getStringExtra("serialNumber"));
                intent.putExtra("questionId", getIntent().getStringExtra("questionId"));
                intent.putExtra("question", getIntent().getStringExtra("question"));
                intent.putExtra("answer", getIntent().getStringExtra("answer"));
                // The cast picks the Parcelable overload of putExtra; a missing extra is passed on
                // as null.
                intent.putExtra("knowledgeQuestionVo", (KnowledgeQuestionVo) getIntent().getParcelableExtra("knowledgeQuestionVo"));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
            }
        });
        // Sets the first state, which may already show an image chosen before this screen opened.
        isShowOkBt();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when a screen started from here, such as the gallery, returns, because the
        // selection may have changed there.
        isShowOkBt();
    }

    /** Preview and OK are black and clickable with an image chosen, grey and inert without. */
    private void isShowOkBt() {
        boolean hasSelection = Bimp.tempSelectBitmap.size() > 0;
        // The two buttons always share one colour and one clickable state, both decided only by
        // whether the selection is empty.
        int color = hasSelection ? Color.BLACK : Color.parseColor("#E1E0DE");
        okTextView.setClickable(hasSelection);
        okTextView.setTextColor(color);
        previewTextView.setClickable(hasSelection);
        previewTextView.setTextColor(color);
    }
}
