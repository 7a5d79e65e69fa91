/*
 * Holds build and run flags; MERGE_SWITCH (default 0) and RELEASE_SWITCH select the HttpConstants
 * base address once, when that class first loads.
 */
package com.lanritra.basicprj.common;

public class SwitchConstants {

    /**
     * Fixed at 1, so getDeepApi always takes the https member of a pair.
     */
    public static final int RELEASE_SWITCH = 1;
    /**
     * 聚合包环境的切换
     */
    public static int MERGE_SWITCH;
    /**
     * 日志打印开关
     */
    public static boolean LOG_SWITCH = false;
    /**
     * 日志是否打印到file
     */
    public static boolean LOG_SDCARD_SWITCH = false;
    public static final boolean SOURCE_SWITCH = false;


    public static final boolean SUBMIT_TOAST_SWITCH = false;

    public static boolean openCheckLogin = false;

    public static boolean APK_RES_HAS_INIT = false;

}
