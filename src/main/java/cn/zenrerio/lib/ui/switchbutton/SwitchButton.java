package cn.zenrerio.lib.ui.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch used in layouts; a CompoundButton with the platform's switch look.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
