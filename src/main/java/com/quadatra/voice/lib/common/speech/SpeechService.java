package com.quadatra.voice.lib.common.speech;

import com.quadatra.voice.lib.common.baidu.AsrResult;
import com.quadatra.voice.lib.common.baidu.Config;
import com.quadatra.voice.lib.http.model.Recparam;
import com.quadatra.voice.lib.http.model.SpeechRecognitionResp;
import com.quadatra.voice.lib.http.model.TransmitPiece;
import com.quadatra.voice.lib.http.model.UploadResp;
import com.lib.commonlib.http.HttpRequestCallback;

public interface SpeechService {
    void recognize(TransmitPiece piece, String param, Config config, HttpRequestCallback<AsrResult> callback);

    void uploadAudio(TransmitPiece piece, byte[] data, HttpRequestCallback<UploadResp> callback);

    void queryRecognition(String id, HttpRequestCallback<SpeechRecognitionResp> callback);

    void fetchTextResult(String url, String body, HttpRequestCallback<String> callback);

    void fetchRecParam(String key, String param, HttpRequestCallback<Recparam> callback);
}
