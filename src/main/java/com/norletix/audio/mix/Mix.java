/*
 * Mixes several 16-bit PCM streams by adding the samples at each index in an int and clamping the
 * sum to the short range. This gives hard clipping, not scaling. The fixed-arity overloads for 2
 * to 6 inputs and the list overload allocate a fresh output array. The last overload writes into a
 * buffer the caller supplies. Every input must hold at least len samples, or indexing throws.
 */
package com.norletix.audio.mix;

import java.util.ArrayList;

public class Mix {


    /**
     * 2路音频混流
     */
    public static short[] mixAudio(short[] buffer1, short[] buffer2, int len) {
        // The output has exactly len samples. The inputs may be longer, and any samples past len
        // are ignored.
        short[] targetbuf = new short[len];

        for(int i = 0; i<len; i++) {
            short ret = 0;
            // The sum is taken in int, so it cannot wrap. Example: 20000 + 20000 = 40000, which is
            // clamped to 32767; -30000 + -10000 = -40000 becomes -32768.
            int temp = (int)buffer1[i] + (int)buffer2[i];    // 解决溢出问题

            if (temp > Short.MAX_VALUE) {
                temp = Short.MAX_VALUE;
            }
            if (temp < Short.MIN_VALUE) {
                temp = Short.MIN_VALUE;
            }
            ret = (short)(temp);
            targetbuf[i] = ret;
        }
        return targetbuf;
    }

    /**
     * 3路音频混流
     */
    public static short[] mixAudio(short[] buffer1, short[] buffer2, short[] buffer3, int len) {
        // Example: 15000 + 15000 + 15000 = 45000, which is clamped to 32767.
        short[] targetbuf = new short[len];

        for(int i = 0; i<len; i++) {
            short ret = 0;
            int temp = (int)buffer1[i] + (int)buffer2[i];    // 解决溢出问题
            // 第三路数据合并
            temp = temp + (int)buffer3[i];

            if (temp > Short.MAX_VALUE) {
                temp = Short.MAX_VALUE;
            }
            if (temp < Short.MIN_VALUE) {
                temp = Short.MIN_VALUE;
            }
            ret = (short)(temp);
            targetbuf[i] = ret;
        }
        return targetbuf;
    }

    /**
     * 4路音频混流
     */
    public static short[] mixAudio(short[] buffer1, short[] buffer2, short[] buffer3, short[] buffer4, int len) {
        // Four full-scale inputs add up to at most 4*32767 = 131068, well within int, before
        // clamping.
        short[] targetbuf = new short[len];

        for(int i = 0; i<len; i++) {
            short ret = 0;
            int temp = (int)buffer1[i] + (int)buffer2[i];    // 解决溢出问题
            // 第三路数据合并
            temp = temp + (int)buffer3[i];
            temp = temp + (int)buffer4[i];

            if (temp > Short.MAX_VALUE) {
                temp = Short.MAX_VALUE;
            }
            if (temp < Short.MIN_VALUE) {
                temp = Short.MIN_VALUE;
            }
            ret = (short)(temp);
            targetbuf[i] = ret;
        }
        return targetbuf;
    }

    /**
     * 5路音频混流
     */
    public static short[] mixAudio(short[] buffer1, short[] buffer2, short[] buffer3, short[] buffer4, short[] buffer5, int len) {
        // The result is clamped only after all five inputs have been added, so a large positive
        // value can cancel a large negative one. For example, 32767 + 32767 - 32768 - 32768 + 100
        // = 98, with no clipping.
        short[] targetbuf = new short[len];

        for(int i = 0; i<len; i++) {
            short ret = 0;
            int temp = (int)buffer1[i] + (int)buffer2[i];    // 解决溢出问题
            // 第三路数据合并
            temp = temp + (int)buffer3[i];
            temp = temp + (int)buffer4[i];
            temp = temp + (int)buffer5[i];

            if (temp > Short.MAX_VALUE) {
                temp = Short.MAX_VALUE;
            }
            if (temp < Short.MIN_VALUE) {
                temp = Short.MIN_VALUE;
            }
            ret = (short)(temp);
            targetbuf[i] = ret;
        }
        return targetbuf;
    }

    /**
     * 6路音频混流
     */
    public static short[] mixAudio(short[] buffer1, short[] buffer2, short[] buffer3, short[] buffer4, short[] buffer5, short[] buffer6, int len) {
        // Six inputs peak at 6*(-32768) = -196608, which still fits in int before the clamp.
        short[] targetbuf = new short[len];

        for(int i = 0; i<len; i++) {
            short ret = 0;
            int temp = (int)buffer1[i] + (int)buffer2[i];    // 解决溢出问题
            // 第三路数据合并
            temp = temp + (int)buffer3[i];
            temp = temp + (int)buffer4[i];
            temp = temp + (int)buffer5[i];
            temp = temp + (int)buffer6[i];

            if (temp > Short.MAX_VALUE) {
                temp = Short.MAX_VALUE;
            }
            if (temp < Short.MIN_VALUE) {
                temp = Short.MIN_VALUE;
            }
            ret = (short)(temp);
            targetbuf[i] = ret;
        }
        return targetbuf;
    }

    /**
     * 多路音频混流
     */
    public static short[] mixAudio(ArrayList<short[]> buffers, int len) {

        // A null or empty list returns null rather than an empty array.
        if(buffers == null || buffers.size() == 0)
            return null;

        // The output length comes from the first buffer, but only len samples are mixed. If len is
        // smaller, the rest stays 0; if len is larger than the first buffer, writing the output
        // throws.
        short[] targetbuf = new short[buffers.get(0).length];

        // The int accumulator can take about 65,536 full-scale inputs before it could overflow;
        // with more, the clamp would no longer act on the true sum.
        for(int i = 0; i<len; i++) {
            short ret = 0;
            int temp = 0;
            for(int j = 0; j<buffers.size(); j++){
                temp = temp + (int)buffers.get(j)[i];
            }
            if (temp > Short.MAX_VALUE) {
                temp = Short.MAX_VALUE;
            }
            if (temp < Short.MIN_VALUE) {
                temp = Short.MIN_VALUE;
            }
            ret = (short)(temp);
            targetbuf[i] = ret;
        }
        return targetbuf;
    }


    /**
     * Writes into the caller's targetbuf so no array is allocated per call. buffers must not be
     * null, and targetbuf and every list entry must hold at least len samples. An empty list fills
     * the first len samples with zeros.
     */
    public static short[] mixAudio(ArrayList<short[]> buffers, int len, short[] targetbuf) {
        // Every call rewrites targetbuf[0..len). Samples past len keep whatever they held before.
        for(int i = 0; i<len; i++) {
            short ret = 0;
            int temp = 0;
            for(int j = 0; j<buffers.size(); j++){
                temp = temp + (int)buffers.get(j)[i];
            }
            if (temp > Short.MAX_VALUE) {
                temp = Short.MAX_VALUE;
            }
            if (temp < Short.MIN_VALUE) {
                temp = Short.MIN_VALUE;
            }
            ret = (short)(temp);
            targetbuf[i] = ret;
        }
        return targetbuf;
    }

}
