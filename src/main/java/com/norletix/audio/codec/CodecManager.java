/*
 * Holds one shared codec and tracks the native encoder and decoder handles opened under string
 * keys. Each map entry keeps the handle with its codec type, because destroying a handle needs
 * both. encode, decode and the processing calls read the volatile codec without locking and return
 * -1 or the input when it is absent. Opening, closing, init and release share the manager's lock.
 */
package com.norletix.audio.codec;

import com.norletix.audio.codec.config.CodecParam;
import com.norletix.audio.codec.handler.AudioCodecImpl;
import com.norletix.audio.codec.interfaces.CodecJni;
import com.norletix.audio.codec.interfaces.ICodec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one codec of the process. Encoders and decoders are opened under a key (a recording id or a
 * speaker's user id) and used by that key. init() creates the AudioCodecImpl over the native
 * CodecJni; release() closes every handle and drops it, so a later init() starts afresh.
 */
public class CodecManager {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built manager.
     */
    private static volatile CodecManager instance;

    public static CodecManager getInstance() {
        if (instance == null) {
            synchronized (CodecManager.class) {
                if (instance == null) {
                    instance = new CodecManager();
                }
            }
        }
        return instance;
    }

    /**
     * Volatile because the encode, decode and processing methods read it without the lock; each
     * copies it to a local so a concurrent release() can't null it between check and use.
     */
    private volatile ICodec<short[], byte[]> codec;
    private CodecParam codecParam = new CodecParam();
    /** key -> {handle, codec type} */
    private final Map<String, long[]> encoders = new ConcurrentHashMap<>();
    /**
     * Same {handle, type} layout as encoders.
     */
    private final Map<String, long[]> decoders = new ConcurrentHashMap<>();

    private CodecManager() {
    }

    public CodecParam getCodecParam() {
        return codecParam;
    }

    public synchronized void setCodecParam(CodecParam param) {
        codecParam = param;
        if (codec != null) {
            // A running codec takes the new settings at once; otherwise they are applied in
            // init().
            codec.setParams(param);
        }
    }

    public synchronized void init() {
        if (codec == null) {
            AudioCodecImpl impl = new AudioCodecImpl(new CodecJni());
            // Settings go in before init() so the native side starts with them.
            impl.setParams(codecParam);
            codec = impl;
        }
        // a codec whose native init failed tries again
        codec.init();
    }

    public synchronized void release() {
        if (codec != null) {
            // ConcurrentHashMap iterators tolerate the removals that closeEncodeHandler makes
            // during the loop.
            for (String key : encoders.keySet()) {
                closeEncodeHandler(key);
            }
            for (String key : decoders.keySet()) {
                closeDecodeHandler(key);
            }
            // Handles are destroyed before the codec they belong to is released.
            codec.release();
            codec = null;
        }
    }

    public void openEncodeHandler(String key, int type) {
        // -1 for no codec makes open() store nothing; a key already open is replaced and its old
        // handle destroyed.
        open(encoders, key, type, codec == null ? -1 : codec.createEncodeHandle(type));
    }

    public void openEncodeHandler(String key, int type, int dtx) {
        open(encoders, key, type, codec == null ? -1 : codec.createEncodeHandle(type, dtx));
    }

    /** Called for every received packet: a key that is open stays as it is. */
    public synchronized void openDecodeHandler(String key, int type) {
        // A key already open keeps its decoder, so repeated calls per packet create nothing new.
        if (!decoders.containsKey(key) && codec != null) {
            open(decoders, key, type, codec.createDecodeHandle(type));
        }
    }

    public synchronized void closeEncodeHandler(String key) {
        long[] h = encoders.remove(key);
        if (h != null && codec != null) {
            // The type was stored as a long beside the handle and is narrowed back here.
            codec.destroyEncodeHandle(h[0], (int) h[1]);
        }
    }

    public synchronized void closeDecodeHandler(String key) {
        long[] h = decoders.remove(key);
        if (h != null && codec != null) {
            codec.destroyDecodeHandle(h[0], (int) h[1]);
        }
    }

    private synchronized void open(Map<String, long[]> handles, String key, int type, long handle) {
        // A failed create (-1) leaves any handle already under the key in place.
        if (handle == -1) {
            return;
        }
        long[] old = handles.put(key, new long[]{handle, type});
        if (old != null) {
            // Compared by identity to choose which destroy call fits the map.
            if (handles == encoders) {
                codec.destroyEncodeHandle(old[0], (int) old[1]);
            } else {
                codec.destroyDecodeHandle(old[0], (int) old[1]);
            }
        }
    }

    /** -1 when nothing is open under key. */
    public int encode(String key, short[] in, byte[] out) {
        long[] h = encoders.get(key);
        ICodec<short[], byte[]> c = codec;
        // The codec's own return value is passed through.
        return h == null || c == null ? -1 : c.encoder(h[0], (int) h[1], in, out);
    }

    public int encode(String key, short[] in, byte[] out, int select) {
        long[] h = encoders.get(key);
        ICodec<short[], byte[]> c = codec;
        return h == null || c == null ? -1 : c.encoder(h[0], (int) h[1], in, out, select);
    }

    public int decode(String key, byte[] in, short[] out) {
        long[] h = decoders.get(key);
        ICodec<short[], byte[]> c = codec;
        return h == null || c == null ? -1 : c.decode(h[0], (int) h[1], in, out);
    }

    public int vadActiveVoiceRun(short[] pcm, int sampleHz) {
        ICodec<short[], byte[]> c = codec;
        return c == null ? -1 : c.vadActiveVoiceRun(pcm, sampleHz);
    }

    /** The processed frame, or the frame itself while no codec is ready. */
    public short[] echoCancellation(short[] in) {
        ICodec<short[], byte[]> c = codec;
        // A null from the codec also yields the input frame.
        short[] out = c == null ? null : c.echoCancellation(in);
        return out == null ? in : out;
    }

    public void setRenderData(short[] out) {
        ICodec<short[], byte[]> c = codec;
        if (c != null) {
            c.setRenderData(out);
        }
    }
}
