/*
 * Checks that a query string encrypted by the shared AesCipher and written as hex is read back and
 * decrypted to the same text, and checks HexCodec on fixed bytes.
 */
package com.quadatra.voice.lib.cdn.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class AesCipherTest {

    @Test
    public void cdnQueryRoundTripsThroughAesAndHex() throws Exception {
        String query = "{\"appId\":\"7\",\"uid\":\"玩家\"}";
        String hex = HexCodec.toHex(AesCipher.getInstance().encrypt(query));
        // AES blocks are 16 bytes with two hex digits each, so the hex length must be a multiple
        // of 32.
        assertEquals(0, hex.length() % 32);
        byte[] decrypted = AesCipher.getInstance().decrypt(HexCodec.fromHex(hex));
        assertEquals(query, new String(decrypted, StandardCharsets.UTF_8));
    }

    @Test
    public void hexCodecWritesTwoLowercaseDigitsPerByte() {
        // Covers 0, single-digit 15, 16, a byte above 127 and -1, which must print as ff.
        byte[] bytes = {0, 15, 16, (byte) 0xAB, -1};
        assertEquals("000f10abff", HexCodec.toHex(bytes));
        assertArrayEquals(bytes, HexCodec.fromHex("000f10abff"));
    }
}
