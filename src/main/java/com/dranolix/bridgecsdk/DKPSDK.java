/*
 * Bridges a game-facing API of JH beans and callbacks to MainSDK. Each entry point copies the
 * game's data into the matching basicprj bean, stores the game's callback in DeepCallBackManager,
 * and hands MainSDK a callback taken from CsdkCallBackManager. A single lazily created instance
 * holds the state that later calls depend on: the Activity from login, the last reported role, and
 * a channel object loaded by reflection from the CLASS_MAIN asset entry. That object is loaded
 * once, in appAttachBaseContext or else in onCreate, and probing its class sets four flags that
 * decide whether Application and WeChat events reach MainSDK. login must come before logoutAccount
 * and onBackPressed, and pay builds a placeholder role when setUserGameRole has not run.
 */
package com.dranolix.bridgecsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.lanritra.basicprj.bean.AuthorInfoBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.LogUtil;
import com.raldanor.juhe.bean.JHAuthInfo;
import com.raldanor.juhe.bean.JHPayInfo;
import com.raldanor.juhe.bean.JHRoleInfo;
import com.raldanor.juhe.callback.JHAuthCallBack;
import com.raldanor.juhe.callback.JHExitCallBack;
import com.raldanor.juhe.callback.JHLoginCallBack;
import com.raldanor.juhe.callback.JHLogoutCallBack;
import com.raldanor.juhe.callback.JHPayCallBack;
import com.raldanor.toast.ToastUtils;

public class DKPSDK {
    /**
     * Created on the first getInstance call and reused afterwards, which is what lets DKPOther and
     * the lifecycle forwards share the fields below.
     */
    private static DKPSDK instance;

    /**
     * Set only by login and loginDefault; logoutAccount and onBackPressed rely on it and do
     * nothing useful while it is still null.
     */
    private Activity mActivity;

    /**
     * Last role sent by setUserGameRole, or a placeholder made by pay; pay reads its level for the
     * order.
     */
    private RoleInfoBean mRoleInfo;

    /**
     * Channel entry object built from the CLASS_MAIN class; both loaders skip loading once it is
     * set, so a successful load happens at most once.
     */
    private CsdkViewInf mChannelMainInf;

    /**
     * These four flags start true and can only be cleared, by loadCsdkMainInfClass when the entry
     * class lacks the matching method; until a load happens they let every forward through.
     */
    private boolean hasApplicationAttachMethod = true;
    private boolean hasApplicationCreateMethod = true;
    private boolean hasApplicationConfigurationMethod = true;
    private boolean hasWechatMethod = true;

    public static DKPSDK getInstance() {
        if (instance == null) {
            instance = new DKPSDK();
        }

        return instance;
    }

    /**
     * The screen type and full-screen values are turned into strings by concatenation; the game's
     * callback is stored before MainSDK.initSdk is called, while MainSDK itself receives the
     * authorize callback from CsdkCallBackManager.
     */
    public void auth(Activity activity, JHAuthInfo authInfo, JHAuthCallBack authCallBack) {

        AuthorInfoBean authorInfoBean = new AuthorInfoBean();
        authorInfoBean.setScreentype("" + authInfo.getScreenType());
        authorInfoBean.setFullScreen("" + authInfo.getFullScreen());
        authorInfoBean.setPid(authInfo.getPid());
        authorInfoBean.setpKey(authInfo.getPKey());
        authorInfoBean.setIntroduction(authInfo.getIntroduction());
        authorInfoBean.setSourceId(authInfo.getSourceId());
        authorInfoBean.setOther(authInfo.getOther());
        authorInfoBean.setSwitchAco(authInfo.getSwitch());
        authorInfoBean.setChannelKey(authInfo.getChannelKey());
        authorInfoBean.setDeepChannel(authInfo.getDeepChannel());

        DeepCallBackManager.getInstance().setAuthCallBack(authCallBack);

        MainSDK.initSdk(activity, authorInfoBean, CsdkCallBackManager.getInstance().getAuthorizeCallBack());
    }

    /**
     * Has the same body as loginDefault; remembering the Activity here is what makes later logout
     * and back-press forwards possible.
     */
    public void login(Activity activity, JHLoginCallBack loginCallBack) {
        DeepCallBackManager.getInstance().setLoginCallBack(loginCallBack);
        this.mActivity = activity;
        MainSDK.checkAndLogin(activity);
    }

    public void loginDefault(Activity activity, JHLoginCallBack loginCallBack) {
        DeepCallBackManager.getInstance().setLoginCallBack(loginCallBack);
        this.mActivity = activity;
        MainSDK.checkAndLogin(activity);
    }

    public void pay(Activity activity, JHPayInfo payParams, JHPayCallBack payCallBack) {
        DeepCallBackManager.getInstance().setPayCallBack(payCallBack);

        // With no user info, getUserName returns an empty string, so a pay request carrying any
        // non-empty username is rejected here and reported to the game as a cancel.
        if (!payParams.getUsername().equals(getUserName())) {
            Toast.makeText(activity, "用户信息不正确，请退出游戏重新登录!(username)", Toast.LENGTH_SHORT).show();
            if (payCallBack != null) {
                payCallBack.onPayCancel();
            }
            return;
        }
        // Fallback when no role was reported: a role of type 3 and level 0 is built from the pay
        // parameters, with both timestamps in seconds, and it stays in mRoleInfo for later pays
        // until setUserGameRole replaces it.
        if (mRoleInfo == null) {
            LogUtil.e("游戏接入不规范，进入游戏未调用角色采集接口");
            mRoleInfo = new RoleInfoBean();
            mRoleInfo.setRole_type(3);
            mRoleInfo.setRole_id(payParams.getRoleId());
            mRoleInfo.setRole_level(0);
            mRoleInfo.setRole_name(payParams.getRoleName());
            mRoleInfo.setServer_id(payParams.getGameServerId());
            mRoleInfo.setServer_name(payParams.getGameServerName());
            mRoleInfo.setRolelevel_ctime(System.currentTimeMillis() / 1000);
            mRoleInfo.setRolelevel_mtime(System.currentTimeMillis() / 1000);
        }
        PayOrderInfoBean payInfo = new PayOrderInfoBean();
        // The amount goes through its string form and is parsed as a float, so 6 becomes "6" and
        // then 6.0f; a string form that is not a number throws NumberFormatException.
        payInfo.setAmount(Float.parseFloat(payParams.getAmount() + ""));
        payInfo.setProductName(payParams.getProductName());
        payInfo.setProductDesc(payParams.getProductDesc());
        // Product count, id, exchange rate and currency name are fixed values, not taken from the
        // pay parameters.
        payInfo.setProductSum(1);
        payInfo.setProductId("1");
        payInfo.setExchangeRate(0);
        payInfo.setCurrencyName("");
        payInfo.setServerNum(payParams.getGameServerId());
        payInfo.setServerName(payParams.getGameServerName());
        payInfo.setPlayerCode(payParams.getRoleId());
        payInfo.setPlayerName(payParams.getRoleName());
        // Level comes from the stored role, so it is 0 whenever the placeholder above is in use.
        payInfo.setPlayerLevel(String.valueOf(mRoleInfo.getRole_level()));
        payInfo.setOrder(payParams.getOrderId());
        payInfo.setExtra(payParams.getExtra());
        payInfo.setUserName(payParams.getUsername());

        MainSDK.pay(activity, payInfo, CsdkCallBackManager.getInstance().getPayCallBack());
    }

    public void logoutAccount() {
        if (mActivity != null) {
            MainSDK.logout(mActivity);
        } else {
            ToastUtils.show("未调用过登录接口，请勿调用注销接口！");
        }
    }

    public void registerLogoutCallBack(JHLogoutCallBack logoutCallBack) {
        DeepCallBackManager.getInstance().setLogoutCallBack(logoutCallBack);
    }

    /**
     * Replaces any earlier role, including a pay placeholder, with fresh creation and modification
     * times in seconds; the role type comes from the submit type.
     */
    public void setUserGameRole(Context context, String userName, JHRoleInfo roleInfo) {
        mRoleInfo = new RoleInfoBean();
        mRoleInfo.setRole_type(roleInfo.getSubmitType());
        mRoleInfo.setRole_id(roleInfo.getRoleId());
        mRoleInfo.setRole_level(roleInfo.getRoleLevel());
        mRoleInfo.setRole_name(roleInfo.getRoleName());
        mRoleInfo.setServer_id(roleInfo.getServiceId());
        mRoleInfo.setServer_name(roleInfo.getServiceName());
        mRoleInfo.setRolelevel_ctime(System.currentTimeMillis() / 1000);
        mRoleInfo.setRolelevel_mtime(System.currentTimeMillis() / 1000);

        // context must be an Activity, otherwise the cast throws ClassCastException.
        MainSDK.upRoleMsg((Activity) context, mRoleInfo);
    }

    public void exit(Context context, JHExitCallBack exitCallBack) {
        // The exit callback is stored even when the context is not an Activity, in which case
        // MainSDK is never told and only an error is logged.
        DeepCallBackManager.getInstance().setExitCallBack(exitCallBack);
        if (context instanceof Activity) {
            MainSDK.exit((Activity) context);
        } else {
            LogUtil.e("请传入Activity context");
        }
    }

    public boolean isLogin() {
        return MainSDK.isLogin();
    }

    public boolean isAuthed() {
        return MainSDK.isYLSdkInit();
    }

    /**
     * Both user getters give an empty string while MainSDK has no user info; pay compares against
     * getUserName.
     */
    public String getToken() {
        UserInfoBean userInfo = MainSDK.getUserInfo();
        return userInfo == null ? "" : userInfo.getToken();
    }

    public String getUserName() {
        UserInfoBean userInfo = MainSDK.getUserInfo();
        return userInfo == null ? "" : userInfo.getUsername();
    }

    public String getSDKVersion() {
        //SDK版本号：csdk_主版本.子版本
        return "csdk_1.0";
    }

    public String getFixSDKVersion() {
        //SDK版本号：csdk_主版本.子版本
        return "csdk_1.0";
    }

    public String getGameId() {
        return "0";
    }

    /**
     * SDK初始化接口，Activity 的 onCreate 时调用
     */
    public void onCreate(Activity activity) {
        // The three callbacks are registered with MainSDK again on every onCreate, before initCsdk
        // runs.
        MainSDK.setLoginCallBack(CsdkCallBackManager.getInstance().getLoginCallBack());
        MainSDK.setLogoutCallBack(CsdkCallBackManager.getInstance().getLogoutCallBack());
        MainSDK.setExitCallBack(CsdkCallBackManager.getInstance().getExitCallBack());
        /**
         * 防止重复加载class
         */
        if (mChannelMainInf == null) {
            // Only reached when appAttachBaseContext did not already load the entry; if loading
            // fails a toast is shown and initCsdk still gets null. A loaded class that does not
            // implement CsdkViewInf makes this cast throw ClassCastException, which nothing here
            // catches.
            mChannelMainInf = (CsdkViewInf) loadCsdkMainInfClass(activity);
            if (mChannelMainInf == null) {
                Toast.makeText(activity, "CLASS_MAIN 路径错误！", Toast.LENGTH_SHORT).show();
            }
        }
        MainSDK.initCsdk(activity, mChannelMainInf);
    }

    /**
     * 游戏启动时调用
     */
    public void onStart(Activity activity) {
        MainSDK.onStart(activity);
    }

    /**
     * 游戏重新返回时调用
     */
    public void onRestart(Activity activity) {
        MainSDK.onRestart(activity);
    }

    /**
     * 游戏启动或返回到前台界面时调用
     */
    public void onResume(Activity activity) {
        MainSDK.onResume(activity);
    }

    /**
     * 游戏切换到后台时调用
     */
    public void onPause(Activity activity) {
        MainSDK.onPause(activity);
    }

    /**
     * 游戏结束或切换到后台不可见时调用
     */
    public void onStop(Activity activity) {
        MainSDK.onStop(activity);
    }

    /**
     * 游戏结束时调用
     */
    public void onDestroy(Activity activity) {
        MainSDK.onDestroy(activity);
    }

    /**
     * 对应 Activity 的 onNewIntent 方法，渠道需要将对应的方法转发给 SDK
     *
     * @param activity
     * @param intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        MainSDK.onNewIntent(activity, intent);
    }

    /**
     * Any Throwable from MainSDK is swallowed, so a failure here does not reach the host
     * Application.
     */
    public void onAppCreate(Application application) {
        try {
            if (hasApplicationCreateMethod) {
                MainSDK.onAppOnCreate(application);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 对应 Application 的 attachBaseContext() 方法，渠道需要将对应的方法转发给 SDK
     *
     * @param application   当前 Application
     * @param base 注意，是 base，而不是 this （Application）
     */
    public void appAttachBaseContext(Application application, Context base) {
        // Loads the entry through the base context, binds it to MainSDK even when it is null, and
        // only then forwards attachBaseContext, so the flag checked below already reflects this
        // class. Everything, including a failed cast, is caught and dropped.
        try {
            if (mChannelMainInf == null) {
                mChannelMainInf = (CsdkViewInf) loadCsdkMainInfClass(base);
                if (mChannelMainInf == null) {
                    Toast.makeText(application, "CLASS_MAIN 路径错误！", Toast.LENGTH_SHORT).show();
                }
            }
            MainSDK.bindCsdkManager(mChannelMainInf);
            if (hasApplicationAttachMethod) {
                MainSDK.onAppAttachBaseContext(application, base);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 对应 Application 的 onConfigurationChanged()方法，渠道需要将对应的方法转发给 SDK
     *
     * @param application
     * @param newConfig
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        try {
            if (hasApplicationConfigurationMethod) {
                MainSDK.onAppConfigurationChanged(application, newConfig);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 当按下系统返回键时触发
     */
    public void onBackPressed() {
        // Uses the Activity from login, not one passed in, and does nothing before login.
        if (mActivity != null) {
            MainSDK.onBackPressed(mActivity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MainSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MainSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 返回微信AppId
     *
     * @return
     */
    public String getWXAppId() {
        // Stays empty when the entry class has no wechatShareResult method or MainSDK throws.
        String wxAppId = "";
        try {
            if (hasWechatMethod) {
                wxAppId = MainSDK.getWXAppId();
            }
        } catch (Throwable e) {
        }
        return wxAppId;
    }


    /**
     * 微信支付结果返回接口
     *
     * @param errorCode
     */
    public void payResultFromWechat(int errorCode) {
        // WeChat pay and auth forwards are gated by hasWechatMethod, which reflects only whether
        // wechatShareResult exists on the entry class.
        try {
            if (hasWechatMethod) {
                MainSDK.payResultFromWechat(errorCode);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 微信分享结果返回接口
     *
     * @param errorCode
     */

    public void wxShareResult(int errorCode) {
        try {
            if (hasWechatMethod) {
                MainSDK.wechatShareResult(errorCode);
            }
        } catch (Throwable e) {
        }
    }


    /**
     * 微信授权结果回调
     */
    public void authWechatRestlt(String code, String errorCode, int errorType) {
        try {
            if (hasWechatMethod) {
                MainSDK.authWechatRestlt(code, errorCode, errorType);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 通过反射的方式实例化对象
     *
     * @param context 上下文
     * @return CSDK 包对象
     */
    public Object loadCsdkMainInfClass(Context context) {

        // Returns the cached entry when one exists; this method never assigns mChannelMainInf
        // itself, its callers do.
        Object mainObject = null;
        if (mChannelMainInf != null) {
            mainObject = mChannelMainInf;
        } else {
            String csdkMainEntrance = FileUtil.getStrConfigFassets(context, "CLASS_MAIN");
            // The class name comes from the CLASS_MAIN asset config and must start with
            // "com.lanritra"; otherwise nothing is loaded and null is returned.
            if ((csdkMainEntrance == null) || (!csdkMainEntrance.startsWith("com.lanritra"))) {
                Toast.makeText(context, "请先配置 CLASS_MAIN 路径！", Toast.LENGTH_SHORT).show();
            } else {
                Class<?> clazz;
                try {
                    clazz = Class.forName(csdkMainEntrance);

                    // getDeclaredMethod looks only at methods declared by this class with these
                    // exact parameter types, not inherited ones; each probe that fails clears its
                    // flag, and flags stay cleared even if creating the instance fails below.
                    try {
                        clazz.getDeclaredMethod("csdkOnAppAttachBaseContext", new Class[]{Application.class, Context.class});
                    } catch (NoSuchMethodException e) {
                        hasApplicationAttachMethod = false;
                    }
                    try {
                        clazz.getDeclaredMethod("csdkAppOnCreate", new Class[]{Application.class});
                    } catch (NoSuchMethodException e) {
                        hasApplicationCreateMethod = false;
                    }
                    try {
                        clazz.getDeclaredMethod("csdkOnAppConfigurationChanged", new Class[]{Application.class, Configuration.class});
                    } catch (NoSuchMethodException e) {
                        hasApplicationConfigurationMethod = false;
                    }
                    try {
                        clazz.getDeclaredMethod("wechatShareResult", new Class[]{int.class});
                    } catch (NoSuchMethodException e) {
                        hasWechatMethod = false;
                    }
                    // Needs an accessible no-argument constructor; on ClassNotFound, Instantiation
                    // or IllegalAccess the stack trace is printed and null is returned.
                    mainObject = clazz.newInstance();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return mainObject;
    }
}
