/*
 * A full-screen, focusable popup lists the dance tracks it was given and reports the tapped track
 * back to its owner. The owner registers an IChangeSongInterface with setChangeSongInterface
 * before showing it. A row tap calls selectSong with an index and then dismisses the popup, and a
 * touch above the list title also dismisses it. The XListView header and footer are hidden, and
 * its refresh callbacks only log.
 */
package cn.zenrerio.padbotremote.dance.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrerio.padbotlib.domain.DanceTrackVo;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.ui.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳舞音乐选择弹窗
 */
public class PCSongChangePopup extends PopupWindow implements XListView.XListViewListener {

    private View songChangeView;
    private RelativeLayout songChangeLayout;
    private XListView songListView;
    private SongAdapter songAdapter;
    /**
     * The list passed in is stored as given, and SongAdapter reads it directly for the count and
     * each row.
     */
    private List<DanceTrackVo> danceTrackVoList;

    /**
     * Stays null until setChangeSongInterface is called; until then a tap only dismisses the
     * popup.
     */
    private IChangeSongInterface changeSongInterface;

    public PCSongChangePopup(Context context, List<DanceTrackVo> danceTrackVoList) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        songChangeView = inflater.inflate(R.layout.popup_song_change, null);

        this.danceTrackVoList = danceTrackVoList;

        this.setContentView(songChangeView);

        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0x14000000);
        this.setBackgroundDrawable(dw);

        // 点击列表标题以上的区域时关闭弹窗
        songChangeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch y with the top of the song list title view, and only an
                // ACTION_UP above it dismisses. Returning true consumes every touch on the root
                // view.
                int height = v.findViewById(R.id.song_list_text_view).getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }

                return true;
            }
        });

        songAdapter = new SongAdapter(songChangeView.getContext());
        songListView = (XListView) songChangeView.findViewById(R.id.dance_track_list_view);
        songListView.setXListViewListener(this);

        // Header and footer are hidden and auto load-more is switched on; the resulting callbacks,
        // onHeaderTriggerd and onFooterTriggerd, only write a log line.
        songListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        songListView.showHeader(false);
        songListView.showFooter(false);
        songListView.setIsAutoLoadMore(true);
        songListView.setAdapter(songAdapter);
        songAdapter.notifyDataSetChanged();
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (changeSongInterface != null) {
                    // Subtracts one from the list position, so row position 1 is reported as track
                    // index 0; the owner uses this value as an index into its track list.
                    changeSongInterface.selectSong(position - 1);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onHeaderTriggerd() {
        Log.e("刷新", "头部下拉刷新");
    }

    @Override
    public void onFooterTriggerd() {
        Log.e("刷新", "底部上拉刷新");
    }

    private class SongAdapter extends BaseAdapter {
        private Context context;

        public SongAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return danceTrackVoList.size();
        }

        @Override
        public Object getItem(int position) {
            return danceTrackVoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's TextView is kept in a one-element list stored as the view tag, so recycled
            // rows skip findViewById.
            List<TextView> views = null;
            TextView nameTextView;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_song, null);
                nameTextView = (TextView) convertView.findViewById(R.id.item_song_name_text_view);
                views = new ArrayList<TextView>();
                views.add(nameTextView);
                convertView.setTag(views);
            } else {
                views = (ArrayList<TextView>) convertView.getTag();
                nameTextView = views.get(0);
            }
            DanceTrackVo danceTrackVo = danceTrackVoList.get(position);
            nameTextView.setText(danceTrackVo.getTrackName());

            return convertView;
        }
    }

    public void setChangeSongInterface(IChangeSongInterface changeSongInterface) {
        this.changeSongInterface = changeSongInterface;
    }

    public interface IChangeSongInterface {
        public void selectSong(int position);
    }
}
