/*
 * A static bridge between a game and one bound channel implementation (CsdkViewInf). It reads
 * switch values from assets, loads a resource package, stores init data in CsdkContants, and
 * forwards login, logout, account switch, pay, role upload, exit and lifecycle calls to the bound
 * instance. Nearly every public entry first passes the Activity through changeActivity and stores
 * it in mActivity, and most of them then post their work to the UI thread. Channel results arrive
 * through per-call ActionCallBack objects or through the shared mCallBackAll built in ylCsdkInit,
 * and are relayed to the game listeners held in static fields. Login works only after initCsdk has
 * run, because that sets haveOnCreate. Lifecycle forwarding depends on ChannelSdkInit and the
 * before-init and after-init maps.
 */
package com.lanritra.basicprj.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanritra.basicprj.base.BaseCsdkMain;
import com.lanritra.basicprj.base.BaseYLException;
import com.lanritra.basicprj.bean.AuthorInfoBean;
import com.lanritra.basicprj.bean.CsdkLoginBean;
import com.lanritra.basicprj.bean.NoticeBean;
import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.RoleInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.BeforeLoginInfoBean;
import com.lanritra.basicprj.bean.response.DeepCreateResponse;
import com.lanritra.basicprj.callback.ActionCallBack;
import com.lanritra.basicprj.callback.AuthorizeCallBack;
import com.lanritra.basicprj.callback.CallBackAll;
import com.lanritra.basicprj.callback.ExitCallBack;
import com.lanritra.basicprj.callback.LoginCallBack;
import com.lanritra.basicprj.callback.LogoutCallBack;
import com.lanritra.basicprj.callback.PayCallBack;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.ResponseConstants;
import com.lanritra.basicprj.common.SwitchConstants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.control.BeforeLoginControl;
import com.lanritra.basicprj.control.CheckLoginControl;
import com.lanritra.basicprj.control.DeepCreateOrderControl;
import com.lanritra.basicprj.control.DeepSubmitRoleControl;
import com.lanritra.basicprj.control.GetAdDataControl;
import com.lanritra.basicprj.control.SimpleLoginCtol;
import com.lanritra.basicprj.inf.CsdkViewInf;
import com.lanritra.basicprj.manager.DialogManager;
import com.lanritra.basicprj.utils.AppSharedPreferences;
import com.lanritra.basicprj.utils.FileUtil;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.Utils;
import com.ylwl.virtualapk.YLPluginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class MainSDK {
    /**
     * Every forwarding call reaches the channel through CsdkInstance, which reads this field. It
     * is set once, by bindCsdkManager or by ylCsdkInit, and any later binding is logged and
     * ignored, so the first instance wins.
     */
    private static CsdkViewInf mCsdkInstance;

    /**
     * ylCsdkLogin will not start a login while this is null; it shows a toast instead.
     */
    private static LoginCallBack mLoginCallBack;
    /**
     * Logout and account switch share this one listener, and both flows show a toast and stop
     * while it is null.
     */
    private static LogoutCallBack mLogoutCallBack;
    /**
     * ylCsdkPay replaces this on every call, so any late result from an earlier payment goes to
     * the listener of the most recent pay call.
     */
    private static PayCallBack mPayCallBack;
    /**
     * ylCsdkExit shows a toast and does nothing else while this is null.
     */
    private static ExitCallBack mExitCallBack;
    /**
     * The shared channel-event sink, created on the UI thread in ylCsdkInit. It is passed to every
     * csdkInit call, including the re-initialisation that ylCsdkLogin requests, and it is null
     * until initCsdk's runnable has executed.
     */
    private static CallBackAll mCallBackAll;

    /**
     * Holds the most recent Activity given to any entry point, after changeActivity. The posted
     * runnables read this field when they run, not the argument given at the time, so a later call
     * made before a runnable runs changes which Activity it uses.
     */
    private static Activity mActivity;

    /**
     * Set to true when initSdk's notice data request answers, whether it succeeded or failed. Set
     * to false when loading the resource package or reading the init data throws.
     */
    private static boolean YLSdkInit = false;
    /**
     * Only the authSuccess and authFail events of mCallBackAll change this. Login, closeFloatView
     * and onBackPressed all depend on it, and it decides which lifecycle map the lifecycle methods
     * consult.
     */
    private static boolean ChannelSdkInit = false;
    /**
     * Set by ylCsdkLogin when it has to re-initialise the channel, so that authSuccess continues
     * straight into the login. It is cleared once a login actually starts.
     */
    private static boolean isAutoLogin = false;
    /**
     * Comes from the asset IS_ACTION_LIFEMETHOD_BEFORE_LOGIN, default true. While it is false and
     * the channel is not initialised, onPause, onStop and onDestroy are not forwarded.
     * loginForResultSuccess sets it back to true.
     */
    private static boolean isActionLifemethodBbeforeLogin = true;
    /**
     * Comes from the asset IS_IGNORE_CHANNEL_LOGOUT_INTERFACE. When true, logout and account
     * switch clear local user data and report success without calling the channel.
     */
    private static boolean isIgnoreChannelLogoutInf = false;
    /**
     * Comes from the asset IS_PUT_OFF_CHANNEL_INIT. When true, ylCsdkInit reports authFail instead
     * of calling csdkInit, so the channel is first initialised by the login path in ylCsdkLogin.
     */
    private static boolean isPutOffChannelInit = false;
    /**
     * Set only in ylCsdkInit. ylCsdkLogin stops with a toast while it is false.
     */
    private static boolean haveOnCreate = false;
    /**
     * Set by onStart. ylCsdkLogin only logs when it is false and does not stop the login.
     */
    private static boolean haveOnStart = false;
    /**
     * Set by onResume. Like haveOnStart, it is only logged by ylCsdkLogin.
     */
    private static boolean haveOnResume = false;
    /**
     * Keeps the login-time notice to one showing while these static fields live. Once it is set,
     * checkAndLogin goes straight to ylCsdkLogin.
     */
    private static boolean noticeHasShow = false;
    /**
     * Default true. While true, changeActivity and changeApplication route through
     * YLPluginManager. It is read from assets only in initSdk and initCsdk, so Application-level
     * calls made before those use the default value.
     */
    private static boolean isOpenTransformationPlugContext = true;

    /**
     * Lifecycle forwarding switches keyed by method name ("onStart", "onRestart", "onResume",
     * "onPause", "onStop", "onDestroy"), used while ChannelSdkInit is false. It is public, so the
     * game may assign its own map; a missing key or a false value blocks forwarding.
     */
    public static HashMap<String, Boolean> mBeforeInitList;
    /**
     * The same keys as mBeforeInitList, but consulted once ChannelSdkInit is true.
     * activityLifeMethodActList fills both maps with all six methods enabled.
     */
    public static HashMap<String, Boolean> mAfterInitList;

    /**
     * 初始化SDK
     *
     * @param activity
     * @param authorInfoBean
     * @param authorizeCallBack
     */
    public static void initSdk(final Activity activity, AuthorInfoBean authorInfoBean, final AuthorizeCallBack authorizeCallBack) {
        // The log switches come from preferences saved by earlier runs, defaulting to false, and
        // are set first so the steps below log under them.
        SwitchConstants.LOG_SWITCH = AppSharedPreferences.getInstance(activity).loadBooleanKey(CsdkContants.LOG_SWITCH_ONLINE_KEY, false);
        SwitchConstants.LOG_SDCARD_SWITCH = AppSharedPreferences.getInstance(activity).loadBooleanKey(CsdkContants.LOG_SWITCH_SDCARD_ONLINE_KEY, false);

        // Each asset flag changes its field only when the value is exactly "true" or "false",
        // case-sensitive. A missing value or any other text, such as "TRUE", keeps the current
        // field value. This flag is read from the raw Activity because changeActivity itself
        // depends on it.
        String transformationValue = FileUtil.getStrConfigFassets(activity, "IS_OPEN_TRANSFORMATION_PLUG_CONTEXT");
        if (!TextUtils.isEmpty(transformationValue) && (transformationValue.equals("true") || transformationValue.equals("false"))) {
            isOpenTransformationPlugContext = Boolean.parseBoolean(transformationValue);
        }
        //资源初始化前先转换Activity
        final Activity resetAct = changeActivity(activity);

        // The remaining flags are read through the converted Activity, which changeActivity
        // produced using the flag just applied.
        String ignoreLogoutValue = FileUtil.getStrConfigFassets(resetAct, "IS_IGNORE_CHANNEL_LOGOUT_INTERFACE");
        if (!TextUtils.isEmpty(ignoreLogoutValue) && (ignoreLogoutValue.equals("true") || ignoreLogoutValue.equals("false"))) {
            isIgnoreChannelLogoutInf = Boolean.parseBoolean(ignoreLogoutValue);
        }

        String putOffInitValue = FileUtil.getStrConfigFassets(resetAct, "IS_PUT_OFF_CHANNEL_INIT");
        if (!TextUtils.isEmpty(putOffInitValue) && (putOffInitValue.equals("true") || putOffInitValue.equals("false"))) {
            isPutOffChannelInit = Boolean.parseBoolean(putOffInitValue);
        }

        String lifeMethodValue = FileUtil.getStrConfigFassets(resetAct, "IS_ACTION_LIFEMETHOD_BEFORE_LOGIN");
        if (!TextUtils.isEmpty(lifeMethodValue) && (lifeMethodValue.equals("true") || lifeMethodValue.equals("false"))) {
            isActionLifemethodBbeforeLogin = Boolean.parseBoolean(lifeMethodValue);
        }

        // The resource package must load before any other work. On BaseYLException the method
        // reports onFail(-1, …) and returns, leaving CsdkContants and the stored preferences
        // unchanged.
        try {
            FileUtil.initResourceApk(resetAct);
        } catch (BaseYLException e) {
            // YLSdkInit is forced to false, so isYLSdkInit reports false even if an earlier call
            // had succeeded.
            e.printStackTrace();
            YLSdkInit = false;
            authorizeCallBack.onFail(-1, "sdk初始化失败(资源包初始化失败)!");
            return;
        }

        try {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric screentype,
            // and the outer catch turns that into onFail(-1, …). Boolean.parseBoolean and
            // Boolean.valueOf return true only for "true" ignoring case, so null or any other text
            // gives false.
            final int screentype = Integer.parseInt(authorInfoBean.getScreentype());
            final boolean fullScreen = Boolean.parseBoolean(authorInfoBean.getFullScreen());
            final boolean switchFunction = Boolean.valueOf(authorInfoBean.getSwitchAco());
            final String pid = authorInfoBean.getPid();
            final String pKey = authorInfoBean.getpKey();

            String Introductiont = authorInfoBean.getIntroduction();
            String sourceid = authorInfoBean.getSourceId();
            String other = authorInfoBean.getOther();
            // These statics are the shared store that other controls read, for example checkLogin
            // takes CsdkContants.PID from here, so initSdk has to finish before those calls.
            CsdkContants.PID = pid;
            CsdkContants.PKEY = pKey;
            CsdkContants.FULL_SCREEN = fullScreen;
            CsdkContants.SCREEN_TYPE = screentype;
            CsdkContants.SWITCH_FUNCTION = switchFunction;

            // The package name comes from the converted Activity, so with the plugin flag on it is
            // whatever YLPluginManager's Activity reports.
            CsdkContants.PACKAGE_NAME = resetAct.getPackageName();
            CsdkContants.DEEP_CHANNEL = authorInfoBean.getDeepChannel();
            CsdkContants.DEEP_PLANT_TYPE = authorInfoBean.getChannelKey();

            // The channel key selects a MERGE_SWITCH number by case-sensitive comparison. A key
            // that matches none of the six leaves MERGE_SWITCH at its previous value.
            if ("yx116".equals(authorInfoBean.getChannelKey())) {
                SwitchConstants.MERGE_SWITCH = 2;
            } else if ("xzgame".equals(authorInfoBean.getChannelKey())) {
                SwitchConstants.MERGE_SWITCH = 4;
            } else if ("ylwl".equals(authorInfoBean.getChannelKey())) {
                SwitchConstants.MERGE_SWITCH = 1;
            } else if ("hongxie".equals(authorInfoBean.getChannelKey())) {
                SwitchConstants.MERGE_SWITCH = 3;
            } else if ("TMSDK".equals(authorInfoBean.getChannelKey())) {
                SwitchConstants.MERGE_SWITCH = 5;
            } else if ("QiQuSDK".equals(authorInfoBean.getChannelKey())) {
                SwitchConstants.MERGE_SWITCH = 6;
            }

            // These are the values saved by an earlier initSdk run, and they serve as a fallback
            // when the new introduction is blank.
            String saveIntroduction = AppSharedPreferences.getInstance(resetAct).loadKey("INTRODUCTION");
            String saveOther = AppSharedPreferences.getInstance(resetAct).loadKey(AppSharedPreferences.OTHER);
            String saveSourceid = AppSharedPreferences.getInstance(resetAct).loadKey("SOURCEID");

            //新值为空或为"0"时沿用已保存的值
            if ((TextUtils.isEmpty(Introductiont) || Introductiont.equals("0")) && !TextUtils.isEmpty(saveIntroduction) && !saveIntroduction.equals("0")) {
                // The three saved values are restored together, not one by one. For example, a new
                // introduction "0" with a saved introduction "abc" restores all three saved
                // values, even if the new sourceid was non-empty. If the saved introduction is
                // also empty or "0", the new values are kept.
                Introductiont = saveIntroduction;
                other = saveOther;
                sourceid = saveSourceid;
            }
            // The chosen values are written back each time, so the stored set always matches what
            // is placed in CsdkContants below.
            AppSharedPreferences.getInstance(resetAct).saveKey("SOURCEID", sourceid);
            AppSharedPreferences.getInstance(resetAct).saveKey("INTRODUCTION", Introductiont);
            AppSharedPreferences.getInstance(resetAct).saveKey(AppSharedPreferences.OTHER, other);

            // The values are published only after the fallback decision, so other readers never
            // see the raw "0" when a saved value exists.
            CsdkContants.INTRODUCTION = Introductiont;
            CsdkContants.SOURCEID = sourceid;
            CsdkContants.OTHER = other;

            //获取公告数据
            GetAdDataControl getAdDataControl = new GetAdDataControl(resetAct);
            // The authorisation result waits for this request. Both outcomes set YLSdkInit to true
            // and call onSuccess, so a failed notice request only changes the log line and never
            // fails initialisation.
            getAdDataControl.getAdDataMsg(new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object data) {
                    if (code == CsdkViewInf.ACTION_SUCCESS) {
                        LogUtil.i("authorizeCallBack.onSuccess 初始化成功-获取公告数据成功！");
                        YLSdkInit = true;
                        if (authorizeCallBack != null) {
                            authorizeCallBack.onSuccess();
                        }
                    } else {
                        LogUtil.i("authorizeCallBack.onSuccess 初始化成功-获取公告数据失败！");
                        YLSdkInit = true;
                        if (authorizeCallBack != null) {
                            authorizeCallBack.onSuccess();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Any other exception in the data block, for example the NumberFormatException from
            // screentype, ends here with onFail(-1, …) and YLSdkInit false.
            e.printStackTrace();
            YLSdkInit = false;
            authorizeCallBack.onFail(-1, "数据初始化异常");
        }
    }

    /**
     * 初始化子渠道SDK
     *
     * @param activity
     * @param csdkClass
     */
    public static void initCsdk(Activity activity, final CsdkViewInf csdkClass) {
        // The transformation flag is read again here, so a game that calls initCsdk without
        // initSdk still applies the asset value before converting the Activity.
        String transformationValue = FileUtil.getStrConfigFassets(activity, "IS_OPEN_TRANSFORMATION_PLUG_CONTEXT");
        if (!TextUtils.isEmpty(transformationValue) && (transformationValue.equals("true") || transformationValue.equals("false"))) {
            isOpenTransformationPlugContext = Boolean.parseBoolean(transformationValue);
        }

        // mActivity is stored before posting, and the runnable reads it back when it runs rather
        // than capturing this call's Activity.
        mActivity = changeActivity(activity);
        //在主线程中初始化
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化SDK
                LogUtil.i("initCsdk:" + mActivity.toString());
                // Runs on the UI thread because ylCsdkInit builds mCallBackAll and may call the
                // channel's csdkInit, which receives this Activity.
                ylCsdkInit(mActivity, csdkClass);
            }
        });
    }

    /**
     * 验证登录(公告)
     *
     * @param activity
     */
    public static void checkAndLogin(Activity activity) {
        // Converts and stores the Activity, then does all notice and login work on the UI thread.
        mActivity = changeActivity(activity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //如果公告需要在登录时显示-显示公告之后就等待响应再进行SDK登录
                NoticeBean noticeBean = UserHelper.getNoticeBean();
                // A notice with showWhere 0 that has not been shown yet is displayed first, and
                // login waits for the dialog. Any other notice, or none, leads straight to login.
                if (noticeBean != null && noticeBean.getShowWhere() == 0 && !noticeHasShow) {
                    // The flag is set before the dialog is attempted. If the Activity is already
                    // destroyed, this call neither shows the dialog nor logs in, but the next call
                    // goes straight to login.
                    noticeHasShow = true;
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        DialogManager.getInstance().showNoticeDialog(mActivity, noticeBean, new ActionCallBack() {

                            @Override
                            public void onActionResult(int code, Object data) {
                                // Only ACTION_SUCCESS from the dialog continues to ylCsdkLogin;
                                // any other result code leaves the login unstarted.
                                if (code == CsdkViewInf.ACTION_SUCCESS) {//关闭了弹窗-直接进行后续的SDK登录即可
                                    LogUtil.i("checkAndLogin:222" + mActivity.toString());
                                    ylCsdkLogin(mActivity);
                                }
                            }
                        });
                    }
                } else {
                    LogUtil.i("checkAndLogin:111" + mActivity.toString());
                    // When no login-time notice is pending, this is the only step, and all its
                    // checks happen in ylCsdkLogin.
                    ylCsdkLogin(mActivity);
                }

            }
        });
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public static void switchAccount(Activity activity) {
        // As with the other account actions, the listener and login-state checks run later in
        // ylCsdkSwitch on the UI thread, so this call returns at once.
        mActivity = changeActivity(activity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("switchAccount:" + mActivity.toString());
                // Reads mActivity when it runs, so it can be a later caller's Activity if another
                // entry point ran in between.
                ylCsdkSwitch(mActivity);
            }
        });
    }

    /**
     * 注销登录
     *
     * @param activity
     */
    public static void logout(Activity activity) {
        // Converts and stores the Activity, then defers the work to ylCsdkLogout on the UI thread.
        mActivity = changeActivity(activity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("logout:" + mActivity.toString());
                ylCsdkLogout(mActivity);
            }
        });
    }


    /**
     * 上传角色信息
     *
     * @param activity
     * @param roleInfoBean
     */
    public static void upRoleMsg(Activity activity, final RoleInfoBean roleInfoBean) {
        // roleInfoBean is captured for the runnable, while the Activity is read from mActivity
        // when the runnable runs.
        mActivity = changeActivity(activity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("upRoleMsg:" + mActivity.toString());
                ylCsdkUpRoleMsg(mActivity, roleInfoBean);
            }
        });
    }

    /**
     * 支付
     *
     * @param activity
     * @param ylPayInfo
     * @param callBack
     */
    public static void pay(Activity activity, final PayOrderInfoBean ylPayInfo, final PayCallBack callBack) {
        // The PayCallBack is captured here and installed as mPayCallBack only when the runnable
        // runs ylCsdkPay.
        mActivity = changeActivity(activity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("pay:" + mActivity.toString());
                ylCsdkPay(mActivity, ylPayInfo, callBack);
            }
        });
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    public static void exit(Activity activity) {
        // Converts and stores the Activity, then posts ylCsdkExit to the UI thread.
        mActivity = changeActivity(activity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("exit:" + mActivity.toString());
                ylCsdkExit(mActivity);
            }
        });
    }

    /**
     * 显示悬浮窗
     *
     * @param activity
     */
    public static void showFloatView(Activity activity) {
        // The float view is requested only when UserHelper reports a logged-in user, and this
        // check is made on the UI thread when the runnable runs.
        mActivity = changeActivity(activity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // There is no ChannelSdkInit check here, unlike in closeFloatView, so login state
                // alone decides.
                if (UserHelper.isLogin()) {
                    LogUtil.i(mActivity.toString());
                    CsdkInstance().csdkShowFloatView(mActivity);
                }
            }
        });
    }

    /**
     * 关闭悬浮窗
     *
     * @param activity
     */
    public static void closeFloatView(Activity activity) {
        mActivity = changeActivity(activity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs, not when closeFloatView is called, so a
                // channel initialised in the meantime still gets the close call.
                if (ChannelSdkInit) {
                    LogUtil.i("关闭第三方悬浮窗");
                    CsdkInstance().csdkCloseFloatView(mActivity);
                }
            }
        });
    }

    /**
     * 子渠道中调用进行绑定
     *
     * @param csdkClass
     */
    public static void bindCsdkManager(CsdkViewInf csdkClass) {
        // The first binding wins, which is the same rule ylCsdkInit applies to its csdkClass
        // argument. Whichever of the two runs first decides the instance.
        if (mCsdkInstance == null) {
            LogUtil.i("mCsdkInstance 对象绑定成功");
            mCsdkInstance = csdkClass;
        } else {
            LogUtil.e("mCsdkInstance 重复绑定，原因请排查！");
        }
    }

    /**
     * 退出sdk
     */
    public static void exitSDK(Activity activity) {
        // Unlike most entry points, this calls the channel directly on the caller's thread instead
        // of posting to the UI thread.
        mActivity = changeActivity(activity);
        CsdkInstance().csdkExitFinish(mActivity);//渠道退出管理
        LogUtil.i("退出成功");
    }

    //各种回调...Start
    public static void setLoginCallBack(LoginCallBack loginCallBack) {
        // No setter exists for the pay listener; ylCsdkPay installs the one passed to each pay
        // call.
        mLoginCallBack = loginCallBack;
    }

    public static void setLogoutCallBack(LogoutCallBack logoutCallBack) {
        mLogoutCallBack = logoutCallBack;
    }

    public static void setExitCallBack(ExitCallBack exitCallBack) {
        mExitCallBack = exitCallBack;
    }
    //各种回调...End

    /**
     * 是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // This reflects only UserHelper's stored login state and says nothing about whether the
        // channel is initialised.
        return UserHelper.isLogin();
    }

    /**
     * 获取用户登录信息
     *
     * @return
     */
    public static UserInfoBean getUserInfo() {
        return UserHelper.getUserInfo();
    }

    /**
     * 是否初始化
     *
     * @return
     */
    public static boolean isYLSdkInit() {
        // Reports only initSdk's outcome. Channel initialisation is tracked separately in
        // ChannelSdkInit and is not exposed here.
        return YLSdkInit;
    }

    /**
     * sdk初始化前生命周期接口配置获取
     *
     * @return
     */
    public static HashMap<String, Boolean> getBeforeInitList() {
        // Returns the live map, not a copy. It is null until onAppAttachBaseContext or a lifecycle
        // method has created the defaults, unless the game assigned one.
        return mBeforeInitList;
    }

    /**
     * sdk初始化后生命周期接口配置获取
     *
     * @return
     */
    public static HashMap<String, Boolean> getAfterInitList() {
        // Returns the live map, so changes the caller makes affect forwarding after channel init.
        return mAfterInitList;
    }

    /**
     * 渠道参数透传
     *
     * @return
     */
    public static org.json.JSONObject setChannelParams(JSONObject jsonObject) {
        // The JSON is passed through unchanged. With no bound instance, it goes to a freshly made
        // BaseCsdkMain.
        return CsdkInstance().setChannelParams(jsonObject);
    }

    /**
     * 当前子渠道管理类
     */
    private static CsdkViewInf CsdkInstance() {
        // When nothing is bound, a new BaseCsdkMain is created on each call and not stored, so no
        // state carries over between calls until a real instance is bound.
        CsdkViewInf instance;
        if (mCsdkInstance != null) {
            instance = mCsdkInstance;
        } else {
            LogUtil.e("----  mCsdkInstance 对象为空，请排查问题！  ----");
            instance = new BaseCsdkMain();
        }
        return instance;
    }

    //主要的业务------SDK与渠道系统连接转换处...开始
    private static void ylCsdkInit(final Activity activity, final CsdkViewInf csdkClass) {
        // Logs through android.util.Log directly because LogUtil is initialised on the next line.
        Log.i(LogUtil.TAG, "init log from csdkInit - 2020202020");
        LogUtil.initLog(activity);
        // The same first-binding-wins rule as bindCsdkManager, so csdkClass is ignored if an
        // instance is already bound.
        if (mCsdkInstance == null) {
            LogUtil.i("mCsdkInstance 对象绑定成功");
            mCsdkInstance = csdkClass;
        } else {
            LogUtil.e("mCsdkInstance 重复绑定，原因请排查！");
        }

        //准备callBackAll回调
        mCallBackAll = new CallBackAll() {

            /**
             * 渠道SDK初始化成功
             */
            @Override
            public void authSuccess() {
                // The channel reports that its initialisation succeeded.
                LogUtil.i("渠道初始化成功");
                // Once this is true, login goes straight to csdkLogin, and lifecycle calls switch
                // to mAfterInitList.
                ChannelSdkInit = true;
                // Completes a login that ylCsdkLogin had to defer for re-initialisation;
                // isAutoLogin is cleared when that login starts.
                if (isAutoLogin) {
                    ylCsdkLogin(activity);
                }
            }

            /**
             * 渠道SDK初始化失败
             * @param code：
             * @param msg：
             */
            @Override
            public void authFail(int code, String msg) {
                // Also reached when initialisation is put off on purpose (see the end of
                // ylCsdkInit), which leaves ChannelSdkInit false until a later csdkInit succeeds.
                LogUtil.i("渠道初始化失败:" + msg);
                ChannelSdkInit = false;
            }

            /**
             * 渠道登录成功
             * @param data：
             */
            @Override
            public void loginSuccess(Object data) {
                // The channel may report login through this sink instead of the ActionCallBack
                // given to csdkLogin. Both routes end in loginForResultSuccess, and data must be a
                // CsdkLoginBean for the cast.
                loginForResultSuccess((CsdkLoginBean) data, activity);
            }

            /**
             * 渠道登录取消
             */
            @Override
            public void loginCancel() {
                // Relayed only when a login listener is set; otherwise the cancel is just logged.
                LogUtil.i("取消登录");
                if (mLoginCallBack != null)
                    mLoginCallBack.loginCancel();
            }

            /**
             * 渠道登录失败
             * @param code：
             * @param errorMsg：
             */
            @Override
            public void loginFaild(int code, String errorMsg) {
                // The channel's code appears only in the log; the game always receives code 0 with
                // a prefixed message.
                LogUtil.i("登录失败:code=" + code + ";errorMsg=" + errorMsg);
                if (mLoginCallBack != null)
                    mLoginCallBack.loginFaild(0, "fail:渠道登录失败：" + errorMsg);
            }

            /**
             * 渠道账号注销成功
             */
            @Override
            public void logoutSuccess() {
                // The float view is closed and local user data cleared only when a logout listener
                // exists. Without one, the channel is logged out but local login state stays.
                LogUtil.i("账号注销成功");
                if (mLogoutCallBack != null) {
                    closeFloatView(activity);
                    UserHelper.clearUserMsg();
                    UserHelper.clearServerUserMsg();
                    mLogoutCallBack.logoutSuccess();
                }
            }

            /**
             * 渠道账号注销取消
             */
            @Override
            public void logoutCancel() {
                // Relays the cancel to the game only when a logout listener is set.
                LogUtil.i("取消账号注册");
                if (mLogoutCallBack != null)
                    mLogoutCallBack.logoutCancel();
            }

            /**
             * 渠道账号注销失败
             * @param code：
             * @param errorMsg：
             */
            @Override
            public void logoutFaild(int code, String errorMsg) {
                // As with login failures, the game receives code 0; the channel's own code is only
                // logged.
                LogUtil.i("账号注销失败:code=" + code + ";errorMsg=" + errorMsg);
                if (mLogoutCallBack != null)
                    mLogoutCallBack.logoutFaild(0, "fail:渠道注销失败:" + errorMsg);
            }

            /**
             * 渠道帐号切换成功
             */
            @Override
            public void switchAccountSuccess() {
                // Does the same cleanup as logoutSuccess but reports switchAccountSuccess, and
                // again nothing is cleared without a logout listener.
                LogUtil.i("账号切换成功");
                if (mLogoutCallBack != null) {
                    closeFloatView(activity);
                    UserHelper.clearUserMsg();
                    UserHelper.clearServerUserMsg();
                    mLogoutCallBack.switchAccountSuccess();
                }
            }

            /**
             * 渠道账号切换取消
             */
            @Override
            public void switchAccountCancel() {
                // Account-switch events go to the same mLogoutCallBack as logout events.
                LogUtil.i("取消切换注册");
                if (mLogoutCallBack != null)
                    mLogoutCallBack.switchAccountCancel();
            }

            /**
             * 渠道帐号切换失败
             * @param code：
             * @param errorMsg：
             */
            @Override
            public void switchAccountFaild(int code, String errorMsg) {
                // The game receives code 0 and the channel's message behind a fixed prefix.
                LogUtil.i("账号切换失败:code=" + code + ";errorMsg=" + errorMsg);
                if (mLogoutCallBack != null)
                    mLogoutCallBack.switchAccountFaild(0, "fail：渠道账号切换失败:" + errorMsg);
            }

            /**
             * 渠道支付结果检测中
             */
            @Override
            public void payChecking() {
                // Goes to whichever PayCallBack the latest pay call installed.
                LogUtil.i("支付结果检测中");
                if (mPayCallBack != null)
                    mPayCallBack.payChecking();
            }

            /**
             * 渠道支付成功
             *
             * @param msg 成功支付的信息
             */
            @Override
            public void paySuccess(String msg) {
                // The channel's message is logged only by label; the game always receives the
                // literal "success".
                LogUtil.i("支付成功");
                if (mPayCallBack != null)
                    mPayCallBack.paySuccess("success");
            }

            /**
             * 渠道支付取消
             */
            @Override
            public void payCancel() {
                // Relays the cancel to the latest pay listener, if one is set.
                LogUtil.i("取消支付");
                if (mPayCallBack != null)
                    mPayCallBack.payCancel();
            }

            /**
             * 渠道支付失败
             * @param code：
             * @param errorMsg：
             */
            @Override
            public void payFail(int code, String errorMsg) {
                // As with the other failures, the game receives code 0 with the channel's message
                // after a prefix.
                LogUtil.i("支付失败:" + errorMsg);
                if (mPayCallBack != null)
                    mPayCallBack.payFail(0, "fail:渠道支付失败:" + errorMsg);
            }

            /**
             * 退出游戏
             */
            @Override
            public void exit() {
                // A channel-driven exit only notifies the game. Unlike the ACTION_SUCCESS branch
                // in ylCsdkExit, it neither clears user data nor calls exitSDK.
                LogUtil.i("退出应用");
                if (mExitCallBack != null)
                    mExitCallBack.exitSuccess();
            }

            @Override
            public void exitCancel() {
                // Relays the cancel to the exit listener, if one is set.
                LogUtil.i("取消退出应用");
                if (mExitCallBack != null)
                    mExitCallBack.exitCancel();
            }

            /**
             * 渠道SDK-退出失败
             * @param code：
             * @param msg：
             */
            @Override
            public void exitFail(int code, String msg) {
                // Unlike the other failure relays, this one passes the channel's code through
                // unchanged.
                LogUtil.i("退出应用失败:code=" + code + ";errorMsg=" + msg);
                if (mExitCallBack != null)
                    mExitCallBack.exitFail(code, msg);
            }
        };

        // Logged before the put-off check, so it appears even when initialisation is deferred.
        LogUtil.i("开始渠道初始化");
        // Set here regardless of the put-off flag, because ylCsdkLogin only needs proof that
        // initCsdk was called.
        haveOnCreate = true;
        if (!isPutOffChannelInit) {//未配置延后初始化时直接进行渠道初始化
            // The channel reports back through mCallBackAll, whose authSuccess and authFail set
            // ChannelSdkInit.
            CsdkInstance().csdkInit(activity, mCallBackAll);//渠道初始化
        } else {
            // With deferred initialisation, the synthetic authFail keeps ChannelSdkInit false. The
            // first ylCsdkLogin then calls csdkInit with isAutoLogin set, and authSuccess starts
            // the login.
            mCallBackAll.authFail(-1, "延后初始化");
        }
    }


    private static void ylCsdkLogin(final Activity activity) {
        // A hard stop: without initCsdk having run, mCallBackAll would be null, so login is
        // refused with a toast.
        if (!haveOnCreate) {
            Toast.makeText(activity, "未检测到OnCreate接入！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Missing onStart or onResume wiring is only reported in the log; login continues.
        if (!haveOnStart) {
            LogUtil.i("未检测到onStart接入");
        }

        if (!haveOnResume) {
            LogUtil.i("未检测到onResume接入");
        }

        // Without a login listener, nothing is sent to the channel.
        if (mLoginCallBack == null) {
            Toast.makeText(activity, "请先设置登陆回调监听！", Toast.LENGTH_SHORT).show();
        } else {
            if (!ChannelSdkInit) {
                // Marks the login as pending so authSuccess can restart it. If initialisation
                // fails again, authFail leaves it pending for the next authSuccess.
                isAutoLogin = true;
                LogUtil.e("资源初始化失败，重新请求渠道初始化");
                // Reuses the same mCallBackAll, so the game's listeners keep receiving channel
                // events after re-initialisation.
                CsdkInstance().csdkInit(activity, mCallBackAll);//重新请求渠道初始化
            } else {
                isAutoLogin = false;
                LogUtil.i("开始渠道登录");
                // Only ACTION_SUCCESS and ACTION_FAIL are handled here; any other code, such as a
                // cancel, is ignored on this path.
                CsdkInstance().csdkLogin(activity, new ActionCallBack() {
                    @Override
                    public void onActionResult(int code, Object data) {
                        if (code == CsdkViewInf.ACTION_SUCCESS) {
                            // data must be a CsdkLoginBean on success. The same method handles
                            // logins reported through mCallBackAll.loginSuccess.
                            loginForResultSuccess((CsdkLoginBean) data, activity);
                        } else if (code == CsdkViewInf.ACTION_FAIL) {
                            LogUtil.i("渠道登录失败:" + data.toString());
                            if (mLoginCallBack != null) {
                                mLoginCallBack.loginFaild(0, "fail:渠道登录失败:" + data.toString());
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 渠道登录成功后-聚合登录成功返回用户信息-登录
     *
     * @param data
     */
    private static void loginForResultSuccess(final CsdkLoginBean data, final Activity activity) {
        // After any channel login, onPause, onStop and onDestroy are forwarded before channel init
        // again, whatever the asset flag said.
        isActionLifemethodBbeforeLogin = true;
        if (data.isNeedGetUid()) {
            LogUtil.i("渠道登陆成功，准备获取UID:" + data.toString());
            BeforeLoginControl beforeLoginControl = new BeforeLoginControl(activity);
            // Some channels return no usable id. The server turns the channel's uid payload into a
            // user before the aggregate login. A non-1 result reaches the game as a login failure.
            beforeLoginControl.beforeLoginGet(data.getGetUidMsg(), new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object result) {
                    // Any code other than REQUEST_SUCCESS ends the login with loginFaild(-1, …),
                    // and the response object is added to the message.
                    if (code == ResponseConstants.REQUEST_SUCCESS) {
                        BeforeLoginInfoBean dataBean = (BeforeLoginInfoBean) result;
                        if (dataBean == null) {
                            mLoginCallBack.loginFaild(-1, "渠道UID获取失败！");
                            return;
                        }
                        // The server user info is stored before the uid is checked, so it is kept
                        // even when the uid below turns out to be null.
                        UserHelper.setServerUserInfo(dataBean);
                        // userId is preferred, and uid is used only when userId is null. For
                        // example, userId null and uid "42" gives "42".
                        String uid = dataBean.getUserId();
                        if (uid == null && dataBean.getUid() != null) {
                            uid = dataBean.getUid();
                        }
                        // A null uid only causes a toast; the login below still runs with that
                        // null value.
                        if (uid == null) {
                            Toast.makeText(activity, "uid is null", Toast.LENGTH_SHORT).show();
                        }
                        LogUtil.i("获取UID成功3:userId=" + uid);
                        // 渠道登录成功-向服务器提交数据
                        SimpleLoginCtol loginCtol = new SimpleLoginCtol(activity, mLoginCallBack);
                        // The third argument is the current time in milliseconds as a decimal
                        // string. SimpleLoginCtol reports the result to mLoginCallBack.
                        loginCtol.login(uid, data.getToken(), System.currentTimeMillis() + "");
                    } else {
                        mLoginCallBack.loginFaild(-1, "渠道UID获取失败:" + result);
                    }
                }
            });
        } else {
            LogUtil.i("渠道登陆成功，准备聚合登录:" + data.toString());
            SimpleLoginCtol loginCtol = new SimpleLoginCtol(activity, mLoginCallBack);
            // String concatenation turns a null openId into the text "null", so this path always
            // passes a non-null string.
            loginCtol.login(data.getOpenId() + "", data.getToken(), System.currentTimeMillis() + "");
        }
    }


    /**
     * 切换账号
     *
     * @param activity
     */
    private static void ylCsdkSwitch(final Activity activity) {
        // The checks run in order: listener set, then user logged in, then the ignore flag. Only
        // the last branch calls the channel.
        if (mLogoutCallBack == null) {
            Toast.makeText(activity, "请先设置注销回调！", Toast.LENGTH_SHORT).show();
        } else if (!UserHelper.isLogin()) {
            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
        } else if (isIgnoreChannelLogoutInf) {
            // Local completion without the channel: the float view is closed, both user stores are
            // cleared, and success is reported.
            LogUtil.i("账号切换成功-不经过渠道");
            closeFloatView(activity);
            UserHelper.clearUserMsg();
            UserHelper.clearServerUserMsg();
            mLogoutCallBack.switchAccountSuccess();
        } else {
            LogUtil.i("开始渠道切换账号");
            // Each relay checks mLogoutCallBack again, since it can be replaced while the channel
            // is working. Codes other than the three handled are ignored.
            CsdkInstance().csdkSwitchAccount(activity, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object data) {
                    if (code == CsdkViewInf.ACTION_SUCCESS && mLogoutCallBack != null) {
                        LogUtil.i("账号切换成功-经过渠道");
                        // Clearing happens only after the channel confirms, so a failed or
                        // cancelled switch keeps the current user.
                        closeFloatView(activity);
                        UserHelper.clearUserMsg();
                        UserHelper.clearServerUserMsg();
                        mLogoutCallBack.switchAccountSuccess();
                    } else if (code == CsdkViewInf.ACTION_FAIL && mLogoutCallBack != null) {
                        LogUtil.i("账号切换失败:" + data.toString());
                        mLogoutCallBack.switchAccountFaild(0, "fail:渠道账号切换失败:" + data.toString());
                    } else if (code == CsdkViewInf.ACTION_CANCEL && mLogoutCallBack != null) {
                        LogUtil.i("取消切换注销");
                        mLogoutCallBack.switchAccountCancel();
                    }
                }
            });
        }
    }

    /**
     * 账号注销
     *
     * @param activity
     */
    private static void ylCsdkLogout(final Activity activity) {
        // Checked in the same order as ylCsdkSwitch, and both share the same listener and ignore
        // flag.
        if (mLogoutCallBack == null) {
            Toast.makeText(activity, "请先设置注销回调！", Toast.LENGTH_SHORT).show();
        } else if (!UserHelper.isLogin()) {
            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
        } else if (isIgnoreChannelLogoutInf) {
            // Logout completes locally, with the same cleanup as a channel-confirmed logout.
            LogUtil.i("账号注销成功-不经过渠道");
            closeFloatView(activity);
            UserHelper.clearUserMsg();
            UserHelper.clearServerUserMsg();
            mLogoutCallBack.logoutSuccess();
        } else {
            LogUtil.i("开始渠道账号注销");
            // The channel's result decides the outcome. Success clears local data, while failure
            // and cancel leave the user logged in.
            CsdkInstance().csdkLogout(activity, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object data) {
                    if (code == CsdkViewInf.ACTION_SUCCESS && mLogoutCallBack != null) {
                        LogUtil.i("账号注销成功-经过渠道");
                        closeFloatView(activity);
                        UserHelper.clearUserMsg();
                        UserHelper.clearServerUserMsg();
                        mLogoutCallBack.logoutSuccess();
                    } else if (code == CsdkViewInf.ACTION_FAIL && mLogoutCallBack != null) {
                        LogUtil.i("账号注销失败:" + data.toString());
                        mLogoutCallBack.logoutFaild(0, "fail:渠道注销失败:" + data.toString());
                    } else if (code == CsdkViewInf.ACTION_CANCEL && mLogoutCallBack != null) {
                        LogUtil.i("取消账号注销");
                        mLogoutCallBack.logoutCancel();
                    }
                }
            });
        }
    }

    /**
     * 角色信息采集
     *
     * @param context
     * @param roleInfoBean
     */
    private static void ylCsdkUpRoleMsg(Activity context, final RoleInfoBean roleInfoBean) {
        // Without a logged-in user, nothing is sent anywhere; only a toast appears.
        if (!UserHelper.isLogin()) {
            Toast.makeText(context, "请先登录！", Toast.LENGTH_SHORT).show();
        } else {
            //聚合平台角色信息开始采集
            DeepSubmitRoleControl deepSubmitRoleControl = new DeepSubmitRoleControl(context);
            // Sends the logged-in username, the role level as a string (for example 12 becomes
            // "12"), and the role and server fields to the platform server.
            deepSubmitRoleControl.submitRoleData(UserHelper.getUserInfo().getUsername(),
                    roleInfoBean.getRole_level() + "", roleInfoBean.getRole_id()
                    , roleInfoBean.getRole_name(), roleInfoBean.getServer_id(), roleInfoBean.getServer_name(), new ActionCallBack() {
                        @Override
                        public void onActionResult(int code, Object data) {
                            // The platform submission and the channel submission below run
                            // independently. Their results are only logged and never reach the
                            // game.
                            if (code == CsdkViewInf.ACTION_SUCCESS) {
                                LogUtil.i("聚星角色信息采集成功");
                            } else if (code == CsdkViewInf.ACTION_FAIL) {
                                LogUtil.i("聚星角色信息采集失败");
                            }
                        }
                    });
            //渠道角色信息开始采集
            LogUtil.i("开始渠道信息采集;\n" + roleInfoBean.toString());
            // Starts right after the platform request without waiting for it, so the two may
            // finish in either order.
            CsdkInstance().csdkUpRoleMsg(context, roleInfoBean, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object data) {
                    if (code == CsdkViewInf.ACTION_SUCCESS) {
                        LogUtil.i("渠道信息采集成功");
                    } else if (code == CsdkViewInf.ACTION_FAIL) {
                        LogUtil.i("渠道信息采集失败:" + data.toString());
                    }
                }
            });
        }
    }

    /**
     * 支付
     *
     * @param activity
     * @param ylPayInfo
     * @param callBack
     */
    private static void ylCsdkPay(final Activity activity, final PayOrderInfoBean ylPayInfo, PayCallBack callBack) {
        // The listener is installed before the login check, so it replaces the previous one even
        // when this pay call is refused.
        mPayCallBack = callBack;
        if (!UserHelper.isLogin()) {
            Toast.makeText(activity, "请先登录！", Toast.LENGTH_SHORT).show();
            // Closes any loading dialog left open by an earlier pay attempt.
            DialogManager.getInstance().closeLoadingDialog();
        } else {
            // A destroyed Activity skips only the loading dialog; the order is still created
            // below.
            if (activity != null && !activity.isDestroyed()) {
                DialogManager.getInstance().showLoadingDialog(activity, "创建订单中...");
            } else {
                LogUtil.e("pay activity is destroyed !");
            }

            //聚合平台订单开始创建
            DeepCreateOrderControl deepCreateOrderControl = new DeepCreateOrderControl(activity);
            // The order is created on the platform server first. Only a REQUEST_SUCCESS response,
            // cast to DeepCreateResponse, is handed to the channel's pay.
            deepCreateOrderControl.deepCreateOrder(ylPayInfo, new ActionCallBack() {

                @Override
                public void onActionResult(int code, Object data) {
                    if (code == ResponseConstants.REQUEST_SUCCESS) {
                        DeepCreateResponse payResponse = (DeepCreateResponse) data;
                        //聚合平台订单创建成功- 开始调用渠道支付
                        LogUtil.i(ylPayInfo.toString());
                        LogUtil.i("开始渠道支付;\n" + ylPayInfo.toString());

                        CsdkInstance().csdkPay(activity, ylPayInfo, payResponse, new ActionCallBack() {
                            @Override
                            public void onActionResult(int code, Object data) {
                                // Results go to mPayCallBack as it is when they arrive, which may
                                // be a newer listener if pay was called again.
                                if (mPayCallBack != null) {
                                    if (code == CsdkViewInf.ACTION_SUCCESS) {
                                        LogUtil.i("支付成功");
                                        mPayCallBack.paySuccess("success");
                                    } else if (code == CsdkViewInf.ACTION_FAIL) {
                                        LogUtil.i("支付失败:" + data.toString());
                                        mPayCallBack.payFail(0, "fail:渠道支付失败:" + data.toString());
                                    } else if (code == CsdkViewInf.ACTION_CANCEL) {
                                        LogUtil.i("支付取消");
                                        mPayCallBack.payCancel();
                                    } else if (code == CsdkViewInf.ACTION_CHECKING) {
                                        LogUtil.i("支付检测中");
                                        mPayCallBack.payChecking();
                                    }
                                }
                            }
                        });

                    } else {
                        // On failure, data is treated as a message string. An empty message gets a
                        // generic toast, and the game receives code 0 with the same message.
                        String msg = (String) data;
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(activity, "支付异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                        LogUtil.e("pay onFailed:" + msg);
                        mPayCallBack.payFail(0, msg);
                    }
                    // Runs after either branch; on success this is right after csdkPay starts, not
                    // when payment finishes.
                    DialogManager.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    /**
     * 退出子渠道
     */
    private static void ylCsdkExit(final Activity activity) {
        // Runs before the listener check, so it happens even when no exit listener is set.
        Utils.darkSwitchMenuOfLog(activity);
        if (mExitCallBack == null) {
            Toast.makeText(activity, "请先设置退出回调！", Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i("开始退出");
            CsdkInstance().csdkExit(activity, new ActionCallBack() {
                @Override
                public void onActionResult(int code, Object data) {
                    // ACTION_CONTINUE shows the SDK's own exit dialog, which reports to
                    // mExitCallBack. No user data is cleared on this path.
                    if (code == CsdkViewInf.ACTION_CONTINUE) {
                        if (activity != null && !activity.isDestroyed()) {
                            DialogManager.getInstance().showExitGameDialog(activity, mExitCallBack);
                        }
                    } else if (code == CsdkViewInf.ACTION_SUCCESS) {
                        // ACTION_SUCCESS clears both user stores, tells the channel to finish
                        // through exitSDK, and then notifies the game, in that order.
                        UserHelper.clearUserMsg();
                        UserHelper.clearServerUserMsg();
                        exitSDK(activity);
                        mExitCallBack.exitSuccess();
                    }
                }
            });
        }
    }
    //主要的业务------SDK与渠道系统连接转换处...结束

    /**
     * 接入配置.SDk生命周期接管
     */
    private static void activityLifeMethodActList() {
        // Each map is created only when null, so a map assigned by the game is kept. Both defaults
        // enable all six lifecycle methods.
        if (mBeforeInitList == null) {
            mBeforeInitList = new HashMap<>();
            mBeforeInitList.put("onStart", true);
            mBeforeInitList.put("onRestart", true);
            mBeforeInitList.put("onResume", true);
            mBeforeInitList.put("onPause", true);
            mBeforeInitList.put("onStop", true);
            mBeforeInitList.put("onDestroy", true);
        }
        if (mAfterInitList == null) {
            mAfterInitList = new HashMap<>();
            mAfterInitList.put("onStart", true);
            mAfterInitList.put("onRestart", true);
            mAfterInitList.put("onResume", true);
            mAfterInitList.put("onPause", true);
            mAfterInitList.put("onStop", true);
            mAfterInitList.put("onDestroy", true);
        }
    }

    /**
     * 验证登录
     *
     * @param context
     * @param token
     */
    public static void checkLogin(final Context context, String token) {
        // Uses CsdkContants.PID from initSdk, so it needs initSdk to have run. The outcome is only
        // logged and shown as a toast; nothing is returned to the caller.
        CheckLoginControl checkLoginControl = new CheckLoginControl(context);
        checkLoginControl.checkLogin(CsdkContants.PID, token, new ActionCallBack() {

            @Override
            public void onActionResult(int code, Object data) {
                // Any code other than REQUEST_SUCCESS counts as failure, and the response data is
                // added to the log.
                if (code != ResponseConstants.REQUEST_SUCCESS) {
                    LogUtil.e("登录验证失败！-->" + data);
                    if (context != null) {
                        Toast.makeText(context, "登录验证失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    LogUtil.e("登录验证成功！");
                    if (context != null) {
                        Toast.makeText(context, "登录验证成功！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //各个生命周期函数...开始

    /**
     * 首次进入游戏-获取Activity实例
     *
     * @param activity
     */
    public static void onStart(final Activity activity) {
        // Recorded before any check, so ylCsdkLogin sees onStart wiring even when forwarding is
        // switched off.
        haveOnStart = true;
        final Activity resetAct = changeActivity(activity);
        mActivity = resetAct;

        /**
         * 生命周期配置都未设置时
         * 就以默认的来
         */
        if (mBeforeInitList == null && mAfterInitList == null) {
            // Defaults are built only when both maps are null. A game that assigns just one map
            // must assign the other too, since the branch below reads whichever map matches
            // ChannelSdkInit.
            activityLifeMethodActList();
        }

        //ChannelSdkInit-用于判断渠道是已经初始化完成
        if (!ChannelSdkInit) {
            // Before channel init the before-init list decides forwarding; afterwards the
            // after-init list does. A key missing from the relevant list is not forwarded.
            if (resetAct != null && Boolean.TRUE.equals(mBeforeInitList.get("onStart"))) {
                // resetAct and mActivity are the same object here, so the channel receives the
                // converted Activity.
                LogUtil.i("----  lifeMethod onStart  ----");
                CsdkInstance().csdkOnStart(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onStart fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mBeforeInitList.get("onStart")));
            }
        } else {
            // After channel init, only mAfterInitList decides; isActionLifemethodBbeforeLogin
            // plays no part for onStart in either branch.
            if (resetAct != null && Boolean.TRUE.equals(mAfterInitList.get("onStart"))) {
                LogUtil.i("----  lifeMethod onStart  ----");
                CsdkInstance().csdkOnStart(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onStart fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mAfterInitList.get("onStart")));
            }
        }
    }

    /**
     * 在游戏进行中接电话或者锁屏后返回时触发此生命周期方法
     *
     * @param activity
     */
    public static void onRestart(final Activity activity) {
        // Unlike onStart and onResume, no wiring flag is recorded for onRestart.
        final Activity resetAct = changeActivity(activity);
        mActivity = resetAct;

        /**
         * 生命周期配置都未设置时
         * 就以默认的来
         */
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }

        //ChannelSdkInit-用于判断渠道是已经初始化完成
        if (!ChannelSdkInit) {
            // Before channel init, forwarding depends only on the before-init map and a non-null
            // Activity.
            if (resetAct != null && Boolean.TRUE.equals(mBeforeInitList.get("onRestart"))) {
                LogUtil.i("----  lifeMethod onRestart  ----");
                CsdkInstance().csdkOnRestart(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onRestart fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mBeforeInitList.get("onRestart")));
            }
        } else {
            if (resetAct != null && Boolean.TRUE.equals(mAfterInitList.get("onRestart"))) {
                LogUtil.i("----  lifeMethod onRestart  ----");
                CsdkInstance().csdkOnRestart(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onRestart fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mAfterInitList.get("onRestart")));
            }
        }
    }


    /**
     * 接电话须在onResume中重新显示悬浮窗
     *
     * @param activity
     */
    public static void onResume(final Activity activity) {
        // Recorded for ylCsdkLogin's wiring log, before anything else in the method.
        haveOnResume = true;
        final Activity resetAct = changeActivity(activity);
        mActivity = resetAct;

        /**
         * 生命周期配置都未设置时
         * 就以默认的来
         */
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }

        //ChannelSdkInit-用于判断渠道是已经初始化完成
        if (!ChannelSdkInit) {
            if (resetAct != null && Boolean.TRUE.equals(mBeforeInitList.get("onResume"))) {
                LogUtil.i("----  lifeMethod onResume  ----");
                // showFloatView posts its work, so the float view appears after csdkOnResume has
                // run, and only if a user is logged in.
                showFloatView(resetAct);
                CsdkInstance().csdkOnResume(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onResume fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mBeforeInitList.get("onResume")));
            }
        } else {
            if (resetAct != null && Boolean.TRUE.equals(mAfterInitList.get("onResume"))) {
                LogUtil.i("----  lifeMethod onResume  ----");
                // After channel init, onResume takes the same path with the after-init map.
                showFloatView(resetAct);
                CsdkInstance().csdkOnResume(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onResume fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mAfterInitList.get("onResume")));
            }
        }


    }

    /**
     * 其他应用调成后需要在onPause中隐藏悬浮窗
     *
     * @param activity
     */
    public static void onPause(final Activity activity) {
        final Activity resetAct = changeActivity(activity);
        mActivity = resetAct;

        /**
         * 生命周期配置都未设置时
         * 就以默认的来
         */
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }

        //ChannelSdkInit-用于判断渠道是已经初始化完成
        if (!ChannelSdkInit) {
            // Before channel init, this also needs isActionLifemethodBbeforeLogin. For example,
            // with the asset set to "false" and no login yet, onPause is not forwarded; after any
            // login it is.
            if (resetAct != null && Boolean.TRUE.equals(mBeforeInitList.get("onPause")) && isActionLifemethodBbeforeLogin) {
                LogUtil.i("----  lifeMethod onPause  ----");
                // In this branch, the posted closeFloatView re-checks ChannelSdkInit when it runs,
                // so it usually does nothing here.
                closeFloatView(mActivity);//掉用渠道悬浮窗关闭
                CsdkInstance().csdkOnPause(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onPause fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mBeforeInitList.get("onPause")) + "-" + isActionLifemethodBbeforeLogin);
            }
        } else {
            // After channel init, the login flag is ignored and only the after-init map decides.
            if (resetAct != null && Boolean.TRUE.equals(mAfterInitList.get("onPause"))) {
                LogUtil.i("----  lifeMethod onPause  ----");
                closeFloatView(mActivity);//掉用渠道悬浮窗关闭
                CsdkInstance().csdkOnPause(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onPause fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mAfterInitList.get("onPause")) + "-" + isActionLifemethodBbeforeLogin);
            }
        }
    }

    /**
     * 渠道onStop生命周期处理
     *
     * @param activity
     */
    public static void onStop(final Activity activity) {
        final Activity resetAct = changeActivity(activity);
        mActivity = resetAct;

        /**
         * 生命周期配置都未设置时
         * 就以默认的来
         */
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }

        //ChannelSdkInit-用于判断渠道是已经初始化完成
        if (!ChannelSdkInit) {
            // The same three-part condition as onPause: a non-null Activity, the map entry, and
            // the login flag.
            if (resetAct != null && Boolean.TRUE.equals(mBeforeInitList.get("onStop")) && isActionLifemethodBbeforeLogin) {
                LogUtil.i("----  lifeMethod onStop  ----");
                CsdkInstance().csdkOnStop(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onStop fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mBeforeInitList.get("onStop")) + "-" + isActionLifemethodBbeforeLogin);
            }
        } else {
            // After channel init, forwarding depends only on the after-init map.
            if (resetAct != null && Boolean.TRUE.equals(mAfterInitList.get("onStop"))) {
                LogUtil.i("----  lifeMethod onStop  ----");
                CsdkInstance().csdkOnStop(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onStop fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mAfterInitList.get("onStop")) + "-" + isActionLifemethodBbeforeLogin);
            }
        }
    }

    /**
     * 关闭游戏或切换账号
     * 有退出及切换账号时调用改方法，根据渠道需求进行反初始化
     *
     * @param activity
     */
    public static void onDestroy(final Activity activity) {
        final Activity resetAct = changeActivity(activity);
        mActivity = resetAct;

        /**
         * 生命周期配置都未设置时
         * 就以默认的来
         */
        if (mBeforeInitList == null && mAfterInitList == null) {
            activityLifeMethodActList();
        }

        //ChannelSdkInit-用于判断渠道是已经初始化完成
        if (!ChannelSdkInit) {
            // Before channel init, channel teardown also waits for the login flag, just like
            // onPause and onStop.
            if (resetAct != null && Boolean.TRUE.equals(mBeforeInitList.get("onDestroy")) && isActionLifemethodBbeforeLogin) {
                LogUtil.i("----  lifeMethod onDestroy  ----");
                CsdkInstance().csdkOnDestroy(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onDestroy fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mBeforeInitList.get("onDestroy")) + "-" + isActionLifemethodBbeforeLogin);
            }
        } else {
            // After channel init, the login flag is ignored for onDestroy.
            if (resetAct != null && Boolean.TRUE.equals(mAfterInitList.get("onDestroy"))) {
                LogUtil.i("----  lifeMethod onDestroy  ----");
                CsdkInstance().csdkOnDestroy(mActivity);//渠道生命周期管理
            } else {
                LogUtil.i("---- act lifeMethod onDestroy fail:" + ChannelSdkInit + "-" + resetAct + "-" + String.valueOf(mAfterInitList.get("onDestroy")) + "-" + isActionLifemethodBbeforeLogin);
            }
        }
    }

    /**
     * 从其他activity返回时获得返回标记信息方法
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mActivity = changeActivity(activity);
        // Forwarded regardless of ChannelSdkInit or the lifecycle maps; only a null Activity stops
        // it.
        if (mActivity != null) {
            LogUtil.i("----  lifeMethod onActivityResult  ----");
            CsdkInstance().csdkOnActivityResult(mActivity, requestCode, resultCode, data);//渠道生命周期管理
        } else {
            LogUtil.i("----  lifeMethod onActivityResult activity is null ----");
        }
    }

    /**
     * 全面屏旋转设备改变屏幕方向时通知
     *
     * @param activity
     * @param newConfig
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // Like onActivityResult, this ignores the lifecycle maps and the init state.
        mActivity = changeActivity(activity);
        if (mActivity != null) {
            LogUtil.i("----  lifeMethod onConfigurationChanged  ----");
            CsdkInstance().csdkOnConfigurationChanged(mActivity, newConfig);//渠道生命周期管理
        } else {
            LogUtil.i("----  lifeMethod onConfigurationChanged activity is null ----");
        }
    }

    /**
     * 向用户申请权限结果
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        // The permissions and results are passed to the channel unchanged, with the converted
        // Activity.
        mActivity = changeActivity(activity);
        if (mActivity != null) {
            LogUtil.i("----  lifeMethod onRequestPermissionsResult  ----");
            CsdkInstance().csdkOnRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);//渠道生命周期管理
        } else {
            LogUtil.i("----  lifeMethod onRequestPermissionsResult activity is null ----");
        }
    }

    /**
     * 返回按钮点击后
     *
     * @param activity
     */
    public static void onBackPressed(Activity activity) {
        mActivity = changeActivity(activity);
        // The only Activity forwarder besides closeFloatView that needs ChannelSdkInit; before
        // init, back presses are only logged.
        if (mActivity != null && ChannelSdkInit) {
            LogUtil.i("----  lifeMethod onBackPressed  ----");
            CsdkInstance().csdkOnBackPressed(mActivity);//渠道生命周期管理
        } else {
            LogUtil.i("----  lifeMethod onBackPressed activity is null ----ChannelSdkInit:" + ChannelSdkInit);
        }
    }

    /**
     * 如果调起activity的 启动模式 为singleTop  或 singleTask时
     * 则再次调起 时不会执行 onResume 方法
     * 而是 执行 onNewIntent 方法
     *
     * @param activity
     * @param intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        // Forwarded whenever the converted Activity is non-null, whatever the init state.
        mActivity = changeActivity(activity);
        if (mActivity != null) {
            LogUtil.i("----  lifeMethod onNewIntent  ----");
            CsdkInstance().csdkOnNewIntent(mActivity, intent);//渠道生命周期管理
        } else {
            LogUtil.i("----  lifeMethod onNewIntent activity is null ----");
        }
    }

    //转换Activity
    private static Activity changeActivity(Activity activity) {
        // Any Throwable from YLPluginManager is swallowed and the original Activity is used. With
        // the flag off, the input is returned unchanged, including null.
        Activity resetAct = activity;
        try {
            if (isOpenTransformationPlugContext) {//开启插件
                resetAct = YLPluginManager.resetActivity(activity);
            }
        } catch (Throwable e) {

        }
        return resetAct;
    }
    //各个生命周期函数...结束

    //各种生命Application周期函数...开始

    /**
     * 首次进入游戏时的生命周期方法
     */
    public static void onAppOnCreate(Application application) {
        //转换资源Application
        Application resetApplication = changeApplication(application);

        //文件初始化-1
        LogUtil.initLog(resetApplication);
        //渠道生命周期管理-2
        CsdkInstance().csdkAppOnCreate(resetApplication);
    }

    /**
     * 在 BaseApplication 的 attachBaseContext 方法中配合 sdk 使用
     *
     * @param mApplication 游戏包应用-生命周期中的游戏当前上下文
     * @param mContext     游戏包实例-生命周期中的游戏当前实例
     */
    public static void onAppAttachBaseContext(Application mApplication, Context mContext) {
        // Builds the default lifecycle maps this early, so later lifecycle calls find them unless
        // the game assigns its own.
        activityLifeMethodActList();

        Application resetApplication = mApplication;
        Context resetContext = mContext;
        // Both conversions share one try. If resetContext throws after resetApplication succeeded,
        // the converted Application is kept with the original Context.
        try {
            if (isOpenTransformationPlugContext) {//开启插件
                resetApplication = YLPluginManager.resetApplcation(mApplication);
                resetContext = YLPluginManager.resetContext(mContext);
            }
        } catch (Throwable e) {

        }
        //文件初始化-1
        LogUtil.initLog(resetApplication);
        //渠道生命周期管理-2
        CsdkInstance().csdkOnAppAttachBaseContext(resetApplication, resetContext);
    }

    /**
     * Application配置改变时调用
     */
    public static void onAppConfigurationChanged(Application mApplication, Configuration mConfiguration) {
        //转换资源Application
        Application resetApplication = changeApplication(mApplication);

        //文件初始化-1
        LogUtil.initLog(resetApplication);
        //渠道生命周期管理-2
        CsdkInstance().csdkOnAppConfigurationChanged(resetApplication, mConfiguration);
    }

    //转换Application-资源
    private static Application changeApplication(Application mApplication) {
        // The same fallback as changeActivity: any Throwable, or the flag being off, leaves the
        // original Application.
        Application resetApplication = mApplication;
        try {
            if (isOpenTransformationPlugContext) {//开启插件
                resetApplication = YLPluginManager.resetApplcation(mApplication);
            }
        } catch (Throwable e) {

        }
        return resetApplication;
    }
    //各种生命周期函数...结束

    //第三方处理方法
    public static String getWXAppId() {
        // Forwarded to the bound instance; with none bound, the answer comes from a fresh
        // BaseCsdkMain.
        return CsdkInstance().getWXAppId();
    }

    public static void authWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {
        // All three values pass to the channel unchanged.
        CsdkInstance().authWechatRestlt(wxcode, wxerrorcode, ylwlCode);
    }

    public static void loginWechatRestlt(String wxcode, String wxerrorcode, int ylwlCode) {
        // Forwarded unchanged, like the auth result above.
        CsdkInstance().loginWechatRestlt(wxcode, wxerrorcode, ylwlCode);
    }

    //微信支付结果回调
    public static void payResultFromWechat(int code) {
        // The code is passed through without interpretation; no PayCallBack is called here.
        CsdkInstance().payResultFromWechat(code);
    }

    //微信分享结果回调
    public static void wechatShareResult(int code) {
        // The share result code goes only to the channel instance; nothing is relayed to the game
        // listeners.
        CsdkInstance().wechatShareResult(code);
    }
}
