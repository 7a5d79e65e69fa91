/*
 * Stored as a double, so 3.10 would equal 3.1 numerically.
 */
package com.lanritra.basicprj.common;

public class ResVersion {

	/** 当前资源文件jar版本号 */
	public static final double JAR_VERSION = 3.6;

}
