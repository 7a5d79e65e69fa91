/*
 * Holds the SDK's shared configuration: setting keys with mutable static values, local folder and
 * file names, relative update paths, numeric channel and request-type codes, and per-channel base
 * URLs in https and http forms. getDeepApi ties these together by reading
 * ChannelConfig.channelType and returning the matching base URL, which UpdateRequest prefixes to
 * an endpoint path. The non-final statics are shared process-wide, so a value written once is seen
 * by every later reader.
 */
package com.dranolix.gamesdk.constants;

import com.dranolix.gamesdk.model.params.OUniScreenType;

import java.io.File;

public class OUniConstants {

	/**
	 * Most *_KEY strings are followed by a non-final static with the same stem that holds the
	 * value; DEBUG_KEY and SWITCH_KEY have no such field, and NEXT_CHANNEL uses the key text
	 * "ChannelKey".
	 */
	public static final String APPVERSION_KEY = "AppVersion";
	public static String APPVERSION;
	public static final String DEEP_CHANNEL_KEY = "DeepChannel";
	public static String DEEP_CHANNEL;
	public static final String GAME_ID_KEY = "GameId";
	public static String GAME_ID;
	public static final String GAME_NAME_KEY = "GameName";
	public static String GAME_NAME;
	public static final String INTRODUCTION_KEY = "Introduction";
	public static String INTRODUCTION;
	public static final String NEXT_CHANNEL_KEY = "ChannelKey";
	public static String NEXT_CHANNEL;
	public static final String OTHER_KEY = "Other";
	public static String OTHER;
	public static final String PKEY_KEY = "PKey";
	public static String PKEY;
	public static final String SOURCE_ID_KEY = "SourceId";
	public static String SOURCE_ID;
	public static final String PID_KEY = "Pid";
	public static String PID;
	public static final String DEBUG_KEY = "Debug";
	public static final String SCREEN_TYPE_KEY = "ScreenType";
	/**
	 * SCREEN_TYPE, FULL_SCREEN and PARAM are the only paired values with initializers (landscape,
	 * true, empty string); the other paired values start as null.
	 */
	public static int SCREEN_TYPE = OUniScreenType.SCREEN_LAND;
	public static final String SWITCH_KEY = "Switch";
	public static final String FULL_SCREEN_KEY = "FullScreen";
	public static boolean FULL_SCREEN = true;
	public static final String PARAM_KEY = "Param";
	public static String PARAM = "";

	public static String YD_FOLDER_PATH = "OUniApi";
	public static String YD_FIX_PATH = "OUniFixPatch";
	public static String YD_APK_PATH = "OUniApkTemp";
	/**
	 * Computed once during class initialization, so later changes to YD_FOLDER_PATH or YD_FIX_PATH
	 * do not reach it; with a "/" separator it is "OUniApi/OUniFixPatch", and the next line gives
	 * "OUniApi/OUniApkTemp".
	 */
	public static String YD_FIX_DIR = YD_FOLDER_PATH + File.separator + YD_FIX_PATH;
	public static String YD_APKDOWNLOAD_DIR = YD_FOLDER_PATH + File.separator + YD_APK_PATH;
	public static String YD_FIX_ZIP_NAME = "OUniFixPackage.zip";
	public static String YD_RES_NAME = "OUniResApk.apk";
	public static String YD_FIX_NAME = "OUniFixPatch.apk";
	
	public static String YD_LOG_PATH = "Log";
	public static String YD_CRASH_PATH = "Crash";

	/**
	 * Relative paths with no leading slash, appended to getDeepApi(), whose URLs end in "/"; V1
	 * and V2 differ only in the case of the first segment.
	 */
	public static final String ENFORCE_URL_V1 = "api/checkUpdata";
	public static final String ENFORCE_URL_V2 = "Api/checkUpdata";
	public static final String HOT_FIX_URL_V1 = "api/hotUpdata";
	public static final String HOT_FIX_URL_V2 = "Api/hotUpdata";

	/**
	 * Channel codes are spread through this class (1 and 2 here, 3 to 10 below), and getDeepApi
	 * tests them by equality in a fixed order, so a duplicated value would make the earlier branch
	 * win.
	 */
	public static final int CONFIG_TYPE_YLJH = 1;
	public static final int CONFIG_TYPE_ZZYD = 2;

	public static String PACKAGE_NAME;
	static {
		// Starts as the four-character text "null", not a null reference, so a comparison with
		// null is false even before a real package name is stored.
		PACKAGE_NAME = "null";
	}

	public static final int TYPE_AUTH = 1;
	public static final int TYPE_LOGIN = 2;
	public static final int TYPE_PAY = 3;
	public static final int TYPE_GET_INFO = 4;
	public static final int TYPE_APPLIFE = 5;
	public static final int TYPE_OTHER = 6;

	public static final String BASE_URL_DEEPSDK_OUT = "https://api.channel2.example/";
	public static final String BASE_URL_DEEPSDK_IN = "http://api.channel2.example/";
	public static final String BASE_URL_YLDEPPSDK_OUT = "https://api.channel1.example/";
	public static final String BASE_URL_YLDEPPSDK_IN = "http://api.channel1.example/";
	public static final String BASE_URL_DLDEPPSDK_OUT = "https://api.channel3.example/";
	public static final String BASE_URL_DLDEPPSDK_IN = "http://api.channel3.example/";
	
	public static final String BASE_URL_XZDEPPSDK_OUT = "https://api.channel5.example/";
	public static final String BASE_URL_XZDEPPSDK_IN = "http://api.channel5.example/";
	
	/**
	 * These pick the https or http URL family in getDeepApi; their values 1 and 2 coincide with
	 * CONFIG_TYPE_YLJH and CONFIG_TYPE_ZZYD but are compared in a separate switch.
	 */
	public static final int CONFIG_TYPE_OUT = 1;
	public static final int CONFIG_TYPE_IN = 2;
	
	public static final int CONFIG_TYPE_DLJH = 3;
	public static final int CONFIG_TYPE_HXOS = 4;
	public static final int CONFIG_TYPE_XZJH = 5;
	
	public static final int CONFIG_TYPE_116JH = 6;
	public static final String BASE_URL_116DEPPSDK_OUT = "https://api.channel6.example/";
	public static final String BASE_URL_116DEPPSDK_IN = "http://api.channel6.example/";
	
	public static final int CONFIG_TYPE_TMJH = 7;
	public static final String BASE_URL_TMDEPPSDK_OUT = "https://api.channel7.example/";
	public static final String BASE_URL_TMDEPPSDK_IN = "http://api.channel7.example/";
	
	public static final int CONFIG_TYPE_HXJH = 8;
	public static final String BASE_URL_HXOSDEPPSDK_OUT = "https://api.channel4.example/";
	public static final String BASE_URL_HXOSDEPPSDK_IN =  "http://api.channel4.example/";
	
	public static final String BASE_URL_HXDEPPSDK_OUT = "https://api.channel8.example/";
	public static final String BASE_URL_HXDEPPSDK_IN =  "http://api.channel8.example/";
	
	public static final int CONFIG_TYPE_QP = 9;
	public static final String BASE_URL_QPDEPPSDK_OUT = "https://api.channel9.example/";
	public static final String BASE_URL_QPDEPPSDK_IN =  "http://api.channel9.example/";
	
	public static final int CONFIG_TYPE_QQ = 10;
	public static final String BASE_URL_QQDEPPSDK_OUT = "https://api.channel10.example/";
	public static final String BASE_URL_QQDEPPSDK_IN =  "http://api.channel10.example/";

	/**
	 * Returns the base URL for ChannelConfig.channelType by testing each channel code in order;
	 * any code without a branch, including CONFIG_TYPE_HXJH (8) or an unknown number, reaches the
	 * final else and gets the channel8 URL. Example: the default 4 (CONFIG_TYPE_HXOS) fails six
	 * earlier tests and returns BASE_URL_HXOSDEPPSDK_OUT.
	 */
	public static String getDeepApi() {
		// 当前固定使用外网地址
		switch (CONFIG_TYPE_OUT) {
		// The switch value is the constant CONFIG_TYPE_OUT, so only this case runs; the default
		// below repeats this same https mapping.
		case CONFIG_TYPE_OUT:
			if (ChannelConfig.channelType == CONFIG_TYPE_YLJH) {
				return BASE_URL_YLDEPPSDK_OUT;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_DLJH) {
				return BASE_URL_DLDEPPSDK_OUT;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_ZZYD) {
				return BASE_URL_DEEPSDK_OUT;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_XZJH) {
				return BASE_URL_XZDEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_116JH) {
				return BASE_URL_116DEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_TMJH) {
				return BASE_URL_TMDEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_HXOS) {
				return BASE_URL_HXOSDEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_QQ) {
				return BASE_URL_QQDEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_QP) {
				return BASE_URL_QPDEPPSDK_OUT;
			} else {
				return BASE_URL_HXDEPPSDK_OUT;
			}
		// Same channel order as above, returning the http form of each URL.
		case CONFIG_TYPE_IN:
			if (ChannelConfig.channelType == CONFIG_TYPE_YLJH) {
				return BASE_URL_YLDEPPSDK_IN;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_DLJH) {
				return BASE_URL_DLDEPPSDK_IN;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_ZZYD) {
				return BASE_URL_DEEPSDK_IN;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_XZJH) {
				return BASE_URL_XZDEPPSDK_IN;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_116JH) {
				return BASE_URL_116DEPPSDK_IN;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_TMJH) {
				return BASE_URL_TMDEPPSDK_IN;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_HXOS) {
				return BASE_URL_HXOSDEPPSDK_IN;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_QQ) {
				return BASE_URL_QQDEPPSDK_IN;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_QP) {
				return BASE_URL_QPDEPPSDK_IN;
			} else {
				return BASE_URL_HXDEPPSDK_IN;
			}
		default:
			if (ChannelConfig.channelType == CONFIG_TYPE_YLJH) {
				return BASE_URL_YLDEPPSDK_OUT;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_DLJH) {
				return BASE_URL_DLDEPPSDK_OUT;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_ZZYD) {
				return BASE_URL_DEEPSDK_OUT;
			} else if (ChannelConfig.channelType == CONFIG_TYPE_XZJH) {
				return BASE_URL_XZDEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_116JH) {
				return BASE_URL_116DEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_TMJH) {
				return BASE_URL_TMDEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_HXOS) {
				return BASE_URL_HXOSDEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_QQ) {
				return BASE_URL_QQDEPPSDK_OUT;
			}else if (ChannelConfig.channelType == CONFIG_TYPE_QP) {
				return BASE_URL_QPDEPPSDK_OUT;
			} else {
				return BASE_URL_HXDEPPSDK_OUT;
			}
		}
	}
}
