/*
 * Binds each cruise path to an item_cruise_path row with its name, a checked or normal icon for
 * the default-use path, and its point names joined by arrows. Taps on the select icon, select text
 * and delete icon are registered as child clicks, so BaseQuickAdapter passes them to its
 * item-child click listener.
 */
package cn.zenrerio.padbotremote.robot.navigate.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotremote.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 作用   巡航路线Adapter
 */
public class CruisePathAdapter extends BaseQuickAdapter<RobotCruisePathVo, BaseViewHolder> {
    public CruisePathAdapter(@Nullable List<RobotCruisePathVo> data) {
        super(R.layout.item_cruise_path, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RobotCruisePathVo item) {
        helper.setText(R.id.tv_cruise_path_name, item.getPathName());
        ImageView ivSelect = (ImageView) helper.getView(R.id.iv_select);
        if (item.getIsDefaultUse()){
            ivSelect.setImageResource(R.drawable.bg_navigate_default_path_check);
        }else{
            ivSelect.setImageResource(R.drawable.bg_navigate_defalut_path_normal);
        }

        // Each point name is followed by the 4-char separator: space, arrow, variation selector,
        // space. For points A and B the builder holds 10 chars, and the first 6, "A →️ B", are
        // shown.
        StringBuilder builder = new StringBuilder();
        for(RobotTargetPointVo robotTargetPointVo: item.getTargetPointVoList()){
            robotTargetPointVo.getId();
            builder.append(robotTargetPointVo.getName());
            builder.append(" \u2192\ufe0f ");
        }
        // Dropping the last 4 chars removes the trailing separator. With no points the builder is
        // empty, and the text is cleared.
        if (builder.length() > 4){
            helper.setText(R.id.tv_cruise_path_point_list, builder.substring(0, builder.length() - 4));
        }else{
            helper.setText(R.id.tv_cruise_path_point_list, "");
        }
        helper.addOnClickListener(R.id.iv_select);
        helper.addOnClickListener(R.id.tv_select);
        helper.addOnClickListener(R.id.iv_delete);
    }
}
