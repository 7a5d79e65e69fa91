/*
 * Declares speech operations: recognizing an audio piece, uploading audio with a header, querying
 * a recognition result by URL, downloading a file to a path, and fetching recognition parameters.
 * Each method returns void and delivers its typed result or failure through an
 * HttpRequestCallback.
 */
package com.quadatra.voice.lib.common.speech;

import com.quadatra.voice.lib.common.baidu.AsrResult;
import com.quadatra.voice.lib.common.baidu.Config;
import com.quadatra.voice.lib.http.model.Recparam;
import com.quadatra.voice.lib.http.model.SpeechRecognitionResp;
import com.quadatra.voice.lib.http.model.TransmitPiece;
import com.quadatra.voice.lib.http.model.UploadResp;
import com.lib.commonlib.http.HttpRequestCallback;

public interface SpeechService {
    void recognize(TransmitPiece piece, String uuid, Config config, HttpRequestCallback<AsrResult> callback);

    void uploadAudio(TransmitPiece piece, byte[] headByte, HttpRequestCallback<UploadResp> callback);

    void queryRecognition(String url, HttpRequestCallback<SpeechRecognitionResp> callback);

    void downloadFile(String url, String savePath, HttpRequestCallback<String> callback);

    void fetchRecParam(String appId, String uuid, HttpRequestCallback<Recparam> callback);
}
