/*
 * Checks the PCM helpers in Mix and AudioDataUtils against hand-worked sample values. It covers
 * mixing with clipping at the short range, little- and big-endian byte conversion in both
 * directions, stereo-to-mono averaging, joining byte chunks and the level read from a buffer's
 * peak.
 */
package com.norletix.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norletix.audio.mix.Mix;
import com.norletix.audio.utils.AudioDataUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class AudioConversionTest {

    @Test
    public void mixAddsFramesAndClipsAtTheShortRange() {
        short[] a = {1000, 30000, -30000, -5};
        short[] b = {-400, 10000, -10000, 5};
        // Each result is a clipped sum. 1000-400 gives 600, and -5+5 gives 0. 30000+10000 gives
        // 40000, clipped to 32767, and -30000-10000 gives -40000, clipped to -32768.
        assertArrayEquals(new short[]{600, Short.MAX_VALUE, Short.MIN_VALUE, 0}, Mix.mixAudio(a, b, 4));

        ArrayList<short[]> frames = new ArrayList<>(Arrays.asList(a, b, new short[]{1, 1, 1, 1}));
        // A third frame of ones moves only the unclipped samples, to 601 and 1; an empty list
        // gives null.
        assertArrayEquals(new short[]{601, Short.MAX_VALUE, Short.MIN_VALUE, 1}, Mix.mixAudio(frames, 4));
        assertNull(Mix.mixAudio(new ArrayList<short[]>(), 4));
    }

    @Test
    public void pcmBytesAndShortsConvertBothWays() {
        short[] samples = {0x1234, -2, Short.MIN_VALUE};
        byte[] little = AudioDataUtils.shortsToByteArray(samples);
        // Low byte first: 0x1234 is written 34 12, -2 (0xFFFE) is written FE FF, and
        // Short.MIN_VALUE (0x8000) is written 00 80.
        assertArrayEquals(new byte[]{0x34, 0x12, (byte) 0xFE, (byte) 0xFF, 0x00, (byte) 0x80}, little);
        assertArrayEquals(samples, AudioDataUtils.bytesToShortArray(little));
        // toShortBigArray is also expected to read these low-byte-first bytes back to the same
        // samples.
        assertArrayEquals(samples, AudioDataUtils.toShortBigArray(little));

        byte[] big = AudioDataUtils.toByteArray(samples);
        assertArrayEquals(new byte[]{0x12, 0x34, (byte) 0xFF, (byte) 0xFE, (byte) 0x80, 0x00}, big);
        assertArrayEquals(samples, AudioDataUtils.toShortArray(big));
        assertArrayEquals(samples, AudioDataUtils.bigBytesToShortArray(big));

        short[] mono = new short[2];
        AudioDataUtils.twoChannelToOne(new short[]{100, 300, -100, -300}, mono);
        // Interleaved pairs are averaged: (100+300)/2 is 200 and (-100-300)/2 is -200.
        assertArrayEquals(new short[]{200, -200}, mono);
        assertArrayEquals(new byte[]{1, 2, 3}, AudioDataUtils.listToArray(Arrays.asList(new byte[]{1}, new byte[]{2, 3})));
    }

    @Test
    public void levelFollowsThePeakAmplitude() {
        // Peaks of ±250 still give level 0 and a magnitude of 251 gives 1, so the sign of a sample
        // doesn't matter.
        assertEquals(0, AudioDataUtils.computeLevel(new short[]{0, 250, -250}));
        assertEquals(1, AudioDataUtils.computeLevel(new short[]{0, -251}));
        assertEquals(4, AudioDataUtils.computeLevel(new short[]{5200}));
        assertEquals(9, AudioDataUtils.computeLevel(new short[]{Short.MIN_VALUE}));
    }
}
