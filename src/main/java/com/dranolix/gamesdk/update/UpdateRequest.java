/*
 * Sends signed update requests. checkUpdate and hotUpdate build name/value pairs, add a timestamp,
 * sign the list with OUniConstants.PKEY, then POST it to getDeepApi() plus a V1 or V2 path. The
 * reply text is converted by HttpToolkit.dataSwitch into the given class and returned as a
 * ResultWrapper. timestamp and the path choice both read OUniApi.isV2JHUrl().
 */
package com.dranolix.gamesdk.update;

import android.os.Build;

import com.dranolix.gamesdk.api.OUniApi;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.bean.ResultWrapper;
import com.lanritra.basicprj.utils.Md5Util;
import com.raldanor.net28.PuddingException;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.HttpToolkit;
import com.raldanor.net28.http.NameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UpdateRequest {
	/**
	 * 检查更新
	 */
	public static Object checkUpdate(Class<?> clazz, String version,
			String deepChannel) throws PuddingException {
		// 参数列表
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("androidVersion", Build.VERSION.SDK_INT + ""));
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("channel", deepChannel));
		params.add(new BasicNameValuePair("pid", OUniConstants.PID));
		params.add(new BasicNameValuePair("time", timestamp()));
		// sign runs before this add, so flag is not part of the signed text; sign also sorts
		// params in place, so the posted list is name-sorted with flag appended last.
		params.add(new BasicNameValuePair("flag", sign(params, OUniConstants.PKEY)));
		String url;
		if (OUniApi.isV2JHUrl()) {
			url = OUniConstants.ENFORCE_URL_V2;
		}else{
			url = OUniConstants.ENFORCE_URL_V1;
		}
		String result = HttpToolkit.doPost(OUniConstants.getDeepApi() + url, params);
		// The cast throws ClassCastException if dataSwitch returns anything other than a
		// ResultWrapper.
		return (ResultWrapper<?>) HttpToolkit.dataSwitch(
				result, clazz);
	}

	/**
	 * 热修复
	 */
	public static Object hotUpdate(Class<?> clazz, String superVersion,
			String sdkVersion, String userSuperVersion, String userSdkVersion,
			String deepChannel) throws PuddingException {
		// 参数列表
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("androidVersion", Build.VERSION.SDK_INT + ""));
		params.add(new BasicNameValuePair("superver", superVersion));
		params.add(new BasicNameValuePair("sdkver", sdkVersion));
		params.add(new BasicNameValuePair("usuperver", userSuperVersion));
		params.add(new BasicNameValuePair("usdkver", userSdkVersion));
		params.add(new BasicNameValuePair("deepchannel", deepChannel));
		params.add(new BasicNameValuePair("pid", OUniConstants.PID));
		params.add(new BasicNameValuePair("time", timestamp()));
		// As in checkUpdate, the list is sorted and signed before flag is appended.
		params.add(new BasicNameValuePair("flag", sign(params, OUniConstants.PKEY)));
		String url;
		if (OUniApi.isV2JHUrl()) {
			url = OUniConstants.HOT_FIX_URL_V2;
		}else{
			url = OUniConstants.HOT_FIX_URL_V1;
		}
		String result = HttpToolkit.doPost(OUniConstants.getDeepApi() + url, params);
		return (ResultWrapper<?>) HttpToolkit.dataSwitch(
				result, clazz);
	}

	/**
	 * 将所有字段按name排序后拼接，末尾加上pkey，取Md5作为签名
	 */
	public static String sign(ArrayList<NameValuePair> data, String pkey) {
		// 根据Parameter的name进行字典排序
		Collections.sort(data, new Comparator<NameValuePair>() {
			/**
			 * 根据name排序
			 */
			public int compareByName(NameValuePair d1, NameValuePair d2) {
				// String.compareTo orders by UTF-16 code units, so upper-case names sort before
				// lower-case ones; a null name throws NullPointerException here.
				return d1.getName().compareTo(d2.getName());
			}

			@Override
			public int compare(NameValuePair d1, NameValuePair d2) {
				return compareByName(d1, d2);
			}
		});
		// Example: pairs b=2 and a=1 with pkey k become "a=1&b=2&key=k", and its MD5 is returned;
		// a null value is appended as the text "null".
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < data.size(); i++) {
			buf.append(data.get(i).getName() + "=" + data.get(i).getValue()
					+ "&");
		}
		buf.append("key=" + pkey);
		return Md5Util.MD5(buf.toString());
	}

	public static String timestamp() {
		// V2 接口使用秒级时间戳
		if (OUniApi.isV2JHUrl()) {
			String s = System.currentTimeMillis() + "";
			// A 13-digit millisecond count keeps its first 10 digits, which drops the last three
			// and leaves whole seconds; a shorter string is returned unchanged.
			if (s.length() >= 10) {
				s = s.substring(0, 10);
			}
			return s;
		} else {
			return System.currentTimeMillis() + "";
		}
	}
}
