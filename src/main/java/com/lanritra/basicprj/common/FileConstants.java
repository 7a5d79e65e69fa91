/*
 * Names the folder, subfolder and file of a resource package and joins them into a relative path.
 */
package com.lanritra.basicprj.common;

import java.io.File;

public class FileConstants {
    public static String YD_FOLDER_PATH = "CSDK_MainDir_";
    public static String  YD_LOG_PATH = "Log";
    public static String YD_RES_PATH = "Resource";
    public static String YD_RES_NAME = "YL-CSDK-RES-1.2.apk";

    public static String YL_RES_PACKAGE_NAME = "com.lanritra.basicprj.res";
    /**
     * Built once at class load, e.g. CSDK_MainDir_/Resource/YL-CSDK-RES-1.2.apk with "/" as
     * separator; later changes to the parts do not update it.
     */
    public static String YD_RES_URI = YD_FOLDER_PATH + File.separator+YD_RES_PATH+File.separator+YD_RES_NAME;

    public static final String RES_MD5_VALUE = "FF40B040F665CD1EA634D971F5C85F9D";

}
