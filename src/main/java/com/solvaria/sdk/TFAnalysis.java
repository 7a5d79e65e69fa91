/*
 * Sends analytics reports for device activation, role creation, login, logout and recharge, plus
 * once-a-day login and payment reports. The five sub* methods each fill a JSONObject, mostly with
 * device IDs, times and player data that they also copy into the shared static fields below, then
 * call subData. subData flattens the JSON into a key-sorted, URL-encoded query string, signs it
 * with MD5 and sends it through HttpUtils. analysisLogin and analysisPay build their own payloads
 * and hand them to SdkToServerService instead. All the callbacks given here ignore the server's
 * reply, except the two analysis ones, which log on success.
 */
package com.solvaria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.model.TFPayInfo;
import com.solvaria.sdk.service.SdkToServerService;
import com.solvaria.sdk.utils.AndroidTools;
import com.solvaria.sdk.utils.HttpUtils;
import com.solvaria.sdk.utils.LogUtil;
import com.solvaria.sdk.utils.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TFAnalysis {


    /**
     * Created lazily by getInstance and reused afterwards; every reporting method is static, so
     * this instance holds no state of its own.
     */
    private static TFAnalysis instance;

    /**
     * Opened again on each analysisLogin call; holds the last day a login was reported.
     */
    private static SharedPreferences sharedPre;


    public static TFAnalysis getInstance() {
        if (instance == null)
            instance = new TFAnalysis();
        return instance;
    }


    /**
     * Each endpoint path ends with '?', so the signed query string from subData can be appended
     * directly after it.
     */
    static String doSubPhoneActivate = "/Activate/index?";//手机激活
    static String doSubLogin = "/StreamLoginLogout/login?"; //登录
    static String doSubLogout = "/StreamLoginLogout/logout?"; //登出
    static String doSubCreateRole = "/Register/index?";//创建角色
    static String doSubRecharge = "/Recharge/create?";//充值参数上报

    /**
     * Shared report state: each sub* method overwrites some of these fields, so they keep whatever
     * values the most recent call set.
     */
    static String action = "";
    static String player_id = "";//角色ID
    static String player_name = "";//角色名称
    static String account_id = "";//账号id
    /**
     * Copied once when the class loads, so later changes to TFAppInfo.CHANNEL_ID do not reach this
     * field.
     */
    static String tf_chl_id = TFAppInfo.CHANNEL_ID;
    static String os = "0";
    static String create_time = "";
    static String device_n;//设备号
    static String mac_address = "";//MAC地址
    static String android_id = "";//andriod ID
    static String OAID = "";//OAID


    /**
     * Reports a new role with the caller's IDs and creation time; mac_address and oaid go out
     * empty, and device_n carries the Android ID.
     */
    public static void subCreateRole(Activity act, String roleid, String rolename,
                                     String accountId, String createTime) {
        player_id = roleid;
        player_name = rolename;
        device_n = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        account_id = accountId;
        android_id = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());

        create_time = createTime;

        JSONObject verifyinfo = new JSONObject();
        try {
            verifyinfo.put("player_id",player_id);
            verifyinfo.put("account_id",account_id);
            verifyinfo.put("player_name",player_name);
            // package_id is read from the tfpackID.properties asset under the key package_id; the
            // same lookup appears in the activation and recharge reports.
            verifyinfo.put("package_id", AndroidTools.getAssetsPropertiesContext(TFSDK.getInstance().getContext(), "tfpackID.properties", "package_id"));
            verifyinfo.put("channel_id",tf_chl_id);
            verifyinfo.put("device_n",android_id);
            verifyinfo.put("device_type", AndroidTools.getSystemModel());
            verifyinfo.put("os","0");
            verifyinfo.put("time",create_time);
            verifyinfo.put("mac_address","");
            verifyinfo.put("android_n",android_id);
            verifyinfo.put("oaid","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subData(TFSDK.getInstance().getContext(), verifyinfo, doSubCreateRole, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFailure(JSONObject data) {

            }
        });
    }

    /**
     * 上报手机激活
     */
    public static void subPhoneActive(Activity act) {
        // device_n and android_id both get the Android ID, so the activation report sends that
        // same value under both keys.
        device_n = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        android_id = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        //获取当前系统时间
        create_time = String.valueOf(System.currentTimeMillis() / 1000);

        JSONObject verifyinfo = new JSONObject();
        try {
            verifyinfo.put("channel_id", tf_chl_id);
            verifyinfo.put("device_n", device_n);
            verifyinfo.put("os", "0");
            verifyinfo.put("time", create_time);
            verifyinfo.put("package_id", AndroidTools.getAssetsPropertiesContext(TFSDK.getInstance().getContext(), "tfpackID.properties", "package_id"));
            verifyinfo.put("mac_address", "");
            verifyinfo.put("android_id", android_id);
            verifyinfo.put("oaid", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subData(TFSDK.getInstance().getContext(), verifyinfo, doSubPhoneActivate, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFailure(JSONObject data) {

            }
        });

    }

    /**
     * Despite the method name, this report goes only to the login endpoint, sending player_id,
     * time, device_n and os.
     */
    public static void subLoginLogout(Activity act, String playerid) {
        device_n = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        android_id = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        player_id = playerid;
        //获取当前系统时间
        create_time = String.valueOf(System.currentTimeMillis() / 1000);

        JSONObject verifyinfo = new JSONObject();
        try {
            verifyinfo.put("player_id", player_id);
            verifyinfo.put("time", create_time);
            verifyinfo.put("device_n", device_n);
            verifyinfo.put("os", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subData(TFSDK.getInstance().getContext(), verifyinfo, doSubLogin, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFailure(JSONObject data) {

            }
        });

    }


    /**
     * The logout report carries only player_id and the current Unix time in seconds.
     */
    public static void subLogout(Activity act, String playerid) {
        device_n = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        android_id = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        player_id = playerid;
        //获取当前系统时间
        create_time = String.valueOf(System.currentTimeMillis() / 1000);

        JSONObject verifyinfo = new JSONObject();
        try {
            verifyinfo.put("player_id", player_id);
            verifyinfo.put("time", create_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subData(TFSDK.getInstance().getContext(), verifyinfo, doSubLogout, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {

            }

            @Override
            public void onFailure(JSONObject data) {

            }
        });

    }
    /**
     * The parameters shadow the static fields of the same names, so the TFAnalysis. prefix is what
     * updates the shared state. The JSON uses the parameter values.
     */
    public static void subRecharge(Activity act, String order_num,String account_id,String player_id,
                                   String total_fee,String money_type,String pay_type,String create_time) {

        TFAnalysis.player_id = player_id;
        TFAnalysis.account_id = account_id;
        device_n = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        android_id = AndroidTools.getAndroidID(TFSDK.getInstance().getContext());
        TFAnalysis.create_time = create_time;

        JSONObject verifyinfo = new JSONObject();
        try {
            verifyinfo.put("order_num", order_num);
            verifyinfo.put("player_id", player_id);
            verifyinfo.put("account_id", account_id);
            verifyinfo.put("channel_id", tf_chl_id);
            verifyinfo.put("total_fee", total_fee);
            verifyinfo.put("money_type", money_type);
            verifyinfo.put("pay_type", pay_type);
            verifyinfo.put("package_id", AndroidTools.getAssetsPropertiesContext(TFSDK.getInstance().getContext(), "tfpackID.properties", "package_id"));
            // Two times are sent: create_time is the caller's value as given, while time is the
            // current Unix time in seconds.
            verifyinfo.put("create_time", create_time);
            verifyinfo.put("os", "0");
            verifyinfo.put("device_n", device_n);
            verifyinfo.put("time", String.valueOf(System.currentTimeMillis() / 1000));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        subData(TFSDK.getInstance().getContext(), verifyinfo, doSubRecharge, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(JSONObject data) {
            }
        });
    }

    /**
     * 每天第一次登录时上报登录统计
     */
    public static void analysisLogin(final Activity act){
        // Preference file "analysis", private to the app.
        sharedPre = TFSDK.getInstance().getContext().getSharedPreferences("analysis",Context.MODE_PRIVATE);
        // The day comes from AndroidTools.getDay; a matching stored value means today's login was
        // already reported, so nothing is sent.
        String lastLogin = sharedPre.getString("lastLogin","");
        String day = AndroidTools.getDay();

        if (day.equals(lastLogin)){
            LogUtil.e("今日已不是第一次登录。");
            return;
        }
        LogUtil.e("今日第一次登录。");
        // The day is stored with a synchronous commit before the request is sent, so a failed
        // request is not retried later that day.
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("lastLogin",day);
        editor.commit();

        JSONObject verifyinfo = new JSONObject();
        try {
            verifyinfo.put("app_id", TFAppInfo.CP_APPID);
            verifyinfo.put("package_id", TFAppInfo.LOGIC_CHANNEL_ID);
            // These reports send os as "2", while the sub* reports send "0".
            verifyinfo.put("os", "2");
            verifyinfo.put("device_id", AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
            verifyinfo.put("account", TFAppInfo.LOGIN_USERNAME);
            // time is stored as a number here, whereas the sub* reports put it in as a string.
            verifyinfo.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the sub* reports, this one does not pass through subData, so signing and the URL
        // are left to SdkToServerService.
        SdkToServerService.analysisLogin(TFSDK.getInstance().getContext(), verifyinfo, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.i(TFAppInfo.TAG, "数据上报-登录成功");
            }

            @Override
            public void onFailure(JSONObject data) {
            }
        });
    }

    /**
     * 上报支付统计
     */
    public static void analysisPay(Activity act) {
        // Reads the order number from TFAppInfo.BILL_NO and the pay type and amount from the
        // TFPayInfo singleton, so those must be filled before this is called.
        JSONObject infoJsonObject = new JSONObject();
        try {
            infoJsonObject.put("app_id", TFAppInfo.CP_APPID);
            infoJsonObject.put("package_id", TFAppInfo.LOGIC_CHANNEL_ID);
            infoJsonObject.put("os", "2");
            infoJsonObject.put("order_num", TFAppInfo.BILL_NO);
            infoJsonObject.put("device_id", AndroidTools.getAndroidID(TFSDK.getInstance().getContext()));
            infoJsonObject.put("pay_type", TFPayInfo.getInstance().getPay_type());
            // Joining with "" turns a null IS_NEW or LOGIN_USERNAME into the text "null" rather
            // than leaving the key out.
            infoJsonObject.put("is_new", "" + TFAppInfo.IS_NEW);
            infoJsonObject.put("account", "" + TFAppInfo.LOGIN_USERNAME);
            infoJsonObject.put("money", TFPayInfo.getInstance().getTotal_fee());
            infoJsonObject.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkToServerService.analysisPay(TFSDK.getInstance().getContext(), infoJsonObject, new TFHttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.d(TFAppInfo.TAG, "数据上报-支付成功");
            }

            @Override
            public void onFailure(JSONObject data) {
            }
        });
    }

    private static void subData(Activity act, JSONObject verifyinfo, String action ,TFHttpCallBack api_callback) {
        Log.d(TFAppInfo.TAG,"数据上报");
        // The query string ends with '&'. For {player_id:7, time:100} it is
        // "player_id=7&time=100&".
        String verify = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG, verify);
        // The signature is the MD5 of the encoded query string with the key appended. The server
        // side must sort and encode keys the same way to match it.
        String sign = MD5Util.toMD5(verify + TFAppInfo.TF_ANALYSIS_KEY);
        // Yields ANALYSIS_URL + "/StreamLoginLogout/logout?player_id=7&time=100&sign=<md5>", since
        // the trailing '&' already separates sign from the last pair.
        final String URL = TFAppInfo.ANALYSIS_URL + action + verify + "sign=" + sign;
        new HttpUtils().connect(null ,URL, act, api_callback);
    }

    /**
     * Turns the JSON into key=value& pairs in ascending key order, which is the order the
     * signature depends on.
     */
    private static String jsonToString(JSONObject object){
        Iterator<String> sIterator = object.keys();
        // The comparator is plain String.compareTo, so the order is case-sensitive: uppercase keys
        // such as OAID would sort before lowercase ones.
        Map<String, String> map = new TreeMap<String, String>(
                new Comparator<String>() {
                    @Override
                    public int compare(String obj1, String obj2) {
                        // 升序排序
                        return obj1.compareTo(obj2);
                    }
                });
        while (sIterator.hasNext()) {
            // 获得key
            String key = sIterator.next();
            // Missing or JSON-null values are left out of the string and the signature; other
            // values become text through optString, so 100 becomes "100".
            if (!object.isNull(key)) {
                map.put(key, object.optString(key));
            }
        }
        Set<String> keys = map.keySet();
        Iterator<String> iter = keys.iterator();

        String data = "";
        while (iter.hasNext()) {
            String key = iter.next();
            if (!map.isEmpty()) {
                String value = map.get(key);
                try {
                    // Values are URL-encoded in UTF-8, so a space becomes '+' and non-ASCII text
                    // becomes %XX bytes, while keys are used as they are.
                    data += key+"="+URLEncoder.encode(value, "UTF-8")+"&";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.d(TFAppInfo.TAG, "encode出错："+e.toString());
                }
                Log.d(TFAppInfo.TAG, "key："+key+"  value: "+map.get(key));
            }
        }
        return data;
    }
}
