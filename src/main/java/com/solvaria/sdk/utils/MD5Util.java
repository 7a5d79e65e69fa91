package com.solvaria.sdk.utils;

import com.lanritra.basicprj.utils.Md5Util;

/**
 * MD5 签名工具类
 */
public class MD5Util {
    /** UTF-8 字节的 MD5，32 位小写十六进制 */
    public static String toMD5(String text) {
        // Delegates to Md5Util.MD5, so output form follows that method.
        return Md5Util.MD5(text);
    }
}
