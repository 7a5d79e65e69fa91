/*
 * Reads the promotion fields introduction, sourceid and other for the running app. It first scans
 * the installed APK's zip entries for a marker file name and parses the fields out of that name.
 * It then lets manifest meta-data replace all three, and finally fills any field still absent with
 * "0". Alongside this are Android version checks, a display-length count, a double formatter and a
 * URL-encoding helper.
 */
package com.dranolix.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.raldanor.log.Logger;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {

    public Utils() {
        // 引用补丁库的类，防止类被打上预校验标记
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    public static Map<String, String> getChannelFromApk(Context context) {

        // 从apk包中获取
        String content = "";

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        // 注意这里：默认放在META-INF/里
        String key = "META-INF/yl_";
        ZipFile zipfile = null;
        try {
            // sourceDir is the path of the installed APK, so the zip is read straight from the
            // installed package.
            zipfile = new ZipFile(sourceDir);

            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());

                String entryName = entry.getName();

                // Only the first matching entry is used, and the data lives in the entry's name,
                // not its contents; with no match, content stays "" and the parse step does
                // nothing.
                if (entryName.startsWith(key)) {
                    content = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 操作方便点
        Map<String, String> map = new HashMap<>();
        try {
            map = getFromMETA_INF(content, map);
        } catch (IndexOutOfBoundsException e) {
            // An entry lacking _sourceid_ or _other gives nothing; the manifest or the defaults apply.
            e.printStackTrace();
        }

        // Manifest values are applied after the META-INF ones, so when the manifest supplies all
        // three fields they replace whatever was parsed from the file name.
        map = getFromManifest(context, map);

        // These defaults apply only to keys that neither source set, so each key is always present
        // in the returned map.
        if (!map.containsKey("introduction")) {
            map.put("introduction", "0");
        }
        if (!map.containsKey("sourceid")) {
            map.put("sourceid", "0");
        }
        if (!map.containsKey("other")) {
            map.put("other", "0");
        }
        return map;
    }

    /**
     * 从META-INF中的文件名解析推广信息
     */
    private static Map<String, String> getFromMETA_INF(String content, Map<String, String> map) {
        if(!TextUtils.isEmpty(content)){
            // Expects names like "META-INF/yl_introduction_A_sourceid_B_otherC". If "_sourceid_" or
            // "_other" is missing, indexOf returns -1 and substring throws, which the caller catches;
            // without "introduction_" the introduction is read from just after "yl_".
            int intrStart=content.indexOf("introduction_")+"introduction_".length();
            int sourceIdStart=content.indexOf("_sourceid_");
            // Example: "META-INF/yl_introduction_12_sourceid_34_other5_6" gives introduction "12",
            // sourceid "34" and other "56", because the underscores after _other are stripped.
            String introduction=content.substring(intrStart,sourceIdStart);

            int otherStart=content.indexOf("_other");
            String source_id=content.substring(sourceIdStart+"_sourceid_".length(),otherStart);
            String other=content.substring(otherStart+"_other".length(),content.length()).replaceAll("_","");

            map.put("introduction", introduction);
            map.put("sourceid", source_id);
            map.put("other",other);
        }
        return map;


    }

    /**
     * 在android里， getApplicationInfo()可以直接读取到<meta-data>中的信息
     */
    private static Map<String, String> getFromManifest(Context context, Map<String, String> map) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // All three values are read before any put, so if one is missing (get returns null and
            // toString throws) or metaData itself is null, nothing from the manifest is stored and
            // the map comes back unchanged.
            String introduction = appInfo.metaData.get("introduction").toString();
            String source_id = appInfo.metaData.get("sourceid").toString();
            String other=appInfo.metaData.get("other").toString();

            map.put("introduction", introduction);
            map.put("sourceid", source_id);
            map.put("other",other);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.i("获请检查AndroidManifest.xml 中的参数是否配置正确：introduction、 sourceid、other");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("获请检查AndroidManifest.xml 中的参数是否配置正确：introduction、 sourceid、other");
        }

        return map;
    }

    /**
     * Each of these checks compares the running platform's API level against the named release, so
     * it is true on that release and every later one.
     */
    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isLetter(char c) {
        int k = 0x80;
        // Because char is unsigned, c / 0x80 is 0 exactly when c is below 128, so only ASCII
        // characters count as letters here.
        return c / k == 0 ? true : false;
    }

    /**
     * 得到字符串的长度，中文算两个，英文字符算一个
     */
    public static int getStringlength(String s) {
        int valueLength = 0;
        if (s != null) {
            char[] c = s.toCharArray();
            for (int j = 0; j < c.length; j++) {
                valueLength++;
                // Any non-ASCII char adds a second unit, not only Chinese ones; for example, "ab中"
                // gives 4, and a null string gives 0.
                if (!Utils.isLetter(c[j])) {
                    valueLength++;
                }
            }
        }
        return valueLength;
    }

    /**
     * double转int
     */
    public static String double2int(Double d) {
        // 3.0 gives "3" and 3.5 gives "3.5"; values outside int range fail the comparison, so 1e10
        // prints as "1.0E10". d must be non-null, because unboxing it throws otherwise.
        if (d.intValue() == d) {
            return "" + d.intValue();
        } else {
            return "" + d;

        }
    }

    public static String getUTF8XMLString(String xml) {
        // A StringBuffer Object
        StringBuffer sb = new StringBuffer();
        // A null xml is appended as the text "null", so it gets encoded rather than throwing.
        sb.append(xml);
        String xmString = "";
        try {
            xmString = new String(sb.toString().getBytes("UTF-8"));
            xmString = URLEncoder.encode(xmString, "UTF-8");
            // URLEncoder turns spaces into '+' while a literal '+' becomes %2B, so this replace
            // changes only spaces: "a b+c" becomes "a%20b%2Bc". If encoding fails, the method
            // returns "".
            xmString=xmString.replaceAll("\\+","%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e("Utils.getUTF8XMLString" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utils.getUTF8XMLString" + e.getMessage());
        }

        return xmString;
    }
}
