package com.norletix.audio.interfaces;

/**
 * The stream player pulls its next PCM buffer (a T) through this; null means nothing to play.
 */
public interface AudioDataObtain<T> {
    /**
     * Returns Object, not T, so the player casts to its buffer type.
     */
    Object getData();
}
