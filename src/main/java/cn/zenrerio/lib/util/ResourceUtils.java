/*
 * Reads a resource's complex value as a plain number, e.g. "12.7dp" gives 12, without unit
 * conversion.
 */
package cn.zenrerio.lib.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Resource common use tool
 * 
 */
public class ResourceUtils {
	private static final TypedValue mTmpValue = new TypedValue();

	// resources from xml defined
	public static int getXmlDef(Context context, int id) {
		// The shared TypedValue is filled in place, so the lock keeps concurrent calls apart.
		synchronized (mTmpValue) {
			TypedValue value = mTmpValue;
			context.getResources().getValue(id, value, true);
			return (int) TypedValue.complexToFloat(value.data);
		}
	}

	private ResourceUtils() {
	}
}
