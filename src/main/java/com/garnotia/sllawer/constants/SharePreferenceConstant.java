/*
 * Names the SharedPreferences keys for the token, current city, coordinates, search position, code
 * timer and discover-page city.
 */
package com.garnotia.sllawer.constants;

/**
 * Shared_Preference key 常量
 */
public class SharePreferenceConstant {
	/**token信息 */
	public static String TOKEN = "token";
	public static final String NOW_CITY_ID = "now_city_id";
	public static final String NOW_CITY_NAME = "now_city_name";
	public static final String SEARCH_POSITION = "search_position";
	public static final String CODE_TIMER= "code_timer";
	public static final String NOW_LATITUDE = "now_latitude";
	public static final String NOW_LONGITUDE = "now_longitude";

	/**
	 * Camel-case key unlike the rest, so lookups must use this constant.
	 */
	public static final String DISCORVER_CITY_ID = "discoverCityId";

}
