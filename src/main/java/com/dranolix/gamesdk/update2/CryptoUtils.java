/*
 * Static helpers that turn Base64 text into a string by decoding it and then decrypting the bytes
 * with AES in CBC mode with PKCS5 padding. decryptBase64String chains decodeBase64 into
 * decryptAes.
 */
package com.dranolix.gamesdk.update2;

import com.dranolix.gamesdk.utils.decoder.BASE64Decoder;
import com.ylwl.fixpatch.AntilazyLoad;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public CryptoUtils() {
        if (Boolean.FALSE) {
            System.out.println(AntilazyLoad.class);
        }
    }

    /**
     * Decrypts the whole buffer in one doFinal call, using the key from buildKeySpec and a
     * constant 16-byte IV. The plaintext is turned into a String with the platform default
     * charset. Bad padding or a wrong length throws BadPaddingException or
     * IllegalBlockSizeException.
     */
    public static String decryptAes(byte[] buf) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = buildKeySpec("");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec("1234567812345678".getBytes()));
        byte[] encrypted = cipher.doFinal(buf);

        return new String(encrypted);
    }

    // Copies the key into a zero-padded 16-byte AES key, truncating longer keys
    private static SecretKeySpec buildKeySpec(String key) {
        byte[] rawKey = key.getBytes();
        byte[] keyBytes = new byte[16];
        for (int i = 0; i < rawKey.length && i < keyBytes.length; i++) {
            keyBytes[i] = rawKey[i];
        }
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        return skeySpec;
    }

    /**
     * Empty text returns null rather than an empty array. Null text throws NullPointerException at
     * isEmpty.
     */
    public static byte[] decodeBase64(String text) throws IOException {
        if (text.isEmpty())
            return null;

        BASE64Decoder decoder = new BASE64Decoder();
        return decoder.decodeBuffer(text);
    }

    /**
     * Empty text returns null before any decoding, so decryptAes never receives the null that
     * decodeBase64 would give for it.
     */
    public static String decryptBase64String(String text) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (text.isEmpty())
            return null;

        return decryptAes(decodeBase64(text));
    }
}
