package com.quadatra.voice.lib.common.baidu;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Packets of the streaming recognition body ("bds/tlv"): each is [type u8][length u32, big-endian][value].
 * The client sends one TYPE_PARAM packet (JSON parameters), TYPE_DATA packets of audio and one empty
 * TYPE_FINISH packet; the answer is a run of such packets, TYPE_RESULT (80) holding the result JSON.
 */
public class ElvUtil {
    public static final int TYPE_PARAM = 1;
    public static final int TYPE_DATA = 2;
    public static final int TYPE_FINISH = 3;
    public static final int TYPE_RESULT = 80;

    public static class Result {
        public int type;
        public String result;
    }

    public static byte[] paramUpload(String paramJson) {
        // The length counts UTF-8 bytes, not characters.
        byte[] value = paramJson.getBytes(StandardCharsets.UTF_8);
        return packet(TYPE_PARAM, value, value.length);
    }

    public static byte[] dataUpload(byte[] buf, int len) {
        return packet(TYPE_DATA, buf, len);
    }

    public static byte[] dataFinish() {
        return packet(TYPE_FINISH, new byte[0], 0);
    }

    /** The packets of data, up to the first one that is cut short. */
    public static List<Result> decode(byte[] data) {
        List<Result> results = new ArrayList<>();
        ByteBuffer in = ByteBuffer.wrap(data);
        // 5 is the header: 1 type byte and a 4-byte length. A tail shorter than a header is
        // ignored.
        while (in.remaining() >= 5) {
            // Read as unsigned, so 80 and types over 127 come out positive.
            int type = in.get() & 0xFF;
            int len = in.getInt();
            // A negative length (top bit set) or one past the end stops decoding; packets before
            // it are kept.
            if (len < 0 || len > in.remaining()) {
                break;
            }
            byte[] value = new byte[len];
            in.get(value);
            Result result = new Result();
            result.type = type;
            result.result = new String(value, StandardCharsets.UTF_8);
            results.add(result);
        }
        return results;
    }

    private static byte[] packet(int type, byte[] value, int len) {
        // ByteBuffer writes the length big-endian. dataFinish() gives 5 bytes: 03 00 00 00 00. len
        // over value.length makes put throw IndexOutOfBoundsException.
        return ByteBuffer.allocate(5 + len).put((byte) type).putInt(len).put(value, 0, len).array();
    }
}
