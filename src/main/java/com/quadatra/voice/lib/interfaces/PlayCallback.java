package com.quadatra.voice.lib.interfaces;

/** Playback of a voice file; called on the main thread. */
public interface PlayCallback {

    void onStart();

    void onFinish();

    /**
     * Called when playback fails; code and msg tell why.
     */
    void onError(int code, String msg);
}
