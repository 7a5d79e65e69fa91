/*
 * AES-CBC encryption of a UTF-8 string with PKCS5 padding, returned as Base64 without line breaks.
 * The key and IV are used as their UTF-8 bytes, so the IV must encode to 16 bytes and the key to a
 * valid AES key length, or init throws.
 */
package com.raldanor.channel.douyin;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与 PHP openssl_encrypt(data, "AES-128-CBC", key, 0, iv) 相同的加密：PKCS5 填充，结果 Base64。
 */
public class EncodeUtils {

    public static String openssl_encrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
