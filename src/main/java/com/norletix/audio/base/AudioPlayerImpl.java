/*
 * Streams mono 16-bit PCM to an AudioTrack from a dedicated thread. start builds and plays the
 * track under the lock, sets working and spawns the thread that runs playLoop. stop clears
 * working, waits up to two seconds for the loop to end, then reports status 1. Once started, the
 * loop alone uses the track: it writes and reports each buffer, then stops and releases the track
 * when it exits. start returns early while working is true, so one playback runs at a time.
 * setDataSource does nothing here.
 */
package com.norletix.audio.base;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.lib.commonlib.utils.MLog;
import com.norletix.audio.interfaces.AudioDataCallback;
import com.norletix.audio.interfaces.AudioDataObtain;
import com.norletix.audio.interfaces.AudioErrorCallback;
import com.norletix.audio.interfaces.AudioStatusCallback;
import com.norletix.audio.interfaces.IAudioPlayer;
import com.norletix.audio.model.AudioParam;
import com.norletix.audio.utils.AudioDataUtils;

/**
 * Plays a PCM stream on an AudioTrack of the param's stream type: its thread pulls short[] buffers
 * through the AudioDataObtain, plays them and reports each as onData(2, pcm, level). A null pull
 * plays nothing and waits one frame. Status 0 on start, 1 on stop.
 */
public class AudioPlayerImpl implements IAudioPlayer {

    /**
     * Defaults from a fresh AudioParam until setParam replaces it; start and playLoop read the
     * rate, stream type and frames per buffer from it.
     */
    private AudioParam param = new AudioParam();
    private AudioDataObtain obtain;
    private AudioStatusCallback statusCallback;
    private AudioErrorCallback errorCallback;
    private AudioDataCallback dataCallback;
    /**
     * volatile because playLoop polls it from its own thread as its exit condition.
     */
    private volatile boolean working;
    private Thread thread;

    @Override
    public void setParam(AudioParam param) {
        this.param = param;
    }

    @Override
    public void setDataSource(String path) {
    }

    @Override
    public void setAudioDataObtain(AudioDataObtain obtain) {
        this.obtain = obtain;
    }

    @Override
    public void setAudioStatusCallback(AudioStatusCallback callback) {
        statusCallback = callback;
    }

    @Override
    public void setAudioErrorCallback(AudioErrorCallback callback) {
        errorCallback = callback;
    }

    @Override
    public void setAudioDataCallback(AudioDataCallback callback) {
        dataCallback = callback;
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    @Override
    public synchronized void start() {
        if (working) {
            return;
        }
        final AudioTrack track;
        try {
            // The track gets the larger of the platform minimum and framesPerBuffer*2*4 bytes,
            // that is, four buffers of 2-byte samples; 160 frames gives 1280 bytes.
            int minSize = AudioTrack.getMinBufferSize(param.sampleSizeInHz, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(param.streamType, param.sampleSizeInHz, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, param.framesPerBuffer * 2 * 4),
                    AudioTrack.MODE_STREAM);
            // The track is built and started before working is set, so a failure here reports
            // onError(1, ...) and leaves the player idle with no thread.
            track.play();
        } catch (Exception e) {
            MLog.e("audio track start fail", e);
            if (errorCallback != null) {
                errorCallback.onError(1, "audio track start fail : " + e);
            }
            return;
        }
        // Set before the thread starts, so playLoop's first check sees true.
        working = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                playLoop(track);
            }
        }, "AudioPlayer");
        thread.start();
        if (statusCallback != null) {
            statusCallback.onStatus(0, "start", null);
        }
    }

    private void playLoop(AudioTrack track) {
        // One buffer's duration in ms, at least 1 so the wait is never zero: 160 frames at 8000 Hz
        // gives 20 ms, and 100 frames at 48000 Hz gives 2 by integer division.
        long frameMs = Math.max(1, param.framesPerBuffer * 1000L / param.sampleSizeInHz);
        byte[] bytes = new byte[0];
        while (working) {
            // obtain is read on every pass, so a source set during playback is used on the next
            // pull.
            Object data = obtain == null ? null : obtain.getData();
            if (data == null) {
                try {
                    Thread.sleep(frameMs);
                } catch (InterruptedException e) {
                    // An interrupt during the wait ends the loop, and the track is still stopped
                    // and released below.
                    break;
                }
                continue;
            }
            // The obtain is expected to return short[] buffers.
            short[] pcm = (short[]) data;
            // The byte buffer is reused while buffer sizes stay the same and is reallocated only
            // when a pcm length changes; 160 samples need 320 bytes.
            if (bytes.length != pcm.length * 2) {
                bytes = new byte[pcm.length * 2];
            }
            AudioDataUtils.shortToLittleByte(pcm, bytes);
            // In stream mode this write blocks until the track has room, which paces the loop to
            // the playback rate.
            track.write(bytes, 0, bytes.length);
            if (dataCallback != null) {
                // The level is computed by AudioDataUtils.computeLevel from the same samples just
                // written.
                dataCallback.onData(2, pcm, AudioDataUtils.computeLevel(pcm));
            }
        }
        try {
            // Runs on the player thread after the loop ends, so the only thread that used the
            // track also stops and releases it.
            track.stop();
        } catch (IllegalStateException e) {
            MLog.e("audio track stop error", e);
        }
        track.release();
    }

    @Override
    public void stop() {
        Thread t;
        synchronized (this) {
            // Calls after the first stop return here, so status 1 is reported at most once per
            // start.
            if (!working) {
                return;
            }
            working = false;
            t = thread;
        }
        // The player thread never joins itself, and the 2 s timeout bounds the wait if a write or
        // getData call blocks.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (statusCallback != null) {
            // Reported once the loop has ended or two seconds have passed.
            statusCallback.onStatus(1, "stop", null);
        }
    }
}
