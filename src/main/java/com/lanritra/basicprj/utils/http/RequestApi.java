/*
 * Builds form-encoded POST requests for the SDK server: notices, the pre-login check, login, login
 * verification, order creation and role reporting. Each reply is parsed into the caller's response
 * class. SwitchConstants.MERGE_SWITCH chooses the URL set, the timestamp format and the signing
 * scheme for every call. Most methods also add channel data from MainSDK.setChannelParams and
 * return null when it yields none. A "flag" signature, built as a short MD5 of fixed fields or by
 * getSign over all parameters, is added last. The class holds no state of its own; it reads only
 * shared constants and UserHelper.
 */
package com.lanritra.basicprj.utils.http;

import android.text.TextUtils;
import android.util.Log;

import com.lanritra.basicprj.bean.PayOrderInfoBean;
import com.lanritra.basicprj.bean.UserInfoBean;
import com.lanritra.basicprj.bean.response.ResultWrapper;
import com.lanritra.basicprj.common.CsdkContants;
import com.lanritra.basicprj.common.HttpConstants;
import com.lanritra.basicprj.common.SwitchConstants;
import com.lanritra.basicprj.common.UserHelper;
import com.lanritra.basicprj.main.MainSDK;
import com.lanritra.basicprj.utils.LogUtil;
import com.lanritra.basicprj.utils.Md5Util;
import com.raldanor.net28.http.BasicNameValuePair;
import com.raldanor.net28.http.HttpToolkit;
import com.raldanor.net28.http.NameValuePair;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class RequestApi {
    /**
     * 获取公告列表
     */
    public static Object getNoticeData(Class<?> responseClass) throws Exception {
        String time;
        String httpurl;
        // When MERGE_SWITCH is 2 to 6, time is in whole seconds from getTime and the DL-prefixed
        // URL is used; otherwise time is the full millisecond clock. Because isSimpleSign is the
        // exact negation of isUpperCase_Api, the same switch values also force full getSign
        // signing further down.
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }

        if (isUpperCase_Api()) {
            httpurl = HttpConstants.DLDEEP_NOTICE_URL;
        } else {
            httpurl = HttpConstants.DEEP_NOTICE_URL;
        }

        RequestArrayList<NameValuePair> params = new RequestArrayList<NameValuePair>();
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        UserInfoBean userInfoBean = UserHelper.getUserInfo();
        // The username is sent only when a user with a non-empty name is known; otherwise it is
        // simply absent, including from the signed string.
        if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getUsername())) {
            params.checkAndAdd(new BasicNameValuePair("username", UserHelper.getUserInfo().getUsername()));
        }
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));

        // Channel data starts with a fresh millisecond logintime and is completed by
        // MainSDK.setChannelParams. A null result ends the call with null before any network
        // request, so callers must handle null as well as a parsed reply.
        JSONObject channelParams = new JSONObject();
        channelParams.put("logintime", String.valueOf(System.currentTimeMillis()));
        channelParams = MainSDK.setChannelParams(channelParams);
        if (channelParams != null) {
            LogUtil.i(channelParams.toString());
            params.checkAndAdd(new BasicNameValuePair("channelParam", channelParams.toString()));
        } else {
            Log.e("error", "获取公告列表：channelParam is null");
            return null;
        }

        if (isSimpleSign()) {
            // The simple flag is MD5(PID + time + PKEY), upper-cased here but not in deepLogin or
            // deepSubmitGameData. On the full path, flag is added after getSign runs, so it never
            // signs itself. getSign also drops blank parameters and reorders this same list, and
            // that is what gets posted.
            params.checkAndAdd(new BasicNameValuePair("flag", Md5Util.MD5(CsdkContants.PID + time + CsdkContants.PKEY).toUpperCase()));
        } else {
            params.checkAndAdd(new BasicNameValuePair("flag", getSign(params, CsdkContants.PKEY)));
        }

        String jsonStr = HttpToolkit.doPost(httpurl, params);

        // dataSwitch parses the JSON reply into responseClass; the cast requires that class to
        // produce a ResultWrapper.
        return (ResultWrapper) HttpToolkit.dataSwitch(jsonStr, responseClass);
    }

    /**
     * 渠道登录前需先调用该接口进行确认
     */
    public static Object beforeLogin(Class<?> responseClass, String channelToken) throws Exception {
        String time;
        String httpurl;

        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }

        if (isUpperCase_Api()) {
            httpurl = HttpConstants.BEFORE_LOGIN_CHECK_UPPER;
        } else {
            httpurl = HttpConstants.BEFORE_LOGIN_CHECK_LOWer;
        }

        // This request carries no flag, so time, pid, channelToken, channel and channelParam go
        // out unsigned.
        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        params.checkAndAdd(new BasicNameValuePair("channelToken", channelToken));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        JSONObject channelParams = new JSONObject();
        channelParams.put("logintime", String.valueOf(System.currentTimeMillis()));
        channelParams = MainSDK.setChannelParams(channelParams);
        if (channelParams != null) {
            LogUtil.i(channelParams.toString());
            params.checkAndAdd(new BasicNameValuePair("channelParam", channelParams.toString()));
        } else {
            Log.e("error", "登录前准备接口：channelParam is null");
            return null;
        }

        String result = HttpToolkit.doPost(httpurl, params);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, responseClass);
    }

    /**
     * 登录接口
     */
    public static Object deepLogin(Class<?> responseClass, String openid, String token, String logintime, String imei) throws Exception {
        String time;
        String httpurl;

        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }

        if (isUpperCase_Api()) {
            httpurl = HttpConstants.DLDEEP_LOGIN_URL;
        } else {
            httpurl = HttpConstants.DEEP_LOGIN_URL;
        }

        RequestArrayList<NameValuePair> params = new RequestArrayList<NameValuePair>();
        params.checkAndAdd(new BasicNameValuePair("openid", openid));
        params.checkAndAdd(new BasicNameValuePair("token", token));
        params.checkAndAdd(new BasicNameValuePair("imei", imei));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        params.checkAndAdd(new BasicNameValuePair("time", time));

        JSONObject channelParams = new JSONObject();
        // For channel "shuowan" with MERGE_SWITCH 1, setChannelParams gets an empty object. Its
        // "logintime" entry replaces the caller's logintime, which is sent as "shuhaigid" instead
        // of channelParam. If that key is missing, the JSONException is caught and the caller's
        // logintime is sent unchanged. MERGE_SWITCH 1 also means simple signing and the lowercase
        // URL.
        if (CsdkContants.DEEP_CHANNEL.equals("shuowan") && SwitchConstants.MERGE_SWITCH == 1) {  //硕玩渠道改为上报 shuhaigid
            channelParams = MainSDK.setChannelParams(channelParams);
            if (channelParams == null) {
                Log.e("error", "登录接口：channelParam is null");
                return null;
            }
            try {
                logintime = channelParams.getString("logintime");
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            params.checkAndAdd(new BasicNameValuePair("shuhaigid", logintime));
        } else {
            // This logs the still-empty object, then seeds it with the caller's logintime rather
            // than the current clock used by the other methods.
            LogUtil.i(channelParams.toString());
            channelParams.put("logintime", logintime);
            channelParams = MainSDK.setChannelParams(channelParams);
            if (channelParams != null) {
                params.checkAndAdd(new BasicNameValuePair("channelParam", channelParams.toString()));
            } else {
                Log.e("error", "登录接口：channelParam is null");
                return null;
            }
        }
        if (isSimpleSign()) {
            params.checkAndAdd(new BasicNameValuePair("flag", Md5Util.MD5(CsdkContants.PID + time + CsdkContants.PKEY)));
        } else {
            params.checkAndAdd(new BasicNameValuePair("flag", getSign(params, CsdkContants.PKEY)));
        }

        String result = HttpToolkit.doPost(httpurl, params);
        return (ResultWrapper) HttpToolkit.dataSwitch(result, responseClass);
    }


    /**
     * 登录校验
     */
    public static Object checkLogin(Class<?> responseClass, String pid, String token) throws Exception {
        // Only the caller's pid and token are sent: no time, channel data or flag. The switch here
        // chooses the URL alone.
        String httpurl;
        if (isUpperCase_Api()) {
            httpurl = HttpConstants.BEFORE_CHECK_LOGIN_U;
        } else {
            httpurl = HttpConstants.BEFORE_CHECK_LOGIN_L;
        }

        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("pid", pid));
        params.checkAndAdd(new BasicNameValuePair("token", token));

        String jsonStr = HttpToolkit.doPost(httpurl, params);

        return (ResultWrapper) HttpToolkit.dataSwitch(jsonStr, responseClass);
    }

    /**
     * 订单号接口
     *
     * @param responseClass 返回数据类型
     * @param mPayOrderInfo 订单信息
     */
    public static Object deepCreateOrder(Class<?> responseClass, PayOrderInfoBean mPayOrderInfo) throws Exception {
        String time;
        String httpurl;
        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }

        if (isUpperCase_Api()) {
            httpurl = HttpConstants.DLDEEP_CREATE_ORDER_URL;
        } else {
            httpurl = HttpConstants.DEEP_CREATE_ORDER_URL;
        }

        RequestArrayList<NameValuePair> params = new RequestArrayList<>();
        params.checkAndAdd(new BasicNameValuePair("pid", CsdkContants.PID));
        params.checkAndAdd(new BasicNameValuePair("time", time));
        // The pN remarks number the order parameters; the full signature sorts them by name
        // anyway, so this order only matters for simple signing, which uses none of them.
        params.checkAndAdd(new BasicNameValuePair("order", mPayOrderInfo.getOrder()));                              //p3
        params.checkAndAdd(new BasicNameValuePair("username", mPayOrderInfo.getUserName()));                        //p4
        // Free-text fields get a fixed Chinese placeholder when empty and are URL-encoded as UTF-8
        // before being added. The full signature is therefore computed over the encoded text, not
        // the raw names.
        params.checkAndAdd(new BasicNameValuePair("role", URLEncoder.encode(TextUtils.isEmpty(
                mPayOrderInfo.getPlayerName()) ? "无角色名" : mPayOrderInfo.getPlayerName(), "UTF-8")));//p5
        params.checkAndAdd(new BasicNameValuePair("serverNum", mPayOrderInfo.getServerNum()));                      //p6
        params.checkAndAdd(new BasicNameValuePair("serverName", URLEncoder.encode(TextUtils.isEmpty(
                mPayOrderInfo.getServerName()) ? "无区服名" : mPayOrderInfo.getServerName(), "UTF-8")));//p7

        params.checkAndAdd(new BasicNameValuePair("extra", mPayOrderInfo.getExtra()));                               //p8
        // Amount becomes its string form by concatenation, so a numeric amount is sent as its
        // default string representation.
        params.checkAndAdd(new BasicNameValuePair("amount", mPayOrderInfo.getAmount() + ""));                    //p9
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));                              //p10
        params.checkAndAdd(new BasicNameValuePair("subject", URLEncoder.encode(TextUtils.isEmpty(
                mPayOrderInfo.getProductName()) ? "无商品名" : mPayOrderInfo.getProductName(), "UTF-8")));//p11
        params.checkAndAdd(new BasicNameValuePair("sleve", mPayOrderInfo.getPlayerLevel()));                        //p12
        params.checkAndAdd(new BasicNameValuePair("roleid", mPayOrderInfo.getPlayerCode()));                        //p13
        params.checkAndAdd(new BasicNameValuePair("levename", URLEncoder.encode(TextUtils.isEmpty(
                mPayOrderInfo.getPlayerLevelName()) ? "无等级名" : mPayOrderInfo.getPlayerLevelName(), "UTF-8")));//p14
        params.checkAndAdd(new BasicNameValuePair("subjectDesc", URLEncoder.encode(TextUtils.isEmpty(
                mPayOrderInfo.getProductDesc()) ? "无商品简介" : mPayOrderInfo.getProductDesc(), "UTF-8")));//p15
        JSONObject channelParams = new JSONObject();
        channelParams.put("logintime", String.valueOf(System.currentTimeMillis()));
        channelParams = MainSDK.setChannelParams(channelParams);
        if (channelParams != null) {
            LogUtil.i(channelParams.toString());
            params.checkAndAdd(new BasicNameValuePair("channelParam", channelParams.toString()));
        } else {
            Log.e("error", "聚合下单接口接口：channelParam is null");
            return null;
        }

        if (isSimpleSign()) {
            // The simple flag here is MD5(username + time + PID + PKEY); username leads, unlike
            // the other methods where PID comes first.
            params.checkAndAdd(new BasicNameValuePair("flag", Md5Util.MD5(mPayOrderInfo.getUserName() + time + CsdkContants.PID + CsdkContants.PKEY)));
        } else {
            params.checkAndAdd(new BasicNameValuePair("flag", getSign(params, CsdkContants.PKEY)));
        }
        String result = HttpToolkit.doPost(httpurl, params);

        return (ResultWrapper) HttpToolkit.dataSwitch(result, responseClass);

    }

    /**
     * 角色信息上报
     */
    public static ResultWrapper deepSubmitGameData(Class<?> responseClass, String userName, String level, String roleId, String roleName, String serverNum, String serverName) throws Exception {
        String httpurl;
        String time;
        // pid and pkey are local copies of the constants, and the simple flag below is MD5(pid +
        // time + pkey).
        String pid = CsdkContants.PID;
        String pkey = CsdkContants.PKEY;

        if (isUpperCase_Api()) {
            time = getTime();
        } else {
            time = System.currentTimeMillis() + "";
        }
        if (isUpperCase_Api()) {
            httpurl = HttpConstants.DLDEEP_SUBMITROLE_URL;
        } else {
            httpurl = HttpConstants.DEEP_SUBMITROLE_URL;
        }

        RequestArrayList<NameValuePair> params = new RequestArrayList<NameValuePair>();
        params.checkAndAdd(new BasicNameValuePair("pid", pid));
        params.checkAndAdd(new BasicNameValuePair("username", userName));
        params.checkAndAdd(new BasicNameValuePair("time", time));
        params.checkAndAdd(new BasicNameValuePair("roleID", roleId));
        // roleName and serverName go straight to URLEncoder.encode with no placeholder, so a null
        // for either throws NullPointerException before any request is sent.
        params.checkAndAdd(new BasicNameValuePair("role", URLEncoder.encode(roleName, "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("level", level));
        params.checkAndAdd(new BasicNameValuePair("server", serverNum));
        params.checkAndAdd(new BasicNameValuePair("serverName", URLEncoder.encode(serverName, "UTF-8")));
        params.checkAndAdd(new BasicNameValuePair("channel", CsdkContants.DEEP_CHANNEL));

        JSONObject channelParams = new JSONObject();
        channelParams.put("logintime", String.valueOf(System.currentTimeMillis()));
        channelParams = MainSDK.setChannelParams(channelParams);
        if (channelParams != null) {
            LogUtil.i(channelParams.toString());
            params.checkAndAdd(new BasicNameValuePair("channelParam", channelParams.toString()));
        } else {
            Log.e("error", "数据采集接口：channelParam is null");
            return null;
        }

        if (isSimpleSign()) {
            params.checkAndAdd(new BasicNameValuePair("flag", Md5Util.MD5(pid + time + pkey)));
        } else {
            params.checkAndAdd(new BasicNameValuePair("flag", getSign(params, CsdkContants.PKEY)));
        }

        String result = HttpToolkit.doPost(httpurl, params);

        return (ResultWrapper) HttpToolkit.dataSwitch(result, responseClass);
    }

    /**
     * 得到时间戳
     */
    public static String getTime() {
        // This takes the first 10 digits of the millisecond clock, which gives whole seconds while
        // the clock has 13 digits. For example, "1234567890123" becomes "1234567890". Shorter
        // strings are returned unchanged.
        String time = System.currentTimeMillis() + "";

        if (time.length() >= 10) {
            time = time.substring(0, 10);
        }
        return time;
    }


    public static String getSign(RequestArrayList<NameValuePair> params, String key) {
        // 去掉空值的参数
        for (int i = 0; i < params.size(); i++) {
            NameValuePair data = params.get(i);
            LogUtil.i("参数详情:" + data.getName() + "="
                    + data.getValue() + "--end");
            if (strIsNull(data.getValue())) {
                params.remove(i);
                i--;
            }
        }
        // 将参数以参数名的字典升序排序
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());

            }
        });

        // 拼接有序的参数名-值串
        StringBuilder paramSb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            // Values starting with "@" are left out of the signed string but stay in the list and
            // are still posted. For example, channel=c, time=5, pid=7 and key K give
            // "channel=c&pid=7&time=5&key=K", which is then hashed with MD5.
            if (!params.get(i).getValue().startsWith("@")) {// 排除以@开头的值
                paramSb.append(params.get(i).getName() + "=" + params.get(i).getValue() + "&");
            }
        }
        LogUtil.i("签名之前:" + paramSb.toString());
        // The key is appended after the trailing "&" from the loop, so an empty list signs just
        // "key=" plus the key.
        paramSb.append("key=" + key);
        String sign = Md5Util.MD5(paramSb.toString());
        LogUtil.i("签名之后:" + sign + "");
        return sign;
    }

    /**
     * This returns true for null, "" or whitespace such as "  "; getSign relies on it to drop
     * blank parameters.
     */
    public static boolean strIsNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * This is the exact complement of isUpperCase_Api. The simple MD5 flag therefore always pairs
     * with millisecond timestamps and the non-DL URLs, and switch values 2 to 6 always get
     * getSign.
     */
    private static boolean isSimpleSign() {
        return !(SwitchConstants.MERGE_SWITCH == 2 || SwitchConstants.MERGE_SWITCH == 3 || SwitchConstants.MERGE_SWITCH == 4 || SwitchConstants.MERGE_SWITCH == 5 || SwitchConstants.MERGE_SWITCH == 6);
    }

    /**
     * Values 2 to 6 select the DL or upper URL constants and seconds-based timestamps; any other
     * value, 1 included, uses the default URLs and milliseconds.
     */
    private static boolean isUpperCase_Api() {
        return SwitchConstants.MERGE_SWITCH == 2 || SwitchConstants.MERGE_SWITCH == 3 || SwitchConstants.MERGE_SWITCH == 4 || SwitchConstants.MERGE_SWITCH == 5 || SwitchConstants.MERGE_SWITCH == 6;
    }

}
