package com.quadatra.voice.lib.model;

/** Session settings from the host: env 0 = IP server, 1 = domain server (any other value keeps the server config already set); audioFormat 0 = Opus, 1 = AMR; sampleSize 8000 or 16000 Hz; the AudioManager stream type to play on. */
public class VoiceParam {
    private int env;
    private int audioFormat;
    /**
     * Left unset this is 0, which is neither allowed rate. env and audioFormat also default to 0,
     * which means IP server and Opus.
     */
    private int sampleSize;
    /**
     * One of the AudioManager stream type constants.
     */
    private int streamType;

    public int getEnv() {
        return env;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
