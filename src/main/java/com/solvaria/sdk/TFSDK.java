/*
 * Acts as the single entry point a game calls for setup, account, payment and lifecycle events,
 * holding one shared instance that keeps the host Activity and a list of lifecycle listeners. init
 * must run first: it reads tfsetting.properties from assets into static TFAppInfo fields, and
 * later calls read those fields and use the stored Activity through getContext. Account and order
 * requests are mostly handed to SdkToServerService with the caller's callback, while login and
 * payment choose between the SDK's own LoginActivity or PayActivity and a ThirdPlatform class
 * reached by reflection. Payment data flows from orderinfo into the TFPayInfo singleton, then
 * switchPayType picks the route and records it in TFAppInfo.PAY_TYPE. The host forwards its
 * Activity lifecycle calls here, which pass to every registered IActivityCallback and also drive
 * the online-time clock and TFService.
 */
package com.solvaria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solvaria.sdk.callback.IActivityCallback;
import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.model.TFPayInfo;
import com.solvaria.sdk.service.SdkToServerService;
import com.solvaria.sdk.service.TFService;
import com.solvaria.sdk.utils.AES;
import com.solvaria.sdk.utils.AndroidTools;
import com.solvaria.sdk.utils.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TFSDK {
    /**
     * Prefix handed to AndroidTools.getLogicChannel when getLogicChannel resolves the numeric
     * channel.
     */
    private static final String LOGIC_CHANNEL_PREFIX = "tfchannel_";
    private static TFSDK instance;
    private Application application;
    /**
     * Cached logic channel; 0 means not resolved or none found, so getLogicChannel looks it up
     * again on each call until it gets a positive value.
     */
    private int channel;
    /**
     * Activity given to init; getContext returns it, and login, payment and onStop use it to start
     * activities and the service, so they need init to have run first.
     */
    private Activity context;
    private Bundle metaData;
    /**
     * Lifecycle listeners in registration order; setActivityCallback keeps nulls and duplicates
     * out, and every forwarding method below walks this list.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList(1);
    /**
     * Callback stored by setCallBack; intentThirdPlatformLogin sends login results here rather
     * than to its own callback argument.
     */
    static TFHttpCallBack tfsdkCallBack;

    /**
     * Lazily creates the one instance on first call; the constructor is private, so this is the
     * only way to obtain it.
     */
    public static TFSDK getInstance(){
        if(instance == null){
            instance = new TFSDK();
        }
        return instance;
    }

    /**
     * Stores the callback statically, then creates a new ThirdPlatform object and a new
     * LoginActivity object by reflection and hands the callback to each one's setCallBack. Both
     * steps share one try, so if the ThirdPlatform step throws, the LoginActivity step is skipped;
     * every failure is only printed.
     */
    public static void setCallBack(TFHttpCallBack sdkCallBack){
        tfsdkCallBack = sdkCallBack;
        Class<?> classToMake;
        try {
            classToMake = Class.forName("com.lormetra.platform.ThirdPlatform");
            Object platform = classToMake.newInstance();

            Method thirdcallback = classToMake.getMethod("setCallBack",TFHttpCallBack.class);
            thirdcallback.invoke(platform,tfsdkCallBack);

            Class<?> loginActivityClass;
            loginActivityClass = Class.forName("com.lormetra.sdk.LoginActivity");
            Object loginActivity = loginActivityClass.newInstance();
            Method loginSdkCallback = loginActivityClass.getMethod("setCallBack",TFHttpCallBack.class);
            loginSdkCallback.invoke(loginActivity,tfsdkCallBack);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public Bundle getMetaData() {
        return this.metaData;
    }

    /**
     * Returns the cached channel when positive; otherwise reads it through AndroidTools and parses
     * it. For example "12" gives 12 and is cached, "" stores 0, and a non-numeric string makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int getLogicChannel() {
        if (this.channel > 0) {
            return this.channel;
        }
        // application is set by init, so calling this before init passes null to AndroidTools.
        String chStr = AndroidTools.getLogicChannel(this.application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(chStr)) {
            this.channel = Integer.valueOf(chStr);
        } else {
            this.channel = 0;
        }
        return this.channel;
    }

    public Activity getContext() {
        return this.context;
    }

    private TFSDK() {
    }

    /**
     * Runs start-up in a fixed order inside one try: load settings, report success to the caller,
     * init ThirdPlatform, set the package ID to "0", init PayActivity, then query holiday status.
     * An exception at any step skips the remaining ones, so a missing properties file means
     * tfHttpCallBack is never called.
     */
    public void init(Activity activity, TFHttpCallBack tfHttpCallBack) {
        this.context = activity;
        this.application = activity.getApplication();
        Properties properties = new Properties();
        JSONObject init = new JSONObject();
        try {
            // The file is read through the stored Activity's assets, so context must be assigned
            // before this line.
            InputStream in = getContext().getAssets().open("tfsetting.properties");
            properties.load(in);
            in.close();
            TFAppInfo.USER_CENTER_URL = properties.getProperty("user_center_url");
            TFAppInfo.PAYMENT_URL = properties.getProperty("pay_url");
            TFAppInfo.ANALYSIS_URL = properties.getProperty("analysis_url");
            TFAppInfo.CP_APPID = properties.getProperty("cp_appid");
            TFAppInfo.CHANNEL_ID = properties.getProperty("channelId");
            TFAppInfo.CHANNEL_NAME = properties.getProperty("channelname");
            // Boolean.parseBoolean returns false for a missing key, so absent sdkexit, tf_login,
            // tf_pay or teen entries all read as false.
            TFAppInfo.USE_GAME_EXIT = Boolean.parseBoolean(properties.getProperty("sdkexit"));
            TFAppInfo.USE_TF_LOGIN = Boolean.parseBoolean(properties.getProperty("tf_login"));
            TFAppInfo.IS_TFPAY = Boolean.parseBoolean(properties.getProperty("tf_pay"));
            Log.i("TFSDK","退出方式" + TFAppInfo.USE_GAME_EXIT + "|登录方式：" + TFAppInfo.USE_TF_LOGIN);
            // The three keys are kept encrypted in the properties file and decrypted here with
            // AES.decrypt, using the key string given as the second argument.
            TFAppInfo.TF_PAY_KEY = AES.decrypt(properties.getProperty("tf_pay_key"), "AES_KEY_PLACEHOLDER");
            TFAppInfo.TF_LOGIN_KEY = AES.decrypt(properties.getProperty("tf_login_key"), "AES_KEY_PLACEHOLDER");
            TFAppInfo.TF_ANALYSIS_KEY = AES.decrypt(properties.getProperty("tf_analysis_key"), "AES_KEY_PLACEHOLDER");
            TFAppInfo.TEEN_PRO = Boolean.parseBoolean(properties.getProperty("teen"));
            // type 1 marks this as the init result; the game receives this object before
            // ThirdPlatform and PayActivity are initialized.
            init.put("type",1);
            init.put("tf_appid",TFAppInfo.CP_APPID);
            init.put("tf_package_name",activity.getPackageName());
            init.put("tf_channel_id",TFAppInfo.CHANNEL_ID);
            Log.e(TFAppInfo.TAG, init.toString());

            tfHttpCallBack.onSuccess(init);

            Class<?> classToMake;
            classToMake = Class.forName("com.lormetra.platform.ThirdPlatform");
            Object platform = classToMake.newInstance();
            Method thirdInit = classToMake.getMethod("init", Activity.class);
            thirdInit.invoke(platform,getContext());
            // Sets LOGIC_CHANNEL_ID to "0" on every init, replacing any value the host passed to
            // setPackageID earlier.
            setPackageID("0");

            //传入context
            Class<?> payActivityClass;
            payActivityClass = Class.forName("com.lormetra.sdk.PayActivity");
            Object payActivity = payActivityClass.newInstance();
            Method payInit = payActivityClass.getMethod("init", Activity.class);
            payInit.invoke(payActivity,getContext());
            // 查询节假日状态，结果由返回的 status 给出
            SdkToServerService.isHoliday(getInstance().getContext(), new TFHttpCallBack() {
                @Override
                public void onFailure(JSONObject errmsg) {
                    Log.e("TFSDK","error" + errmsg);
                }

                @Override
                public void onSuccess(JSONObject msg) {
                    // optInt gives 0 when status is absent, so a missing field reads as not a
                    // holiday; values other than 0 and 1 leave IS_HOLIDAY unchanged.
                    int state =  msg.optInt("status");
                    if(state == 0){
                        TFAppInfo.IS_HOLIDAY = false;
                        Log.i("TFSDK","Holiday？" + TFAppInfo.IS_HOLIDAY);
                    }else if(state == 1){
                        TFAppInfo.IS_HOLIDAY = true;
                        Log.i("TFSDK","Holiday？" + TFAppInfo.IS_HOLIDAY);
                    }else {
                        Log.e("TFSDK","error");
                    }
                }
            });


        } catch (IOException e) {
            Log.e(TFAppInfo.TAG, "请配置好tfsetting.properties");
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Runs after the try, even when init failed; a null channel from AndroidTools only
        // produces a log message.
        if (AndroidTools.getLogicChannel(getContext(), "") == null) {
            Log.d(TFAppInfo.TAG, "META-INF/channel里面没有对应文件夹，改用assets传来的包ID");
        }
    }

    /**
     * Ignores null and callbacks already in the list, so registering the same object twice still
     * gives one forwarded call per event.
     */
    public void setActivityCallback(IActivityCallback callback) {
        if (!this.activityCallbacks.contains(callback) && callback != null) {
            this.activityCallbacks.add(callback);
        }
    }

    /**
     * mode is unboxed, so a null argument throws NullPointerException.
     */
    public void setTestMode(Boolean mode){
        if(mode){
            TFAppInfo.TEST_MODE=true;
        }else {
            TFAppInfo.TEST_MODE=false;
        }

    }

    /**
     * init overwrites this with "0", so a value set before init does not survive it.
     */
    public void setPackageID(String packageID){
        TFAppInfo.LOGIC_CHANNEL_ID = packageID;
    }

    /**
     * Wraps the caller's callback to log the server reply, then passes success or failure through
     * unchanged.
     */
    public void register(final Activity activity, JSONObject msg, final TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据" + msg.names());
        SdkToServerService.Register(activity, msg, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                Log.d("TFSDK","注册成功:" + msg);
                callBack.onSuccess(msg);
            }

            @Override
            public void onFailure(JSONObject errmsg) {
                Log.d("TFSDK","注册失败:" + errmsg);
                callBack.onFailure(errmsg);
            }
        });
    }

    /**
     * With USE_TF_LOGIN set, opens the SDK's LoginActivity from the init Activity and does not use
     * callBack here; otherwise ThirdPlatform's login receives loginInfo and callBack. The activity
     * argument is not used in either branch.
     */
    public void login(Activity activity, JSONObject loginInfo, final TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据" + loginInfo.toString());
        if (TFAppInfo.USE_TF_LOGIN) {

            Intent intent = new Intent();
            try {
                intent.setClass(getContext(), Class.forName("com.lormetra.sdk.LoginActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            getContext().startActivity(intent);
        } else {
            Class<?> classToMake;
            try {
                classToMake = Class.forName("com.lormetra.platform.ThirdPlatform");
                Object platform = classToMake.newInstance();

                Method thirdLogin = classToMake.getMethod("login", JSONObject.class, TFHttpCallBack.class);
                thirdLogin.invoke(platform, loginInfo, callBack);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Logs the game's data and passes it straight to the server call; the callback gets the server
     * result unchanged.
     */
    public void logout(Activity activity, JSONObject msg, TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据" + msg.toString());
        SdkToServerService.Logout(activity, msg, callBack);
    }


    /**
     * Copies the order's fields into the shared TFPayInfo singleton, then calls switchPayType to
     * pick and open a pay route. If msg has no "order" object, getJSONObject throws, order stays
     * empty, and every optString below stores "".
     */
    public void orderinfo(Activity activity, JSONObject msg, final TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据" + msg.toString());
        JSONObject order =new JSONObject();
        JSONObject sdkToGame = new JSONObject();
        try {
            order = msg.getJSONObject("order");
            sdkToGame.put("type","3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TFPayInfo.getInstance().setProductId(order.optString("ProductId"));
        TFPayInfo.getInstance().setProductName(order.optString("ProductName"));
        TFPayInfo.getInstance().setTotal_fee(order.optString("total_fee"));
        TFPayInfo.getInstance().setServerName(order.optString("serverName"));
        TFPayInfo.getInstance().setServer_id(order.optString("server_id"));
        TFPayInfo.getInstance().setRole_name(order.optString("role_name"));
        TFPayInfo.getInstance().setExtra(order.optString("extra"));
        TFPayInfo.getInstance().setRole_id(order.optString("role_id"));
        TFPayInfo.getInstance().setCp_trade_id(order.optString("cp_trade_id"));
        TFPayInfo.getInstance().setExtra(order.optString("extra"));
        TFPayInfo.getInstance().setNotify_url(order.optString("notify_url"));

        // A missing money_type is only logged and the order still proceeds; roleLevel and vip are
        // set only when present, otherwise their setters are not called for this order.
        if(order.has("money_type")){
            TFPayInfo.getInstance().setMoney_type(order.optString("money_type"));
        }else {
            Log.e(TFAppInfo.TAG, "缺少货币类型");
        }
        if(order.has("roleLevel")){
            TFPayInfo.getInstance().setroleLevel(order.optString("roleLevel"));
        }
        if(order.has("vip")){
            TFPayInfo.getInstance().setvip(order.optString("vip"));
        }

        // switchPayType reads total_fee from TFPayInfo, so the fields above must be filled before
        // this call.
        switchPayType(new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                callBack.onSuccess(msg);
            }

            @Override
            public void onFailure(JSONObject errmsg) {
                callBack.onFailure(errmsg);
            }
        });


    }

    /**
     * Passes the request to SdkToServerService.getOrderStatus with no logging or checks.
     */
    public void query(Activity activity, JSONObject msg, TFHttpCallBack callBack) {
        SdkToServerService.getOrderStatus(activity, msg, callBack);
    }

    /**
     * With IS_TFPAY set, opens PayActivity directly with PAY_TYPE 2 and never calls
     * tfHttpCallBack. Otherwise it asks the server for a route and, after routing, calls
     * tfHttpCallBack with the reply, or with the error on failure.
     */
    public void switchPayType(final TFHttpCallBack tfHttpCallBack){
        if(TFAppInfo.IS_TFPAY){
            TFAppInfo.PAY_TYPE = 2;
            Log.i(TFAppInfo.TAG,"走2");
            Intent intent = new Intent();
            try {
                intent.setClass(getContext(), Class.forName("com.lormetra.sdk.PayActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            getContext().startActivity(intent);

        }else {
            JSONObject payinfo = new JSONObject();
            try {
                payinfo.put("app_id",TFAppInfo.CP_APPID);
                payinfo.put("sdk_v_id","1.0.0");
                // Seconds since the epoch: integer division drops the milliseconds, so 1234567 ms
                // gives 1234.
                payinfo.put("time",System.currentTimeMillis()/1000);
                try {
                    String pkName = getContext().getPackageName();
                    // The app's versionName; if the package lookup fails, version_id is left out
                    // and the request is still sent.
                    String versionName = getContext().getPackageManager().getPackageInfo(
                            pkName, 0).versionName;
                    payinfo.put("version_id",versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            SdkToServerService.SwitchPayType(getContext(), payinfo, new TFHttpCallBack() {
                @Override
                public void onSuccess(JSONObject msg) {

                    // The route comes from the nested "msg" object: t picks the path and m is the
                    // amount threshold used when t is 2. A missing t or m reads as 0, and a t
                    // other than 1 or 2 opens no payment screen but still reports success.
                    JSONObject payRoute = msg.optJSONObject("msg");
                    int paytype = payRoute.optInt("t");
                    int threshold = payRoute.optInt("m");
                    Log.i(TFAppInfo.TAG,"三方类入口，后台：" + threshold + "游戏：" + TFPayInfo.getInstance().getTotal_fee());
                    if(paytype == 1){
                        Log.i(TFAppInfo.TAG,"走11");
                        TFAppInfo.PAY_TYPE = 1;
                        intentThirdPlatformPay();

                    }else if(paytype == 2){
                        // A back-office threshold m no greater than the order's total_fee sends
                        // the order through PayActivity with PAY_TYPE 2; a larger threshold falls
                        // back to the third-party pay path with PAY_TYPE 1. For example, m 600
                        // with total_fee "648" opens PayActivity, while m 1000 with "648" goes to
                        // ThirdPlatform. total_fee must be a number, or parseDouble throws
                        // NumberFormatException.
                        if (threshold <= Double.parseDouble(TFPayInfo.getInstance().getTotal_fee())) {
                            TFAppInfo.PAY_TYPE = 2;
                            Log.i(TFAppInfo.TAG,"走2");
                            Intent intent = new Intent();
                            try {
                                intent.setClass(getContext(), Class.forName("com.lormetra.sdk.PayActivity"));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            getContext().startActivity(intent);


                        }else {
                            Log.i(TFAppInfo.TAG,"走1");
                            TFAppInfo.PAY_TYPE = 1;
                            intentThirdPlatformPay();


                        }
                    }
                    // Reached for every route value, after the payment screen or third-party pay
                    // has been started.
                    tfHttpCallBack.onSuccess(msg);
                }

                @Override
                public void onFailure(JSONObject errmsg) {
                    tfHttpCallBack.onFailure(errmsg);
                }
            });
        }

    }
    /**
     * Logs and forwards the final pay request to SdkToServerService.PayOrder.
     */
    public void getPayOrder(Activity activity, JSONObject msg, TFHttpCallBack callback) {
        Log.i(TFAppInfo.TAG, "最终请求的pay数据" + msg.toString());
        SdkToServerService.PayOrder(activity, msg, callback);
    }

    /**
     * Forwards to SdkToServerService.Pay with the caller's callback.
     */
    public void pay(Activity activity, JSONObject msg, TFHttpCallBack callBack) {
        Log.i(TFAppInfo.TAG, "游戏传来的数据" + msg.toString());
        SdkToServerService.Pay(activity,msg,callBack);
    }

    /**
     * Forwards to SdkToServerService.BandPhoneByAccountName; like the three methods below, it adds
     * no checks and returns the server result through callBack.
     */
    public void bandPhoneByAccountName(Activity activity, JSONObject msg, TFHttpCallBack callBack) {
        SdkToServerService.BandPhoneByAccountName(activity, msg, callBack);
    }

    public void realNameAuth(Activity activity, JSONObject msg, TFHttpCallBack callBack) {
        SdkToServerService.RealNameAuth(activity, msg, callBack);
    }

    public void resetPwd(Activity activity, JSONObject msg, TFHttpCallBack callBack) {
        SdkToServerService.ResetPwd(activity, msg, callBack);
    }

    public void sendPhoneMsg(Activity activity, JSONObject msg, TFHttpCallBack callBack) {
        SdkToServerService.SendMsg(activity, msg, callBack);
    }

    public void mkAccAndPwd(Activity activity, JSONObject msg, TFHttpCallBack callBack) {
        SdkToServerService.mkAccAndPwd(activity, msg, callBack);
    }



    /**
     * Creates a new ThirdPlatform by reflection and calls its no-argument pay; no order data is
     * passed, and switchPayType sets PAY_TYPE to 1 just before calling this. Failures are only
     * printed.
     */
    public void intentThirdPlatformPay(){

        Class<?> classToMake;
        try {
            classToMake = Class.forName("com.lormetra.platform.ThirdPlatform");
            Object platform = classToMake.newInstance();
            Method pay = classToMake.getMethod("pay");
            pay.invoke(platform);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls ThirdPlatform's login with loginInfo, but the result goes to the static callback from
     * setCallBack; tfHttpCallBack is not used.
     */
    public void intentThirdPlatformLogin(JSONObject loginInfo,TFHttpCallBack tfHttpCallBack){

        Class<?> classToMake;
        try {
            classToMake = Class.forName("com.lormetra.platform.ThirdPlatform");
            Object platform = classToMake.newInstance();
            Method thirdLogin = classToMake.getMethod("login",JSONObject.class,TFHttpCallBack.class);
            thirdLogin.invoke(platform,loginInfo,tfsdkCallBack);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }



    /**
     * Forwards to every registered callback in registration order; listeners see the event only if
     * the host calls this from its own Activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TFAppInfo.TAG, "onActivityResult");
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Same forwarding pattern as onActivityResult, with no extra work.
     */
    public void onBackPressed() {
        Log.d(TFAppInfo.TAG, "onBackPressed");
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * Forwards only; the SDK does no setup of its own here, so init stays a separate call for the
     * host.
     */
    public void onCreate() {
        Log.d(TFAppInfo.TAG, "onCreate");
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        Log.d(TFAppInfo.TAG, "onStart");
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onStart();
            }
        }
    }

    /**
     * Pauses the online-time clock before the listeners run.
     */
    public void onPause() {
        Log.d(TFAppInfo.TAG, "onPause");
        TimeUtils.pauseOnlineTimeClock();
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        Log.d(TFAppInfo.TAG, "onResume");

        // The clock restarts only when ACCOUNT_ID differs from ""; a null ACCOUNT_ID also passes
        // this check.
        if (!"".equals(TFAppInfo.ACCOUNT_ID)){
            Log.d(TFAppInfo.TAG, "onResume+accountId不为空");
            TimeUtils.startOnlineTimeClock();
        }

        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onResume();
            }
        }
    }

    /**
     * Hands the new Intent to each listener unchanged.
     */
    public void onNewIntent(Intent newIntent) {
        Log.d(TFAppInfo.TAG, "onNewIntent");
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    /**
     * Listeners run first, then TFService is started.
     */
    public void onStop() {
        Log.d(TFAppInfo.TAG, "onStop");
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onStop();
            }
        }

        // Each onStop starts TFService, using the Activity passed to init. Before init (the host
        // inits only once its permissions are granted) there is no context and nothing to upload.
        if (context != null) {
            Intent intent = new Intent(context, TFService.class);
            context.startService(intent);
        }
    }

    /**
     * Forwards only; the shared instance keeps its Activity and its listeners, none of which are
     * removed here.
     */
    public void onDestroy() {
        Log.d(TFAppInfo.TAG, "onDestroy");
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    /**
     * Same forwarding pattern as the other lifecycle methods.
     */
    public void onRestart() {
        Log.d(TFAppInfo.TAG, "onRestart");
        if (this.activityCallbacks != null) {
            for (IActivityCallback callback : this.activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * Only logs; configuration changes are not passed to the listeners.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("TFSDK", "onConfigurationChanged");
    }

    /**
     * Only logs; permission results are not forwarded, and init is not started from here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("TFSDK", "onRequestPermissionsResult");
    }
}
