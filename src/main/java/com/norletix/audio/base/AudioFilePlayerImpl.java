/*
 * Plays one file path through a fresh MediaPlayer on each start, preparing synchronously on the
 * calling thread. Completion, stop and player errors all go through finish or fail. Both first
 * check that the reporting player is still the current one, so a late callback from a released
 * player is dropped. The object lock guards mediaPlayer and working, and the status and error
 * callbacks are made outside it. setParam, setAudioDataObtain and setAudioDataCallback do nothing
 * here.
 */
package com.norletix.audio.base;

import android.media.MediaPlayer;

import com.lib.commonlib.utils.MLog;
import com.norletix.audio.interfaces.AudioDataCallback;
import com.norletix.audio.interfaces.AudioDataObtain;
import com.norletix.audio.interfaces.AudioErrorCallback;
import com.norletix.audio.interfaces.AudioStatusCallback;
import com.norletix.audio.interfaces.IAudioPlayer;
import com.norletix.audio.model.AudioParam;

/**
 * Plays an audio file (such as an AMR voice message) with MediaPlayer: status 0 once it plays, 1
 * when it completes or is stopped, onError(what, info) when it can't be played.
 */
public class AudioFilePlayerImpl implements IAudioPlayer {

    private String dataSource;
    private AudioStatusCallback statusCallback;
    private AudioErrorCallback errorCallback;
    private MediaPlayer mediaPlayer;
    /**
     * volatile so isWorking sees a current value without taking the lock.
     */
    private volatile boolean working;

    @Override
    public void setParam(AudioParam param) {
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public void setAudioDataObtain(AudioDataObtain obtain) {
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
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    @Override
    public synchronized void start() {
        // Releases any earlier player first, with no stop status for it, so a second start replays
        // from the beginning and the old player's listeners no longer match mediaPlayer.
        releasePlayer();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(mp, 1, "completion");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(mp, what, "play error " + what + "," + extra);
                // Returning true marks the error as handled, so MediaPlayer doesn't also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(dataSource);
            // prepare blocks until the file is ready; a bad path or format throws here and goes to
            // fail with code 1.
            player.prepare();
            player.start();
        } catch (Exception e) {
            fail(player, 1, "play fail : " + e);
            return;
        }
        // working is set only after playback has started, so a failed start never reports status
        // 0.
        working = true;
        if (statusCallback != null) {
            statusCallback.onStatus(0, "start", dataSource);
        }
    }

    @Override
    public void stop() {
        MediaPlayer player;
        synchronized (this) {
            // Only the read of the field is locked; finish takes the lock again and rechecks.
            player = mediaPlayer;
        }
        if (player != null) {
            finish(player, 1, "stop");
        }
    }

    private void finish(MediaPlayer player, int status, String info) {
        boolean wasWorking;
        synchronized (this) {
            // The identity check drops callbacks from a player that a restart or an earlier stop
            // has already released, such as a completion that arrives after start was called
            // again.
            if (player != mediaPlayer) {
                return;
            }
            // working is read before releasePlayer clears it, so status 1 goes out only for a
            // player that really started. It goes out only once, because a second call fails the
            // identity check.
            wasWorking = working;
            releasePlayer();
        }
        // The lock is no longer held while listener code runs.
        if (wasWorking && statusCallback != null) {
            statusCallback.onStatus(status, info, dataSource);
        }
    }

    private void fail(MediaPlayer player, int code, String info) {
        synchronized (this) {
            if (player != mediaPlayer) {
                return;
            }
            releasePlayer();
        }
        MLog.e("audio file play error : " + info);
        if (errorCallback != null) {
            errorCallback.onError(code, info);
        }
    }

    private synchronized void releasePlayer() {
        // Cleared first, so isWorking reads false straight away.
        working = false;
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException in states where it isn't allowed, such as a
                // player that never started; release follows either way.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
