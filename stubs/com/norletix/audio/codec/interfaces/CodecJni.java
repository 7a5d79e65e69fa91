/*
 * Stand-in for the voice library's native codec library (the JNI side of CodecJni: Opus, AMR-NB,
 * AMR-WB, echo cancellation/AGC/noise suppression, VAD, resampler), which no registry serves for
 * Android. A plain Java stand-in: the "codecs" keep each format's frame framing and sizes and
 * carry the PCM through coarsely (one high byte per sample slot, spread over the frame's payload);
 * echo cancellation and noise suppression pass the audio unchanged; VAD is an energy threshold;
 * the resampler is linear.
 */
package com.norletix.audio.codec.interfaces;

import com.norletix.audio.codec.utils.Pcm2AmrRateLevel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CodecJni {

    private static final int VOICE_PEAK = 500;

    private final AtomicLong handles = new AtomicLong();
    private final Map<Long, int[]> resamplers = new ConcurrentHashMap<>();
    private volatile int analogLevel;
    private volatile int lastVad;

    public void init(int rate, int aec, int renderEcho, int vad, int agc, int nsLevel, int agcLevel, int agcTarget) {
    }

    public void close() {
        resamplers.clear();
    }

    // Opus: a frame is [length byte counting itself][payload]; the payload holds a quarter of the samples.
    public long OpusEncodeCreat(int rate, int channels) {
        return handles.incrementAndGet();
    }

    public void OpusEncodeInit(long handle, int bitrate) {
    }

    public int OpusEncodeRun(long handle, short[] in, byte[] out) {
        int payload = Math.min(Math.min(in.length / 4, 126), out.length - 1);
        out[0] = (byte) (payload + 1);
        pack(in, in.length, out, 1, payload);
        return payload + 1;
    }

    public void OpusEncodeClose(long handle) {
    }

    public long OpusDecodeCreat(int rate) {
        return handles.incrementAndGet();
    }

    public int OpusDecodeRun(long handle, byte[] in, short[] out) {
        int payload = in[0] - 1;
        if (payload <= 0 || payload >= in.length) {
            return -1;
        }
        int samples = Math.min(payload * 4, out.length);
        unpack(in, 1, payload, out, samples);
        return samples;
    }

    public void OpusDecodeClose(long handle) {
    }

    // AMR-NB: 160-sample frames, TOC byte first, sized by the mode.
    public long AMREncodeCreate(int dtx) {
        return handles.incrementAndGet();
    }

    public int AMREncodeRun(long handle, short[] in, byte[] out, int mode, int select) {
        out[0] = (byte) ((mode << 3) | 0x04);
        int size = Pcm2AmrRateLevel.getEncodeAudioLen(out, 0);
        pack(in, Math.min(in.length, 160), out, 1, size - 1);
        return size;
    }

    public void AMREncodeClose(long handle) {
    }

    public long AMRDecodeCreate() {
        return handles.incrementAndGet();
    }

    public void AMRDecodeRun(long handle, byte[] in, short[] out, int[] res) {
        amrDecode(Pcm2AmrRateLevel.getEncodeAudioLen(in, 0), 160, in, out, res);
    }

    public void AMRDecodeClose(long handle) {
    }

    // AMR-WB: 320-sample frames.
    public long AmrwbEncoder_open() {
        return handles.incrementAndGet();
    }

    public int AmrwbEncoder_pcm2amr(long handle, short[] in, byte[] out, int mode, int select) {
        out[0] = (byte) ((mode << 3) | 0x04);
        int size = Pcm2AmrRateLevel.getEncodeAudioAmrwbLen(out, 0);
        pack(in, Math.min(in.length, 320), out, 1, size - 1);
        return size;
    }

    public void AmrwbEncoder_close(long handle) {
    }

    public long AmrwbDecoder_open() {
        return handles.incrementAndGet();
    }

    public void AmrwbDecoder_amr2pcm(long handle, byte[] in, short[] out, int[] res) {
        amrDecode(Pcm2AmrRateLevel.getEncodeAudioAmrwbLen(in, 0), 320, in, out, res);
    }

    public void AmrwbDecoder_close(long handle) {
    }

    // Audio processing.
    public void AGCSetAnalogLevel(int level) {
        analogLevel = level;
    }

    public int AGCAnalogLevel() {
        return analogLevel;
    }

    public void ProcessCaptureData(short[] data, int offset, int channels, int voice) {
        lastVad = VADActiveVoiceRun(data, 0);
    }

    public int VADActiveVoice() {
        return lastVad;
    }

    public void ProcessRenderData(short[] data, int offset) {
    }

    /** 1 when the block's peak reaches VOICE_PEAK, else 0. */
    public int VADActiveVoiceRun(short[] pcm, int hz) {
        for (short s : pcm) {
            if (Math.abs(s) >= VOICE_PEAK) {
                return 1;
            }
        }
        return 0;
    }

    public long ResampleCreate(int inRate, int outRate) {
        long handle = handles.incrementAndGet();
        resamplers.put(handle, new int[]{inRate, outRate});
        return handle;
    }

    public void ResampleClose(long handle) {
        resamplers.remove(handle);
    }

    public int ResampleRun(long handle, short[] in, int len, short[] out) {
        int[] rates = resamplers.get(handle);
        if (rates == null || len <= 0) {
            return -1;
        }
        int outLen = Math.min(out.length, (int) ((long) len * rates[1] / rates[0]));
        for (int i = 0; i < outLen; i++) {
            double pos = (double) i * rates[0] / rates[1];
            int a = (int) pos;
            int b = Math.min(a + 1, len - 1);
            out[i] = (short) (in[a] + (in[b] - in[a]) * (pos - a));
        }
        return outLen;
    }

    public void bw_run(short[] from, short[] to, int len) {
        System.arraycopy(from, 0, to, 0, Math.min(len, to.length));
    }

    private static void amrDecode(int size, int samples, byte[] in, short[] out, int[] res) {
        if (size <= 1 || size > in.length) {
            res[0] = -1;
            res[1] = 0;
            return;
        }
        samples = Math.min(samples, out.length);
        unpack(in, 1, size - 1, out, samples);
        res[0] = size;
        res[1] = samples;
    }

    /** Slot k of the payload holds the high byte of sample k * samples / payload. */
    private static void pack(short[] in, int samples, byte[] out, int off, int payload) {
        for (int k = 0; k < payload; k++) {
            out[off + k] = (byte) (in[(int) ((long) k * samples / payload)] >> 8);
        }
    }

    private static void unpack(byte[] in, int off, int payload, short[] out, int samples) {
        for (int j = 0; j < samples; j++) {
            out[j] = (short) (in[off + (int) ((long) j * payload / samples)] << 8);
        }
    }
}
