/*
 * Central singleton that stores the game's main and login activities, owns a main-thread Handler
 * and holds the SDK config map. init stores the activity, loads the module map, initialises the
 * bridges and reads the config file. It then lets the caller's params replace keys from a fixed
 * list and copies Pid and the decoded PKey into OUniConstants. The config getters load the file
 * lazily if init has not set it yet, and return an empty string or a fixed default when a key is
 * missing. The channel getters fetch introduction, source id and other together from PUDApi and
 * report "0" when a value is unavailable.
 */
package com.dranolix.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dranolix.gamesdk.bridge.AppLifeBridge;
import com.dranolix.gamesdk.bridge.AuthBridge;
import com.dranolix.gamesdk.bridge.LoginBridge;
import com.dranolix.gamesdk.bridge.OtherBridge;
import com.dranolix.gamesdk.bridge.PayBridge;
import com.dranolix.gamesdk.bridge.RoleInfoBridge;
import com.dranolix.gamesdk.update2.CryptoUtils;
import com.dranolix.gamesdk.constants.OUniConstants;
import com.dranolix.gamesdk.model.SDKConfigData;
import com.dranolix.gamesdk.model.params.OUniScreenType;
import com.raldanor.PUDApi;
import com.raldanor.log.Logger;
import com.ylwl.fixpatch.AntilazyLoad;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能:SDK内部全局管理类
 */
public class OUniSDKManager {

    /**
     * Stored by setLoginActivity. getLoginActivity stops returning it once it is finishing.
     */
    private Activity loginActivity;

    private Activity mainActivity;

    private SDKConfigData sdkParams;

    /**
     * Bound to the main looper in the constructor. The field is public, so other code can reach it
     * directly.
     */
    public Handler handler;

    /**
     * Application context set by init. It is null before init, which makes the channel getters
     * return "0".
     */
    private Context mContext;

    private String introduction, sourceId, other;   // 渠道参数，首次获取时读取

    private static OUniSDKManager instance;

    private OUniSDKManager() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
        // Created on the main looper whatever thread calls this, so actions posted from any thread
        // run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static OUniSDKManager getInstance() {
        if (instance == null) {
            instance = new OUniSDKManager();
        }
        return instance;
    }

    // Pid，Pkey 等常量初始化
    private void initConstantsData(Context context, SDKConfigData params) {
        // With no context, the package name becomes the literal text "null", not a null reference.
        OUniConstants.PACKAGE_NAME = (context != null) ? context.getPackageName() : "null";
        // When params is null, PID and PKEY keep whatever values they already had.
        if (params != null) {
            OUniConstants.PID = params.getString("Pid");
            try {
                // Any failure in CryptoUtils.decryptBase64String sets PKEY to an empty string
                // rather than leaving an earlier value.
                OUniConstants.PKEY = CryptoUtils.decryptBase64String(params.getString("PKey"));
            } catch (Exception e) {
                e.printStackTrace();
                OUniConstants.PKEY = "";
            }
        }
    }

    // 用传入的参数覆盖配置文件中的对应项
    private void overrideConfigData(HashMap<String, String> params) {
        // Null or empty params leave the file values untouched. Only the eleven keys below are
        // copied: {GameId: 42, Foo: x} replaces GameId and drops Foo. sdkParams must already be
        // set, and init ensures this because getSDKConfigData never returns null.
        if (params == null || params.size() == 0) {
            return;
        }
        if (params.containsKey("GameName")) {
            sdkParams.remove("GameName");
            sdkParams.put("GameName", params.get("GameName"));
        }
        if (params.containsKey("GameId")) {
            sdkParams.remove("GameId");
            sdkParams.put("GameId", params.get("GameId"));
        }
        if (params.containsKey("Param")) {
            sdkParams.remove("Param");
            sdkParams.put("Param", params.get("Param"));
        }
        if (params.containsKey("FullScreen")) {
            sdkParams.remove("FullScreen");
            sdkParams.put("FullScreen", params.get("FullScreen"));
        }
        if (params.containsKey("Switch")) {
            sdkParams.remove("Switch");
            sdkParams.put("Switch", params.get("Switch"));
        }
        if (params.containsKey("ScreenType")) {
            sdkParams.remove("ScreenType");
            sdkParams.put("ScreenType", params.get("ScreenType"));
        }
        if (params.containsKey("AppVersion")) {
            sdkParams.remove("AppVersion");
            sdkParams.put("AppVersion", params.get("AppVersion"));
        }
        if (params.containsKey("Pid")) {
            sdkParams.remove("Pid");
            sdkParams.put("Pid", params.get("Pid"));
        }
        if (params.containsKey("PKey")) {
            sdkParams.remove("PKey");
            sdkParams.put("PKey", params.get("PKey"));
        }
        if (params.containsKey("DeepChannel")) {
            sdkParams.remove("DeepChannel");
            sdkParams.put("DeepChannel", params.get("DeepChannel"));
        }
        if (params.containsKey("ChannelKey")) {
            sdkParams.remove("ChannelKey");
            sdkParams.put("ChannelKey", params.get("ChannelKey"));
        }
    }

    // 渠道 SDK 登录 Activity
    public Activity getLoginActivity() {
        // Returning null for a finishing activity keeps callers from using a screen that is
        // closing.
        if (loginActivity == null || loginActivity.isFinishing()) {
            return null;
        }
        return loginActivity;
    }

    public void setLoginActivity(Activity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void runOnMainThread(Runnable action) {
        // The constructor always sets handler, so the fallback below is reached only if the public
        // field has been set to null.
        if (handler != null) {
            handler.post(action);
        } else {
            if (mainActivity != null && !mainActivity.isFinishing()
                    && !mainActivity.isDestroyed()) {
                mainActivity.runOnUiThread(action);
            }
            if (loginActivity != null && !loginActivity.isFinishing()
                    && !loginActivity.isDestroyed()) {
                loginActivity.runOnUiThread(action);

            }
        }
    }

    public void init(Activity activity, HashMap<String, String> params) {
        // mainActivity is set before ComponentFactory runs, so its loaders already find it.
        this.mainActivity = activity;
        this.mContext = activity.getApplicationContext();
        // Any exception stops the remaining steps. For example, a bridge that throws in init
        // leaves sdkParams and the OUniConstants values as they were.
        try {
            ComponentFactory.getInstance().init(activity);
            AuthBridge.getInstance().init();
            LoginBridge.getInstance().init();
            PayBridge.getInstance().init();
            RoleInfoBridge.getInstance().init();
            AppLifeBridge.getInstance().init();
            OtherBridge.getInstance().init();

            // Called with the activity, but getSDKConfigData prefers mainActivity, which was set
            // just above.
            this.sdkParams = ComponentFactory.getInstance().getSDKConfigData(activity);
            // The overrides run before initConstantsData, so a Pid or PKey passed by the caller
            // reaches OUniConstants.
            overrideConfigData(params);    // 传入的 params 覆盖配置文件中的参数
            initConstantsData(activity, sdkParams);
        } catch (Exception e) {
            Logger.e("OUniSDKManager.init: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取sdk参数
     */
    public SDKConfigData getSDKParams() {
        return sdkParams;
    }

    /**
     * 获取游戏名称
     */
    public String getGameName() {
        // Lazy loading with a null context relies on the main activity. Without one, the
        // NullPointerException is caught inside getSDKConfigData and an empty config is cached
        // here, so later calls in this and the other getters do not retry.
        if (sdkParams == null) {
            sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
        }
        String gameName = "";
        // A missing key yields an empty string rather than null.
        if (sdkParams != null && sdkParams.contains("GameName")) {
            gameName = sdkParams.getString("GameName");
        }
        return gameName;
    }

    /**
     * 获取游戏ID
     */
    public String getGameId() {
        if (sdkParams == null) {
            sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
        }
        String gameId = "";
        if (sdkParams != null && sdkParams.contains("GameId")) {
            gameId = sdkParams.getString("GameId");
        }
        return gameId;
    }

    public String getParam() {
        if (sdkParams == null) {
            sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
        }
        String param = "";
        if (sdkParams != null && sdkParams.contains("Param")) {
            param = sdkParams.getString("Param");
        }
        return param;
    }

    /**
     * 获取Pid
     */
    public String getPid() {
        if (sdkParams == null) {
            sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
        }
        String pid = "";
        if (sdkParams != null && sdkParams.contains("Pid")) {
            pid = sdkParams.getString("Pid");
        }
        return pid;
    }

    /**
     * 获取PKey
     */
    public String getPKey() {
        if (sdkParams == null) {
            sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
        }
        String pkey = "";
        if (sdkParams != null && sdkParams.contains("PKey")) {
            try {
                // Decrypted on every call. A failure returns an empty string, unlike getPid, which
                // returns the stored value as it is.
                pkey = CryptoUtils.decryptBase64String(sdkParams.getString("PKey"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pkey;
    }

    /**
     * 获取深度渠道号
     */
    public String getDeepChannel() {
        if (sdkParams == null) {
            sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
        }
        String deepChannel = "";
        if (sdkParams != null && sdkParams.contains("DeepChannel")) {
            deepChannel = sdkParams.getString("DeepChannel");
        }
        return deepChannel;
    }

    /**
     * 获取ChannelKey
     */
    public String getChannelKey() {
        if (sdkParams == null) {
            sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
        }
        String channelKey = "";
        if (sdkParams != null && sdkParams.contains("ChannelKey")) {
            channelKey = sdkParams.getString("ChannelKey");
        }
        return channelKey;
    }

    /**
     * 获取AppVersion
     */
    public String getAppVersion() {
        if (sdkParams == null) {
            sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
        }
        String appVersion = "";
        if (sdkParams != null && sdkParams.contains("AppVersion")) {
            appVersion = sdkParams.getString("AppVersion");
        }
        return appVersion;
    }

    /**
     * 获取开关(默认开启)
     */
    public boolean getAccountSwitch() {
        boolean switchValue = true;
        try {
            if (sdkParams == null) {
                sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
            }
            if (sdkParams != null && sdkParams.contains("Switch")) {
                // parseBoolean returns true only for "true", ignoring case, so a value like "1" or
                // "yes" turns the switch off. If the key is absent, the switch stays on.
                switchValue = Boolean.parseBoolean(sdkParams.getString("Switch"));
            }
        } catch (Exception e) {

        }
        return switchValue;
    }

    /**
     * 获取是否全屏,默认全屏
     */
    public boolean getFullScreen() {
        boolean fullScreen = true;
        try {
            if (sdkParams == null) {
                sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
            }
            if (sdkParams != null && sdkParams.contains("FullScreen")) {
                // Same parsing as getAccountSwitch: when the key is present, only "true", ignoring
                // case, keeps full screen.
                fullScreen = Boolean.parseBoolean(sdkParams.getString("FullScreen"));
            }
        } catch (Exception e) {

        }
        return fullScreen;
    }

    /**
     * 获取屏幕类型，默认为 1
     */
    public int getScreenType() {
        int screenType = OUniScreenType.SCREEN_LAND;
        try {
            if (sdkParams == null) {
                sdkParams = ComponentFactory.getInstance().getSDKConfigData(null);
            }
            if (sdkParams != null && sdkParams.contains("ScreenType")) {
                // A non-numeric value such as "abc" throws NumberFormatException, which is
                // swallowed, so SCREEN_LAND is returned.
                screenType = Integer.parseInt(sdkParams.getString("ScreenType"));
            }
        } catch (Exception e) {

        }
        return screenType;
    }


    public String getIntroduction() {
        if (mContext == null) {
            return "0";
        }
        if (TextUtils.isEmpty(introduction)) {
            // One lookup refreshes all three channel fields. For example, with sourceId already
            // set but introduction empty, this call also overwrites sourceId with the fresh value.
            Map<String, String> channelInfo = PUDApi.getChannelInfo(mContext);
            introduction = channelInfo.get("ylsdk_introduction");
            sourceId = channelInfo.get("ylsdk_sourceid");
            other = channelInfo.get("ylsdk_other");
        }
        // Empty values, including keys absent from the channel map, are reported as "0". An empty
        // result also triggers a new lookup on the next call.
        return TextUtils.isEmpty(introduction) ? "0" : introduction;
    }

    public String getSourceId() {
        if (mContext == null) {
            return "0";
        }
        if (TextUtils.isEmpty(sourceId)) {
            Map<String, String> channelInfo = PUDApi.getChannelInfo(mContext);
            introduction = channelInfo.get("ylsdk_introduction");
            sourceId = channelInfo.get("ylsdk_sourceid");
            other = channelInfo.get("ylsdk_other");
        }
        return TextUtils.isEmpty(sourceId) ? "0" : sourceId;
    }

    public String getOther() {
        if (mContext == null) {
            return "0";
        }
        if (TextUtils.isEmpty(other)) {
            Map<String, String> channelInfo = PUDApi.getChannelInfo(mContext);
            introduction = channelInfo.get("ylsdk_introduction");
            sourceId = channelInfo.get("ylsdk_sourceid");
            other = channelInfo.get("ylsdk_other");
        }
        return TextUtils.isEmpty(other) ? "0" : other;
    }
}
