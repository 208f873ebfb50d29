/*
 * Turns timestamps into date text with SimpleDateFormat in the default time zone.
 * transferLongToDate takes milliseconds and a caller's pattern. The other three take seconds,
 * multiply by 1000, and return an empty string on any failure, such as non-numeric text.
 */
package com.garnotia.sllawer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    //时间转换
    public static String transferLongToDate(String dateFormat, Long millSec) {
        // millSec must be non-null because it is unboxed; an invalid pattern throws
        // IllegalArgumentException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    /**
     * 时间戳转日期格式
     */
    public static String transForLongDate(String time) {
        String s = "";
        try {
            Long longTime = Long.parseLong(time);
            // The input is in seconds: "90" becomes 90000 ms before formatting.
            java.sql.Date date = new java.sql.Date(longTime * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            s = sdf.format(date);
        } catch (Exception e) {

        }
        return s;
    }

    /**
     * 时间戳转日期格式
     */
    public static String transForLongDate(long longTime) {
        String s = "";
        try {
            java.sql.Date date = new java.sql.Date(longTime * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            s = sdf.format(date);
        } catch (Exception e) {

        }
        return s;
    }

    public static String transForLongDateChinese(String time){
        String s = "";
        try {
            Long longTime = Long.parseLong(time);
            java.sql.Date date = new java.sql.Date(longTime * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            s = sdf.format(date);
        } catch (Exception e) {

        }
        return s;
    }
}
