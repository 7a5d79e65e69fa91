/*
 * Supplies the default secret string that AesCipher builds its key from.
 */
package com.quadatra.voice.lib.cdn.crypto;

public class CryptoDefaults {
    public static String defaultKey() {
        return new String(new byte[]{});
    }
}
