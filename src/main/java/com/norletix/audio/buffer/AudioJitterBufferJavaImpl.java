/*
 * Buffers received packets per speaker for the player. The network side adds packets into a
 * timestamp-ordered queue keyed by context. The player pulls one packet per queue per call. Packet
 * objects cycle through a bounded pool via obtain() and cache(). All methods share one lock.
 */
package com.norletix.audio.buffer;

import com.norletix.audio.interfaces.IAudioBuffer;
import com.norletix.audio.model.ByteAudioData;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * One queue per context (speaker), ordered by packet timestamp. A pull takes the earliest packet of
 * each context. A queue holds at most MAX_PACKETS; beyond that its earliest packet is dropped.
 * Packets for a context without a queue are dropped. Dropped and played packets go back to the pool.
 */
public class AudioJitterBufferJavaImpl implements IAudioBuffer {

    /**
     * Also bounds the pool size.
     */
    static final int MAX_PACKETS = 50;

    private static final Comparator<ByteAudioData> BY_TIME = new Comparator<ByteAudioData>() {
        @Override
        public int compare(ByteAudioData a, ByteAudioData b) {
            return Long.compare(a.getTimeStamp(), b.getTimeStamp());
        }
    };

    private final Map<String, PriorityQueue<ByteAudioData>> queues = new HashMap<>();
    private final ArrayDeque<ByteAudioData> pool = new ArrayDeque<>();

    @Override
    public synchronized void init() {
        // Queued packets are dropped here, not returned to the pool.
        queues.clear();
    }

    @Override
    public synchronized void release() {
        queues.clear();
        pool.clear();
    }

    @Override
    public synchronized void addBuffer(String context) {
        if (!queues.containsKey(context)) {
            // Capacity is one above the limit because addData adds before trimming.
            queues.put(context, new PriorityQueue<ByteAudioData>(MAX_PACKETS + 1, BY_TIME));
        }
    }

    @Override
    public synchronized void removeBuffer(String context) {
        PriorityQueue<ByteAudioData> queue = queues.remove(context);
        if (queue != null) {
            for (ByteAudioData data : queue) {
                cache(data);
            }
        }
    }

    @Override
    public synchronized void addData(ByteAudioData data) {
        PriorityQueue<ByteAudioData> queue = queues.get(data.getContext());
        if (queue == null) {
            cache(data);
            return;
        }
        queue.add(data);
        if (queue.size() > MAX_PACKETS) {
            // Drops the earliest timestamp, which can be the new one: with 50 queued at 10..59,
            // adding 5 gives 51 and poll removes 5.
            cache(queue.poll());
        }
    }

    @Override
    public synchronized Object getData() {
        List<ByteAudioData> list = new ArrayList<>();
        // HashMap order, so the list's order across speakers is unspecified.
        for (PriorityQueue<ByteAudioData> queue : queues.values()) {
            ByteAudioData data = queue.poll();
            if (data != null) {
                list.add(data);
            }
        }
        return list;
    }

    @Override
    public synchronized void cache(ByteAudioData data) {
        // Once the pool holds MAX_PACKETS, further packets are left to the garbage collector.
        if (pool.size() < MAX_PACKETS) {
            // Only the bytes are cleared; context, timestamp and the other fields keep old values,
            // so a caller of obtain() must set every field.
            data.setData(null);
            pool.add(data);
        }
    }

    @Override
    public synchronized Object obtain() {
        ByteAudioData data = pool.poll();
        return data != null ? data : new ByteAudioData();
    }
}
