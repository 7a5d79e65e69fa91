package com.norletix.audio.interfaces;

/**
 * Turns input into output (for example PCM into encoded bytes) and returns the length written.
 */
public interface AudioDataTransform<I, O> {
    /**
     * Callers take the returned length, not the output's size, as the valid extent.
     */
    int transform(I input, O output);
}
