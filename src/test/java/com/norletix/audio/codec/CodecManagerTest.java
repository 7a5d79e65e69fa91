/*
 * Exercises the shared CodecManager instance under Robolectric in three ways. One AMR-WB frame of
 * a generated tone is encoded and decoded back, over two init and release rounds. A codec built
 * over a CodecJni whose init can be made to throw must refuse handles until an init succeeds. Echo
 * cancellation is checked on a codec that is not ready. The instance is shared, so tearDown
 * releases it after every test and no test starts with an open codec.
 */
package com.norletix.audio.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.norletix.audio.codec.handler.AudioCodecImpl;
import com.norletix.audio.codec.interfaces.CodecJni;
import com.norletix.audio.codec.utils.Pcm2AmrRateLevel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CodecManagerTest {

    private final CodecManager codec = CodecManager.getInstance();

    @After
    public void tearDown() {
        codec.release();
    }

    /**
     * Sine tone with amplitude 8000 and a period of 40 samples, so 320 samples hold eight full
     * cycles; this gives the encoder input that is not silence.
     */
    private static short[] tone(int samples) {
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) {
            pcm[i] = (short) (8000 * Math.sin(i * 2 * Math.PI / 40));
        }
        return pcm;
    }

    @Test
    public void amrWbFrameRoundTripsAndCodecWorksAgainAfterRelease() {
        for (int round = 0; round < 2; round++) {
            codec.init();
            codec.openEncodeHandler("rec", 4, 1);
            codec.openDecodeHandler("peer", 4);
            // Opening the decode handler under the same name a second time must not break the
            // decode that follows.
            codec.openDecodeHandler("peer", 4);
            byte[] frame = new byte[512];
            int len = codec.encode("rec", tone(320), frame, 1);
            // The returned length must match the frame length that Pcm2AmrRateLevel reads from the
            // frame itself.
            assertEquals(Pcm2AmrRateLevel.getEncodeAudioAmrwbLen(frame, 0), len);
            // The decoder gets an array of exactly the encoded length, not the 512-byte scratch
            // array, and must give back 320 samples.
            byte[] exact = new byte[len];
            System.arraycopy(frame, 0, exact, 0, len);
            assertEquals(320, codec.decode("peer", exact, new short[320]));
            codec.release();
        }
        // After the last release, encoding under the old handler name returns -1.
        assertEquals(-1, codec.encode("rec", tone(320), new byte[512], 1));
    }

    @Test
    public void codecWhoseNativeInitFailedStaysUnreadyUntilInitSucceeds() {
        AtomicBoolean nativeFails = new AtomicBoolean(true);
        AudioCodecImpl impl = new AudioCodecImpl(new CodecJni() {
            @Override
            public void init(int rate, int aec, int renderEcho, int vad, int agc, int nsLevel, int agcLevel, int agcTarget) {
                if (nativeFails.get()) {
                    throw new IllegalStateException("native codec not loaded");
                }
            }
        });
        // The first init throws inside the native call and createEncodeHandle then returns -1;
        // once the flag is cleared, a second init lets it return a handle.
        impl.init();
        assertEquals(-1, impl.createEncodeHandle(4));
        nativeFails.set(false);
        impl.init();
        assertNotEquals(-1, impl.createEncodeHandle(4));
    }

    @Test
    public void echoCancellationPassesFrameThroughWhenCodecIsNotReady() {
        short[] pcm = tone(320);
        assertSame(pcm, codec.echoCancellation(pcm));
    }
}
