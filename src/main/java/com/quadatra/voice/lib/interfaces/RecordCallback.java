package com.quadatra.voice.lib.interfaces;

import com.quadatra.voice.lib.model.RecordParam;
import com.quadatra.voice.lib.model.VoiceFileInfo;

/** Recording of a voice message; called on the main thread. */
public interface RecordCallback {

    void onStart(RecordParam param);

    void onFinish(VoiceFileInfo info);

    /**
     * Hands back the RecordParam so the caller can tell which recording failed.
     */
    void onError(int code, String msg, RecordParam param);
}
