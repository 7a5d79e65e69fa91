/*
 * Static helpers that read device facts (Android ID, model, SDK level), a channel suffix stored as
 * an entry name inside the installed APK, a value from a properties file in assets, and today's
 * date as yyyyMMdd. Failures while reading the APK or the asset are logged as warnings and give
 * null.
 */
package com.solvaria.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 设备与安装包工具类
 */
public class AndroidTools {

    /**
     * 安装包 META-INF/channel/ 下以 prefix 开头的文件名去掉 prefix 后的部分（如 tfchannel_123 得 123），没有则 null
     */
    public static String getLogicChannel(Context context, String prefix) {
        if (context == null) {
            return null;
        }
        // The APK is a zip archive, so the channel is found by scanning entry names rather than by
        // reading any file's contents.
        String start = "META-INF/channel/" + prefix;
        try {
            ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir);
            try {
                Enumeration<? extends ZipEntry> entries = apk.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // The length check skips an entry named exactly by the prefix, which would
                    // give an empty channel; the first matching entry wins.
                    if (name.startsWith(start) && name.length() > start.length()) {
                        return name.substring(start.length());
                    }
                }
            } finally {
                // Closed in finally so the archive is released even when a match returns early.
                apk.close();
            }
        } catch (Exception e) {
            LogUtil.w("读取渠道文件失败:" + e);
        }
        return null;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * assets 下 properties 文件中 key 的值，文件或 key 不存在时为 null
     */
    public static String getAssetsPropertiesContext(Context context, String assetFile, String key) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(assetFile);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            LogUtil.w("读取" + assetFile + "失败:" + e);
        }
        // On a read failure properties stays empty, so the lookup returns null rather than
        // throwing.
        return properties.getProperty(key);
    }

    /** 当天的日期（yyyyMMdd），每天登录上报一次用 */
    public static String getDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
