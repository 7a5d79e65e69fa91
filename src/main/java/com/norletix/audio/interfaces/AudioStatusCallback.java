package com.norletix.audio.interfaces;

/**
 * Status 0 = started, 1 = stopped or completed; extra carries the file path where there is one.
 */
public interface AudioStatusCallback {
    /**
     * AudioRecordImpl reports 0 on the caller's thread and 1 on its recording thread.
     */
    void onStatus(int status, String info, String extra);
}
