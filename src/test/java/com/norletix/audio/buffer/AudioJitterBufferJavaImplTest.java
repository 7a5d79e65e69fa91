/*
 * Checks the jitter buffer only through its public calls. Packets come from the buffer's own pool
 * through obtain, are filled by the packet helper and pushed with addData. Each getData call is
 * then expected to return at most one packet per context added with addBuffer, the one with the
 * smallest timestamp. The second test also fills a context past MAX_PACKETS and then removes that
 * context.
 */
package com.norletix.audio.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norletix.audio.model.ByteAudioData;

import org.junit.Test;

import java.util.List;

public class AudioJitterBufferJavaImplTest {

    /**
     * Takes the packet from the buffer under test through obtain; its single data byte is the
     * timestamp's low byte, so timestamp 2 gives {2}.
     */
    private static ByteAudioData packet(AudioJitterBufferJavaImpl buffer, String context, long timeStamp) {
        ByteAudioData data = (ByteAudioData) buffer.obtain();
        data.setContext(context);
        data.setTimeStamp(timeStamp);
        data.setData(new byte[]{(byte) timeStamp});
        return data;
    }

    @SuppressWarnings("unchecked")
    private static List<ByteAudioData> pull(AudioJitterBufferJavaImpl buffer) {
        return (List<ByteAudioData>) buffer.getData();
    }

    @Test
    public void pullTakesEarliestPacketOfEachContext() {
        AudioJitterBufferJavaImpl buffer = new AudioJitterBufferJavaImpl();
        buffer.init();
        buffer.addBuffer("a");
        buffer.addBuffer("b");
        buffer.addData(packet(buffer, "a", 2));
        buffer.addData(packet(buffer, "a", 1));
        buffer.addData(packet(buffer, "b", 7));
        // This context was never added with addBuffer, so no pull returns the packet: the three
        // pulls give two, one and zero packets.
        buffer.addData(packet(buffer, "unknown", 0));

        List<ByteAudioData> first = pull(buffer);
        assertEquals(2, first.size());
        for (ByteAudioData data : first) {
            assertEquals("a".equals(data.getContext()) ? 1 : 7, data.getTimeStamp());
        }
        List<ByteAudioData> second = pull(buffer);
        assertEquals(1, second.size());
        assertEquals(2, second.get(0).getTimeStamp());
        assertTrue(pull(buffer).isEmpty());
    }

    @Test
    public void fullQueueDropsEarliestAndRemovedContextIsEmptied() {
        AudioJitterBufferJavaImpl buffer = new AudioJitterBufferJavaImpl();
        buffer.addBuffer("a");
        // Runs MAX_PACKETS + 1 times with timestamps 0 through MAX_PACKETS, one packet more than
        // the queue holds; the earliest, 0, is dropped, so the first pull gives timestamp 1.
        for (int i = 0; i <= AudioJitterBufferJavaImpl.MAX_PACKETS; i++) {
            buffer.addData(packet(buffer, "a", i));
        }
        assertEquals(1, pull(buffer).get(0).getTimeStamp());

        buffer.removeBuffer("a");
        // After removeBuffer the context counts as unknown again, so this packet is never
        // returned.
        buffer.addData(packet(buffer, "a", 99));
        assertTrue(pull(buffer).isEmpty());
    }
}
