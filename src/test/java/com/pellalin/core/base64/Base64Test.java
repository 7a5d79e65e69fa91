/*
 * Checks the Base64 class against fixed vectors and against java.util.Base64 on random data, both
 * ways.
 */
package com.pellalin.core.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class Base64Test {

    @Test
    public void encodesKnownVectorsWithPadding() {
        // Three input bytes give four characters with no padding, two bytes give one '=' and one
        // byte gives two.
        assertEquals("TWFu", Base64.encode("Man".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("TWE=", Base64.encode("Ma".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("TQ==", Base64.encode("M".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("", Base64.encode(new byte[0]));
    }

    @Test
    public void decodeReversesEncodeForEveryTailLength() {
        // The fixed seed gives the same bytes on every run; lengths 0 to 10 cover each remainder
        // mod 3 at least three times.
        Random random = new Random(7);
        for (int length = 0; length <= 10; length++) {
            byte[] data = new byte[length];
            random.nextBytes(data);
            String encoded = Base64.encode(data);
            assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base64.decode(encoded));
        }
    }
}
