/*
 * Wraps Android SharedPreferences in a singleton that stores strings, ints, longs and booleans
 * under string keys in two private files: one that deleteSharedPreferences wipes and one it leaves
 * alone. Overloads taking a type and a name build the key as type.toUpperCase() + "_" + name and
 * delegate to the single-key versions, so both forms reach the same entries. Writes go through
 * commit. Every method other than deleteSharedPreferences first checks for a null context or an
 * empty key, and then either returns without writing or yields a fallback value.
 */
package cn.zenrerio.lib.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import cn.zenrerio.lib.util.StringUtils;

public class LocalDataService {
	
	/**
	 * Preference file that deleteSharedPreferences clears.
	 */
	private static final String FILE_NAME = "local_data";
	/**
	 * Preference file that no method here clears; only the NotClean methods read and write it.
	 */
	private static final String FILE_NAME_NOT_CLEAN = "local_data_not_clean";
	
	/**
	 * Built eagerly at class load, and the private constructor keeps it the only instance; it
	 * holds no state beyond the constant file names.
	 */
	private static LocalDataService instance = new LocalDataService();

	private LocalDataService(){}
	
	public static LocalDataService getInstance(){
		return instance;
	}
	
	/**
	 * Key example: type "user" and name "token" store under "USER_token". Returns without writing
	 * when StringUtils.isNotEmpty rejects either the type or the name.
	 */
	public void saveLocalData(Context context, String type, String name,
			String value) {
		if (context == null || StringUtils.isNotEmpty(type) == false
				|| StringUtils.isNotEmpty(name) == false) {
			return;
		}

		saveLocalData(context, type.toUpperCase() + "_" + name, value);
	}
	
	/**
	 * Mode 0 opens the file privately, and commit writes synchronously with its success result
	 * ignored. Under SharedPreferences rules, a null value removes the key instead of storing it.
	 */
	public void saveLocalData(Context context, String name, String value) {
		if (context == null || StringUtils.isNotEmpty(name) == false) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		Editor editor = sp.edit();
		editor.putString(name, value);
		editor.commit();
	}

	/**
	 * Uses the same key scheme as the String overload but stores an int, so reading that key with
	 * getLocalStringData would throw ClassCastException.
	 */
	public void saveLocalData(Context context, String type, String name,
			int value) {
		if (context == null || StringUtils.isNotEmpty(type) == false
				|| StringUtils.isNotEmpty(name) == false) {
			return;
		}

		saveLocalData(context, type.toUpperCase() + "_" + name, value);
	}
	
	public void saveLocalData(Context context, String name, int value) {
		if (context == null || StringUtils.isNotEmpty(name) == false) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		Editor editor = sp.edit();
		editor.putInt(name, value);
		editor.commit();
	}
	
	/**
	 * Values stored here can be read back only through getLocalLongData with the same full key.
	 */
	public void saveLocalData(Context context, String name, long value) {
		if (context == null || StringUtils.isNotEmpty(name) == false) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		Editor editor = sp.edit();
		editor.putLong(name, value);
		editor.commit();
	}
	
	public void saveLocalData(Context context, String name, boolean value) {
		if (context == null || StringUtils.isNotEmpty(name) == false) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		Editor editor = sp.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	/**
	 * Returns null for bad input, but through the single-key overload it returns an empty string
	 * when the key is absent, so callers must handle both cases.
	 */
	public String getLocalStringData(Context context, String type, String name) {
		if (context == null || StringUtils.isEmpty(type)
				|| StringUtils.isEmpty(name)) {
			return null;
		}

		return getLocalStringData(context, type.toUpperCase() + "_" + name);
	}

	public boolean getLocalBooleanData(Context context, String type, String name) {
		if (context == null || StringUtils.isEmpty(type)
				|| StringUtils.isEmpty(name)) {
			return false;
		}

		return getLocalBooleanData(context, type.toUpperCase() + "_" + name);
	}

	/**
	 * Returns 0 both for bad input and for an absent key, so a stored zero cannot be told apart
	 * from a missing one; the defaultValue overload can.
	 */
	public int getLocalIntData(Context context, String type, String name) {
		if (context == null || StringUtils.isEmpty(type)
				|| StringUtils.isEmpty(name)) {
			return 0;
		}

		return getLocalIntData(context, type.toUpperCase() + "_" + name);
	}
	

	public int getLocalIntData(Context context, String type, String name, int defaultValue) {
		if (context == null || StringUtils.isEmpty(type)
				|| StringUtils.isEmpty(name)) {
			return defaultValue;
		}

		return getLocalIntData(context, type.toUpperCase() + "_" + name, defaultValue);
	}

	/**
	 * A missing key yields "" rather than null, and a key stored as another type makes getString
	 * throw ClassCastException.
	 */
	public String getLocalStringData(Context context, String name) {
		if (context == null || StringUtils.isEmpty(name)) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		return sp.getString(name, "");
	}

	public boolean getLocalBooleanData(Context context, String name) {
		if (context == null || StringUtils.isEmpty(name)) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		return sp.getBoolean(name, false);
	}

	/**
	 * Returns defaultVal both for bad input and for a missing key.
	 */
	public boolean getLocalBooleanData(Context context, String name, boolean defaultVal) {
		if (context == null || StringUtils.isEmpty(name)) {
			return defaultVal;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		return sp.getBoolean(name, defaultVal);
	}
	
	public int getLocalIntData(Context context, String name) {
		if (context == null || StringUtils.isEmpty(name)) {
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		return sp.getInt(name, 0);
	}
	
	public int getLocalIntData(Context context, String name, int defaultValue) {
		if (context == null || StringUtils.isEmpty(name)) {
			return defaultValue;
		}
		SharedPreferences sp = context.getSharedPreferences( FILE_NAME, 0);
		return sp.getInt(name, defaultValue);
	}
	
	/**
	 * Returns defaultValue for bad input or a missing key.
	 */
	public long getLocalLongData(Context context, String name, long defaultValue) {
		if (context == null || StringUtils.isEmpty(name)) {
			return defaultValue;
		}
		SharedPreferences sp = context.getSharedPreferences( FILE_NAME, 0);
		return sp.getLong(name, defaultValue);
	}

	/**
	 * Removes the prefixed key built the same way as in saveLocalData, for example "USER_token".
	 */
	public void deleteLocalData(Context context, String type, String name) {
		if (context == null || StringUtils.isNotEmpty(type) == false
				|| StringUtils.isNotEmpty(name) == false) {
			return;
		}

		deleteLocalData(context, type.toUpperCase() + "_" + name);
	}

	public void deleteLocalData(Context context, String name) {
		if (context == null || StringUtils.isNotEmpty(name) == false) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		Editor editor = sp.edit();
		editor.remove(name);
		editor.commit();
	}
	
	
	/**
	 * Clears every key in FILE_NAME only, so data in the NotClean file survives. Unlike the other
	 * methods, it uses context without a null check, so context must be non-null.
	 */
	public void deleteSharedPreferences(Context context){
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
	

	/**
	 * Writes to the separate file that deleteSharedPreferences leaves intact, using the same null
	 * and empty checks as saveLocalData.
	 */
	public void saveNotCleanLocalData(Context context, String name, String value) {
		if (context == null || StringUtils.isNotEmpty(name) == false) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME_NOT_CLEAN, 0);
		Editor editor = sp.edit();
		editor.putString(name, value);
		editor.commit();
	}
	
	public void saveNotCleanLocalData(Context context, String name, boolean value) {
		if (context == null || StringUtils.isNotEmpty(name) == false) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME_NOT_CLEAN, 0);
		Editor editor = sp.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	public boolean getNotCleanLocalBooleanData(Context context, String name,
			boolean defaultValue) {
		if ((context == null) || (StringUtils.isEmpty(name))) {
			return defaultValue;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME_NOT_CLEAN, 0);
		return sp.getBoolean(name, defaultValue);
	}
	
	/**
	 * Returns false on bad input or a missing key.
	 */
	public boolean getNotCleanLocalBooleanData(Context context, String name){
		if ((context == null) || (StringUtils.isEmpty(name))) {
			return false;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME_NOT_CLEAN, 0);
		return sp.getBoolean(name, false);
	}

	public void saveNotCleanLocalData(Context context, String name, int value) {
		if (context == null || StringUtils.isNotEmpty(name) == false) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME_NOT_CLEAN, 0);
		Editor editor = sp.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	/**
	 * Returns 0 for bad input and for an absent key alike.
	 */
	public int getNotCleanLocalIntData(Context context, String name){
		if ((context == null) || (StringUtils.isEmpty(name))) {
			return 0;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME_NOT_CLEAN, 0);
		return sp.getInt(name, 0);
	}
	
	/**
	 * Mirrors getLocalStringData: returns null on bad input and "" when the key is absent.
	 */
	public String getNotCleanLocalStringData(Context context, String name){
		if ((context == null) || (StringUtils.isEmpty(name))) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME_NOT_CLEAN, 0);
		return sp.getString(name, "");
	}
}
