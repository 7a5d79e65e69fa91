/*
 * Validates pay parameters and hands network checks to another CheckUtil class of the same simple
 * name.
 */
package com.dranolix.gamesdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dranolix.gamesdk.model.params.OUniPayParams;

public class CheckUtil {
	/**
	 * 检查支付参数，合法时返回 null，否则返回提示信息
	 */
	public static String checkPayParamsValid(OUniPayParams params) {
		// Checks run in order, and the first failure's message is returned, so only one problem is
		// reported per call.
		if (params == null) {
			return "支付参数不能为空";
		}
		// TextUtils.isEmpty treats null and "" alike.
		if (TextUtils.isEmpty(params.getUsername())) {
			return "支付参数 username 不能为空";
		}
		if (TextUtils.isEmpty(params.getOrderid())) {
			return "支付参数 orderid 不能为空";
		}
		if (TextUtils.isEmpty(params.getProductname())) {
			return "支付参数 productname 不能为空";
		}
		// For example, 0 or -5 fail and 0.01 passes.
		if (params.getAmount() <= 0) {
			return "支付金额必须大于0";
		}
		return null;
	}

	public static boolean checkNetworkConnection(Context context) {
		return com.lanritra.basicprj.utils.CheckUtil.checkNetworkConnection(context);
	}
}
