package com.norletix.audio.codec.utils;

/**
 * AMR frame sizes of the storage format (RFC 4867): a frame starts with its TOC byte, whose bits
 * 3-6 are the frame type; the sizes below count the TOC byte.
 */
public class Pcm2AmrRateLevel {
    /** AMR-WB modes 0..8 (6.60 .. 23.85 kbit/s) */
    public static int[] amrWbMode = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    /** AMR-NB frame types 0..7 (4.75 .. 12.2 kbit/s), 8 = SID, 15 = no data */
    private static final int[] NB_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};
    /** AMR-WB frame types 0..8, 9 = SID, 14 = lost, 15 = no data */
    private static final int[] WB_SIZES = {18, 24, 33, 37, 41, 47, 51, 59, 61, 6, 0, 0, 0, 0, 1, 1};

    /** Size of the AMR-WB frame whose TOC byte is at off; 0 for an unused frame type. */
    public static int getEncodeAudioAmrwbLen(byte[] data, int off) {
        // The mask keeps a negative byte's sign bits out of the index, so it is always 0..15. For
        // example, TOC 0x44 is type 8, a 61-byte frame.
        return WB_SIZES[(data[off] >> 3) & 0x0F];
    }

    /** Size of the AMR-NB frame whose TOC byte is at off; 0 for an unused frame type. */
    public static int getEncodeAudioLen(byte[] data, int off) {
        // For example, TOC 0x3C is type 7, a 32-byte frame.
        return NB_SIZES[(data[off] >> 3) & 0x0F];
    }
}
