/*
 * Encrypts strings and decrypts byte arrays with one AES key shared by a pair of Cipher objects,
 * both set up once in the constructor. The key comes from a secret string's UTF-8 bytes fitted to
 * 16 bytes, which gives AES-128. encrypt encodes the text as UTF-8 before encrypting; decrypt
 * returns raw bytes and leaves text decoding to the caller. Because both ciphers use the same key,
 * decrypt reverses encrypt, which CdnQuery relies on for its request and reply bodies.
 */
package com.quadatra.voice.lib.cdn.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    private static String defaultSecret = "";

    private static AesCipher instance = null;

    public static AesCipher getInstance() {
        if (instance == null) {
            instance = new AesCipher(CryptoDefaults.defaultKey());
        }
        return instance;
    }

    private AesCipher(String SECRET_KEY) {

        // A null secret falls back to the CryptoDefaults key, the same one getInstance passes.
        if (SECRET_KEY == null) {
            SECRET_KEY = CryptoDefaults.defaultKey();
        }

        byte[] seed = null;
        try {
            seed = SECRET_KEY.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // key is the secret's bytes, zero-padded or cut to 16 bytes
        byte[] key = new byte[16];
        // Example: a 20-byte secret keeps only bytes 0 to 15, while a 5-byte secret fills
        // key[0..4] and leaves the last 11 bytes zero.
        for (int i = 0; i < seed.length && i < key.length; i++) {
            key[i] = seed[i];
        }

        SecretKeySpec sKey = new SecretKeySpec(key, "AES");

        try {
            // The bare "AES" name leaves mode and padding to the provider defaults, so the other
            // end must use the same defaults to read the data.
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, sKey);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, sKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    public byte[] encrypt(String msg)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        byte[] data = null;
        try {
            data = msg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // doFinal returns the cipher to its initialized state, so the same instance can serve each
        // later call.
        byte[] bytMsg = encryptCipher.doFinal(data);

        return bytMsg;
    }

    public byte[] decrypt(byte[] msg)
            throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        // Throws if msg is not valid ciphertext for this key; CdnQuery catches that and stops.
        byte[] res = decryptCipher.doFinal(msg);

        return res;
    }

}
