/*
 * Gives CsdkViewInf a default implementation in which the lifecycle, login, payment and WeChat
 * callbacks all have empty bodies, so a subclass overrides only what its channel needs. Only
 * setChannelParams, getWXAppId and getWXAppKey return anything: the headers unchanged, an empty
 * string and null.
 */
package com.lanritra.basicprj.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInf;

import org.json.JSONObject;

public class BaseCsdkMain implements CsdkViewInf {
	/**
	 * The callback is never invoked here, so a caller waiting on init hears nothing unless a
	 * subclass overrides this.
	 */
	@Override
	public void csdkInit(Activity activity, CallBackAll callBackInf) {

	}
	
	@Override
	public void csdkLogin(Activity activity, ActionCallBack callBackInf) {

	}

	@Override
	public void csdkSwitchAccount(Activity activity, ActionCallBack callBackInf) {

	}

	@Override
	public void csdkLogout(Activity activity, ActionCallBack callBackInf) {

	}

	@Override
	public void csdkUpRoleMsg(Activity activity, RoleInfoBean roleInfoBean,
                            ActionCallBack callBackInf) {

	}

	/**
	 * Neither bean nor payResponse is read and callBackInf is not called, so a subclass has to
	 * report the payment outcome itself.
	 */
	@Override
	public void csdkPay(Activity activity, PayOrderInfoBean ylPayInfo,
                      DeepCreateResponse payResponse, ActionCallBack callBackInf) {

	}

	@Override
	public void csdkExit(Activity activity, ActionCallBack callBackInf) {

	}

	@Override
	public void csdkExitFinish(Activity activity) {

	}

	@Override
	public void csdkShowFloatView(Activity activity) {

	}

	@Override
	public void csdkCloseFloatView(Activity activity) {

	}

	@Override
	public void csdkOnStart(Activity activity) {

	}

	@Override
	public void csdkOnResume(Activity activity) {

	}

	@Override
	public void csdkOnRestart(Activity activity) {

	}

	@Override
	public void csdkOnStop(Activity activity) {

	}

	/**
	 * Results forwarded here are ignored unless a subclass overrides this.
	 */
	@Override
	public void csdkOnActivityResult(Activity activity, int requestCode,
                                   int resultCode, Intent data) {

	}

	@Override
	public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void csdkOnNewIntent(Activity activity, Intent intent) {

	}

	@Override
	public void csdkOnPause(Activity activity) {

	}

	@Override
	public void csdkOnConfigurationChanged(Activity activity,
                                         Configuration newConfig) {

	}

	@Override
	public void csdkOnDestroy(Activity activity) {

	}

	@Override
	public void csdkOnBackPressed(Activity activity) {

	}

	/***************** application and channel callbacks *****************/
	@Override
	public JSONObject setChannelParams(JSONObject headerMap) {
		// The same object passed in comes back unmodified, so no channel-specific headers are
		// added by default.
		return headerMap;
	}

	@Override
	public void csdkAppOnCreate(Application app) {

	}

	@Override
	public void csdkOnAppAttachBaseContext(Application app,
                                         Context mContext) {

	}

	@Override
	public void csdkOnAppConfigurationChanged(Application app,
                                            Configuration mConfiguration) {

	}

    @Override
    public String getWXAppId() {
        // This returns an empty string but getWXAppKey returns null, so callers must handle both
        // kinds of missing value.
        return "";
    }

    @Override
    public String getWXAppKey() {
        return null;
    }

    @Override
    public void authWechatRestlt(String code, String state, int errorCode) {

    }

	@Override
	public void loginWechatRestlt(String code, String state, int errorCode) {

	}

	/**
	 * Payment, share and auth results from WeChat are all ignored by default.
	 */
	@Override
	public void payResultFromWechat(int errorCode) {

	}

	@Override
	public void wechatShareResult(int errorCode) {

	}
}
