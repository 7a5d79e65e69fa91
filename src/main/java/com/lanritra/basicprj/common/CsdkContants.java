/*
 * Holds mutable process-wide settings as static fields: deep-link channel values, identifiers,
 * screen orientation and full-screen flags, and preference key names.
 */
package com.lanritra.basicprj.common;

public class CsdkContants {
	public static String DEEP_PLANT_TYPE = "";
	public static String DEEP_CHANNEL = "";

	/**
	 * These three start as null, unlike the empty-string fields above.
	 */
	public static String APP_DEVICE_ID;
	public static String PID;
	public static String PKEY;

	public static int SCREEN_LAND = 1;// 横屏
	public static int SCREEN_PORT = 2;// 竖屏
	public static int SCREEN_TYPE = CsdkContants.SCREEN_LAND;// 屏幕方向
	public static boolean FULL_SCREEN = true;// 是否是全屏
	public static boolean SWITCH_FUNCTION = true;
	public static String INTRODUCTION = "";
	public static String SOURCEID = "";
	public static String OTHER = "";

	/**
	 * Defaults to the text "null", not a null reference, so a null check does not see it as unset.
	 */
	public static String PACKAGE_NAME = "null";// 包名

	public static String LOG_SWITCH_ONLINE_KEY = "log_switch_online_key";
	public static String LOG_SWITCH_SDCARD_ONLINE_KEY = "log_switch_sdcard_online_key";


	public static String SP_KEY_DEVICE_ID = "sp_key_device_id";


}
