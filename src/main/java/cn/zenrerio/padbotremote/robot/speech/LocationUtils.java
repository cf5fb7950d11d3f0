/*
 * Keeps the device's last known city name, city code, district and latitude/longitude in the
 * "settings" SharedPreferences. It reads them back with fixed fallbacks when nothing has been
 * saved yet. saveAMapLocation writes all five values from an AMapLocation fix. The getters return
 * the stored value or the default, and return null when given a null context. One static
 * SharedPreferences handle is opened by whichever method first finds it null, and every later call
 * reuses it.
 */
package cn.zenrerio.padbotremote.robot.speech;

import android.content.Context;
import android.content.SharedPreferences;

import cn.zenrerio.lib.util.StringUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;

public class LocationUtils {
	private static String TAG = "LocationSerivce";
	
	private final static String DEFAULT_CITY_NAME = "广州"; //城市名
	private final static String DEFAULT_CITY_CODE = "020"; //城市编码 “北京”-"010"   "上海"-"021"
	private final static String DEFAULT_CITY_DISTRICT = "天河区"; //区域名称
	private final static String DEFAULT_CITY_LATITUDEE = "23.102522"; //纬度
	private final static String DEFAULT_CITY_LONGITUDE = "113.322739"; //经度
	/**
	 * Shared by every method and created lazily from the context of the first call that finds it
	 * null; after that, a passed context is only checked for null.
	 */
	private static SharedPreferences sharedPreferences;
	
	/**
	 * 获取城市名称
	 * @return
	 */
	public static String getLocalCityName(Context context){
		if(context == null){
			return null;
		}
		if(sharedPreferences == null){
			sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE); 
		}
		return sharedPreferences.getString("currentCityName", DEFAULT_CITY_NAME);
	}
	
	/**
	 * 获取区域名称
	 * @param context
	 * @return
	 */
	public static String getLocalDistrictName(Context context){
		if(context == null){
			return null;
		}
		if(sharedPreferences == null){
			sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE); 
		}
		return sharedPreferences.getString("currentDistrict", DEFAULT_CITY_DISTRICT);
	}
	
	/**
	 * 获取当前城市的编号
	 * @param context
	 * @return
	 */
	public static String getLocalCityCode(Context context){
		if(context == null){
			return null;
		}
		if(sharedPreferences == null){
			sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE); 
		}
		return sharedPreferences.getString("currentCityCode", LocationUtils.DEFAULT_CITY_CODE);
	}
	/**
	 * 获取经纬度信息
	 * @param context
	 * @return
	 */
	public static LatLonPoint getLocalLatLonPoint(Context context){
		if(context == null)
			return null;
		if(sharedPreferences == null){
			sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE); 
		}
		String lat;
		String lon;
		try {
			// These string defaults are returned when nothing was ever saved. Once
			// saveAMapLocation has run, the keys hold floats, so getString throws and control
			// moves to the catch.
			lat = sharedPreferences.getString("currentLatitude", LocationUtils.DEFAULT_CITY_LATITUDEE);
			lon = sharedPreferences.getString("currentLongitude", LocationUtils.DEFAULT_CITY_LONGITUDE);
		} catch (ClassCastException e) {
			//saveAMapLocation以float保存经纬度
			lat = String.valueOf(sharedPreferences.getFloat("currentLatitude", Float.parseFloat(LocationUtils.DEFAULT_CITY_LATITUDEE)));
			lon = String.valueOf(sharedPreferences.getFloat("currentLongitude", Float.parseFloat(LocationUtils.DEFAULT_CITY_LONGITUDE)));
		}
		// Double.valueOf parses the string form. On the float path the precision is limited to
		// what a float holds, roughly seven significant digits.
		if(StringUtils.isNotEmpty(lat) && StringUtils.isNotEmpty(lon)){
			return new LatLonPoint(Double.valueOf(lat),Double.valueOf(lon));
		}
		return null;
	}
	
	/**
	 * 保存地理位置相关信息
	 * @param amapLocation
	 * @param context
	 */
	public static void saveAMapLocation(AMapLocation amapLocation,Context context){
		if(sharedPreferences == null){
			sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE); 
		}
		if(sharedPreferences == null)
			return;
		if(amapLocation != null){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			String cityName = amapLocation.getCity();
			// Nothing is written when the fix has no city name, so an incomplete fix leaves all
			// five earlier values together rather than mixing old and new ones.
			if(StringUtils.isNotEmpty(cityName)){
				editor.putString("currentCityName", cityName);
				editor.putString("currentCityCode", amapLocation.getCityCode());
				editor.putString("currentDistrict", amapLocation.getDistrict());
				// Stored as float rather than string, which is why getLocalLatLonPoint has to
				// catch ClassCastException.
				editor.putFloat("currentLatitude", (float)amapLocation.getLatitude());
				editor.putFloat("currentLongitude", (float)amapLocation.getLongitude());
				// commit writes synchronously on the calling thread and returns a success flag,
				// which is not used here.
				editor.commit();
			}
		}
	}
}
