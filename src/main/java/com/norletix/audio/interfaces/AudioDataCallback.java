package com.norletix.audio.interfaces;

/**
 * Audio data out of a recorder or player: type 2 is PCM (short[]), type 4 is encoded audio (byte[] or ByteAudioData).
 */
public interface AudioDataCallback {
    /**
     * For recorder PCM, level is AudioDataUtils.computeLevel of the same frame.
     */
    void onData(int type, Object data, int level);
}
