package com.norletix.audio.interfaces;

import com.norletix.audio.model.ByteAudioData;

/**
 * Per-context packet buffer between the network thread that adds and the player thread that pulls.
 * getData() returns a List of ByteAudioData, at most one per context, never null; obtain() and
 * cache(data) take packets from and return them to a pool.
 */
public interface IAudioBuffer {
    void init();

    void release();

    /**
     * In the Java buffer, packets for a context are kept only after addBuffer for it.
     */
    void addBuffer(String context);

    void removeBuffer(String context);

    /**
     * Takes the packet over: it is queued, or returned to the pool when dropped.
     */
    void addData(ByteAudioData data);

    Object getData();

    void cache(ByteAudioData data);

    Object obtain();
}
