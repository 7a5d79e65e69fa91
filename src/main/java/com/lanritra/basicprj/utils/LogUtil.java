/*
 * Routes log messages to logcat and to a dated file, each gated by its own flag in
 * SwitchConstants. initLogBacker sets both flags from the CHANNEL_LOG and CHANNEL_SDCARD_LOG keys
 * of the config asset. Every level method wraps the message with the value of Utils.isMainThread
 * for logcat. The file gets the bare message, tagged with a level label such as iData, through
 * FileUtil.writeCharToLogFile.
 */
package com.lanritra.basicprj.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.common.SwitchConstants;

/**
 * log打印类
 *
 */
public class LogUtil {
	public static final String TAG = "csdk_log";
	
	
	@Deprecated
	public static void initLog(Context context) {
	}
	
	private static void initLogBacker(Context context) {
		String switchStr = null;
		
		try {
			try {
				// getStrConfigFassets returns null for a missing key or an unreadable config, so
				// both cases, like any exception, become "false"; the finally assigns the flag
				// even if something else is thrown, and only "true" in any letter case turns it
				// on.
				switchStr = FileUtil.getStrConfigFassets(context, "CHANNEL_LOG");
			} catch (Exception e) {
				switchStr = "false";
			}
			if (switchStr == null) {
				switchStr = "false";
			}
		} finally {
			SwitchConstants.LOG_SWITCH = Boolean.parseBoolean(switchStr);
		}

		String sdSwitchStr = null;
		try {
			try {
				sdSwitchStr = FileUtil.getStrConfigFassets(context, "CHANNEL_SDCARD_LOG");
			} catch (Exception e) {
				sdSwitchStr = "false";
			}
			if (sdSwitchStr == null) {
				sdSwitchStr = "false";
			}
		} finally {
			SwitchConstants.LOG_SDCARD_SWITCH = Boolean.parseBoolean(sdSwitchStr);
		}
	}
	
	public static void e(String msg) {
		if(TextUtils.isEmpty(msg)) {
			msg = "";
		}
		StringBuilder sb = new StringBuilder();
		// For example, msg "ok" becomes ----【X】【ok】---- where X is the text of
		// Utils.isMainThread(); a null or empty msg leaves the second bracket empty.
		sb.append("----【");
		sb.append(Utils.isMainThread());
		sb.append("】【");
		sb.append(msg);
		sb.append("】----");
		 if(SwitchConstants.LOG_SWITCH) {

			 Log.e(TAG, sb.toString());

		 }
		// The file write does not depend on LOG_SWITCH, so a message can reach the file while
		// logcat stays silent.
		if(SwitchConstants.LOG_SDCARD_SWITCH){
			FileUtil.writeCharToLogFile("eData", msg);
		}
	}
   	
	public static void i(String msg) {
		if(TextUtils.isEmpty(msg)) {
			msg = "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("----【");
		sb.append(Utils.isMainThread());
		sb.append("】【");
		sb.append(msg);
		sb.append("】----");
		 if(SwitchConstants.LOG_SWITCH) {

			 Log.i(TAG, sb.toString());

		 }
		if(SwitchConstants.LOG_SDCARD_SWITCH){
			FileUtil.writeCharToLogFile("iData", msg);
		}
	}
	
	public static void d(String msg) {
		if(TextUtils.isEmpty(msg)) {
			msg = "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("----【");
		sb.append(Utils.isMainThread());
		sb.append("】【");
		sb.append(msg);
		sb.append("】----");
		 if(SwitchConstants.LOG_SWITCH) {

			 Log.d(TAG, sb.toString());
	
		 }
		if(SwitchConstants.LOG_SDCARD_SWITCH){
			FileUtil.writeCharToLogFile("dData", msg);
		}
	}
	
	/**
	 * Same as d(msg) but with the caller's logcat tag; the file line still uses the dData label.
	 */
	public static void d(String tag,String msg) {
		if(TextUtils.isEmpty(msg)) {
			msg = "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("----【");
		sb.append(Utils.isMainThread());
		sb.append("】【");
		sb.append(msg);
		sb.append("】----");
		 if(SwitchConstants.LOG_SWITCH) {

			 Log.d(tag, sb.toString());

		 }
		if(SwitchConstants.LOG_SDCARD_SWITCH){
			FileUtil.writeCharToLogFile("dData", msg);
		}
	}
	
	public static void w(String msg) {
		if(TextUtils.isEmpty(msg)) {
			msg = "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("----【");
		sb.append(Utils.isMainThread());
		sb.append("】【");
		sb.append(msg);
		sb.append("】----");
		 if(SwitchConstants.LOG_SWITCH) {

			 Log.w(TAG, sb.toString());

		 }
		if(SwitchConstants.LOG_SDCARD_SWITCH){
			FileUtil.writeCharToLogFile("wData", msg);
		}
	}
	
}
