/*
 * Converts 16-bit PCM samples between byte and short arrays in either byte order, joins lists of
 * buffers, scales volume, reduces interleaved stereo to mono and maps a buffer's peak to a 0–9
 * level. Every method is static and keeps no state; the variants that take an output array write
 * into it and need it to be large enough.
 */
package com.norletix.audio.utils;

import java.util.List;

/**
 * 音频帮助类
 */
public class AudioDataUtils {

    public static final byte[] AMR_HEAD = {
            0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A
    };

    /**
     * Little-endian: the even-index byte is the low half, so 0x34, 0x12 gives 0x1234; an odd
     * trailing byte is dropped.
     */
    public static short[] bytesToShortArray(byte[] byteData) {
        short[] shortOut = new short[byteData.length / 2];
        for (int j = 0; j < shortOut.length; j++) {
            shortOut[j] = (short) ((byteData[j * 2] & 0xff) | (byteData[j * 2 + 1] & 0xff) << 8);// little
            // 两个byte数据处理为一个short数据（注意：两个字节的顺序不能颠倒）
        }
        return shortOut;
    }

    /**
     * Big-endian: the first byte of each pair is the high half, so 0x12, 0x34 gives 0x1234; the
     * signed shift of the high byte carries the sign.
     */
    public static short[] toShortArray(byte[] src) {
        int count = src.length >> 1;
        short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
            dest[i] = (short) ((src[i * 2] << 8) | src[2 * i + 1] & 0xff);
        }
        return dest;
    }
    /**
     * Reads the second byte of each pair as the high half, the same order as bytesToShortArray.
     */
    public static short[] toShortBigArray(byte[] src) {
        int count = src.length >> 1;
        short[] dest = new short[count];
        for (int i = 0; i < count; i++) {
            dest[i] = (short) ((src[i*2+1] << 8) | src[2 * i] & 0xff);
        }
        return dest;
    }

    /**
     * dest must hold at least src.length / 2 shorts.
     */
    public static void toShortBigArray(byte[] src,short[] dest) {
        int count = src.length >> 1;
        for (int i = 0; i < count; i++) {
            dest[i] = (short) ((src[i*2+1] << 8) | src[2 * i] & 0xff);
        }
    }

    /**
     * First byte is the high half, giving the same result as toShortArray.
     */
    public static short[] bigBytesToShortArray(byte[] byteData) {
        short[] shortOut = new short[byteData.length / 2];
        for (int j = 0; j < shortOut.length; j++) {
            shortOut[j] = (short) ((byteData[j * 2 + 1] & 0xff) | (byteData[j * 2] & 0xff) << 8);// big
            // 两个byte数据处理为一个short数据（注意：两个字节的顺序不能颠倒）
        }
        return shortOut;
    }

    /**
     * Writes each sample low byte first, so 0x1234 becomes 0x34, 0x12, the inverse of
     * bytesToShortArray.
     */
    public static byte[] shortsToByteArray(short[] shortData) {
        byte[] byteData = new byte[shortData.length * 2];
        int byteIndex = 0;
        // 一个short类型转换成两个byte类型数据
        for (int j = 0; j < shortData.length; j++) {
            byte[] buffer = shortToByte(shortData[j]);// 把short类型转换成byte[]类型
            for (int k = 0; k < 2; k++) {
                byteData[byteIndex] = buffer[k];
                byteIndex++;
            }
        }
        return byteData;
    }

    public static byte[] shortToByte(short number) {
        int temp = number;
        byte[] b = new byte[2];
        for (int i = 0; i < b.length; i++) {
            // Arithmetic shift keeps negative samples intact: -2 (0xFFFE) gives 0xFE then 0xFF.
            b[i] = new Integer(temp & 0xff).byteValue();// 将最低位保存在最低位
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    /**
     * High byte first, the inverse of toShortArray: 0x1234 becomes 0x12, 0x34.
     */
    public static byte[] toByteArray(short[] src) {
        int count = src.length;
        byte[] dest = new byte[count << 1];
        for (int i = 0; i < count; i++) {
            dest[i * 2] = (byte) (src[i] >> 8);// 将最高位保存在最低位
            dest[i * 2 + 1] = (byte) (src[i] >> 0);// 将最低位保存在最高位
        }
        return dest;
    }

    /**
     * Same little-endian layout as shortsToByteArray, written into byteData, which needs at least
     * twice as many bytes as shortData has samples.
     */
    public static void shortToLittleByte(short[] shortData,byte[] byteData) {
        int byteIndex = 0;
        for (int j = 0; j < shortData.length; j++) {
            byte[] buffer = shortToByte(shortData[j]);// 把short类型转换成byte[]类型
            for (int k = 0; k < 2; k++) {
                byteData[byteIndex] = buffer[k];
                byteIndex++;
            }
        }
    }

    public static void shortToBigByte(short[] shortData,byte[] byteData) {

    }

    // List<byte[]>转byte[]
    public static byte[] listToArray(List<byte[]> audioBufferList) {
        // Null, not an empty array, for a null or empty list; otherwise lengths are summed first,
        // then buffers are copied in list order, so pieces of 3 and 2 bytes give one 5-byte array.
        byte[] joined = null;
        if (audioBufferList != null && audioBufferList.size() != 0) {
            int length = 0;
            for (int i = 0; i < audioBufferList.size(); i++) {
                length = length + audioBufferList.get(i).length;
            }
            joined = new byte[length];
            int ptr = 0;
            for (int m = 0; m < audioBufferList.size(); m++) {
                byte[] temp = audioBufferList.get(m);
                System.arraycopy(temp, 0, joined, ptr, temp.length);
                ptr = ptr + temp.length;
            }
        }
        return joined;
    }

    // List<short[]>转short[]
    public static short[] shortListToArray(List<short[]> audioBufferList) {
        // Same two-pass join for short buffers, again null for a null or empty list.
        short[] joined = null;
        if (audioBufferList != null && audioBufferList.size() != 0) {
            int length = 0;
            for (int i = 0; i < audioBufferList.size(); i++) {
                length = length + audioBufferList.get(i).length;
            }
            joined = new short[length];
            int ptr = 0;
            for (int m = 0; m < audioBufferList.size(); m++) {
                short[] temp = audioBufferList.get(m);
                System.arraycopy(temp, 0, joined, ptr, temp.length);
                ptr = ptr + temp.length;
            }
        }
        return joined;
    }

    // 调整音量
    public static void adjustVolume(short[] audioBuffer, short[] audioBufferAdj, float rate) {
        // audioBufferAdj must be at least as long as audioBuffer. The float-to-short cast does not
        // clamp: a product above 32767 wraps instead of saturating.
        for (int i = 0; i < audioBuffer.length; i++) {
            audioBufferAdj[i] = (short) ((float) audioBuffer[i] * rate);
        }
    }

    // 峰值
    private static short peakAmplitude(short[] buffer) {
        // Held in an int because Math.abs(-32768) is 32768, which is then clamped to 32767.
        int peak = 0;
        for (int i = 0; i < buffer.length; i++) {
            int value = Math.abs(buffer[i]);
            if (value > peak) peak = value;
        }
        return (short) ((peak > Short.MAX_VALUE) ? Short.MAX_VALUE : peak);
    }

    /**
     * Indexed by peak / 1000, which runs from 0 to 32, so the table has 33 entries.
     */
    private static final int[] levelTable = new int[] {
            0, 1, 2, 3, 4, 4, 5, 5,
            5, 5, 6, 6, 6, 6, 6, 7,
            7, 7, 7, 8, 8, 8, 9, 9,
            9, 9, 9, 9, 9, 9, 9, 9,
            9
    };

    // 计算音频强度(0-9)
    public static int computeLevel(short[] buffer) {
        int level;
        // The peak amplitude divided by 1000 is an index into levelTable,
        // which maps it non-linearly to a level in the range [0, 9].
        short max = peakAmplitude(buffer);
        if (max <= 0) max = 0;
        level = max / 1000;
        // A quiet buffer just above 250 still counts as level 1: peak 600 gives index 0, raised to
        // 1, level 1; peak 5000 gives index 5, level 4; peak 32767 gives index 32, level 9.
        if (level == 0 && max>250) level = 1;
        level = levelTable[level];
        max = (short) (max >> 2);
        return level;
    }

    // 双声道转单声道
    public static void twoChannelToOne (short[] shorts,short[] onechannels){
        // shorts holds interleaved pairs and must have at least twice onechannels.length samples;
        // each output is the pair's integer average, truncated toward zero, so 3 and 4 give 3 and
        // -3 and -4 give -3.
        for (int i = 0; i < onechannels.length; i++) {
            int temp=(shorts[i*2]+shorts[i*2+1])/2;
            if (temp>32767) {
                temp = 32767;
            }if (temp<-32768) {
                temp=-32768;
            }
            onechannels[i] = (short)temp;
        }
    }
}
