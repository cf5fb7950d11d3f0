/*
 * A map marker built in code as a vertical LinearLayout, centred horizontally, holding a name
 * bubble above a 25 dp pin. It keeps the RobotTargetPointVo it was built from. setCoordinateX and
 * setCoordinateY write straight into that object, so moving a marker changes the same vo the
 * caller passed in and getPositionVo returns. The pin image is chosen once in the constructor and
 * is not updated later.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.common.UnitConversion;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.R;

/**
 * 地图上的目标点标记：名字气泡在上，图钉在下
 */
public class TargetPointView extends LinearLayout {

    private RobotTargetPointVo positionVo;
    private TextView nameTv;

    /**
     * isAddingPoint marks a point the user is adding (not saved yet); it gets its own pin.
     * A charging point (type 1) shows the charge pin.
     */
    public TargetPointView(Context context, RobotTargetPointVo positionVo, boolean isAddingPoint) {
        super(context);
        this.positionVo = positionVo;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        nameTv = new TextView(context);
        nameTv.setBackgroundResource(R.drawable.icon_popup_edit_map_bg);
        nameTv.setTextColor(Color.WHITE);
        nameTv.setTextSize(12);
        // One line keeps the bubble a single row high whatever the name's length.
        nameTv.setMaxLines(1);
        nameTv.setText(positionVo.getName());
        addView(nameTv);
        // An empty name still gets the bubble view, only hidden, so the marker keeps the same
        // height as named ones.
        if (StringUtils.isEmpty(positionVo.getName())) {
            hidePopName();
        }

        ImageView pinIv = new ImageView(context);
        if (isAddingPoint) {
            pinIv.setImageResource(R.drawable.icon_robot_move_target_point);
        } else if (positionVo.getTargetPointType() == 1) {
            pinIv.setImageResource(R.drawable.navigate_target_point_charge);
        } else {
            pinIv.setImageResource(R.drawable.icon_map_target_point);
        }
        // A 25 dp square pin; at a density of 3 that is 75 pixels on each side.
        int size = UnitConversion.dip2px(context, 25);
        addView(pinIv, new LayoutParams(size, size));
    }

    public RobotTargetPointVo getPositionVo() {
        return positionVo;
    }

    public String getPositionId() {
        return positionVo.getId();
    }

    public void showPopName() {
        nameTv.setVisibility(VISIBLE);
    }

    /**
     * INVISIBLE keeps the marker's size, so it stays centred where it was placed.
     */
    public void hidePopName() {
        nameTv.setVisibility(INVISIBLE);
    }

    public void setCoordinateX(int x) {
        // Writes through to the shared vo, not to a copy.
        positionVo.setCoordinateX(x);
    }

    public void setCoordinateY(int y) {
        positionVo.setCoordinateY(y);
    }
}
