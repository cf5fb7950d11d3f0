/*
 * A SegmentedGroup tinted with the app's blue colour resource, built only through the XML
 * constructor.
 */
package cn.zenrerio.padbotremote.robot.navigate.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import cn.zenrerio.padbotremote.R;
import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * 蓝色的分段选择控件
 */
public class BlueSegmentedRadioGroup extends SegmentedGroup {

    public BlueSegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the tint as soon as the group is created.
        setTintColor(ContextCompat.getColor(context, R.color.blue));
    }
}
