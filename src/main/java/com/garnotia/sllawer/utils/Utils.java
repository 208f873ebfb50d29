/*
 * Static helpers for null-or-empty checks on strings, lists, maps and operation batches. They also
 * test whether a string parses as an int and turn a timestamp string into a Calendar.
 */
package com.garnotia.sllawer.utils;

import android.content.ContentProviderOperation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Utils {

	//判断字符串是不是数字/整数
	public static boolean isNumber(String str) {    
        try {
        	// Accepts an optional sign and digits within int range: "12" and "-7" pass, while
        	// "1.5", " 12" and "3000000000" fail, and null also fails.
        	Integer.parseInt(str);
		} catch (NumberFormatException e) {
			System.out.println("异常："+"\""+str+"\""+"不是数字/整数...");
			return false;
		}
        return true;
	}
	/**
	判断字符串是否为空
	@param  str  字符串
	@return  boolean 
	*/
	public static boolean isEmpty(String str){
		return StringUtils.isEmpty(str);
	}
	//判断集合是否为空
	public static boolean isEmpty(ArrayList<ContentProviderOperation> ops) {
		return ( (ops==null) || (ops.size()==0) );
	}
	public static boolean isEmpty(Map events) {
		return ( (events==null) ? true : events.isEmpty() );
	}
	public static boolean isEmpty(List calendars) {
		return ( (calendars==null) || (calendars.size()==0) );
	}
	public static Calendar parseStrToCld(String startDate){
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The text must match the pattern; otherwise the ParseException is logged and null is
			// returned.
			Date date = sdf.parse(startDate);
			Calendar cld = Calendar.getInstance();
			cld.setTime(date);
			return cld;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static Object getFormatCld(Calendar calendar) {
		return null;
	}
}
