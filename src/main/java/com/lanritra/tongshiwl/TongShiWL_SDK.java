/*
 * Adapts the common channel interface to HuoSdkManager. csdkInit obtains the manager singleton,
 * starts it, and registers init, login and logout listeners that relay every outcome to the
 * CallBackAll passed at init. Later calls such as csdkLogin, csdkSwitchAccount and csdkLogout only
 * trigger the manager, so their results arrive through those listeners and not through their own
 * ActionCallBack. csdkUpRoleMsg stores the role in mRoleInfo, and csdkPay refuses to run until
 * that has happened. csdkInit must come before any other call, since every other use of sdkManager
 * relies on the field it sets.
 */
package com.lanritra.tongshiwl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.inf.CsdkViewInfImpl;
import com.huosdk.gamesdk.HuoSdkManager;
import com.huosdk.gamesdk.listener.OnInitSdkListener;
import com.huosdk.gamesdk.listener.OnLoginListener;
import com.huosdk.gamesdk.listener.OnLogoutListener;
import com.huosdk.gamesdk.listener.OnPaymentListener;
import com.huosdk.gamesdk.listener.SubmitRoleInfoCallBack;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.LoginErrorMsg;
import com.huosdk.gamesdk.model.LogincallBack;
import com.huosdk.gamesdk.model.PaymentCallbackInfo;
import com.huosdk.gamesdk.model.PaymentErrorMsg;
import com.huosdk.gamesdk.model.RoleInfo;

import org.json.JSONObject;

public class TongShiWL_SDK extends CsdkViewInfImpl {


    /**
     * Set only in csdkInit and null until then.
     */
    private HuoSdkManager sdkManager;
    /**
     * Last role sent by csdkUpRoleMsg; csdkPay reads its level and treats null as an error.
     */
    private RoleInfo mRoleInfo;

    @Override
    public void csdkInit(Activity subActivity, final CallBackAll callBackAll) {


        // 初始化SDK获取 HuoSdkManager 实例
        sdkManager = HuoSdkManager.getInstance();

        // SDK初始化，添加初始化监听
        sdkManager.initSdk(subActivity, new OnInitSdkListener() {
            @Override
            public void initSuccess(String is_debug,String channel) {
                // The is_debug and channel arguments are ignored; only success is reported.
                callBackAll.authSuccess();
            }

            @Override
            public void initError(String code, String msg) {

                // Failures use -1 as the code and join the SDK's code and message with ";;", e.g.
                // code "1001" and msg "timeout" become "1001;;timeout".
                callBackAll.authFail(-1, code+";;"+msg);
            }
        });

        // 添加登陆监听
        sdkManager.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack logincallBack) {

                // Maps the SDK's mem_id to openId, user_token to token and uid to userId before
                // handing the bean to the caller.
                CsdkLoginBean loginBean = new CsdkLoginBean();
                loginBean.setOpenId(logincallBack.mem_id);
                loginBean.setToken(logincallBack.user_token);
                loginBean.setUserId(logincallBack.uid);
                callBackAll.loginSuccess(loginBean);
            }

            @Override
            public void loginError(LoginErrorMsg loginErrorMsg) {

                // Only the message is passed on; the code is fixed at -1.
                callBackAll.loginFaild(-1,loginErrorMsg.msg);
            }

        });

        // 添加注销监听
        sdkManager.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int code, String msg, String msg_show) {
                callBackAll.logoutSuccess();
            }

            @Override
            public void logoutError(int code, String msg, String msg_show) {

                // Unlike init and login failures, the SDK's own code is passed through, with msg
                // and msg_show joined by ";;".
                callBackAll.logoutFaild(code, msg+";;"+msg_show);
            }
        });


        sdkManager.setFloatInitXY(200,700);


    }

    @Override
    public void csdkLogin(Activity subActivity, ActionCallBack call) {
        // The call argument goes unused; the result reaches callBackAll through the login listener
        // added in csdkInit.
        sdkManager.showLogin(true);
    }

    @Override
    public void csdkSwitchAccount(Activity subActivity, ActionCallBack call) {
        // As with login, the outcome is not reported through call here.
        sdkManager.switchAccount();
    }

    @Override
    public void csdkPay(Activity subActivity, PayOrderInfoBean orderInfo, DeepCreateResponse response, final ActionCallBack call) {

        // Pay needs a role from csdkUpRoleMsg; without one it fails at once with a message and
        // never opens the pay screen.
        if(mRoleInfo == null){
            call.onActionResult(ACTION_FAIL,"缺少角色信息");
            return;
        }
        CustomPayParam payParam = new CustomPayParam();
        // The order id comes from the server response, while price, product details and extra come
        // from the client's order info.
        payParam.setCp_order_id(response.getOrderid());//游戏自定义订单号
        payParam.setProduct_price(orderInfo.getAmount());//总价
        payParam.setProduct_id(orderInfo.getProductId());//游戏内产品编号
        payParam.setProduct_name(orderInfo.getProductName());//游戏内产品名称
        payParam.setProduct_desc(orderInfo.getProductDesc());//游戏内产品描述
        payParam.setCurrency("CNY");//固定 CNY
        payParam.setExt(orderInfo.getExtra());//额外参数

        // The role attached to the order takes only its level from mRoleInfo. The id, name and
        // server come from the order, and vip and event are fixed at 1 and 5, not the 0 and 1 used
        // in csdkUpRoleMsg.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRole_id(orderInfo.getPlayerCode());//角色id
        roleInfo.setRole_level(mRoleInfo.getRole_level());//角色等级
        roleInfo.setRole_name(orderInfo.getPlayerName());//角色名称
        roleInfo.setRole_vip(1);//角色VIP等级
        roleInfo.setServer_id(orderInfo.getServerNum());//服务器id
        roleInfo.setServer_name(orderInfo.getServerName());//服务器名称
        roleInfo.setEvent(5);//角色事件
        payParam.setRole(roleInfo);

        //支付监听
        sdkManager.showPay(payParam, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo paymentInfo) {

                // Success reports a fixed string and drops the PaymentCallbackInfo.
                call.onActionResult(ACTION_SUCCESS,"PAY SUCCESS");
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {

                // Failure passes the SDK's code and message joined by ";;".
                call.onActionResult(ACTION_FAIL,msg.code+";;"+msg.msg);
            }
        });


    }

    @Override
    public void csdkExit(Activity subActivity, ActionCallBack call) {
        // Exit does not consult the SDK; it reports ACTION_CONTINUE straight away.
        call.onActionResult(ACTION_CONTINUE,"exit continue");
    }

    @Override
    public void csdkLogout(Activity subActivity, ActionCallBack call) {
        // The result arrives through the logout listener registered in csdkInit; call is not used.
        sdkManager.logout();

    }

    /**
     *
     * @param subActivity Activity实体
     * @param bean 角色信息实体
     * @param call 操作结果回调
     */
    @Override
    public void csdkUpRoleMsg(Activity subActivity, RoleInfoBean bean, final ActionCallBack call) {

        // A new RoleInfo replaces the earlier one on each call before submission, so csdkPay sees
        // the latest role even if the submission below fails.
        mRoleInfo = new RoleInfo();
        mRoleInfo.setRole_id(bean.getRole_id());
        mRoleInfo.setRole_level(bean.getRole_level());
        mRoleInfo.setRole_name(bean.getRole_name());
        mRoleInfo.setRole_vip(0);
        mRoleInfo.setServer_id(bean.getServer_id());
        mRoleInfo.setServer_name(bean.getServer_name());
        mRoleInfo.setEvent(1);

        sdkManager.setRole(mRoleInfo, new SubmitRoleInfoCallBack() {
            @Override
            public void submitSuccess() {

                call.onActionResult(ACTION_SUCCESS,"commit rolemsg success");
            }

            @Override
            public void submitFail(String msg) {

                // The SDK's failure text is dropped; only a fixed message reaches the caller.
                call.onActionResult(ACTION_FAIL,"commit rolemsg fail");
            }
        });

    }

    /**
     * The WeChat hooks do nothing here, and getWXAppId and getWXAppKey return null.
     */
    @Override
    public void payResultFromWechat(int ret) {}

    @Override
    public void wechatShareResult(int ret) {}

    @Override
    public String getWXAppId() {
        return null;
    }

    @Override
    public String getWXAppKey() {
        return null;
    }

    @Override
    public void authWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {}

    @Override
    public void loginWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {}

    @Override
    public JSONObject setChannelParams(JSONObject object) {
        // Channel parameters pass through unchanged.
        return object;
    }

    /**
     * The lifecycle hooks are empty; csdkOnDestroy is the only one that does work.
     */
    @Override
    public void csdkOnResume(Activity activity) {}

    @Override
    public void csdkOnStart(Activity activity) {}

    @Override
    public void csdkOnBackPressed(Activity activity) {}

    @Override
    public void csdkOnPause(Activity activity) {}

    @Override
    public void csdkOnStop(Activity activity) {}

    @Override
    public void csdkOnRestart(Activity activity) {}

    @Override
    public void csdkOnDestroy(Activity activity) {
        // Calls recycle on the singleton fetched again, not through the sdkManager field.
        HuoSdkManager.getInstance().recycle();
    }

    @Override
    public void csdkOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    @Override
    public void csdkOnNewIntent(Activity activity, Intent intent) {}

    @Override
    public void csdkOnConfigurationChanged(Activity activity, Configuration configuration) {}

    @Override
    public void csdkOnRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    public void csdkAppOnCreate(Application application) {}

    @Override
    public void csdkOnAppConfigurationChanged(Application application, Configuration configuration) {}

    @Override
    public void csdkOnAppAttachBaseContext(Application application, Context context) {}

    @Override
    public void csdkExitFinish(Activity activity) {}

    @Override
    public void csdkShowFloatView(Activity activity) {}

    @Override
    public void csdkCloseFloatView(Activity activity) {}
}
