package com.norletix.audio.model;

import android.media.AudioManager;

/**
 * Audio settings shared by recorders, players and the codec. The defaults are the 16 kHz Opus
 * set-up: 10 ms frames of FRAMES_PER_BUFFER samples, codeNum frames to a packet.
 */
public class AudioParam {
    public static final int C_TRUE = 1;
    public static final int C_FALSE = 0;
    /**
     * Mutable, and copied when an AudioParam is built, so a change only reaches objects created
     * afterwards.
     */
    public static int FRAMES_PER_BUFFER = 160;

    public int sampleSizeInHz = 16000;
    /** 0 = opus, 1 = amr */
    public int audioCodeFormat = 0;
    /**
     * 160 samples at 16000 Hz is 10 ms, so with codeNum 5 a packet holds 50 ms.
     */
    public int framesPerBuffer = FRAMES_PER_BUFFER;
    public int aecLoopCount = 1;
    /** encoded frames per packet */
    public int codeNum = 5;
    public int streamType = AudioManager.STREAM_VOICE_CALL;

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
