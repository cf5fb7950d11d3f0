/*
 * Converts between Date and text with SimpleDateFormat, defaulting to "yyyy-MM-dd HH:mm:ss". Each
 * call builds its own formatter, so no formatter instance is shared between calls; a null Date,
 * empty text per StringUtils.isEmpty and parse failures all return null.
 */
package cn.zenrerio.lib.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private final static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	
	public static Date convert(String date){
		if(StringUtils.isEmpty(date)){
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
		try {
			// parse stops after the pattern and ignores trailing text, and lenient parsing rolls
			// fields over, e.g. month 13 becomes January of the following year.
			return sdf.parse(date);
		} catch (ParseException e) {
			Log.i("DateUtils","failed to convert the date string");
			return null;
		}
	}

	public static Date convert(String date,String dateFormat){
		if(StringUtils.isEmpty(date)){
			return null;
		}
		// A null pattern is not replaced here, unlike in the Date-to-String overload.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			Log.i("DateUtils","failed to convert the date string");
			return null;
		}
	}
	
	
	/**
	 * Description:convert the java.util.Date to String
	 * @param date   java.util.Date  object
	 */
	public static String convert(Date date){
		return convert(date,DATE_TIME_FORMAT);
	}

	public static String convert(Date date,String dateFormat){

		if(date==null){
			return null;
		}
		if(dateFormat==null){
			dateFormat=DATE_TIME_FORMAT;
		}
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat(dateFormat);
		return simpleDateFormat.format(date);
	}
}
