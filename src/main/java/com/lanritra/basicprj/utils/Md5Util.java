/*
 * Computes MD5 digests as hex text, either of a string's UTF-8 bytes or of a file read in 8 KB
 * chunks. Both share one digest factory and one hex encoder; string results come out lowercase and
 * file results uppercase.
 */
package com.lanritra.basicprj.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String MD5(String str) {
        return hex(digest().digest(str.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * MD5 of a file's bytes, as 32 uppercase hex digits.
     */
    public static String getMd5ByFile(File file) throws IOException {
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, and the loop stops at any result that isn't
            // positive.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        }
        return hex(md.digest()).toUpperCase();
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps the signed byte to 0..255, so -1 prints as "ff" rather than a
            // negative value, and %02x pads to two digits, so 10 becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
