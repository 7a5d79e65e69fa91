/*
 * Captures microphone audio through an AudioRecord. start() checks permission, builds and starts
 * the recorder, then hands it to a dedicated thread running readLoop. readLoop fills fixed-size
 * frames and passes each to onFrame until the shared volatile working flag drops. stop() clears
 * that flag and waits for the thread, while the thread itself stops and releases the recorder,
 * calls onClose and reports the outcome. Subclasses hook in through onOpen, onFrame, onClose and
 * onError.
 */
package com.norletix.audio.base;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.PermssionUtils;
import com.norletix.audio.interfaces.AudioDataCallback;
import com.norletix.audio.interfaces.AudioDataTransform;
import com.norletix.audio.interfaces.AudioErrorCallback;
import com.norletix.audio.interfaces.AudioStatusCallback;
import com.norletix.audio.interfaces.IAudioRecord;
import com.norletix.audio.interfaces.IAudioStrorage;
import com.norletix.audio.model.AudioParam;
import com.norletix.audio.utils.AudioDataUtils;

/**
 * Records mono 16-bit PCM from the voice-communication source on its own thread. Status 0 is
 * reported from start() before the first frame, each frame goes out as onData(2, short[framesPerBuffer], level),
 * and status 1 (extra = file path) once stop() has ended the recording. Errors: 1 = the recorder
 * can't start (no record permission among others), 2 = a read failed.
 */
public class AudioRecordImpl implements IAudioRecord {

    /**
     * Read once per recording: start() sizes the recorder buffer from it and readLoop sizes its
     * frame from it.
     */
    protected AudioParam param = new AudioParam();
    /**
     * Passed unchanged as extra in status 0 and status 1.
     */
    protected String filePath;
    protected AudioStatusCallback statusCallback;
    protected AudioErrorCallback errorCallback;
    protected AudioDataCallback dataCallback;
    protected AudioDataTransform transform;
    protected IAudioStrorage storage;

    /**
     * Set by start(), cleared by stop() or by the loop after a failed read; volatile so the
     * recording thread sees stop() at its next check.
     */
    private volatile boolean working;
    /**
     * The recording thread of the latest start(); stop() waits on it.
     */
    private Thread thread;

    @Override
    public void setParam(AudioParam param) {
        this.param = param;
    }

    @Override
    public void setFilePath(String path) {
        filePath = path;
    }

    @Override
    public String getFilePath() {
        return filePath;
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
    public void setAudioDataTransform(AudioDataTransform transform) {
        this.transform = transform;
    }

    @Override
    public void setAudioStrorage(IAudioStrorage storage) {
        this.storage = storage;
    }

    @Override
    public boolean isWorking() {
        return working;
    }

    @Override
    public synchronized void start() {
        // A second start() while recording is ignored, with no callback.
        if (working) {
            return;
        }
        if (!PermssionUtils.isHadRecordPermision(CommonLib.getInstance().getContext())) {
            onError(1, "no record audio permission");
            return;
        }
        final AudioRecord record;
        try {
            // Four frames of 16-bit samples, e.g. 160 samples give 160 * 2 * 4 = 1280 bytes,
            // unless the device minimum is larger; a negative error from getMinBufferSize loses to
            // the frame-based size in max.
            int minSize = AudioRecord.getMinBufferSize(param.sampleSizeInHz, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, param.sampleSizeInHz,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(minSize, param.framesPerBuffer * 2 * 4));
        } catch (Exception e) {
            onError(1, "audio record create fail : " + e);
            return;
        }
        try {
            // The constructor can return a recorder that failed to open in STATE_UNINITIALIZED, so
            // that state counts as a start failure.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("audio record not initialized");
            }
            // onOpen runs before startRecording so a subclass can refuse by throwing; either
            // failure releases the recorder and reports code 1.
            onOpen();
            record.startRecording();
        } catch (Exception e) {
            record.release();
            onError(1, "audio record start fail : " + e);
            return;
        }
        // working turns true only after recording has begun, so the loop's first check passes.
        working = true;
        // Reported before the thread starts, hence before any frame.
        if (statusCallback != null) {
            statusCallback.onStatus(0, "start", filePath);
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(record);
            }
        }, "AudioRecord");
        thread.start();
    }

    private void readLoop(AudioRecord record) {
        // The same array is filled and passed to onFrame for every frame, so a callback that keeps
        // it must copy it before the next read.
        short[] frame = new short[param.framesPerBuffer];
        boolean failed = false;
        while (working) {
            int off = 0;
            // read can return fewer samples than asked, so it repeats until the frame is full or
            // working drops.
            while (working && off < frame.length) {
                int n = record.read(frame, off, frame.length - off);
                // A negative return is an error code from read; it ends the loop and is reported
                // as error 2.
                if (n < 0) {
                    failed = true;
                    working = false;
                    break;
                }
                off += n;
            }
            // A frame left partly filled when stop() interrupts it is dropped.
            if (off == frame.length) {
                try {
                    onFrame(frame, AudioDataUtils.computeLevel(frame));
                } catch (Exception e) {
                    MLog.e("audio record frame error", e);
                }
            }
        }
        try {
            // Caught so release, onClose and the final report still happen.
            record.stop();
        } catch (IllegalStateException e) {
            MLog.e("audio record stop error", e);
        }
        record.release();
        onClose();
        // A failed read reports error 2 in place of status 1.
        if (failed) {
            onError(2, "audio record read fail");
        } else if (statusCallback != null) {
            statusCallback.onStatus(1, "stop", filePath);
        }
    }

    /** Ends the recording; status 1 has been reported when this returns. */
    @Override
    public void stop() {
        Thread t;
        synchronized (this) {
            if (!working) {
                return;
            }
            working = false;
            t = thread;
        }
        // Skipped when stop() runs on the recording thread itself (from a callback), which would
        // otherwise wait out the whole timeout on itself.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs in start() before recording begins; throws to refuse the start. */
    protected void onOpen() throws Exception {
    }

    protected void onFrame(short[] frame, int level) {
        if (dataCallback != null) {
            dataCallback.onData(2, frame, level);
        }
    }

    /** Runs on the recording thread once the recorder is released. */
    protected void onClose() {
    }

    protected void onError(int code, String info) {
        // Code 1 arrives on the thread that called start(), code 2 on the recording thread.
        MLog.e("audio record error " + code + " : " + info);
        if (errorCallback != null) {
            errorCallback.onError(code, info);
        }
    }
}
