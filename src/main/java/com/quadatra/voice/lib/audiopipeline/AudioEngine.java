/*
 * Runs a two-way voice pipeline. Recorded samples are echo-cancelled, encoded and batched into
 * packets for a data callback, while received packets are buffered per context, decoded and mixed
 * into one buffer for the player. start builds and wires the recorder, player, jitter buffer,
 * headset receiver and context map, so contexts and pushData do nothing before it runs; stop tears
 * these down and restores the audio mode. Each context string keys a jitter-buffer lane and a
 * CodecManager decode handler, and its enabledContexts entry decides whether its packets are
 * buffered, mixed or released. The audio route and the headset flag the encoder reads are set when
 * recording reports type 0 and whenever the headset receiver fires.
 */
package com.quadatra.voice.lib.audiopipeline;

import android.content.Context;
import android.media.AudioManager;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.broadcast.AudioStatusReceiver;
import com.lib.commonlib.utils.MLog;
import com.norletix.audio.base.AudioPlayerImpl;
import com.norletix.audio.base.AudioRecordImpl;
import com.norletix.audio.buffer.AudioJitterBufferJavaImpl;
import com.norletix.audio.codec.CodecManager;
import com.norletix.audio.codec.utils.Pcm2AmrRateLevel;
import com.norletix.audio.interfaces.AudioDataCallback;
import com.norletix.audio.interfaces.AudioDataObtain;
import com.norletix.audio.interfaces.AudioDataTransform;
import com.norletix.audio.interfaces.AudioStatusCallback;
import com.norletix.audio.interfaces.IAudioBuffer;
import com.norletix.audio.interfaces.IAudioPlayer;
import com.norletix.audio.interfaces.IAudioRecord;
import com.norletix.audio.interfaces.VolumeCallback;
import com.norletix.audio.mix.Mix;
import com.norletix.audio.model.AudioParam;
import com.norletix.audio.model.ByteAudioData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AudioEngine {

    /**
     * One per engine, used by its player thread. amrTransform reallocates it when
     * framesPerBuffer changes, but opusTransform only allocates it when it is null.
     */
    private short[] decodeBuffer;

    /**
     * Returns an engine with nothing built; setParam is optional, since start falls back to a
     * default AudioParam.
     */
    public static AudioEngine create() {
        return new AudioEngine();
    }

    private IAudioRecord recorder;
    private IAudioPlayer player;
    private IAudioBuffer jitterBuffer;

    private AudioParam param;
    private VolumeCallback volumeCallback;
    private AudioDataCallback dataCallback;
    private AudioStatusReceiver headsetReceiver;
    private String volumeTag;

    /**
     * Maps each context name to a flag, and is created by start. A missing entry means the context
     * is unseen, true means its packets are buffered and mixed, and false means they are dropped
     * and its decoder and lane are released on every playback pull.
     */
    private Map<String,Boolean> enabledContexts;
    /**
     * Decode target for one packet, sized framesPerBuffer*codeNum on first use and not resized
     * afterwards.
     */
    private short[] frameBuffer;
    /**
     * Decoded copies for the current pull. The arrays come from framePool and go back to it within
     * the same pull.
     */
    private ArrayList<short[]> pendingFrames;
    private ArrayList<short[]>framePool;
    /**
     * Scratch for one encoded frame of framesPerBuffer bytes; codeNum of these are gathered in
     * encodeByteBuffer before a packet is sent.
     */
    private byte[] encodeBuffer;
    private ByteBuffer encodeByteBuffer;
    private short[]mixedBuffer;
    /**
     * Sequence number for sent packets, reset to 0 by start and incremented once per packet.
     */
    private long timestamp;

    /**
     * Read on each playback pull; when false the pull returns null.
     */
    private volatile boolean obtainEnabled = true;

    public AudioEngine setParam(AudioParam param) {
        this.param = param;
        return this;
    }

    public IAudioRecord getRecorder() {
        return recorder;
    }

    public IAudioPlayer getPlayer() {
        return player;
    }

    public IAudioBuffer getJitterBuffer() {
        return jitterBuffer;
    }

    public AudioEngine setVolumeTag(String tag) {
        volumeTag = tag;
        return this;
    }

    public AudioEngine setVolumeCallback(VolumeCallback callback) {
        volumeCallback = callback;
        return this;
    }

    /**
     * Reuses any existing objects but rewires their callbacks on every call, re-inits the jitter
     * buffer and registers the headset receiver again. Neither the player nor the recorder is
     * started here.
     */
    public void start(){
        if(param == null){
            param = new AudioParam();
        }
        if(player == null){
            player = new AudioPlayerImpl();
        }
        player.setParam(param);
        player.setAudioDataObtain(playbackObtain);
        player.setAudioStatusCallback(playerStatusCallback);
        player.setAudioDataCallback(playerDataCallback);

        if(recorder == null){
            recorder = new AudioRecordImpl();
        }

        recorder.setParam(param);
        recorder.setAudioStatusCallback(recordStatusCallback);
        recorder.setAudioDataCallback(recordDataCallback);

        if(jitterBuffer == null){
            jitterBuffer = new AudioJitterBufferJavaImpl();
        }
        jitterBuffer.init();
        if(headsetReceiver == null){
            headsetReceiver = new AudioStatusReceiver();
        }
        headsetReceiver.setStatusCallback(headsetStatusCallback);
        headsetReceiver.register(CommonLib.getInstance().getContext());

        if(enabledContexts==null){
            enabledContexts = new ConcurrentHashMap<>();
        }
        // Restarts packet numbering at 0 for this session.
        timestamp = 0;
    }

    /**
     * Stops both directions, releases the jitter buffer, unregisters the receiver and forgets all
     * contexts, but keeps the objects so a later start reuses them.
     */
    public void stop(){
        if(player!=null){
            player.stop();
        }
        if(recorder!=null){
            recorder.stop();
        }
        if(jitterBuffer!=null){
            jitterBuffer.release();
        }
        if(headsetReceiver!=null){
            headsetReceiver.unRegister();
        }
        if(enabledContexts!=null){
            enabledContexts.clear();
        }
        resetAudioMode();
    }

    /**
     * Marks the context active and opens its jitter-buffer lane. Both steps are skipped before
     * start, while enabledContexts is null.
     */
    public void enableContext(String context){
        if(enabledContexts!=null){
            enabledContexts.put(context,true);
            if(jitterBuffer!=null){
                jitterBuffer.addBuffer(context);
            }
        }
    }

    /**
     * The false entry is kept, so pushData drops this context's packets instead of re-enabling it.
     * Each playback pull then closes its decoder and removes its lane until the entry is cleared
     * or set true again.
     */
    public void disableContext(String context){
        if(enabledContexts!=null){
            enabledContexts.put(context,false);
        }
    }

    /**
     * Forgets every context without releasing lanes or decoders, so the next packet of any context
     * enables it again.
     */
    public void clearContexts(){
        if(enabledContexts!=null){
            enabledContexts.clear();
        }
    }

    /**
     * Enables an unseen context on its first packet, then buffers only packets whose flag is true.
     * Example: the first packet of "a" enables and buffers "a"; after disableContext("a"), later
     * packets of "a" are dropped.
     */
    public void pushData(ByteAudioData data){
        if(enabledContexts!=null){
            if(enabledContexts.get(data.getContext())==null){
                enableContext(data.getContext());
            }
            if(jitterBuffer != null && enabledContexts.get(data.getContext()) != null && enabledContexts.get(data.getContext())){
                jitterBuffer.addData(data);
            }
        }
    }

    public void setDataCallback(AudioDataCallback callback){
        dataCallback = callback;
    }

    /**
     * Pulled by the player for each buffer to play. Returns the mix of the packets decoded in this
     * pull, or null when none decoded.
     */
    private AudioDataObtain<short[]> playbackObtain = new AudioDataObtain<short[]>() {
        @Override
        public Object getData() {
            if(jitterBuffer == null || param == null){
                return null;
            }
            if(pendingFrames == null){
                pendingFrames = new ArrayList<>();
            }
            pendingFrames.clear();
            int sampleSize;
            if(framePool == null){
                framePool = new ArrayList<>();
            }
            if(frameBuffer == null){
                frameBuffer = new short[param.framesPerBuffer*param.codeNum];
            }
            // obtainEnabled is checked after this read, so the jitter buffer is still read on a
            // pull that returns null.
            List<ByteAudioData> dataList = (List)jitterBuffer.getData();
            if(!obtainEnabled){
                return null;
            }
            int mixLength = 0;
            for(ByteAudioData data:dataList){
                // A context missing from the map (null) is still mixed; only an explicit false
                // skips it.
                Boolean enabled = enabledContexts.get(data.getContext());
                if(enabled!=null&&!enabled){
                    continue;
                }
                // Each packet's own sample count; an unknown encode type decodes nothing.
                sampleSize = 0;
                // Both transforms write into frameBuffer from index 0 and return the samples
                // written.
                switch (data.getVoiceEncodeType()){
                    case 0:
                        sampleSize = opusTransform.transform(data,frameBuffer);
                        break;
                    case 1:
                        sampleSize = amrTransform.transform(data,frameBuffer);
                        break;
                }
                if(sampleSize>0){
                    short[] frames;
                    if(framePool.size()>0){
                        // Every pooled array is as long as frameBuffer, so any packet fits.
                        frames = framePool.remove(0);
                    }else{
                        frames = new short[frameBuffer.length];
                    }
                    System.arraycopy(frameBuffer,0,frames,0,sampleSize);
                    // A shorter packet is padded with silence up to the longest one it is mixed with.
                    Arrays.fill(frames,sampleSize,frames.length,(short)0);
                    // Example: packets of 320 and 160 samples give mixLength 320, and the second
                    // copy's last 160 samples are zero.
                    mixLength = Math.max(mixLength,sampleSize);
                    pendingFrames.add(frames);
                    // Only packets that yielded samples are passed to cache.
                    jitterBuffer.cache(data);
                    if(volumeCallback!=null){
                        volumeCallback.onVolumeLevel(data.getContext(),data.getLevel());
                    }
                }
            }
            // The arrays rejoin the pool now but stay listed in pendingFrames for the mix below;
            // the pool hands them out again only on the next pull.
            for(short[]frames:pendingFrames){
                framePool.add(frames);
            }
            // Runs on every pull, so disabled contexts are released again each time while their
            // false entries remain.
            releaseInactiveContexts();
            if(pendingFrames.size()>0){
                // Reallocated only when the longest packet length changes; the mixer's returned
                // array then replaces it.
                if(mixedBuffer==null||mixedBuffer.length != mixLength){
                    mixedBuffer = new short[mixLength];
                }
                mixedBuffer = Mix.mixAudio(pendingFrames,mixedBuffer.length,mixedBuffer);
                return mixedBuffer;
            }
            return null;
        }
    };

    /**
     * Iterates a ConcurrentHashMap, so flags changed by other threads during the walk do not
     * throw.
     */
    private void releaseInactiveContexts(){
        for(Map.Entry<String,Boolean>entry:enabledContexts.entrySet()){
            if(!entry.getValue()){
                CodecManager.getInstance().closeDecodeHandler(entry.getKey());
                jitterBuffer.removeBuffer(entry.getKey());
            }
        }
    }

    /**
     * Decodes nothing and always reports 0 samples.
     */
    private AudioDataTransform<byte[],short[]> noopTransform = new AudioDataTransform<byte[], short[]>() {
        @Override
        public int transform(byte[] input, short[] output) {
            return 0;
        }
    };

    /**
     * Splits a packet into frames whose first byte is the frame's length, counting that byte, and
     * decodes each frame whole with handle type 1 keyed by the context. Example: bytes [3,x,y,2,z]
     * give frames of 3 and 2 bytes and stop at offset 5.
     */
    private AudioDataTransform<ByteAudioData,short[]>opusTransform = new AudioDataTransform<ByteAudioData, short[]>() {
        @Override
        public int transform(ByteAudioData input, short[] output) {
            if(decodeBuffer == null){
                // Allocated once with framesPerBuffer samples; unlike amrTransform, this path
                // never resizes it.
                decodeBuffer = new short[param.framesPerBuffer];
            }
            byte[]data = input.getData();
            String context = input.getContext();
            // Opened for every packet under the context string that releaseInactiveContexts later
            // closes.
            CodecManager.getInstance().openDecodeHandler(context, 1);
            int encodeAudioLen;
            int decodeSize = 0;
            int writtenSamples = 0;
            if(data == null || data.length == 0){
                return writtenSamples;
            }
            do{
                // 每帧首字节为该帧的编码长度
                encodeAudioLen = data[decodeSize];
                // A zero length zeroes the whole output, frames already decoded included, yet
                // returns the count written so far.
                if(encodeAudioLen==0){
                    Arrays.fill(output,(short)0);
                    return writtenSamples;
                }
                // Java bytes are signed, so a length byte of 0x80 or above reads negative and ends
                // decoding, as does a length past the packet end. These checks keep decodeSize
                // from passing data.length, so the loop's exit test is reached.
                if(encodeAudioLen < 0 || encodeAudioLen > data.length - decodeSize){
                    return writtenSamples;
                }
                // Scratch arrays are pooled per exact length and shared with amrTransform, so each
                // copy fills its array exactly.
                byte[]encodedBuffer = decodeBufferPool.get(encodeAudioLen);
                if(encodedBuffer==null){
                    encodedBuffer = new byte[encodeAudioLen];
                    decodeBufferPool.put(encodeAudioLen,encodedBuffer);
                }
                System.arraycopy(data, decodeSize, encodedBuffer, 0, encodedBuffer.length);
                int resLen = CodecManager.getInstance().decode(context, encodedBuffer, decodeBuffer);
                // A frame is kept only when it decodes to exactly framesPerBuffer samples and
                // still fits; otherwise its bytes are consumed and it is skipped. Example:
                // framesPerBuffer 160 and codeNum 2 leave room for two frames, and a third fails
                // 160 <= 0.
                if (decodeBuffer != null && resLen == decodeBuffer.length && resLen <= output.length - writtenSamples) {
                    // Any frame the activity check does not return 1 for is written as silence, so
                    // the packet keeps its length.
                    if(CodecManager.getInstance().vadActiveVoiceRun(decodeBuffer,param.sampleSizeInHz)!=1){
                        Arrays.fill(decodeBuffer,(short)0);
                    }
                    System.arraycopy(decodeBuffer,0,output,writtenSamples,resLen);
                    writtenSamples+=resLen;
                }
                decodeSize += encodedBuffer.length;
            }
            while (decodeSize != data.length);
            return writtenSamples;
        }
    };
    /**
     * Maps a length to a reusable byte array; grown lazily and used only by the two transforms.
     */
    private Map<Integer,byte[]>decodeBufferPool = new HashMap<>();

    /**
     * Opens the decoder with handle type 4 at 16000 Hz or type 0 at 8000 Hz, and opens none at any
     * other rate. Pcm2AmrRateLevel reads each frame length at the current offset, using the
     * wideband variant only at 16000 Hz.
     */
    private AudioDataTransform<ByteAudioData,short[]> amrTransform = new AudioDataTransform<ByteAudioData, short[]>(){
        @Override
        public int transform(ByteAudioData input, short[] output) {
            // Reallocated whenever framesPerBuffer changes, so its length always matches the frame
            // size checked below.
            if(decodeBuffer == null || decodeBuffer.length != param.framesPerBuffer){
                decodeBuffer = new short[param.framesPerBuffer];
            }
            byte[]data = input.getData();
            String context = input.getContext();
            //如果接收数据是宽带
            if (param.sampleSizeInHz == 16000) {
                CodecManager.getInstance().openDecodeHandler(context, 4); // 解码句柄
            } else if (param.sampleSizeInHz == 8000) {
                CodecManager.getInstance().openDecodeHandler(context, 0); // 解码句柄
            }
            int offset = 0;
            int writtenSamples = 0;
            int encodeAudioAmrwbLen;
            if (data == null || data.length == 0) {
                return writtenSamples;
            }
            do {
                if (param.sampleSizeInHz == 16000) {
                    encodeAudioAmrwbLen = Pcm2AmrRateLevel.getEncodeAudioAmrwbLen(data, offset);
                } else {
                    encodeAudioAmrwbLen = Pcm2AmrRateLevel.getEncodeAudioLen(data, offset);
                }
                // A zero, negative or overrunning length stops decoding and returns what was
                // written, which also keeps offset from passing data.length.
                if (encodeAudioAmrwbLen <= 0 || encodeAudioAmrwbLen > data.length - offset) {
                    return writtenSamples;
                }
                byte[]encodedBuffer = decodeBufferPool.get(encodeAudioAmrwbLen);
                if(encodedBuffer==null){
                    encodedBuffer = new byte[encodeAudioAmrwbLen];
                    decodeBufferPool.put(encodeAudioAmrwbLen,encodedBuffer);
                }
                System.arraycopy(data, offset, encodedBuffer, 0, encodedBuffer.length);
                int resLen = CodecManager.getInstance().decode(context, encodedBuffer, decodeBuffer);
                // Checked after decode, so once output is full, one more frame is decoded before
                // returning.
                if (writtenSamples == output.length) {
                    return writtenSamples;
                }
                if (decodeBuffer != null && resLen == decodeBuffer.length && resLen <= output.length - writtenSamples) {
                    // The activity result is ignored here, so frames are kept as decoded, unlike
                    // in opusTransform.
                    CodecManager.getInstance().vadActiveVoiceRun(decodeBuffer,param.sampleSizeInHz);
                    System.arraycopy(decodeBuffer,0,output,writtenSamples,resLen);
                    writtenSamples+=resLen;
                }
                offset += encodedBuffer.length;
            } while (offset != data.length);
            return writtenSamples;
        }
    };

    private AudioStatusCallback playerStatusCallback = new AudioStatusCallback() {
        @Override
        public void onStatus(int type,String state,String device) {
        }
    };

    /**
     * Only type 2 is handled, and its short[] goes to setRenderData; other types are ignored.
     */
    private AudioDataCallback playerDataCallback = new AudioDataCallback() {
        @Override
        public void onData(int type, Object data, int level) {
            switch (type){
                case 2:
                    CodecManager.getInstance().setRenderData((short[]) data);
                    break;
            }
        }
    };

    /**
     * Single key for the encode handler, which is opened on record status type 0 and closed on
     * type 1.
     */
    private String recordId = "realTimeRecordId";

    /**
     * Frames encoded into the current packet; the count resets to 0 when it reaches codeNum.
     */
    private int codedFrameCount = 0;
    /**
     * One instance refilled for every packet, so dataCallback receives the same object each time.
     */
    private ByteAudioData outputData = new ByteAudioData();
    /**
     * Maps a packet size to a send array, so a packet whose size was seen before reuses the
     * earlier array.
     */
    private Map<Integer,byte[]> encodeBufferPool = new HashMap<>();
    /**
     * Type 0 routes audio and opens the encoder that param.audioCodeFormat selects; type 1 closes
     * it and restores normal mode.
     */
    private AudioStatusCallback recordStatusCallback = new AudioStatusCallback() {
        @Override
        public void onStatus(int type,String state,String status) {
            switch (type) {
                case 0:
                    configureAudioRoute();
                    switch (param.audioCodeFormat) {
                        case 0:
                            // Format 0 uses handle type 1, the same as opusTransform. Format 1
                            // picks type 0 at 8000 Hz or type 4 at 16000 Hz.
                            CodecManager.getInstance().openEncodeHandler(recordId, 1, 0);
                            break;
                        case 1:
                            if(param.sampleSizeInHz==8000){
                                CodecManager.getInstance().openEncodeHandler(recordId, 0, 0);
                            }else if(param.sampleSizeInHz==16000){
                                CodecManager.getInstance().openEncodeHandler(recordId, 4, 0);
                            }
                            break;
                    }
                    break;
                case 1:
                    CodecManager.getInstance().closeEncodeHandler(recordId);
                    resetAudioMode();
                    break;
            }
        }
    };


    /**
     * Encodes each type 2 short[] and, after every codeNum encoded frames, sends them as one
     * packet through dataCallback with type 4.
     */
    private AudioDataCallback recordDataCallback = new AudioDataCallback() {

        @Override
        public void onData(int type, Object data, int level) {
            // Resized when framesPerBuffer changes; each encoded frame must fit in framesPerBuffer
            // bytes.
            if (encodeBuffer == null || encodeBuffer.length != param.framesPerBuffer) {
                encodeBuffer = new byte[param.framesPerBuffer];
            }
            if(encodeByteBuffer == null){
                // The codeNum encoded frames of one packet must fit together in these 1024 bytes,
                // or put throws BufferOverflowException.
                encodeByteBuffer = ByteBuffer.allocate(1024);
            }
            switch (type) {
                case 2:
                    short[] buffer = (short[]) data;
                    // 未插有线耳机时，开启回声消除
                    if (!wiredHeadsetPlugged) {
                        buffer = CodecManager.getInstance().echoCancellation(buffer);
                    }
                    // Only a positive length counts toward codeNum; a frame that encodes to
                    // nothing is dropped without advancing the count.
                    int encodedLength = CodecManager.getInstance().encode(recordId, buffer, encodeBuffer, 0);
                    if (encodedLength > 0) {
                        codedFrameCount++;
                        encodeByteBuffer.put(encodeBuffer,0,encodedLength);
                        // Example: codeNum 3 and frames of 32 bytes give one 96-byte packet on
                        // every third encoded frame.
                        if(codedFrameCount == param.codeNum){
                            encodeByteBuffer.flip();
                            // After flip, remaining is the packet length, which keys the
                            // send-array pool.
                            byte[] sendBuffer = encodeBufferPool.get(encodeByteBuffer.remaining());
                            if(sendBuffer == null){
                                sendBuffer = new byte[encodeByteBuffer.remaining()];
                                encodeBufferPool.put(encodeByteBuffer.remaining(),sendBuffer);
                            }
                            encodeByteBuffer.get(sendBuffer);
                            outputData.setSampleRate(param.sampleSizeInHz);
                            outputData.setData(sendBuffer);
                            outputData.setVoiceEncodeType(param.audioCodeFormat);
                            // Post-increment, so the first packet after start carries 0.
                            outputData.setTimeStamp(timestamp++);
                            outputData.setLevel(level);
                            if(dataCallback!=null){
                                // The level passed is the one from the packet's last frame.
                                dataCallback.onData(4,outputData,level);
                            }
                            if(volumeCallback!=null&&volumeTag!=null){
                                volumeCallback.onVolumeLevel(volumeTag,level);
                            }
                            codedFrameCount = 0;
                            // Resets the position so the next packet starts at byte 0.
                            encodeByteBuffer.clear();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Whether a wired headset is plugged in.
     */
    protected volatile boolean wiredHeadsetPlugged = false;

    /**
     * Ignores the event type and re-reads the current route from AudioManager.
     */
    private AudioStatusReceiver.StatusCallback headsetStatusCallback = new AudioStatusReceiver.StatusCallback(){
        @Override
        public void onStatus(int type) {
            MLog.i("wired head set status : " + type);
            configureAudioRoute();
        }
    };

    /**
     * With Bluetooth A2DP on, it switches to in-call mode and starts SCO. Otherwise it picks
     * normal mode for STREAM_MUSIC or communication mode for any other stream, and turns the
     * speaker on unless a wired headset is on. It then sets wiredHeadsetPlugged, which the record
     * callback reads to decide on echo cancellation. param must be set, which start ensures.
     */
    protected void configureAudioRoute() {
        AudioManager mAudioManager = (AudioManager) CommonLib.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.isBluetoothA2dpOn()) {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            mAudioManager.setBluetoothScoOn(true);
            mAudioManager.startBluetoothSco();
        } else {
            if(param.streamType == AudioManager.STREAM_MUSIC){
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            }else{
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            mAudioManager.setSpeakerphoneOn(!mAudioManager.isWiredHeadsetOn());
        }
        // 耳机断开插入
        if (mAudioManager.isWiredHeadsetOn()) {
            MLog.i("耳机插拔状态： 插入");
            wiredHeadsetPlugged = true;
        } else {
            MLog.i("耳机插拔状态： 拔出");
            wiredHeadsetPlugged = false;
        }

    }

    /**
     * Called from stop and on record status type 1, so one shutdown may run it twice; each run
     * sets normal mode.
     */
    private void resetAudioMode(){
        AudioManager mAudioManager = (AudioManager) CommonLib.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        // Ends the SCO link that configureAudioRoute started for a Bluetooth device.
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }
}
