package com.lanritra.basicprj.inf;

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

import org.json.JSONObject;

/**
 * These are the callbacks the SDK receives from the game's main activity and Application. Result
 * codes are passed to ActionCallBack.onActionResult.
 */
public interface CsdkViewInf {

    /**
     * ACTION_SUCCESS is the code the controls send when a request succeeds. Results with other
     * codes carry failure or flow data instead.
     */
    public static final int ACTION_SUCCESS = 1;

    public static final int ACTION_FAIL = 2;

    public static final int ACTION_CANCEL = 3;

    public static final int ACTION_CHECKING = 4;

    /**
     * ACTION_CONTINUE is what the default csdkExit reports, letting the exit flow go on.
     */
    public static final int ACTION_CONTINUE = 5;

    /**
     * WeChat operation result code
     */
    public static final int SDK_WX_LOGIN_SUCCESS = 123001;
    /**
     * The WeChat codes run consecutively from 123001. Each operation takes three of them, in the
     * order success, cancel, fail.
     */
    public static final int SDK_WX_LOGIN_CANCEL = 123002;
    public static final int SDK_WX_LOGIN_FAIL = 123003;

    /**
     * Pay results use 123004 to 123006.
     */
    public static final int SDK_WX_PAY_SUCCESS = 123004;
    public static final int SDK_WX_PAY_CANCEL = 123005;
    public static final int SDK_WX_PAY_FAIL = 123006;

    /**
     * Authorization results use 123007 to 123009.
     */
    public static final int SDK_WX_AUTHORIZATION_SUCCESS = 123007;
    public static final int SDK_WX_AUTHORIZATION_CANCEL = 123008;
    public static final int SDK_WX_AUTHORIZATION_FAIL = 123009;

    /**
     * Share results use 123010 to 123012, the last of the block.
     */
    public static final int SDK_WX_SHARE_SUCCESS = 123010;
    public static final int SDK_WX_SHARE_CANCEL = 123011;
    public static final int SDK_WX_SHARE_FAIL = 123012;

    // ================================================================================================
    //
    // The implementation class of this interface is used to receive the callback command from the main
    // activity of the cooperative development
    //
    // ================================================================================================

    /**
     * SDK initialization
     *
     * @param activity
     * @param callBackAll
     */
    void csdkInit(Activity activity, CallBackAll callBackAll);

    /**
     * Login
     *
     * @param activity     Main activity
     * @param actionCallBack Result callback
     */
    void csdkLogin(Activity activity, ActionCallBack actionCallBack);

    /**
     * To pay
     *
     * @param activity     Main activity
     * @param data         Order information
     * @param bean
     * @param actionCallBack Result callback
     */
    void csdkPay(Activity activity, PayOrderInfoBean data, DeepCreateResponse bean, ActionCallBack actionCallBack);

    /**
     * Character information is reported
     *
     * @param activity     Main activity
     * @param bean         Role information
     * @param actionCallBack Result of the callback
     */
    void csdkUpRoleMsg(Activity activity, RoleInfoBean bean, ActionCallBack actionCallBack);

    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     */
    void csdkOnDestroy(Activity activity);

    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     */
    void csdkOnStart(Activity activity);

    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     */
    void csdkOnRestart(Activity activity);

    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     */
    void csdkOnResume(Activity activity);

    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     */
    void csdkOnPause(Activity activity);

    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     */
    void csdkOnStop(Activity activity);

    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     */
    void csdkOnBackPressed(Activity activity);


    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);


    /**
     * The Activity lifecycle function corresponding to the Activity
     *
     * @param activity
     * @param intent
     */
    void csdkOnNewIntent(Activity activity, Intent intent);

    /**
     * The Activity lifecycle function corresponding to the Activity
     * This method is called when the screen is switched
     *
     * @param activity
     * @param newConfig
     */
    void csdkOnConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * The end of the game
     *
     * @param activity    The main activity of cooperative development
     * @param actionCallback Result callback
     */
    void csdkExit(Activity activity, ActionCallBack actionCallback);

    /**
     * Exit the callback implementation method
     *
     * @param activity
     */
    void csdkExitFinish(Activity activity);

    /**
     * Show the menu bar
     *
     * @param activity
     */
    void csdkShowFloatView(Activity activity);

    /**
     * To hide the menu bar
     *
     * @param activity
     */
    void csdkCloseFloatView(Activity activity);

    /**
     * The game switches accounts
     *
     * @param activity
     * @param actionCallBack
     */
    void csdkSwitchAccount(Activity activity, ActionCallBack actionCallBack);

    /**
     * Log out of the game
     *
     * @param activity
     * @param actionCallBack
     */
    void csdkLogout(Activity activity, ActionCallBack actionCallBack);


    // ================================================================================================
    //
    // This interface needs to be viewed when the SDK is integrated and the interface is called directly
    //
    // ================================================================================================

    /**
     * Configure channel parameters
     *
     * @param data
     * @return
     */
    org.json.JSONObject setChannelParams(JSONObject data);

    /**
     * The Application lifecycle function corresponding to the Application
     *
     * @param mApplication
     */
    void csdkAppOnCreate(Application mApplication);

    /**
     * The Application lifecycle function corresponding to the Application
     *
     * @param mApplication
     */
    void csdkOnAppAttachBaseContext(Application mApplication, Context mContext);

    /**
     * The Application lifecycle function corresponding to the Application
     *
     * @param mApplication
     */
    void csdkOnAppConfigurationChanged(Application mApplication, Configuration mConfiguration);

    /**
     * Get the weChat AppId
     *
     * @return
     */
    String getWXAppId();

    /**
     * Get the weChat AppKey
     *
     * @return
     */
    String getWXAppKey();

    /**
     * The WeChat authorization returns a result
     *
     * @param wxcode
     * @param wxerrorcode
     * @param ylwlCode
     */
    void authWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode);

    /**
     * The WeChat login returns results
     *
     * @param wxcode
     * @param wxerrorcode
     * @param ylwlCode
     */
    void loginWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode);

    /**
     * WeChat payment returns a result
     *
     * @param ylwlCode
     */
    void payResultFromWechat(int ylwlCode);

    /**
     * WeChat Sharing Returns the result
     *
     * @param ylwlCode
     */
    void wechatShareResult(int ylwlCode);
}
