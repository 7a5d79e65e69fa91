/*
 * Picks one server base address at class load and builds every endpoint URL from it. getDeepApi
 * reads SwitchConstants.MERGE_SWITCH to choose one of six address pairs, and RELEASE_SWITCH to
 * choose the https (OUT) or http (IN) member of that pair; the result is stored in
 * BASE_URL_DEEPAPI and each endpoint field appends its path. Because all of this runs once during
 * static initialization, MERGE_SWITCH must already hold its final value when this class is first
 * touched; changing it later has no effect on the URLs.
 */
package com.lanritra.basicprj.common;

public class HttpConstants {
    public static final String BASE_URL_DEEPSDK_IN = "http://api.site-b.example/";
    public static final String BASE_URL_DEEPSDK_OUT = "https://api.site-b.example/";
    /**
     * These two values match the RELEASE_SWITCH cases in getDeepApi: 1 for the https base, 2 for
     * the http base.
     */
    public static final int CONFIG_TYPE_IN = 2;
    public static final int CONFIG_TYPE_OUT = 1;

    /**
     * Each CONFIG_TYPE_*JH value equals the MERGE_SWITCH number that getDeepApi maps to the same
     * pair, e.g. 4 picks the 425 pair; getDeepApi compares literal numbers, so editing a constant
     * does not change the mapping.
     */
    public static final String BASE_URL_425DEEPSDK_IN = "http://api.site-d.example/";
    public static final String BASE_URL_425DEEPSDK_OUT = "https://api.site-d.example/";
    public static final int CONFIG_TYPE_425JH = 4;


    public static final String BASE_URL_HXDEEPSDK_IN = "http://api.site-c.example/";
    public static final String BASE_URL_HXDEEPSDK_OUT = "https://api.site-c.example/";
    public static final int CONFIG_TYPE_HXJH = 3;

    public static final String BASE_URL_YLDEPPSDK_IN = "http://api.site-a.example/";
    public static final String BASE_URL_YLDEPPSDK_OUT = "https://api.site-a.example/";
    public static final int CONFIG_TYPE_YLJH = 1;

    public static final String BASE_URL_TMDEEPSDK_IN = "http://api.site-e.example/";
    public static final String BASE_URL_TMDEEPSDK_OUT = "https://api.site-e.example/";
    public static final int CONFIG_TYPE_TMJH = 5;

    public static final String BASE_URL_QQDEPPSDK_IN = "http://api.site-f.example/";
    public static final String BASE_URL_QQDEPPSDK_OUT = "https://api.site-f.example/";
    public static final int CONFIG_TYPE_QQJH = 6;

    /**
     * Static fields initialize in text order, so this must stay above the endpoint fields; if it
     * were moved below them, each endpoint would be built from null and start with "null".
     */
    public static String BASE_URL_DEEPAPI = getDeepApi();

    /**
     * Each endpoint is the base plus a path, e.g. MERGE_SWITCH 3 with RELEASE_SWITCH 1 gives the
     * HX https base followed by "api/login".
     */
    public static String DEEP_LOGIN_URL = BASE_URL_DEEPAPI + "api/login";
    public static String DEEP_CREATE_ORDER_URL = BASE_URL_DEEPAPI + "api/buildOrder";
    public static String DEEP_SUBMITROLE_URL = BASE_URL_DEEPAPI + "api/getRole";
    public static String DEEP_NOTICE_URL = BASE_URL_DEEPAPI + "api/noticeUrl";
    public static String BEFORE_LOGIN_CHECK_LOWer = BASE_URL_DEEPAPI + "api/checkChannelToken";
    public static String BEFORE_CHECK_LOGIN_L = BASE_URL_DEEPAPI + "api/checkToken";

    /**
     * Same paths as above but with a capital "Api/" segment, built from the same base.
     */
    public static String DLDEEP_LOGIN_URL = BASE_URL_DEEPAPI + "Api/login";
    public static String DLDEEP_CREATE_ORDER_URL = BASE_URL_DEEPAPI + "Api/buildOrder";
    public static String DLDEEP_SUBMITROLE_URL = BASE_URL_DEEPAPI + "Api/getRole";
    public static String DLDEEP_NOTICE_URL = BASE_URL_DEEPAPI + "Api/noticeUrl";
    public static String BEFORE_LOGIN_CHECK_UPPER = BASE_URL_DEEPAPI + "Api/checkChannelToken";
    public static String BEFORE_CHECK_LOGIN_U = BASE_URL_DEEPAPI + "Api/checkToken";

    /**
     * 根据聚合包环境和发布环境选择接口地址
     */
    private static String getDeepApi() {
        // Stays empty when MERGE_SWITCH is none of 1 to 6, including its default 0, so every
        // endpoint is then just its relative path.
        String returnUrl = "";
        if (SwitchConstants.MERGE_SWITCH == 1) {
            // Within each branch, 1 gives the https base, 2 the http base, and any other value
            // falls back to https.
            switch (SwitchConstants.RELEASE_SWITCH) {
                case 1:
                    returnUrl = BASE_URL_YLDEPPSDK_OUT;
                    break;
                case 2:
                    returnUrl = BASE_URL_YLDEPPSDK_IN;
                    break;
                default:
                    returnUrl = BASE_URL_YLDEPPSDK_OUT;
                    break;
            }

        } else if (SwitchConstants.MERGE_SWITCH == 3) {
            switch (SwitchConstants.RELEASE_SWITCH) {
                case 1:
                    returnUrl = BASE_URL_HXDEEPSDK_OUT;
                    break;
                case 2:
                    returnUrl = BASE_URL_HXDEEPSDK_IN;
                    break;
                default:
                    returnUrl = BASE_URL_HXDEEPSDK_OUT;
                    break;
            }

        } else if (SwitchConstants.MERGE_SWITCH == 2) {
            switch (SwitchConstants.RELEASE_SWITCH) {
                case 1:
                    returnUrl = BASE_URL_DEEPSDK_OUT;
                    break;
                case 2:
                    returnUrl = BASE_URL_DEEPSDK_IN;
                    break;
                default:
                    returnUrl = BASE_URL_DEEPSDK_OUT;
                    break;
            }

        } else if (SwitchConstants.MERGE_SWITCH == 4) {
            switch (SwitchConstants.RELEASE_SWITCH) {
                case 1:
                    returnUrl = BASE_URL_425DEEPSDK_OUT;
                    break;
                case 2:
                    returnUrl = BASE_URL_425DEEPSDK_IN;
                    break;
                default:
                    returnUrl = BASE_URL_425DEEPSDK_OUT;
                    break;
            }

        } else if (SwitchConstants.MERGE_SWITCH == 6) {
            switch (SwitchConstants.RELEASE_SWITCH) {
                case 1:
                    returnUrl = BASE_URL_QQDEPPSDK_OUT;
                    break;
                case 2:
                    returnUrl = BASE_URL_QQDEPPSDK_IN;
                    break;
                default:
                    returnUrl = BASE_URL_QQDEPPSDK_OUT;
                    break;
            }

        } else if (SwitchConstants.MERGE_SWITCH == 5) {
            switch (SwitchConstants.RELEASE_SWITCH) {
                case 1:
                    returnUrl = BASE_URL_TMDEEPSDK_OUT;
                    break;
                case 2:
                    returnUrl = BASE_URL_TMDEEPSDK_IN;
                    break;
                default:
                    returnUrl = BASE_URL_TMDEEPSDK_OUT;
                    break;
            }

        }
        return returnUrl;
    }

}
