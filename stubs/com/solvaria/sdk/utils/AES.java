/*
 * Plain stand-in: the real class decodes the signing keys that tfsetting.properties hides. The
 * project decodes no hidden string, so decrypt decodes nothing and returns null; signing then
 * goes on with what the code has.
 */
package com.solvaria.sdk.utils;

public class AES {
    public static String decrypt(String cipherText, String password) {
        return null;
    }
}
