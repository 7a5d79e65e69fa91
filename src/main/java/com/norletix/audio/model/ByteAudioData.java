package com.norletix.audio.model;

/**
 * One packet of encoded audio: its bytes, the user id it came from (context), its packet number,
 * speaking level, sample rate and encode type (0 = opus, 1 = amr).
 */
public class ByteAudioData {
    /**
     * Set to null when the packet goes back to the jitter buffer pool.
     */
    private byte[] data;
    private String context;
    /**
     * Holds the packet number; the jitter buffer orders each context's packets by it.
     */
    private long timeStamp;
    private int level;
    private int sampleRate;
    /**
     * Kept as a byte; the setter keeps only the low 8 bits of the int, which is enough for 0 and
     * 1.
     */
    private byte voiceEncodeType;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public byte getVoiceEncodeType() {
        return voiceEncodeType;
    }

    public void setVoiceEncodeType(int voiceEncodeType) {
        this.voiceEncodeType = (byte) voiceEncodeType;
    }
}
