/*
 * Contract for voice messages: a recording starts with a RecordParam and ends through
 * stopVoiceRecord, and playback takes either a local path or a URL together with the file's MD5.
 */
package com.quadatra.voice.lib.interfaces;

import com.quadatra.voice.lib.model.RecordParam;

/** Voice messages: record, play a file, play by URL. */
public interface VoiceFileService {

    boolean isRecording();

    void startVoiceRecord(RecordParam param, RecordCallback recordCallback);

    void stopVoiceRecord();

    boolean isPlaying();

    void startPlayVoice(String filePath, PlayCallback playCallback);

    void startPlayVoiceByUrl(String url, String fileMd5, PlayCallback playCallback);

    void stopPlayVoice();
}
