/*
 * Holds a version string and relative folder names: a root folder with log, picture and
 * native-library subfolders, joined by the platform separator.
 */
package com.raldanor;

import java.io.File;

/**
 *
 * 静态变量
 */
public class Constants {
    public final static String JAR_VERSION = "1.0.38";

    /**
     * The subfolder paths are built once, when the class loads, so changing this later leaves them
     * with the old root.
     */
    public static String PUDDING_FOLDER_PATH = "Pudding";
    //log存储的文件夹名称
    public static String LOG_FOLDER_PATH = Constants.PUDDING_FOLDER_PATH + File.separator + "Pudding_Log";

    public static String LOG_PIC_PATH = Constants.PUDDING_FOLDER_PATH + File.separator + "Pudding_Picture";

    public static String JNI_PATH = Constants.PUDDING_FOLDER_PATH + File.separator + "Pudding_Jni";

}
