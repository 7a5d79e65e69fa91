/*
 * Holds SDK-wide configuration and session state as public static fields that any class can read
 * or overwrite, with no locking or checks on the values written. Endpoint URLs, keys and channel
 * IDs start as empty strings and most flags start false, so they only carry real values after some
 * other code assigns them. A block of int constants numbers the SDK operations. The later fields
 * track the token, bill number, HTTP timeout, teen-protection, holiday and play-time state and the
 * user's ID card text.
 */
package com.solvaria.sdk.model;

public class TFAppInfo {

    /**
     * Tag passed to android.util.Log, as SdkToGameService does when it drops a null message; it is
     * not final, so reassigning it changes the tag of every later log line that reads it.
     */
    public static String TAG = "TFSDK";

    /**
     * tfsdk
     */
    //接入游戏唯一标签
    public static String ACCOUNT_ID = "";

    //用户中心Url
    public static String USER_CENTER_URL = "";

    //支付中心Url
    public static String PAYMENT_URL = "";

    //统计Url
    public static String ANALYSIS_URL = "";

    //Cp Appid
    public static String CP_APPID = "";

    //游戏渠道ID
    public static String CHANNEL_ID = "";

    //逻辑渠道名Id
    public static String LOGIC_CHANNEL_ID = "";

    //游戏渠道名称
    public static String CHANNEL_NAME = "";

    //PAY KEY
    public static String TF_PAY_KEY = "";

    //LOGIN KEY
    public static String TF_LOGIN_KEY = "";

    //统计key
    public static String TF_ANALYSIS_KEY = "";


    public static boolean IS_TFPAY = false;

    public static String REYUN_ID = "";

    //测试模式
    public static boolean TEST_MODE = false;

    //是否开启绑定
    public static boolean BIND_PHONE = false;

    //是否绑定实名
    public static boolean BIND_REAL_NAME = false;

    //是否使用自己开发的用户中心
    public static boolean IS_OUR_USER_CENTER = false;

    //是否通过游戏退出
    public static boolean USE_GAME_EXIT = true;

    //是否使用TF登录
    public static boolean USE_TF_LOGIN = false;

    //用户登录时的usename(原游戏的账号身份)
    public static String LOGIN_USERNAME = "";

    //用户登录时的password(原游戏的账号身份)
    public static String LOGIN_PASSWORD = "";

    //支付方式（默认1：游戏中心支付 ，2：普通支付）
    public static int PAY_TYPE = 1;

    //新用户标记(1:新用户，0:老用户)
    public static int IS_NEW = 2;

    //支付状态码
    public static int PAY_STATUS = 100;

    /**
     * Operation codes run from 1 to 17 with no gaps and no repeats. Because these are compile-time
     * constants, their values are copied into the classes that use them. A new operation should
     * take the next free number, 18, so that existing codes keep their meaning.
     */
    public static final int INIT_TFSDK = 1;
    public static final int LOGIN_TFSDK = 2;
    public static final int PAY_TFSDK = 3;
    public static final int QUERY_TFSDK = 4;
    public static final int LOGOUT_TFSDK = 5;
    public static final int REGISTER_TFSDK = 6;
    public static final int BAND_PHONE_BY_ACCOUNT_NAME_TFSDK = 7;
    public static final int REAL_NAME_AUTH_TFSDK = 8;
    public static final int RESET_PWD_TFSDK = 9;
    public static final int SEND_MSG_TFSDK = 10;
    public static final int MK_ACC_AND_PWD_TFSDK = 11;
    public static final int SHARE_TFSDK = 12;
    public static final int PUSH_TFSDK = 13;
    public static final int AD_VIDEO_TFSDK = 14;
    public static final int AD_OFFER_WALL_TFSDK = 15;
    public static final int SUB_ROLE_INFO = 16;
    public static final int ENTER_GAME = 17;

    //token
    public static String token = "";

    //账单号
    public static String BILL_NO = "";

    /**
     * Connect and read timeout of HttpUtils, in milliseconds.
     */
    public static int TIME_OUT = 30000;

    //青少年模式
    public static boolean TEEN_PRO = true;

    //节假日
    public static boolean IS_HOLIDAY = false;

    //开始时间
    public static int TIME_LOGIN = 0;

    //结束时间
    public static int TIME_EXIT = 0;

    //在线时长
    public static int ONLINE_TIME = 0;

    //用户身份证信息
    public static String USER_IDCARD = "";
}
