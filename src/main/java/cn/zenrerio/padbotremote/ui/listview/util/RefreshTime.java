/*
 * Stores and reads one refresh-time string in a shared-preferences file opened in multi-process
 * mode. getRefreshTime returns whatever setRefreshTime last committed.
 */
package cn.zenrerio.padbotremote.ui.listview.util;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshTime {

	static final String PRE_NAME = "refresh_time";
	static final String SET_FRESHTIME = "set_refresh_time";
	
	
	public static String getRefreshTime(Context context){
		SharedPreferences settings = context.getSharedPreferences(PRE_NAME,Context.MODE_MULTI_PROCESS);
		// If no time has been stored yet, this returns an empty string.
		return settings.getString(SET_FRESHTIME, "");
	}
	
	public static void setRefreshTime(Context context, String time){
		SharedPreferences settings =  context.getSharedPreferences(PRE_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SET_FRESHTIME, time);
		// commit writes synchronously, so the value is saved before this method returns.
		editor.commit();
	}
	
}
