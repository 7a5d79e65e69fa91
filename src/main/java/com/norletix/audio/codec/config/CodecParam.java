package com.norletix.audio.codec.config;

/**
 * Codec settings; the defaults are those of voice messages (16 kHz AMR-WB, 20 ms frames, two 10 ms AEC blocks).
 */
public class CodecParam {
    public int sampleSizeInHz = 16000;
    public int audioCodeFormat = 1;
    /**
     * 320 samples at 16000 Hz make one 20 ms frame.
     */
    public int framesPerBuffer = 320;
    public int aecLoopCount = 2;
    /** passed to the capture processing as its voice flag */
    public int voice = 0;
}
