/*
 * Lists indoor maps for cruise setting, highlights one selected row and marks the default-use map
 * with a logo. Each convert compares mCurrentSelectedPosition with the row's adapter position, and
 * setCurrentSelectedPosition changes it and rebinds every row.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.padbotremote.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 作用   巡航设置地图适配器
 */
public class CruiseSettingMapAdapter extends BaseQuickAdapter<IndoorMapVo, BaseViewHolder> {

    /**
     * -1 matches no row, so nothing is highlighted until a selection is set.
     */
    private int mCurrentSelectedPosition = -1;
    public CruiseSettingMapAdapter(@Nullable List<IndoorMapVo> data) {
        super(R.layout.item_cruise_setting_map, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndoorMapVo item) {
        LinearLayout llRoot = (LinearLayout) helper.getView(R.id.ll_root);
        View viewSelectedFlag = helper.getView(R.id.view_selected_flag);
        TextView textView = (TextView) helper.getView(R.id.tv_map_name);
        ImageView ImgView = (ImageView) helper.getView(R.id.img_defaule_use_logo);
        if(item.isDefaultUse()){
            ImgView.setVisibility(View.VISIBLE);
        }else{
            ImgView.setVisibility(View.GONE);
        }
        // The selected row gets a white background, a visible flag and blue text. Other rows get a
        // grey-blue background, an invisible but space-keeping flag and dark grey text.
        if (mCurrentSelectedPosition == helper.getAdapterPosition()) {
            llRoot.setBackgroundColor(Color.parseColor("#FFFFFF"));
            viewSelectedFlag.setVisibility(View.VISIBLE);
            textView.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
            llRoot.setBackgroundColor(Color.parseColor("#F0F3F9"));
            viewSelectedFlag.setVisibility(View.INVISIBLE);
            textView.setTextColor(Color.parseColor("#555A66"));
        }
        textView.setText(item.getCustomMapName());
    }

    /**
     * 方法   设置当前选中的Item
     * 属性 @param currentSelectedPosition 需要选择的Position
     */
    public void setCurrentSelectedPosition(int currentSelectedPosition) {
        this.mCurrentSelectedPosition = currentSelectedPosition;
        // All rows rebind because the previously selected row also has to lose its highlight.
        notifyDataSetChanged();
    }
}
