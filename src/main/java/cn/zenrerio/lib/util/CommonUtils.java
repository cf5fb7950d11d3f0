/*
 * Shares one static click timestamp to reject taps within 800 ms of the last accepted tap, and
 * strips bracketed pronunciation marks from text.
 */
package cn.zenrerio.lib.util;

public class CommonUtils {

	private static long lastClickTime;
	private static final String  pronunciationMarkRegix = "\\[((=[a-zA-Z]+[1-5])|([h,n][0-2])|(p\\d+))\\]";

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if ( 0 < timeD && timeD < 800) {
			return true;
		}
		// Rejected taps leave the timestamp alone: taps at 0, 500 and 1000 ms give false, true,
		// false.
		lastClickTime = time;
		return false;
	}

	public static String pronunciationMarkFilter(String pronunciation){
		if(StringUtils.isNotEmpty(pronunciation)){
			return pronunciation.replaceAll(pronunciationMarkRegix,"");
		}else{
			return pronunciation;
		}

	}


}
