package com.norletix.audio.base;

import com.lib.commonlib.utils.MLog;
import com.norletix.audio.constants.AudioConstants;

import java.io.IOException;
import java.util.Arrays;

/**
 * Records to a file: each frame is encoded by the transform, written to the storage (an AMR file,
 * with the narrow-band header at 8 kHz, else the wide-band one) and handed on as
 * onData(4, byte[] of exactly the encoded length, length).
 */
public class AudioRecordFileImpl extends AudioRecordImpl {

    /**
     * Reused for every frame, so one encoded frame must fit in 512 bytes.
     */
    private final byte[] encodeBuffer = new byte[512];

    @Override
    protected void onOpen() throws Exception {
        if (storage != null && filePath != null) {
            // 8000 Hz takes the narrow-band header; any other rate takes the wide-band one.
            storage.open(filePath, param.sampleSizeInHz == 8000 ? AudioConstants.AMR_HEAD : AudioConstants.AMR_HEAD_WB);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onFrame(short[] frame, int level) {
        if (transform == null) {
            return;
        }
        int len = transform.transform(frame, encodeBuffer);
        // A frame that encodes to nothing is neither written nor passed on.
        if (len <= 0) {
            return;
        }
        if (storage != null) {
            try {
                storage.write(encodeBuffer, 0, len);
            } catch (IOException e) {
                // A write error is only logged; the frame still goes to the callback.
                MLog.e("audio file write error", e);
            }
        }
        if (dataCallback != null) {
            // Copied because the next frame overwrites encodeBuffer.
            dataCallback.onData(4, Arrays.copyOf(encodeBuffer, len), len);
        }
    }

    @Override
    protected void onClose() {
        if (storage != null) {
            storage.close();
        }
    }
}
