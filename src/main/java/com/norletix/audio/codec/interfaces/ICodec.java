package com.norletix.audio.codec.interfaces;

import com.norletix.audio.codec.config.CodecParam;

/**
 * A codec with audio processing: encoders and decoders by handle and codec type
 * (0 = AMR-NB, 1 = Opus, 4 = AMR-WB), echo cancellation, resampling and voice detection.
 */
public interface ICodec<I, O> {
    void setParams(CodecParam param);

    CodecParam getParams();

    void setAgc(int level, int gain);

    void init();

    void release();

    long createEncodeHandle(int codectype);

    long createEncodeHandle(int codectype, int dtx);

    long createDecodeHandle(int codectype);

    void destroyEncodeHandle(long encHandle, int codectype);

    /**
     * Takes the same codec type the handle was created with.
     */
    void destroyDecodeHandle(long decHandle, int codectype);

    int encoder(long encHandle, int codectype, I in, O out);

    int encoder(long encHandle, int codectype, I in, O out, int select);

    int decode(long decHandle, int codectype, O in, I out);

    int echoCancellationIn(short[] in);

    int echoCancellationOut(short[] out);

    short[] echoCancellation(short[] in);

    void setRenderData(short[] out);

    long resampleInit(int inRate, int outRate);

    void resampleRelease(long resampleHandle);

    int resample(long resampleHandle, short[] in, short[] out);

    int vadActiveVoiceRun(short[] pcm, int sampleHz);

    void bwRun(short[] fromAudio, short[] toSendPcm);
}
