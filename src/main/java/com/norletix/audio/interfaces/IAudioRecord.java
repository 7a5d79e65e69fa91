/*
 * Configured through setters, after which start() and stop() bracket one recording and isWorking()
 * tells whether one is running.
 */
package com.norletix.audio.interfaces;

import com.norletix.audio.model.AudioParam;

/**
 * A recorder of mono 16-bit PCM frames of AudioParam.framesPerBuffer samples.
 */
public interface IAudioRecord {
    void setParam(AudioParam param);

    void setFilePath(String path);

    String getFilePath();

    void setAudioStatusCallback(AudioStatusCallback callback);

    void setAudioErrorCallback(AudioErrorCallback callback);

    void setAudioDataCallback(AudioDataCallback callback);

    void setAudioDataTransform(AudioDataTransform transform);

    void setAudioStrorage(IAudioStrorage storage);

    void start();

    void stop();

    boolean isWorking();
}
