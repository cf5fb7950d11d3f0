/*
 * Handler that only keeps the given Context and adds no message handling.
 */
package cn.zenrerio.padbotremote.ui;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	
	Context context;
	
	public CycleViewPagerHandler(Context context){
		this.context = context;
	}

}
