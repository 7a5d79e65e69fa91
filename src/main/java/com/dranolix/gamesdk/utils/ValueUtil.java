/*
 * Checks strings for null or empty; only null and "" count as empty, so a string of spaces returns
 * false.
 */
package com.dranolix.gamesdk.utils;

import com.ylwl.fixpatch.AntilazyLoad;

/**
 * 
 * 类描述:值判断工具类<br/>
 */
public class ValueUtil {

	public ValueUtil() {
		// 引用补丁库的类，防止类被打上预校验标记
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}
	
	/**
	 * 
	 * 方法描述：判断值是否为空
	 */
	public static boolean isEmpty(String value) {
		if (value == null || "".equals(value)) {
			return true;
		}
		return false;
	}

}
