/*
 * ImageView subclass that adds nothing but a constructor taking only a context.
 */
package cn.zenrerio.padbotremote.robot;

import android.content.Context;
import android.widget.ImageView;

/**
 * @desc：地图控件
 */
public class PCMapView extends ImageView {

    public PCMapView(Context context) {
        super(context);
    }
}
