/*
 * Shows one map position as an inflated layout with a name label and a charging icon. The view is
 * backed by a RobotTargetPointVo that callers read and update through it. That object is rendered
 * only once, in initView during construction. Later setters write into the same object, and only
 * setPositionName also changes what is on screen. Every accessor except setPositionVo and
 * getPositionVo expects the backing object to be present. Views built with the constructors that
 * take no position therefore need setPositionVo before use.
 */
package cn.zenrerio.padbotremote.robot.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.R;

/**
 * 位置View类
 */

public class PositionView extends LinearLayout {


    // 显示位置名称的布局
    private LinearLayout nameLayout;
    // 显示位置名称的TextView对象
    private TextView positionTV;
    // 显示充电图标的ImageView对象
    private ImageView chargeIv;
    // 位置信息
    private RobotTargetPointVo positionVo;

    public PositionView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Only constructor that supplies the position; the field is assigned before initView so the
     * name and charging icon are rendered from it.
     */
    public PositionView(Context context, RobotTargetPointVo positionVo){
        super(context);
        this.positionVo = positionVo;
        initView(context);
    }

    public PositionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PositionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout becomes this LinearLayout's child, then looks
     * up the three child views; without a position it stops there and keeps the layout file's
     * default visibility.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.map_position_view, this, true);
        nameLayout = (LinearLayout) findViewById(R.id.position_name_ly);
        positionTV = (TextView) findViewById(R.id.position_name_tv);
        chargeIv = (ImageView) findViewById(R.id.position_charge_iv);

        if(positionVo == null){
            return;
        }
        String name = positionVo.getName();
        // An empty or missing name leaves the name layout as the layout file sets it.
        if(StringUtils.isNotEmpty(name)){
            positionTV.setText(name);
            nameLayout.setVisibility(View.VISIBLE);
        }
        int targetPointType = positionVo.getTargetPointType();
        // Type 1 is the value setPositionName stores for isCharge true, so such a position shows
        // the charging icon.
        if(targetPointType == 1){
            chargeIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置位置ID
     * @param positionId
     */
    public void setPositionId(String positionId){
        positionVo.setId(positionId);
    }

    /**
     * 设置位置名称以及标识是否充电位置
     * @param positionName
     * @param isCharge
     */
    public void setPositionName(String positionName, boolean isCharge){
        // Updates the model first, then mirrors it on screen: the text is always set, and the name
        // TextView and charging icon are shown or hidden to match, changing visibility only when
        // it differs.
        positionVo.setName(positionName);
        positionVo.setTargetPointType(isCharge ? 1 : 0);
        positionTV.setText(positionName);
        if(StringUtils.isNotEmpty(positionName)){
            if(positionTV.getVisibility() != View.VISIBLE){
                positionTV.setVisibility(View.VISIBLE);
            }
        } else{
            if(positionTV.getVisibility() == View.VISIBLE){
                positionTV.setVisibility(View.GONE);
            }
        }
        if(isCharge){
            if(chargeIv.getVisibility() != View.VISIBLE){
                chargeIv.setVisibility(View.VISIBLE);
            }
        } else{
            if(chargeIv.getVisibility() == View.VISIBLE){
                chargeIv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取id
     * @return
     */
    public String getPositionId(){
        return positionVo.getId();
    }

    /**
     * 设置位置X坐标
     * @param coordinateX
     */
    public void setCoordinateX(int coordinateX){
        positionVo.setCoordinateX(coordinateX);
    }
    /**
     * 设置位置Y坐标
     * @param coordinateY
     */
    public void setCoordinateY(int coordinateY){
        positionVo.setCoordinateY(coordinateY);
    }
    /**
     * 获取位置信息
     * @return
     */
    public RobotTargetPointVo getPositionVo(){
        return positionVo;
    }

    /**
     * 设置位置对象
     * @param positionVo
     */
    public void setPositionVo(RobotTargetPointVo positionVo) {
        // Only swaps the backing object; nothing on screen is redrawn from it.
        this.positionVo = positionVo;
    }

    public void setAnswer(String answer){
        positionVo.setAnswer(answer);
    }

    public void setAngle(int angle){
        positionVo.setAngle(angle);
    }

}
