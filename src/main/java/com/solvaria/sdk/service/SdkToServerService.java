/*
 * Builds signed GET requests to the user-center, payment and analysis endpoints and hands each one
 * to HttpUtils, with the result reported through the caller's TFHttpCallBack. Almost every public
 * method follows the same steps: flatten the JSON argument into a key-sorted query string, take an
 * MD5 digest of that string followed by a key constant from TFAppInfo, and append the digest as
 * sign. Account calls use TF_LOGIN_KEY, payment calls TF_PAY_KEY and reporting calls
 * TF_ANALYSIS_KEY. The static testPathSuffix is shared state that each test-aware method sets from
 * TFAppInfo.TEST_MODE just before building its URL. jsonToString URL-encodes values;
 * jsonToStringForGetOrder leaves them raw and is used only by PayOrder and getOrderStatus.
 */
package com.solvaria.sdk.service;

import android.app.Activity;
import android.util.Log;

import com.solvaria.sdk.callback.TFHttpCallBack;
import com.solvaria.sdk.model.TFAppInfo;
import com.solvaria.sdk.utils.HttpUtils;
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

/**
 * SDK请求Server 接口方法
 */

public class SdkToServerService {

    /**
     * Path suffix shared by every method whose endpoint has a test variant. Each of those methods
     * overwrites it from TFAppInfo.TEST_MODE right before building its URL ("Test" when on, empty
     * when off), so this starting value never reaches a URL on its own.
     */
    private static String testPathSuffix="Test";//测试模式下，请求接口路径的后缀


    /**
     * 初始化方法，获取初始化信息
     * @param verifyinfo 必要参数
     * @param callback
     */
    public static void Init(Activity activity, JSONObject verifyinfo,
                            final TFHttpCallBack callback) throws JSONException {
        Log.d(TFAppInfo.TAG,"请求初始化");

        // Sorted, URL-encoded query text that ends in '&'. For example, {"b":"x y","a":1} becomes
        // "a=1&b=x+y&". Entries whose value is JSON null are dropped, so they are neither sent nor
        // signed.
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        // The digest covers the encoded query text followed directly by the login key, so the
        // signed text is exactly what comes before sign= in the URL. Any change to key order or
        // encoding in jsonToString therefore changes every signature.
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        // No '&' is added before sign because params already ends with one. For an empty JSON
        // object params is empty, and the URL ends in ?sign= followed by the digest.
        String url = TFAppInfo.USER_CENTER_URL+"/NewGetInitInfo?"+params+"sign="+sign;
        // A fresh HttpUtils is used for each request, and the outcome reaches the caller only
        // through callback, since this method returns nothing.
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 账号登录方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void Login(Activity activity, JSONObject verifyinfo,
                            final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求登录");
        String params = jsonToString(verifyinfo);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        // Endpoints under /Login/ end the path with '/' before '?', unlike the chlLogin and
        // AccountOnlineTime paths, which put the suffix there instead.
        String url = TFAppInfo.USER_CENTER_URL+"/Login/login/?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }


    /**
     * 第三方登录方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void ThirdLogin(Activity activity, JSONObject verifyinfo,
                             final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求登录");
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        // The mode is re-read on every call, so a change to TFAppInfo.TEST_MODE takes effect on
        // the next request without any re-initialisation.
        if (TFAppInfo.TEST_MODE){
            testPathSuffix= "Test";
        }else {
            testPathSuffix="";
        }

        // The suffix extends the last path segment before '?', so test mode targets getAccountTest
        // rather than adding a parameter. The suffix is not part of the signed text.
        String url = TFAppInfo.USER_CENTER_URL+"/chlLogin/getAccount"+ testPathSuffix +"?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 第三方上行登录方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void ThirdLoginUp(Activity activity, JSONObject verifyinfo,
                                  final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求登录");
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        if (TFAppInfo.TEST_MODE){
            testPathSuffix = "Test";
        }else {
            testPathSuffix="";
        }

        String url = TFAppInfo.USER_CENTER_URL+"/chlLoginUp/getAccount"+ testPathSuffix +"?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 第三方下行登录方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void ThirdLoginOut(Activity activity, JSONObject verifyinfo,
                                  final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求登录");
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        if (TFAppInfo.TEST_MODE){
            testPathSuffix= "Test";
        }else {
            testPathSuffix="";
        }

        String url = TFAppInfo.USER_CENTER_URL+"/chlLoginOut/getAccount"+ testPathSuffix +"?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 第三方OS登录方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void ThirdLoginOs(Activity activity, JSONObject verifyinfo,
                                     final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求登录");
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        if (TFAppInfo.TEST_MODE){
            testPathSuffix = "Test";
        }else {
            testPathSuffix="";
        }

        String url = TFAppInfo.USER_CENTER_URL+"/chlLoginOs/getAccount"+ testPathSuffix +"?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 账号退出方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void Logout(Activity activity, JSONObject verifyinfo,
                              final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求登出");
        String params = jsonToString(verifyinfo);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        String url = TFAppInfo.USER_CENTER_URL+"/Login/logout/?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 获取单个账号在线时长方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void GetOnlineTime(Activity activity, JSONObject verifyinfo,
                                      final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求登录");
        String params =jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        if (TFAppInfo.TEST_MODE){
            testPathSuffix= "Test";
        }else {
            testPathSuffix="";
        }

        String url = TFAppInfo.USER_CENTER_URL+"/AccountOnlineTime/getAccountOnlineTime"+testPathSuffix+"?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 上报账号在线时长方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void UpDataOnlineTime(Activity activity, JSONObject verifyinfo,
                                     final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"上报登录市场");
        String params =jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        if (TFAppInfo.TEST_MODE){
           testPathSuffix= "Test";
        }else {
            testPathSuffix="";
        }

        // TFService sends its online-time report (app_id, channel, account_id, online_time, and
        // date as local midnight in seconds) through this method. Test mode switches the path to
        // saveAccountOnlineTimeTest.
        String url = TFAppInfo.USER_CENTER_URL+"/AccountOnlineTime/saveAccountOnlineTime"+ testPathSuffix +"?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 获取账号充值状态方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void GetAccountRechargeStatus(Activity activity, JSONObject verifyinfo,
                                                   final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"获取登录时长");
        String params =jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        if (TFAppInfo.TEST_MODE){
            testPathSuffix= "Test";
        }else {
            testPathSuffix="";
        }

        String url = TFAppInfo.USER_CENTER_URL+"/Recharge/getAccountRechargeStatus"+ testPathSuffix +"?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 切换支付方法
     * @param msg 必要参数
     *
     * @param callback
     */
    public static void SwitchPayType(Activity activity, JSONObject msg,
                                     final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求支付");
        String params = jsonToString(msg);
        Log.d(TFAppInfo.TAG,params);
        // Payment calls sign with TF_PAY_KEY instead of the login key, with the same layout: the
        // query text first, then the key.
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_PAY_KEY);
        String url = TFAppInfo.PAYMENT_URL + "/getPayType/az?" +params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 生成订单支付方法（参数不做URL编码）
     * @param msg 必要参数
     * @param callback
     */
    public static void PayOrder(Activity activity, JSONObject msg,
                                final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求订单");
        // Values go into the URL unencoded, and the digest is taken over that same raw text. For
        // example, {"order":"A1","money":"6.00"} gives "money=6.00&order=A1&".
        String params = jsonToStringForGetOrder(msg);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_PAY_KEY);
        String url = TFAppInfo.PAYMENT_URL + "/api/getOrderNum?" +params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }
    /**
     * 订单信息查询方法（参数不做URL编码）
     * @param msg 必要参数
     *
     * @param callback
     */
    public static void getOrderStatus(Activity activity, JSONObject msg,
                                     final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG, "查询订单");
        String params = jsonToStringForGetOrder(msg);
        Log.d(TFAppInfo.TAG, params);
        String sign = MD5Util.toMD5(params + TFAppInfo.TF_PAY_KEY);
        String url = TFAppInfo.PAYMENT_URL + "/getOrderStatus?" +params+"sign="+sign;
        new HttpUtils().connect(null, url, activity, callback);
    }

    /**
     *
     * 支付宝Html
     * @param msg 必要参数
     *
     * @param callback
     */
    public static void zhifubao(Activity activity, JSONObject msg,
                                     final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG, "qingqiuzhifubao");
        String params = jsonToString(msg);
        Log.d(TFAppInfo.TAG, params);
        String sign = MD5Util.toMD5(params + TFAppInfo.TF_PAY_KEY);
        String url = TFAppInfo.PAYMENT_URL + "/aliwapPay/getPayHtml?" +params+"sign="+sign;
        new HttpUtils().connect(null, url, activity, callback);
    }



    /**
     * 微信订单信息
     * @param msg 必要参数
     * @param callback
     */
    public static void weixin(Activity activity, JSONObject msg,
                              final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG, "qingqiuweixin");
        String params = jsonToString(msg);
        Log.d(TFAppInfo.TAG, params);
        String sign = MD5Util.toMD5(params + TFAppInfo.TF_PAY_KEY);
        String url = TFAppInfo.PAYMENT_URL + "/Wcpay/getOrderInfo?" +params+"sign="+sign;
        new HttpUtils().connect(null, url, activity, callback);
    }

    /**
     * 支付方法
     * @param payinfo 必要参数
     * @param callback
     */
    public static void Pay(Activity activity, JSONObject payinfo,
                           final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求支付");
        // Unlike PayOrder, values here are URL-encoded before signing, and the path is spelled
        // /Api/ rather than /api/. The signed text of the two differs whenever a value contains
        // characters that encoding rewrites, such as a space.
        String params = jsonToString(payinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_PAY_KEY);

        String url = TFAppInfo.PAYMENT_URL + "/Api/getOrderNum?" +params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }




    /**
     * 支付成功方法
     * @param payinfo 必要参数
     * @param callback
     */
    public static void PaySuccess(Activity activity, JSONObject payinfo,
                                  final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"支付成功请求发货");
        String params = jsonToString(payinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_PAY_KEY);
        if (TFAppInfo.TEST_MODE){
            testPathSuffix= "Test";
        }else {
            testPathSuffix="";
        }

        // The channel name is spliced into the path. With CHANNEL_NAME "X" and test mode on, the
        // path is /channelX/indexTest. The channel is covered by the signature only if the caller
        // also puts it in payinfo.
        String url = TFAppInfo.PAYMENT_URL + "/channel"+TFAppInfo.CHANNEL_NAME+"/index"+ testPathSuffix +"?" +params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 清除货币
     * @param payinfo 必要参数
     * @param callback
     */
    public static void clearUpAmt(Activity activity, JSONObject payinfo,
                                  final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求清除货币");
        String params = jsonToString(payinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_PAY_KEY);
        if (TFAppInfo.TEST_MODE){
            testPathSuffix= "Test";
        }else {
            testPathSuffix="";
        }

        // The path names a fixed channel segment rather than using CHANNEL_NAME as PaySuccess
        // does; only the suffix changes with test mode.
        String url = TFAppInfo.PAYMENT_URL + "/channelYsdk/clearUpAmt"+ testPathSuffix +"?" +params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }



    /**
     * 注册 方法
     * @param verifyinfo 必要参数
     *
     *
     * @param callback
     */
    public static void Register(Activity activity, JSONObject verifyinfo,
                              final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求注册");
        String params = jsonToString(verifyinfo);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        String url = TFAppInfo.USER_CENTER_URL+"/Login/register/?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);


    }

    /**
     * 绑定手机 方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void BandPhoneByAccountName(Activity activity, JSONObject verifyinfo,
                                final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求绑定手机");
        String params = jsonToString(verifyinfo);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        String url = TFAppInfo.USER_CENTER_URL+"/Login/bandPhoneByAccountName/?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 实名认证 方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void RealNameAuth(Activity activity, JSONObject verifyinfo,
                                              final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求实名认证");
        String params = jsonToString(verifyinfo);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        String url = TFAppInfo.USER_CENTER_URL+"/Login/realNameAuth/?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }


    /**
     * 修改密码 方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void ResetPwd(Activity activity, JSONObject verifyinfo,
                              final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求修改密码");
        String params = jsonToString(verifyinfo);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        String url = TFAppInfo.USER_CENTER_URL+"/Login/resetPwd/?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }


    /**
     * 发送短信验证码 方法
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void SendMsg(Activity activity, JSONObject verifyinfo,
                              final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求发送短信验证码");
        String params = jsonToString(verifyinfo);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        String url = TFAppInfo.USER_CENTER_URL+"/Login/sendMsg/?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 请求快速生成账号密码
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void mkAccAndPwd(Activity activity, JSONObject verifyinfo,
                          final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"请求快速生成账号密码");
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_LOGIN_KEY);
        String url = TFAppInfo.USER_CENTER_URL+"/Login/mkAccAndPwd/?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     *请求数据上报-登录
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void analysisLogin(Activity activity, JSONObject verifyinfo,
                          final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"数据上报-登录");
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        // Reporting calls sign with TF_ANALYSIS_KEY and go to ANALYSIS_URL. The three reporting
        // methods differ only in the final path segment.
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_ANALYSIS_KEY);
        String url = TFAppInfo.ANALYSIS_URL+"/stream/streamNewAccount?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     *请求数据上报-支付
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void analysisPay(Activity activity, JSONObject verifyinfo,
                          final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"数据上报-支付");
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_ANALYSIS_KEY);
        String url = TFAppInfo.ANALYSIS_URL+"/stream/streamRecharge?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     *请求数据上报-激活
     * @param verifyinfo 必要参数
     *
     * @param callback
     */
    public static void analysisAppActive(Activity activity, JSONObject verifyinfo,
                          final TFHttpCallBack callback) {
        Log.d(TFAppInfo.TAG,"数据上报-激活");
        String params = jsonToString(verifyinfo);
        Log.d(TFAppInfo.TAG,params);
        String sign = MD5Util.toMD5(params+TFAppInfo.TF_ANALYSIS_KEY);
        String url = TFAppInfo.ANALYSIS_URL+"/stream/streamDeviceActive?"+params+"sign="+sign;
        new HttpUtils().connect(null,url,activity,callback);
    }

    /**
     * 节假日接口
     * @param callback
     *
     */
    public static void isHoliday(Activity activity,
                                               final TFHttpCallBack callback) {
        // The only request built with no query parameters and no sign, so nothing from the caller
        // reaches the URL.
        String url = TFAppInfo.ANALYSIS_URL+"/getHolidayApi";
        new HttpUtils().connect(null,url,activity,callback);
    }



    /**
     * 将jsonObject 转换为String (“a=b&c=d&e=f&”格式)方法，值做URL编码
     * @param data
     * @return
     */
    public static String jsonToString(JSONObject data){
        // 排序前的Map
        Iterator<String> sIterator = data.keys();
        // 定义为TreeMap，会自动排序
        Map<String,String> map = new TreeMap<String,String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                // String.compareTo orders by UTF-16 code unit, so uppercase keys sort before
                // lowercase ones ("Z" before "a") and "a10" sorts before "a9". This order fixes
                // the exact text that gets signed.
                return obj1.compareTo(obj2);
            }
        });

        // The first pass copies the usable entries into the sorted map. The second pass joins them
        // into key=value& pairs.
        String key;
        while (sIterator.hasNext()){
            key = sIterator.next();
            // isNull is true both for JSON null and for a missing key, so null-valued entries
            // never appear in the query or the signature. Empty strings are kept and sent as key=.
            if(!data.isNull(key)){
                // optString turns numbers and booleans into their text form, so 1 becomes "1" and
                // true becomes "true". A nested object or array is sent as its JSON text.
                map.put(key, data.optString(key));
            }

        }

        // A TreeMap's key set iterates in comparator order, so the output is the same whatever
        // order the JSONObject held its keys in.
        Set<String> keySet = map.keySet();
        Iterator<String> iter = keySet.iterator();
        // 遍历排序后的字典,将所有参数串成字符串
        String params = "";
        while (iter.hasNext()) {
            String mapKey = iter.next();
            if (!map.isEmpty() && map.size() > 0) {
                String mapValue = map.get(mapKey);
                try {
                    // Only the value is encoded, with form encoding, so a space becomes '+' and
                    // '&' becomes %26; keys are used as they are. Every pair ends in '&', which
                    // gives callers the separator they rely on before sign=.
                    params += mapKey + "=" + URLEncoder.encode(mapValue, "UTF-8") + "&";
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a standard charset, so this branch is not expected to run. If it
                    // did, this pair would be left out of params and out of the signature.
                    e.printStackTrace();
                    Log.d(TFAppInfo.TAG,"encode出错："+e.toString());
                }
                Log.d(TFAppInfo.TAG,"key："+mapKey);

            }
        }

        // Empty or all-null input yields an empty string, not null.
        return params;
    }

    /**
     * 将jsonObject 转换为String (“a=b&c=d&e=f&”格式)方法，值不做URL编码
     * @param data
     * @return
     */
    private static String jsonToStringForGetOrder(JSONObject data){
        // 排序前的Map
        Iterator<String> sIterator = data.keys();
        // 定义为TreeMap，会自动排序
        Map<String,String> map = new TreeMap<String,String>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2);
            }
        });

        String key;
        while (sIterator.hasNext()){
            key = sIterator.next();
            // Same null filtering and key order as jsonToString, so only the encoding of values
            // differs between the two.
            if(!data.isNull(key)){
                map.put(key, data.optString(key));
            }

        }

        Set<String> keySet = map.keySet();
        Iterator<String> iter = keySet.iterator();
        // 遍历排序后的字典,将所有参数串成字符串
        String params = "";
        while (iter.hasNext()) {
            String mapKey = iter.next();
            if (!map.isEmpty() && map.size() > 0) {
                String mapValue = map.get(mapKey);

                // The value is appended exactly as optString returned it, so spaces or '&' inside
                // a value reach both the URL and the signed text unchanged.
                params += mapKey + "=" + mapValue + "&";

                // Unlike jsonToString, each value is logged next to its key.
                Log.d(TFAppInfo.TAG,"key："+mapKey+"  value: "+map.get(mapKey));

            }
        }

        return params;
    }
}
