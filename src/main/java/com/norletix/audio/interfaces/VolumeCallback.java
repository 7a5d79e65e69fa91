package com.norletix.audio.interfaces;

/**
 * Speaking level (0-9) of a user id.
 */
public interface VolumeCallback {
    /**
     * id is a user id, the same kind of key as ByteAudioData's context.
     */
    void onVolumeLevel(String id, int level);
}
