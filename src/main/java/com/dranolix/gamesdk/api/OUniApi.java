/*
 * Static entry point through which a game drives a channel-aggregated SDK. The Application hooks
 * load optional multidex, set the DEBUG flag from config data, initialise the six bridge
 * singletons and optionally install a hot-fix patch. The game then calls auth, login, pay and role
 * reporting in that order, and each entry point checks the state the previous step left behind.
 * Most calls pass straight to a bridge singleton or to OUniSDKManager after guard checks that
 * reject with a Toast. Shared state includes the static DEBUG flag, ChannelConfig.channelType
 * (written by auth, read by the V2 checks) and preference keys holding the patch path. Flags in
 * assets/ouni_setting.ini are read again at each use rather than cached.
 */
package com.dranolix.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dranolix.gamesdk.bridge.AppLifeBridge;
import com.dranolix.gamesdk.bridge.AuthBridge;
import com.dranolix.gamesdk.bridge.LoginBridge;
import com.dranolix.gamesdk.bridge.OtherBridge;
import com.dranolix.gamesdk.bridge.PayBridge;
import com.dranolix.gamesdk.bridge.RoleInfoBridge;
import com.dranolix.gamesdk.callback.OUniAuthCallBack;
import com.dranolix.gamesdk.callback.OUniExitCallBack;
import com.dranolix.gamesdk.callback.OUniLoginCallBack;
import com.dranolix.gamesdk.callback.OUniLogoutCallBack;
import com.dranolix.gamesdk.callback.OUniPayCallBack;
import com.dranolix.gamesdk.constants.ChannelConfig;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.constants.OUniFixVersionConstants;
import com.dranolix.gamesdk.constants.OUniVersionConstants;
import com.dranolix.gamesdk.dialog.SdkInitializer;
import com.dranolix.gamesdk.manager.AuthCallbackHolder;
import com.dranolix.gamesdk.manager.ComponentFactory;
import com.dranolix.gamesdk.manager.OUniSDKManager;
import com.dranolix.gamesdk.model.SDKConfigData;
import com.dranolix.gamesdk.model.params.OUniPayParams;
import com.dranolix.gamesdk.model.params.OUniRoleInfo;
import com.dranolix.gamesdk.utils.StatusHelper;
import com.dranolix.gamesdk.utils.TMFixSharedPreferences;
import com.dranolix.gamesdk.view.activity.OUniInitActivity;
import com.dranolix.tag.Overinstall;
import com.raldanor.PUDApi;
import com.raldanor.fixcore.DroidFix;
import com.raldanor.log.Logger;
import com.raldanor.multidex.PudMultiDex;
import com.ylmix.hotupdata.MixHotHelper;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * OUniSDK SDK提供的方法调用入口
 */
public class OUniApi {
    /**
     * Log tag used by every debug message in this class.
     */
    private static final String TAG = "OUniApi";

    /**
     * Starts as false and stays false until initDebugStatus overwrites it during
     * appAttachBaseContext. Every debug-only log and main-thread check in this class is gated on
     * it, and appOnCreate also uses it to decide whether SdkInitializer runs.
     */
    private static boolean DEBUG = Boolean.parseBoolean("false");

    /**
     * The branch never runs, because Boolean.FALSE unboxes to false. Its only effect is that this
     * constructor's code refers to the AntilazyLoad class.
     */
    public OUniApi() {
        // Keep this reference in place; removing the whole block changes which classes this class
        // refers to.
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }


    /**
     * 渠道初始化，在 Application--attachBaseContext(Context base) 调用
     *
     * @param application 全局Application
     * @param context     Application 上下文
     */
    protected static void appAttachBaseContext(Application application, Context context) {
        //是否是开启分包方式
        boolean isMultiDex = false;
        // Reads the isMultiDex flag from assets/ouni_setting.ini. If the file is missing, or the
        // key is absent (toString on null throws), the exception is logged and isMultiDex stays
        // false.
        try {
            Properties properties = new Properties();
            AssetManager assetManager = context.getResources().getAssets();
            InputStream iniStream = assetManager.open("ouni_setting.ini");
            properties.load(iniStream);
            iniStream.close();
            Object multiDex = properties.get("isMultiDex");
            isMultiDex = Boolean.parseBoolean(multiDex.toString());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        if (isMultiDex) {
            // Runs before anything else touches SDK classes, so classes from secondary dex files
            // can be loaded by the steps that follow.
            PudMultiDex.install(context);
        }
        // Must come before the DEBUG-gated log on the next lines and before appOnCreate, since
        // both read the flag this call sets.
        initDebugStatus(application);
        PUDApi.initLog(application, false, false);
        if (DEBUG) Log.i(TAG, "-------------appAttachBaseContext -------------application:" + application + "-----------context:" + context);

        //加载SDK中配置信息
        ComponentFactory.getInstance().init(context);
        //渠道各实例初始化
        AuthBridge.getInstance().init();
        // The bridges are initialised here, before any game call such as auth, login or pay
        // reaches them through this class.
        LoginBridge.getInstance().init();
        PayBridge.getInstance().init();
        RoleInfoBridge.getInstance().init();
        AppLifeBridge.getInstance().init();
        OtherBridge.getInstance().init();
        /**********************融合热更配置**********************/
        boolean hotfixIsOpen = false;
        // Reads the HotFix switch from the same ini file. Unlike isMultiDex, a missing file or key
        // turns hot fixing on: the catch sets hotfixIsOpen to true.
        try {
            Properties properties = new Properties();
            AssetManager assetManager = context.getResources().getAssets();
            InputStream iniStream = assetManager.open("ouni_setting.ini");
            properties.load(iniStream);
            iniStream.close();
            Object hotFix = properties.get("HotFix");
            hotfixIsOpen = Boolean.parseBoolean(hotFix.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
            hotfixIsOpen = true;
        }
        if (hotfixIsOpen) {
            // Chooses between the two hot-fix engines. HotFixFromPlatform in
            // assets/MixBackDoor.ini selects MixHotHelper when true; a missing file or key falls
            // back to false, which means DroidFix.
            boolean hotfixType = false;
            try {
                Properties properties = new Properties();
                AssetManager assetManager = context.getResources().getAssets();
                InputStream iniStream = assetManager.open("MixBackDoor.ini");
                properties.load(iniStream);
                iniStream.close();
                Object hotFix = properties.get("HotFixFromPlatform");
                hotfixType = Boolean.parseBoolean(hotFix.toString());
            } catch (Exception e) {
                Logger.e(e.getMessage());
                hotfixType = false;
            }
            if (hotfixType) {
                MixHotHelper.installMixHot(context);
            } else {
                // DroidFix is initialised before any installPatch call below, on both the
                // version-mismatch and version-match paths.
                DroidFix.init(context);
                // The first run where patch_version_build is not the OverinstallVersion (including an
                // empty value) stores it. It then clears the stored patch path, status and version
                // keys, so no patch is installed on that start.
                if (!TMFixSharedPreferences.getInstance(context).loadKey("patch_version_build").equals(Overinstall.OverinstallVersion)) {
                    // The current build version is stored before the patch keys are cleared. The
                    // next start then takes the else branch and can install a patch downloaded
                    // during this run.
                    TMFixSharedPreferences.getInstance(context.getApplicationContext()).saveKey("patch_version_build", Overinstall.OverinstallVersion);
                    TMFixSharedPreferences.getInstance(context).removeKey("patch_path_now");
                    TMFixSharedPreferences.getInstance(context).removeKey("patch_path_updata_status");
                    TMFixSharedPreferences.getInstance(context).removeKey("patch_version_super_updata");
                    TMFixSharedPreferences.getInstance(context).removeKey("patch_version_sdk_updata");

                } else {
                    // Re-saves the same version value. On this path the stored version already
                    // equals OverinstallVersion, so the key is unchanged.
                    TMFixSharedPreferences.getInstance(context.getApplicationContext()).saveKey("patch_version_build", Overinstall.OverinstallVersion);
                    // Example: if patch_path_now is "/data/p", the candidate file is "/data/p" +
                    // separator + YD_FIX_NAME. The patch is installed only if that file exists on
                    // disk.
                    String dir_patch = TMFixSharedPreferences.getInstance(context).loadKey("patch_path_now");
                    dir_patch = dir_patch + File.separator + OUniConstants.YD_FIX_NAME;
                    File file = new File(dir_patch);
                    if (!TextUtils.isEmpty(dir_patch)) {
                        if (file.exists()) {
                            DroidFix.installPatch(context, file);
                        }
                    }
                }
            }
        }
        // The channel's own attach hook runs last, after the bridges are initialised and any patch
        // has been installed.
        AppLifeBridge.getInstance().appAttachBaseContext(application, context);
    }

    /**
     * Called from Application.onCreate after appAttachBaseContext, so DEBUG already holds its
     * configured value. SdkInitializer runs only when debug mode is off. The hook and the channel
     * lifecycle call always run.
     */
    protected static void appOnCreate(Application application) {
        if (DEBUG) Log.i(TAG, "-------------appOnCreate -------------mApplication:" + application);
        if (!DEBUG) {
            SdkInitializer.getInstance().init(application.getApplicationContext());
        }
        PUDApi.initHook(application.getBaseContext());
        AppLifeBridge.getInstance().appOnCreate(application);
    }

    /**
     * 渠道验证接口
     *
     * @param activity          游戏主界面的 Activity
     * @param configData        游戏相关配置数据
     * @param ouniAuthCallBack SDK验证回调接口
     */
    public static void auth(Activity activity, HashMap<String, String> configData, OUniAuthCallBack ouniAuthCallBack) {
        // Debug mode adds diagnostics only: a missing or non-JSON module info file (the applife
        // component resolves to null) and a call from a thread other than the main thread are
        // logged, not rejected.
        if (DEBUG) Log.i(TAG, "-------------auth-------------star---------");
        if (DEBUG) {
            Log.i(TAG, "-------------auth-------------activity:" + activity);
            Log.i(TAG, "-------------auth-------------configData:" + configData);
            Log.i(TAG, "-------------auth-------------OUniAuthCallBack:" + ouniAuthCallBack);
            //检测当前渠道的module.info文件是否存在
            Object appLifeModule = ComponentFactory.getInstance().createComponent(OUniConstants.TYPE_APPLIFE);
            if (appLifeModule == null) {
                Log.e(TAG, "警告：-------------auth-------------assets/ouni_module.info 文件不存在或格式非json， 请检查后重试");
            }
            //检测接口是否在主线程调用
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------auth-------------请在主线程中调用OUniApi.auth接口");
            }
        }
        // Clears the stored pay_interface_status flag each time auth starts. login clears the same
        // flag again before it hands over to the channel.
        StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
        //初始化SDK管理类实例
        OUniSDKManager.getInstance().init(activity, configData);
        // The callback is stored before the channel is resolved. The rejection branch below still
        // calls it directly with onAuthFailed.
        AuthCallbackHolder.getInstance().setSecondAuthCallBack(ouniAuthCallBack);
        // Maps the channel key to a ChannelConfig.channelType, which isV2JHUrl and isV2JHState
        // read later. Matching is exact and case-sensitive, so "tmsdk" does not match "TMSDK".
        String channelKey = OUniSDKManager.getInstance().getChannelKey();
        if ("ylwl".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_YLJH;
        } else if ("yx116".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_116JH;
        } else if ("xzgame".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_XZJH;
        } else if ("TMSDK".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_TMJH;
        } else if ("QiQuSDK".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_QQ;
        } else if ("HXGameOS".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_HXOS;
        } else if ("hongxie".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_HXJH;
        } else if ("QPSDK".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_QP;

        } else if ("zzydgame".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_ZZYD;
        } else if ("dinglian".equals(channelKey)) {
            ChannelConfig.channelType = OUniConstants.CONFIG_TYPE_DLJH;
        } else {
            // On an unknown key, auth stops here: a Toast is shown, onAuthFailed is called, and
            // ChannelConfig.channelType keeps whatever value it had before. Neither the guide
            // activity nor AuthBridge.startAuth is started.
            Toast.makeText(activity, "OUni-未找到对应聚合类型", Toast.LENGTH_LONG).show();
            ouniAuthCallBack.onAuthFailed();
            return;
        }

        /**********************获取是否开启指引权限**********************/
        boolean isOpenGuide = true;
        // Reads isGuide from the ini file. It defaults to true, and a missing file or key leaves
        // it true; the exception is swallowed without logging.
        try {
            Properties properties = new Properties();
            AssetManager assetManager = activity.getResources().getAssets();
            InputStream iniStream = assetManager.open("ouni_setting.ini");
            properties.load(iniStream);
            iniStream.close();
            Object guideInfo = properties.get("isGuide");
            if (guideInfo != null) {
                isOpenGuide = Boolean.parseBoolean(guideInfo.toString());
            }
        } catch (Exception e) {

        }

        /**********************获取结束**********************/
        if (isOpenGuide) {
            // With the guide on, auth only starts OUniInitActivity as a new task, and
            // AuthBridge.startAuth is not called from this method.
            Intent intent = new Intent(activity, OUniInitActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            //开始初始化
            AuthBridge.getInstance().startAuth(activity, ouniAuthCallBack);
        }
        //sdk调试辅助信息
        printSDKInfo();
    }

    /**
     * 用户登录接口 在调用 init() 接口后进行调用
     *
     * @param activity      游戏主界面的 Activity
     * @param loginCallBack SDK登录回调接口
     */
    public static void login(Activity activity, OUniLoginCallBack loginCallBack) {
        // Like auth, the main-thread check here only logs in debug mode and never blocks the call.
        if (DEBUG) Log.i(TAG, "-------------login-------------star");
        if (DEBUG) {
            Log.i(TAG, "-------------login-------------activity:" + activity);
            Log.i(TAG, "-------------login-------------loginCallBack:" + loginCallBack);
            //检测接口是否在主线程调用
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------login-------------请在主线程中调用OUniApi.login接口");
            }
        }
        // Keeps OUniSDKManager's login activity in step with the latest caller. It is replaced
        // only by a non-null activity that differs from the stored one.
        if (activity != null && activity != OUniSDKManager.getInstance().getLoginActivity()) {
            OUniSDKManager.getInstance().setLoginActivity(activity);
        }
        // isCheckLogin defaults to false. A missing file or key (null toString throws) leaves
        // duplicate logins allowed.
        boolean isCheckLogin = false;
        try {
            Properties properties = new Properties();
            AssetManager assetManager = activity.getResources().getAssets();
            InputStream iniStream = assetManager.open("ouni_setting.ini");
            properties.load(iniStream);
            iniStream.close();
            Object checkLogin = properties.get("isCheckLogin");
            isCheckLogin = Boolean.parseBoolean(checkLogin.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        // login needs a completed auth: while AuthBridge reports not authed, a Toast is shown and
        // the call ends without touching loginCallBack.
        if (!isAuth()) {
            if (DEBUG)
                Log.e(TAG, "警告-------------init未成功，请先调用init接口，取消login接口的调用");
            Toast.makeText(activity, "OUni-请先初始化SDK，取消登录操作", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (DEBUG && isCheckLogin)
                Log.i(TAG, "-------------login-------------需要验证是否处于登录");
            // An already logged-in user is turned away only when isCheckLogin is true. With the
            // flag off, login proceeds even if isLogin is true.
            if (isCheckLogin && isLogin()) {
                if (DEBUG)
                    Log.i(TAG, "-------------login-------------当前处于登录状态，取消login接口的调用");
                Toast.makeText(activity, "OUni-当前处于登录状态,请勿重复登录", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Reaching here means auth is done and no duplicate-login block applied.
        // pay_interface_status is cleared again before LoginBridge takes over.
        StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
        LoginBridge.getInstance().startLogin(activity, loginCallBack);
    }

    /**
     * 账号登出接口
     */
    public static void logoutAccount() {
        // Logout is passed on without any auth or login check; only the main-thread diagnostic
        // runs in debug mode.
        if (DEBUG) {
            Log.i(TAG, "-------------logoutAccount-------------");
            //检测接口是否在主线程调用
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------logoutAccount-------------请在主线程中调用OUniApi.logoutAccount接口");
            }
        }
        LoginBridge.getInstance().logoutAccount();
    }

    /**
     * 发起支付接口，在调用 login() 接口后进行调用
     *
     * @param activity    游戏主界面的 Activity
     * @param payParams   支付信息对象
     * @param payCallBack SDK支付回调接口
     */
    public static void pay(Activity activity, OUniPayParams payParams, OUniPayCallBack payCallBack) {
        if (DEBUG) Log.i(TAG, "-------------pay-------------star");
        if (DEBUG) {
            //检测接口是否在主线程调用
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------pay-------------请在主线程中调用OUniApi.pay接口");
            }
        }
        // Checks run in a fixed order: logged in, params present, user name matches. Each failure
        // shows a Toast and returns without calling payCallBack, so the game gets no pay result
        // for a rejected request.
        if (!isLogin()) {
            if (DEBUG) if (payParams != null)
                Log.e(TAG, "警告：-------------pay-------------未处于登录状态，请先登录");
            Toast.makeText(activity, "OUni-请先登录", Toast.LENGTH_LONG).show();
            return;
        } else if (payParams == null) {
            if (DEBUG)
                Log.e(TAG, "警告：-------------pay-------------OUniPayParams:null 支付参数对象 null");
            Toast.makeText(activity, "OUni-支付参数不得为空", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (DEBUG) {
                Log.i(TAG, "-------------pay-------------Extra:" + payParams.getExtra());
                Log.i(TAG, "-------------pay-------------Gamename:" + payParams.getGamename());
                Log.i(TAG, "-------------pay-------------GameServerId:" + payParams.getGameServerId());
                Log.i(TAG, "-------------pay-------------GameServerName:" + payParams.getGameServerName());
                Log.i(TAG, "-------------pay-------------Orderid:" + payParams.getOrderid());
                Log.i(TAG, "-------------pay-------------OrderTime:" + payParams.getOrderTime());
                Log.i(TAG, "-------------pay-------------ProductDesc:" + payParams.getProductDesc());
                Log.i(TAG, "-------------pay-------------Productname:" + payParams.getProductname());
                Log.i(TAG, "-------------pay-------------Rolename:" + payParams.getRolename());
                Log.i(TAG, "-------------pay-------------Rolenid:" + payParams.getRolenid());
                Log.i(TAG, "-------------pay-------------Userid:" + payParams.getUserid());
                Log.i(TAG, "-------------pay-------------Username:" + payParams.getUsername());
                Log.i(TAG, "-------------pay-------------Amount:" + payParams.getAmount());
            }

            // Compares the order's user name with the one OtherBridge reports for the session.
            // Example: the session user is "a" and payParams carries "b", so the pay is refused. A
            // match proceeds to PayBridge.
            if (!payParams.getUsername().equals(OUniApi.getUserName())) {
                if (DEBUG)
                    Log.e(TAG, "警告：-------------pay-------------UserNameError 用户名错误，请检查 OUniLogoutCallBack 的 onSwitch、onLogoutSuccess、onLogoutFail回调 是否正确接入");
                Toast.makeText(activity, "OUni-支付用户名错误，请联系客服", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Only reached when all three checks pass.
        PayBridge.getInstance().startPay(activity, payParams, payCallBack);
    }

    /**
     * 上报角色信息
     *
     * @param context  游戏主界面的 Activity
     * @param userName 用户名
     * @param roleInfo 角色信息
     */
    public static void setUserGameRole(Context context, String userName, OUniRoleInfo roleInfo) {
        // When roleInfo is null the null itself is logged, so toString is called only on a
        // non-null object.
        if (DEBUG) {
            Log.i(TAG, "-------------setUserGameRole-------------star");
            Log.i(TAG, "-------------setUserGameRole-------------context:" + context);
            Log.i(TAG, "-------------setUserGameRole-------------userName:" + userName);
            if (roleInfo == null) {
                Log.i(TAG, "-------------setUserGameRole-------------rolenInfo:" + roleInfo);
            } else {
                Log.i(TAG, "-------------setUserGameRole-------------rolenInfo:" + roleInfo.toString());
            }
        }
        // Unlike pay, this only warns in debug mode when not logged in, and still passes the role
        // info to RoleInfoBridge.
        if (!isLogin() && (DEBUG)) {
            Log.e(TAG, "警告：-------------setUserGameRole-------------未处于登录状态，请先登录");
        }
        RoleInfoBridge.getInstance().setUserGameRole(context, userName, roleInfo);
    }

    /**
     * 注册渠道登出及切换用户回调
     */
    public static void registerLogoutCallBack(OUniLogoutCallBack logoutCallBack) {
        if (DEBUG)
            Log.i(TAG, "-------------registerLogoutCallBack-------------logoutCallBack:" + logoutCallBack);
        // The logout callback goes to LoginBridge. The pay user-name check relies on the game
        // handling the switch and logout events delivered through it.
        LoginBridge.getInstance().registerLogoutCallBack(logoutCallBack);
    }

    /**
     * 围绕 onCreate() 进行调之前
     *
     * @param activity 游戏主界面的 Activity
     */
    public static void onCreate(Activity activity) {
        // This and the lifecycle methods below only log in debug mode and pass the event unchanged
        // to AppLifeBridge. The game must call each one from the matching Activity callback for
        // the channel to see it.
        if (DEBUG) Log.i(TAG, "-------------onCreate-------------mActivity:" + activity);
        AppLifeBridge.getInstance().onCreate(activity);
    }

    /**
     * 围绕 onNewIntent() 进行调之前
     *
     * @param activity 游戏主界面的 Activity
     * @param intent   新的 Intent
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        if (DEBUG) Log.i(TAG, "-------------onNewIntent-------------mActivity:" + activity + "intent:" + intent);
        AppLifeBridge.getInstance().onNewIntent(activity, intent);
    }

    /**
     * 围绕 onResume() 进行调之前
     *
     * @param activity 游戏主界面的 Activity
     */
    public static void onResume(Activity activity) {
        if (DEBUG) Log.i(TAG, "-------------onResume-------------mActivity:" + activity);
        AppLifeBridge.getInstance().onResume(activity);
    }

    /**
     * 围绕 onStop() 进行调之前
     *
     * @param activity 游戏主界面的 Activity
     */
    public static void onStop(Activity activity) {
        if (DEBUG) Log.i(TAG, "-------------onStop-------------mActivity:" + activity);
        AppLifeBridge.getInstance().onStop(activity);
    }

    /**
     * 围绕 onDestroy() 进行调之前
     *
     * @param activity 游戏主界面的 Activity
     */
    public static void onDestroy(Activity activity) {
        if (DEBUG) Log.i(TAG, "-------------onDestroy-------------mActivity:" + activity);
        AppLifeBridge.getInstance().onDestroy(activity);
    }

    /**
     * 围绕 onActivityResult() 进行调之前
     *
     * @param activity    游戏主界面的 Activity
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (DEBUG)
            Log.i(TAG, "-------------onActivityResult-------------mActivity:" + activity);
        // Request and result codes are passed unchanged, so the channel can match them against its
        // own earlier requests.
        AppLifeBridge.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 围绕 onRestart() 进行调之前
     *
     * @param activity 游戏主界面的 Activity
     */
    public static void onRestart(Activity activity) {
        if (DEBUG) Log.i(TAG, "-------------onRestart-------------mActivity:" + activity);
        AppLifeBridge.getInstance().onRestart(activity);
    }

    /**
     * 围绕 onStart() 进行调之前
     *
     * @param activity 游戏主界面的 Activity
     */
    public static void onStart(Activity activity) {
        if (DEBUG) Log.i(TAG, "-------------onStart-------------mActivity:" + activity);
        AppLifeBridge.getInstance().onStart(activity);
    }

    /**
     * 围绕 onPause() 进行调之前
     *
     * @param activity 游戏主界面的 Activity
     */
    public static void onPause(Activity activity) {
        if (DEBUG) Log.i(TAG, "-------------onPause-------------mActivity:" + activity);
        AppLifeBridge.getInstance().onPause(activity);
    }

    /**
     * 围绕 onBackPressed() 进行调之前
     */
    public static void onBackPressed() {
        if (DEBUG) Log.i(TAG, "-------------onBackPressed -------------");
        // Takes no Activity; AppLifeBridge receives the event with no arguments.
        AppLifeBridge.getInstance().onBackPressed();
    }

    /**
     * 围绕 onConfigurationChanged() 进行调之前
     *
     * @param application   全局Application
     * @param configuration Configuration 参数
     */
    protected static void onConfigurationChanged(Application application, Configuration configuration) {
        if (DEBUG)
            Log.i(TAG, "-------------onConfigurationChanged -------------mApplication:" + application + "----------mConfiguration:" + configuration);
        // Protected like the other Application hooks, so it is reached from the SDK's Application
        // class rather than from game code.
        AppLifeBridge.getInstance().onConfigurationChanged(application, configuration);
    }

    /**
     * 围绕 onRequestPermissionsResult() 进行调之前
     *
     * @param requestCode  请求码
     * @param permissions  权限类型
     * @param grantResults 返回结果
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode,
                                                  String permissions[], int[] grantResults) {
        if (DEBUG)
            Log.i(TAG, "-------------onActivityResult-------------mActivity:" + activity);
        // Forwards the permission arrays unchanged to AppLifeBridge.
        AppLifeBridge.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 在主线程中执行操作
     *
     * @param runnable    在runnable中执行
     */
    public static void runOnMainThread(Runnable runnable) {
        if (DEBUG)
            Log.i(TAG, "-------------runOnMainThread -------------");
        // The scheduling onto the main thread is done entirely by OUniSDKManager.
        OUniSDKManager.getInstance().runOnMainThread(runnable);
    }

    /**
     * 退出游戏接口
     *
     * @param context       Application 上下文
     * @param exitCallBack SDK退出回调接口
     */
    public static void exit(Context context, OUniExitCallBack exitCallBack) {
        if (DEBUG) {
            Log.i(TAG, "-------------exit -------------mContext:" + context + "------------mYDExitCallBack:" + exitCallBack);
            //检测接口是否在主线程调用
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                Log.e(TAG, "警告：-------------exit-------------请在主线程中调用YDMergeSDK.exit接口");
            }
        }
        // Exit is handled entirely by OtherBridge; the main-thread check only logs in debug mode.
        OtherBridge.getInstance().exit(context, exitCallBack);
    }

    /**
     * 获取游戏当前是否为全屏
     *
     * @return 为全屏-true，否则为false
     */
    public static boolean getFullScreen() {
        if (DEBUG) Log.i(TAG, "-------------getFullScreen -------------");
        // Values from OUniSDKManager come from the config passed to auth, so they are only
        // meaningful after auth has run.
        return OUniSDKManager.getInstance().getFullScreen();
    }

    /**
     * 获取渠道SDK版本
     *
     * @return 版本号
     */
    public static String getSDKVersion() {
        if (DEBUG) Log.i(TAG, "-------------getSDKVersion -------------");
        // Channel SDK versions come from OtherBridge. The aggregation framework's own versions
        // come from the constants returned by getSuperSDKVersion and getUSuperSDKVersion.
        return OtherBridge.getInstance().getSDKVersion();
    }

    /**
     * 获取渠道SDK fix版本
     *
     * @return 版本号
     */
    public static String getUSDKVersion() {
        if (DEBUG) Log.i(TAG, "-------------getUSDKVersion -------------");
        return OtherBridge.getInstance().getFixSDKVersion();
    }

    /**
     * 获取SDK当前用户名
     *
     * @return 用户名
     */
    public static String getUserName() {
        if (DEBUG) Log.i(TAG, "-------------getUserName -------------");
        // pay compares payParams.getUsername() against this value, so it must reflect the current
        // session user.
        return OtherBridge.getInstance().getUserName();
    }

    /**
     * 获取SDK当前gameID
     *
     * @return 游戏id
     */
    public static String getGameId() {
        if (DEBUG) Log.i(TAG, "-------------getGameId -------------");
        return OtherBridge.getInstance().getGameId();
    }

    /**
     * 获取SDK Token
     *
     * @return Token
     */
    public static String getToken() {
        if (DEBUG) Log.i(TAG, "-------------getToken -------------");
        return OtherBridge.getInstance().getToken();
    }

    /**
     * 获取其他参数
     *
     * @return 参数
     */
    public static String getOther() {
        if (DEBUG) Log.i(TAG, "-------------getOther -------------");
        return OUniSDKManager.getInstance().getOther();
    }

    /**
     * 获取配置参数
     *
     * @return 参数
     */
    public static String getParam() {
        if (DEBUG) Log.i(TAG, "-------------getParam -------------");
        return OUniSDKManager.getInstance().getParam();
    }

    /**
     * 获取聚合ID
     */
    public static String getPId() {
        if (DEBUG) Log.i(TAG, "-------------getPId -------------");
        return OUniSDKManager.getInstance().getPid();
    }

    /**
     * 获取渠道ID
     */
    public static String getDeepChannel() {
        if (DEBUG) Log.i(TAG, "-------------getDeepChannel -------------");
        return OUniSDKManager.getInstance().getDeepChannel();
    }

    /**
     * 获取云端热更资源包的最新地址
     */
    public static String getFixResDir(Context context) {
        if (DEBUG) Log.i(TAG, "-------------getFixResDir -------------");
        try {
            // Returns the resource path only when three things hold: patch_path_now is non-empty,
            // patch_path_updata_status parses to 3, and the resource file exists. Example: dir
            // "/data/p", status "3" and the file present give "/data/p" + separator + YD_RES_NAME.
            String dir = TMFixSharedPreferences.getInstance(context).loadKey("patch_path_now");
            if (TextUtils.isEmpty(dir)) {
                if (DEBUG) Log.i("热更log：", "返回空address");
                return null;
            }

            // A missing or non-numeric status makes parseInt throw. The catch below turns that
            // into a null return.
            int status = Integer.parseInt(TMFixSharedPreferences.getInstance(context).loadKey("patch_path_updata_status"));

            if (DEBUG) {
                Log.i("热更log：", "dir : " + dir);
                Log.i("热更log：", "status : " + status);
                Log.i("热更log：", "TextUtils.isEmpty(dir) : " + TextUtils.isEmpty(dir));
                Log.i("热更log：", "new File(dir + File.separator + OUniConstants.YL_RES_NAME).exists() : " + !new File(dir + File.separator + OUniConstants.YD_RES_NAME).exists());
                Log.i("热更log：", "status != OUniResponseConstants.STATUS_FIX_UPDATA_ALL : " + (status != 3));
            }

            // Status 3 is the only value accepted here; any other status returns null even when
            // the resource file exists.
            if (new File(dir + File.separator + OUniConstants.YD_RES_NAME).exists() && status == 3) {
                String resPath = dir + File.separator + OUniConstants.YD_RES_NAME;
                if (DEBUG) Log.i("热更log：", "resPath : " + resPath);
                return resPath;
            } else {
                if (DEBUG) Log.i("热更log：", "返回空地址");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取云端热更dex包的最新地址
     */
    public static String getFixPatchDir(Context context) {
        if (DEBUG) Log.i(TAG, "-------------getFixPatchDir -------------");
        // Unlike getFixResDir, this checks neither the update status nor whether the file exists.
        // It returns the joined path whenever patch_path_now is non-empty.
        String dir = TMFixSharedPreferences.getInstance(context).loadKey("patch_path_now");
        if (TextUtils.isEmpty(dir)) {
            return null;
        } else {
            dir = dir + File.separator + OUniConstants.YD_FIX_NAME;
        }

        return dir;
    }

    /**
     * 获取游戏名称
     */
    public static String getGameName() {
        if (DEBUG) Log.i(TAG, "-------------getGameName -------------");
        return OUniSDKManager.getInstance().getGameName();
    }

    /**
     * 获取当前SDK聚合框架的版本号
     */
    public static String getSuperSDKVersion() {
        if (DEBUG) Log.i(TAG, "-------------getSuperSDKVersion -------------");
        // Compile-time constants, available before auth and independent of the channel.
        return OUniVersionConstants.SDK_VERSION;
    }

    /**
     * 获取当前SDK聚合框架fix版本号
     */
    public static String getUSuperSDKVersion() {
        if (DEBUG) Log.i(TAG, "-------------getUSuperSDKVersion -------------");
        return OUniFixVersionConstants.SDK_VERSION;
    }

    /**
     * 获取SDK聚合大源ID
     */
    public static String getSourceId() {
        if (DEBUG) Log.i(TAG, "-------------getSourceId -------------");
        return OUniSDKManager.getInstance().getSourceId();
    }

    /**
     * 获取玩法介绍
     */
    public static String getIntroduction() {
        if (DEBUG) Log.i(TAG, "-------------getIntroduction -------------");
        return OUniSDKManager.getInstance().getIntroduction();
    }

    /**
     * 获取游戏是否支持切换账号
     */
    public static boolean getAccountSwitch() {
        if (DEBUG) Log.i(TAG, "-------------getAccountSwitch -------------");
        return OUniSDKManager.getInstance().getAccountSwitch();
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelKey() {
        if (DEBUG) Log.i(TAG, "-------------getChannelKey -------------");
        return OUniSDKManager.getInstance().getChannelKey();
    }

    /**
     * 获取Key
     */
    public static String getPKey() {
        if (DEBUG) Log.i(TAG, "-------------getPKey -------------");
        return OUniSDKManager.getInstance().getPKey();
    }

    /**
     * 获取屏幕横竖屏参数
     */
    public static int getScreenType() {
        if (DEBUG) Log.i(TAG, "-------------getScreenType -------------");
        return OUniSDKManager.getInstance().getScreenType();
    }

    /**
     * 获取游戏版本号
     */
    public static String getAppVersion() {
        if (DEBUG) Log.i(TAG, "-------------getAppVersion -------------");
        return OUniSDKManager.getInstance().getAppVersion();
    }

    /**
     * 根据配置文件初始化调试状态
     */
    private static void initDebugStatus(Context context) {
        // Reads Debug from the SDK config data. An empty or blank value leaves DEBUG unchanged. A
        // missing config or key logs an error and also leaves it unchanged.
        SDKConfigData configData = ComponentFactory.getInstance().getSDKConfigData(context);
        if (configData != null && configData.contains("Debug")) {
            String debugValue = configData.getString("Debug");
            if (TextUtils.isEmpty(debugValue.trim())) {
                Log.d(TAG, "-------------警告：ouni_config.info文件中Debug值为空，Debug状态设置不成功, Debug状态关闭 -------------");
                return;
            } else {
                // Boolean.parseBoolean ignores case, so "TRUE" gives true while any other text,
                // such as "yes" or "1", gives false.
                DEBUG = Boolean.parseBoolean(debugValue);
                Log.i(TAG, "-------------Debug状态设置成功, Debug状态为: " + DEBUG + " -------------");
                return;
            }
        }
        Log.e(TAG, "-------------警告：Debug状态无法设置, Debug状态关闭." +
                "请检查assets目录下ouni_config.info文件是否存在 和 文件内容格式是否为标准json -------------");

    }

    /**
     * 获取调试状态
     */
    public static boolean isDebug() {
        // Reports the flag as set by initDebugStatus, or false if that has not run.
        return DEBUG;
    }

    /**
     * 判断当前聚合类型是否使用V2聚合地址
     */
    public static boolean isV2JHUrl() {
        // True for eight channel types: XZJH, 116JH, TMJH, QQ, HXOS, HXJH, QP and DLJH. The other
        // two types auth can assign, YLJH and ZZYD, give false. Before auth assigns a type, the
        // result depends on ChannelConfig's initial value.
        boolean state = false;
        try {
            if (ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_XZJH || ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_116JH || ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_TMJH ||
                    ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_QQ || ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_HXOS || ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_HXJH
                    || ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_QP || ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_DLJH) {
                state = true;
            }
        } catch (Exception e) {
            state = false;
        }

        return state;
    }

    /**
     * 判断当前聚合类型是否使用V2聚合状态
     */
    public static boolean isV2JHState() {
        // True only for HXOS and QP, both of which also count as V2 in isV2JHUrl.
        boolean state = false;
        try {
            if (ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_HXOS || ChannelConfig.channelType == OUniConstants.CONFIG_TYPE_QP) {
                state = true;
            }
        } catch (Exception e) {
            state = false;
        }

        return state;
    }

    /**
     * 获 Activity
     */
    public static Activity getMainActivity() {
        return OUniSDKManager.getInstance().getMainActivity();
    }

    /**
     * 获 Login Activity
     */
    public static Activity getLoginActivity() {
        // Returns the activity most recently stored by login, which replaces it only with a
        // non-null, different activity.
        return OUniSDKManager.getInstance().getLoginActivity();
    }

    /**
     * 判断SDK是否初始化完成
     */
    public static boolean isAuth() {
        if (DEBUG) Log.i(TAG, "-------------isAuth-------------");
        // Gate used by login and printSDKInfo; the authed state lives entirely in AuthBridge.
        return AuthBridge.getInstance().isAuthed();
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin() {
        if (DEBUG) Log.i(TAG, "-------------isLogin-------------");
        // Gate used by login's duplicate check, pay and setUserGameRole's warning; the logged-in
        // state lives in LoginBridge.
        return LoginBridge.getInstance().isLogin();
    }

    /**
     * 调试模式下输出SDK版本及配置信息
     */
    private static void printSDKInfo() {
        // Called at the end of auth. It prints only if authentication has already finished by then
        // and debug mode is on.
        if (isAuth() && DEBUG) {
            Log.i(TAG, "========================SDK 版信息===========================");
            Log.i(TAG, "                当前聚合接入版本:" + getSuperSDKVersion());
            Log.i(TAG, "                当前聚合fix版本:" + getUSuperSDKVersion());
            Log.i(TAG, "                当前渠道接入版本:" + getSDKVersion());
            Log.i(TAG, "                当前渠道fix版本:" + getUSDKVersion());
            Log.i(TAG, "                当前渠道:" + getDeepChannel());
            Log.i(TAG, "                当前聚合值:" + getChannelKey());
            Log.i(TAG, "                当前pid:" + getPId());
            Log.i(TAG, "                当前pkey:" + getPKey());
            Log.i(TAG, "                当前游戏版本:" + getAppVersion());
            Log.i(TAG, "                当前是否全屏:" + getFullScreen());
            Log.i(TAG, "                当前是否支持切换账号:" + getAccountSwitch());
            Log.i(TAG, "============================================================");
        }
    }

}
