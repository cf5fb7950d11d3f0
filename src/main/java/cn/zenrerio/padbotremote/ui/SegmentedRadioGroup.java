/*
 * Adds no behaviour to the library's SegmentedGroup; both constructors only pass their arguments
 * on, so layouts can refer to this class.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.util.AttributeSet;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * 分段选择控件：子RadioButton连成一排，选中的一段高亮
 */
public class SegmentedRadioGroup extends SegmentedGroup {

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
