package com.norletix.audio.interfaces;

import com.norletix.audio.model.AudioParam;

/**
 * A player: the stream player pulls PCM through its AudioDataObtain, the file player plays its data source.
 */
public interface IAudioPlayer {
    void setParam(AudioParam param);

    /**
     * Used by the file player; the stream player takes its data through setAudioDataObtain.
     */
    void setDataSource(String path);

    void setAudioDataObtain(AudioDataObtain obtain);

    void setAudioStatusCallback(AudioStatusCallback callback);

    void setAudioErrorCallback(AudioErrorCallback callback);

    void setAudioDataCallback(AudioDataCallback callback);

    void start();

    void stop();

    boolean isWorking();
}
