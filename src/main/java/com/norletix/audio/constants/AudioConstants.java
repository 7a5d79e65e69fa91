package com.norletix.audio.constants;

import com.norletix.audio.utils.AudioDataUtils;

/**
 * File headers of the AMR storage format (RFC 4867).
 */
public class AudioConstants {
    /** "#!AMR\n", narrow band */
    public static final byte[] AMR_HEAD = AudioDataUtils.AMR_HEAD;
    /** "#!AMR-WB\n", wide band */
    public static final byte[] AMR_HEAD_WB = {0x23, 0x21, 0x41, 0x4D, 0x52, 0x2D, 0x57, 0x42, 0x0A};
}
