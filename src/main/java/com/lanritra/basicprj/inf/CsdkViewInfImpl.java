/*
 * Supplies default bodies for the lifecycle, float-view, application and WeChat hooks of
 * CsdkViewInf, so a subclass overrides only what it uses. csdkInit, csdkLogin, csdkPay,
 * csdkUpRoleMsg, csdkSwitchAccount and csdkLogout are left abstract. Most defaults are empty.
 * csdkExit answers ACTION_CONTINUE at once, setChannelParams hands its input back, and the WeChat
 * id and key come back null.
 */
package com.lanritra.basicprj.inf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanritra.basicprj.callback.ActionCallBack;

import org.json.JSONObject;

/**
 * 默认cpdk回调部分方法 空
 */
public abstract class CsdkViewInfImpl implements CsdkViewInf {
    @Override
    public void csdkOnDestroy(Activity activity) {

    }

    @Override
    public void csdkOnStart(Activity activity) {

    }

    @Override
    public void csdkOnRestart(Activity activity) {

    }

    @Override
    public void csdkOnResume(Activity activity) {

    }

    @Override
    public void csdkOnPause(Activity activity) {

    }

    @Override
    public void csdkOnStop(Activity activity) {
    }

    @Override
    public void csdkOnBackPressed(Activity activity) {

    }

    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void csdkOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void csdkExit(Activity activity, ActionCallBack actionCallBack) {
        // Calls back synchronously, before returning, with ACTION_CONTINUE and an empty string. A
        // null actionCallBack throws NullPointerException here.
        actionCallBack.onActionResult(ACTION_CONTINUE, "");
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
    public JSONObject setChannelParams(JSONObject data) {
        // Returns the same object unchanged, so no channel parameters are added by default.
        return data;
    }

    @Override
    public void csdkAppOnCreate(Application mApplication) {

    }

    @Override
    public void csdkOnAppAttachBaseContext(Application mApplication, Context mContext) {

    }

    @Override
    public void csdkOnAppConfigurationChanged(Application mApplication, Configuration mConfiguration) {

    }

    @Override
    public String getWXAppId() {
        // Returns null unless a subclass overrides it, so by default no WeChat app id is
        // available; the same holds for the app key below.
        return null;
    }

    @Override
    public String getWXAppKey() {
        return null;
    }

    @Override
    public void authWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {

    }

    @Override
    public void loginWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {

    }

    @Override
    public void payResultFromWechat(int ylwlCode) {

    }

    @Override
    public void wechatShareResult(int ylwlCode) {

    }
}
