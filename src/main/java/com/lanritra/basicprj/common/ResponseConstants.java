/*
 * Result codes checked against the code in RequestCallBack.onResponse and passed on through
 * ActionCallBack.onActionResult.
 */
package com.lanritra.basicprj.common;

public class ResponseConstants {

	/** BasicResponse单位：请求成功 */
	public static final int REQUEST_SUCCESS = 1;
	/** BasicResponse单位：请求失败 */
	public static final int REQUEST_FAIL = 2;
	/** BasicResponse单位：请求已取消 */
	public static final int REQUEST_CANCEL = 3;

}
