/*
 * Lists the indoor maps passed in as JSON, marks the currently selected one and labels the default
 * one. A tap posts the chosen map to EventBus as an OnMapSwitchEvent and closes the screen, so the
 * result goes to event subscribers and not back through an activity result. The intent data must
 * be read before the adapter is filled, because the adapter and the click handler share the same
 * decoded list.
 */
package cn.zenrerio.padbotremote.robot.navigate.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.padbotremote.R;
import cn.zenrerio.padbotremote.common.PCActivity;
import cn.zenrerio.padbotremote.robot.navigate.event.OnMapSwitchEvent;
import cn.zenrerio.padbotremote.ui.NavigationBar;

import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 地图切换页面
 * 
 */
public class PCMapSwitchActivity extends PCActivity {
	private Context mContext;
	private MapAdapter mMapAdapter;
	private EasyRecyclerView mMapRv;
	/**
	 * Maps decoded from the intent; the same list is added to the adapter, so click positions
	 * index it directly.
	 */
	private List<IndoorMapVo> mIndoorMapVoList;
	/**
	 * Id of the map the caller marks as selected; only a row with this id shows the check mark,
	 * and none does if it is null.
	 */
	private String mSelectedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation_map_switch);
		mContext = this;
		// Must run before addAll below, which reads the list that this call fills.
		getIntentData();
		NavigationBar mapNavigationBar = (NavigationBar)findViewById(R.id.map_navigation_bar);
		mapNavigationBar.setBarTitle(getString(R.string.navigate_switch_map_title));
		mapNavigationBar.setCommonBlackBackButton();
		mapNavigationBar.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			
			@Override
			public void OnNavigationButtonClick(int which) {
				if (which == 0) {
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		});
		mMapRv = (EasyRecyclerView) findViewById(R.id.map_rv);
		mMapRv.setLayoutManager(new LinearLayoutManager(mContext));
		mMapAdapter = new MapAdapter(mContext);
		mMapAdapter.addAll(mIndoorMapVoList);
		mMapAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				IndoorMapVo indoorMapVo = mIndoorMapVoList.get(position);
				// The chosen map reaches EventBus subscribers as an OnMapSwitchEvent, and the
				// screen then closes.
				EventBus.getDefault().post(new OnMapSwitchEvent(indoorMapVo));
				PCMapSwitchActivity.this.finish();
			}
		});
		mMapRv.setAdapter(mMapAdapter);
	}

	private void getIntentData() {
		String mapListJson = getIntent().getStringExtra("mapListJson");
        // The TypeToken keeps the generic element type, so the JSON array decodes into IndoorMapVo
        // items.
        mIndoorMapVoList = JsonUtils.jsonToArray(mapListJson, new TypeToken<List<IndoorMapVo>>() {});
        mSelectedId = getIntent().getStringExtra("selectedMapID");
	}

	@SuppressWarnings("rawtypes")
	public class MapAdapter extends RecyclerArrayAdapter<IndoorMapVo> {

		public MapAdapter(Context context) {
			super(context);
		}

		@Override
		public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
			// RecyclerArrayAdapter binds each item through setData on the holder made here.
			return new MapListViewHolder(parent);
		}
	}

	public class MapListViewHolder extends BaseViewHolder<IndoorMapVo> {
		private TextView nameTv;
		private ImageView checkImageView;

		public MapListViewHolder(ViewGroup parent) {
			super(parent, R.layout.item_navigation_map_list);
			nameTv = $(R.id.mapItem_map_name_Tv);
			checkImageView = $(R.id.mapItem_checkImageView);
		}

		@Override
		public void setData(IndoorMapVo data) {
			String mapName = data.getCustomMapName();
			// A default map gets the default label added in parentheses; for example a map named
			// Hall shows as "Hall(" + label + ")".
			if(data.isDefaultUse()){
				mapName  = mapName + "(" + getString(R.string.navigate_swtich_map_default_map) + ")";
			}
			nameTv.setText(mapName);
			//判断ID是否为选中地图的id
			if(data.getId().equals(mSelectedId)){
				checkImageView.setVisibility(View.VISIBLE);
			} else {
				checkImageView.setVisibility(View.GONE);
			}
		}
	}
}
