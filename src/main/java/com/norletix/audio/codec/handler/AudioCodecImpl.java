/*
 * Wraps a native CodecJni object with a Java interface for Opus, AMR-NB and AMR-WB encoding and
 * decoding, echo cancellation and other capture processing, resampling, and mixing in the far-end
 * signal. setParams must come first, because configure() derives the sample rate and the AEC loop
 * count from the CodecParam. init() then starts the native engine once. Most later calls do
 * nothing, or return -1 or null, until init has succeeded. release() closes the native object and
 * drops it, so the same instance cannot be used again after that.
 */
package com.norletix.audio.codec.handler;

import com.lib.commonlib.utils.MLog;
import com.norletix.audio.codec.config.CodecParam;
import com.norletix.audio.codec.interfaces.CodecJni;
import com.norletix.audio.codec.interfaces.ICodec;
import com.norletix.audio.codec.utils.Pcm2AmrRateLevel;
import com.norletix.audio.model.AudioParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioCodecImpl implements ICodec<short[], byte[]> {

    private CodecParam params;  //音频编解码相关属性
    /**
     * Filled in only by configure(). They stay 0 until setParams has been called.
     */
    private int channels, bitsPerSample, sampleRate;
    private int frameDurationMs, framesPerSecond;//帧时长
    private int processIntervalMs;  //处理时间间隔
    /**
     * The number of equal slices each frame is split into for echoCancellation and setRenderData.
     * A value of 0 or less means the loops never run.
     */
    private int aecLoops;    //进行aec循环次数
    private int samplesPerFrame, bytesPerFrame, monoSamplesPerFrame;

    /**
     * Created on first use with a fixed 160 samples and then reused for every slice. It is not
     * safe to share between threads calling echoCancellation at the same time.
     */
    private short[] captureBuffer;
    private short[] renderBuffer;

    /**
     * These processing switches and levels are sent to jni.init only once. Nothing in this class
     * changes them. The processing loops compare them against AudioParam.C_TRUE.
     */
    private int echoCancelEnabled = 1;//是否启动回声消除
    private int renderEchoEnabled = 0;
    private int vadEnabled = 0;                        // 是否启动vad检测
    private int agcEnabled = 1;                         // 是否启动agc
    private int noiseSuppressLevel = 3;          // 降噪级别
    private int agcLevel = 3;                 // agcmicGain级别
    private int agcTargetLevel = 150;

    private boolean initialized = false;
    private CodecJni jni;
    private List<Long> timestampsIn = Collections.synchronizedList(new ArrayList<Long>());
    private List<Long> timestampsOut = Collections.synchronizedList(new ArrayList<Long>());

    public AudioCodecImpl(CodecJni jni) {
        this.jni = jni;
    }

    @Override
    public void setParams(CodecParam param) {
        this.params = param;
        // configure reads params right away, so a null param fails here rather than later in init.
        configure();
    }

    @Override
    public CodecParam getParams() {
        return params;
    }

    private void configure() {
        // Example: sampleSizeInHz 16000 gives framesPerSecond 1000/10 = 100, so samplesPerFrame
        // and monoSamplesPerFrame are both 16000/100 = 160. bytesPerFrame works out to 1*(16/8) =
        // 2.
        channels = 1;
        bitsPerSample = 16;
        sampleRate = params.sampleSizeInHz;
        frameDurationMs = 10;
        framesPerSecond = 1000 / frameDurationMs;
        processIntervalMs = 10;
        aecLoops = params.aecLoopCount; // 循环调用aec
        MLog.i("aecLoopCount : " + aecLoops);
        samplesPerFrame = channels * sampleRate / framesPerSecond;
        bytesPerFrame = channels * (bitsPerSample / 8);
        monoSamplesPerFrame = sampleRate / framesPerSecond;
    }

    //agc
    @Override
    public void setAgc(int level, int gain){
        if(initialized){
        }
    }

    @Override
    public void init() {
        if (!initialized) {
            // Set only once the native call succeeds, so a failing jni.init leaves the object
            // uninitialized and a later init() tries again.
            try {
                // sampleRate is 0 here unless setParams ran first. After release() jni is null, so
                // this throws a NullPointerException that is caught below, and the object stays
                // uninitialized.
                jni.init(sampleRate, echoCancelEnabled, renderEchoEnabled, vadEnabled, agcEnabled, noiseSuppressLevel,
                        agcLevel, agcTargetLevel);
                initialized = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        // The lock makes concurrent releases close the native object only once. The other methods
        // do not take this lock.
        synchronized (this) {
            if (initialized) {
                MLog.i("opus codec release");
                initialized = false;

                // Clearing jni makes vadActiveVoiceRun and bwRun return or do nothing afterwards,
                // because they test jni rather than initialized.
                if (jni != null) jni.close();
                jni = null;
            }
        }
    }

    // 编码类型: 0 = amr nb, 1 = opus, 4 = amr wb
    @Override
    public long createEncodeHandle(int codectype) {
        // Returns -1 when init has not succeeded or codectype is not 0, 1 or 4. Otherwise it
        // returns whatever value the native create call gives back.
        long res = -1;
        if (initialized) {
            switch (codectype) {
            case 1:
                res = jni.OpusEncodeCreat(sampleRate, 1);
                jni.OpusEncodeInit(res, 24000);
                MLog.i("create opus encode handle : " + res);
                break;
            case 0:
                res = jni.AMREncodeCreate(1);
                MLog.i("create amr encode handle : " + res);
                break;
            case 4:
                res = jni.AmrwbEncoder_open();
                MLog.i("create amr wb encode handle : " + res);
                break;
            default:
                break;
            }
        }
        return res;
    }


    @Override
    public long createEncodeHandle(int codectype, int dtx) {
        // Same as the one-argument version except that dtx goes to the AMR-NB create call in place
        // of the constant 1.
        long res = -1;

        if (initialized) {
            switch (codectype) {
                case 1:
                    res = jni.OpusEncodeCreat(sampleRate, 1);
                    jni.OpusEncodeInit(res, 24000);
                    MLog.i("create opus encode handle : " + res);
                    break;
                case 0:
                    res = jni.AMREncodeCreate(dtx);
                    MLog.i("create amr encode handle : " + res);
                    break;
                case 4:
                    res = jni.AmrwbEncoder_open();
                    MLog.i("create amr wb encode handle : " + res);
                    break;
            }
        }
        return res;
    }

    @Override
    public long createDecodeHandle(int codectype) {
        long res = -1;
        if (initialized) {
            switch (codectype) {
            case 1:
                res = jni.OpusDecodeCreat(sampleRate);
                MLog.i("create opus decode : " + res);
                break;
            case 0:
                res = jni.AMRDecodeCreate();
                MLog.i("create amr decode : " + res);
                break;
            case 4:
                res = jni.AmrwbDecoder_open();
                MLog.i("create amr wb decode : " + res);
                break;
            default:
                break;
            }
        }
        return res;
    }

    @Override
    public void destroyEncodeHandle(long encHandle, int codectype) {
        if (initialized) {
            switch (codectype) {
            case 1:
                jni.OpusEncodeClose(encHandle);
                break;
            case 0:
                jni.AMREncodeClose(encHandle);
                break;
            case 4:
                jni.AmrwbEncoder_close(encHandle);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void destroyDecodeHandle(long decHandle, int codectype) {
        if (initialized) {
            switch (codectype) {
            case 1:
                jni.OpusDecodeClose(decHandle);
                break;
            case 0:
                jni.AMRDecodeClose(decHandle);
                break;
            case 4:
                jni.AmrwbDecoder_close(decHandle);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public int encoder(long encHandle, int codectype, short[] in, byte[] out) {
        // Only types 1 and 0 are handled here. Type 4 and any other type return -1, while the
        // overload that takes select also encodes type 4.
        int res = -1;
        if (initialized) {
            switch (codectype) {
            case 1:
                res = jni.OpusEncodeRun(encHandle, in, out);
                break;
            case 0:
                res = jni.AMREncodeRun(encHandle, in, out, 7, 0);
                break;
            default:
                break;
            }
        }
        return res;
    }

    @Override
    public int encoder(long encHandle, int codectype, short[] in, byte[] out, int select) {
        int res = -1;
        if (initialized) {
            switch (codectype) {
                case 1:
                    res = jni.OpusEncodeRun(encHandle, in, out);
                    break;
                case 0:
                    res = jni.AMREncodeRun(encHandle, in, out, 7, select);
                    break;
                case 4:
                    // AMR-WB always uses entry 4 of Pcm2AmrRateLevel.amrWbMode. select is passed
                    // through unchanged.
                    res =jni.AmrwbEncoder_pcm2amr(encHandle, in, out, Pcm2AmrRateLevel.amrWbMode[4], select);
                    break;
            }
        }
        return res;
    }

    @Override
    public int decode(long decHandle, int codectype, byte[] in, short[] out) {
        int res = -1;
        // A null buffer gives -1 without any native call.
        if (initialized && in != null && out != null) {
            switch (codectype) {
            case 1:
                res = jni.OpusDecodeRun(decHandle, in, out);
                break;
            case 0:
                // For AMR-NB and AMR-WB the result is not the return value of the native call. It
                // is element 1 of a two-int array that the native side fills in.
                int[] decodein = new int[2];
                jni.AMRDecodeRun(decHandle, in, out, decodein);
                res = decodein[1];
                break;
            case 4:
                int[] tempLen = new int[2];
                jni.AmrwbDecoder_amr2pcm(decHandle, in, out, tempLen);
                res = tempLen[1];
                break;
            }
        }
        return res;
    }

    @Override
    public int echoCancellationIn(short[] in) {

        return -1;
    }

    @Override
    public int echoCancellationOut(short[] out) {

        return -1;
    }

    @Override
    public short[] echoCancellation(short[] in) {
        if (initialized) {
            // The AGC level starts at 200. Each later slice is given the level that was read back
            // after the previous slice.
            int prev_agcAnalogLevel = 200;
            if(captureBuffer == null)
                captureBuffer = new short[160]; // aec数据
            // 进行aec循环次数
            for(int i=0;i<aecLoops;i++){
                // Example: in.length 320 with aecLoops 2 gives offsets 0 and 160. Each slice
                // copies exactly 160 samples, so in must hold at least offset+160 samples for the
                // last slice, or arraycopy throws.
                int offset = (i * in.length) / aecLoops;//一帧数据分n次进行3A处理
                System.arraycopy(in, offset, captureBuffer, 0, captureBuffer.length);
                /**音频分析，获得analogLevel 供后续agc使用**/
                if(agcEnabled == AudioParam.C_TRUE) // 只在开启agc下才生效
                    jni.AGCSetAnalogLevel(prev_agcAnalogLevel);
                /**音频数据处理**/
                jni.ProcessCaptureData(captureBuffer, offset, 1, params.voice);
                // The processed slice is written back into the caller's array, so the returned
                // array is the same object as in, modified in place.
                System.arraycopy(captureBuffer, 0, in, offset, captureBuffer.length);

                if(agcEnabled == AudioParam.C_TRUE)
                    prev_agcAnalogLevel = jni.AGCAnalogLevel();

                if(vadEnabled == AudioParam.C_TRUE){
                    int voice = jni.VADActiveVoice();
                    if(voice == AudioParam.C_FALSE){

                    }
                }

            }

            return in;
        }
        return null;
    }

    @Override
    public void setRenderData(short[] out) {

        if (initialized && out != null) {
            if(renderBuffer == null)
                renderBuffer = new short[160]; // aec反向数据
            // 进行aec循环次数
            for(int j=0;j<aecLoops;j++){
                // Uses the same slicing as echoCancellation: out must hold at least offset+160
                // samples per slice. The far-end slice only reaches the native side when either
                // echo flag is on, and it is never written back into out.
                int offset = (j * out.length) / aecLoops;//一帧数据分n次进行处理
                System.arraycopy(out, offset, renderBuffer, 0, renderBuffer.length);
                if(echoCancelEnabled == AudioParam.C_TRUE || renderEchoEnabled == AudioParam.C_TRUE)
                    jni.ProcessRenderData(renderBuffer, offset);
            }

        }

    }

    @Override
    public long resampleInit(int in_rate, int out_rate) {
        long dataHandle = -1;

        if (initialized) {
            MLog.i("resampleInit");
            dataHandle = jni.ResampleCreate(in_rate, out_rate);
        }

        return dataHandle;
    }

    @Override
    public void resampleRelease(long resampleHandle) {
        if (initialized) {
            if (resampleHandle != -1) {
                MLog.i("resampleRelease");
                jni.ResampleClose(resampleHandle);
            }
        }
    }

    @Override
    public int resample(long resampleHandle, short[] in, short[] out) {
        // in.length is passed as the sample count, so the whole input array is resampled. in is
        // only dereferenced after init has succeeded.
        return initialized ? jni.ResampleRun(resampleHandle, in, in.length, out) : -1;
    }

    @Override
    public int vadActiveVoiceRun(short[] pcm, int sampleHz) {
        // The check is jni != null rather than initialized, so this runs before init but returns
        // -1 after release.
        return jni != null? jni.VADActiveVoiceRun(pcm, sampleHz)  :  -1;
    }

    @Override
    public void bwRun(short[] fromAudio, short[] toSendPcm) {
        if (jni != null) {
            jni.bw_run(fromAudio, toSendPcm, fromAudio.length);
        }
    }
}
