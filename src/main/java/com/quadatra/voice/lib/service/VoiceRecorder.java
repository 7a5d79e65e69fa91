/*
 * Records 16 kHz audio through an audio library, encodes each PCM block to AMR through a codec
 * handle, and delivers a VoiceFileInfo to a RecordCallback on the main thread. startRecord
 * attaches three listeners. The status listener opens the encoder on start and, on stop, builds
 * the file details and the final piece. The data listener collects encoded bytes in a shared
 * ByteBuffer and cuts a numbered piece every 60 chunks, and the error listener stops the recorder
 * and reports. Pieces are submitted to a single-thread executor that calls uploadPiece, and
 * depending on the record mode the session ends locally, after the last upload, or after speech
 * recognition.
 */
package com.quadatra.voice.lib.service;

import android.os.Handler;
import android.os.Looper;

import com.quadatra.voice.lib.common.AppSession;
import com.quadatra.voice.lib.common.baidu.AsrResult;
import com.quadatra.voice.lib.common.baidu.Config;
import com.quadatra.voice.lib.common.speech.SpeechService;
import com.quadatra.voice.lib.common.speech.SpeechServiceImpl;
import com.quadatra.voice.lib.http.model.Recparam;
import com.quadatra.voice.lib.http.model.SpeechRecognitionResp;
import com.quadatra.voice.lib.http.model.TransmitPiece;
import com.quadatra.voice.lib.http.model.UploadResp;
import com.quadatra.voice.lib.interfaces.RecordCallback;
import com.quadatra.voice.lib.model.RecordParam;
import com.quadatra.voice.lib.model.VoiceFileInfo;
import com.lib.commonlib.CommonLib;
import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.FileUtil;
import com.lib.commonlib.utils.MLog;
import com.norletix.audio.base.AudioRecordFileImpl;
import com.norletix.audio.base.AudioStrorageImpl;
import com.norletix.audio.codec.CodecManager;
import com.norletix.audio.constants.AudioConstants;
import com.norletix.audio.interfaces.AudioDataCallback;
import com.norletix.audio.interfaces.AudioDataTransform;
import com.norletix.audio.interfaces.AudioErrorCallback;
import com.norletix.audio.interfaces.AudioStatusCallback;
import com.norletix.audio.interfaces.IAudioRecord;
import com.norletix.audio.interfaces.IAudioStrorage;
import com.norletix.audio.model.AudioParam;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Voice recorder - records and encodes audio to AMR; depending on the record mode it finishes locally,
 * uploads the recording piece by piece, or uploads it piece by piece and recognizes the speech.
 */

public class VoiceRecorder implements AudioDataTransform<short[], byte[]>{

    /**
     * Parameters of the current recording, replaced by each startRecord; the listeners read the
     * mode and file id of every piece from here rather than from their captured copy.
     */
    private RecordParam recordParam;

    private IAudioRecord audioRecord = new AudioRecordFileImpl();

    private SpeechService apiClient = new SpeechServiceImpl();

    private IAudioStrorage audioStorage = new AudioStrorageImpl();

    /**
     * Error handling is posted to the library's back looper, so stopRecord runs there rather than
     * on the thread that raised the error.
     */
    private Handler backHandler = new Handler(CommonLib.getInstance().getBackLooper());

    /**
     * One fixed key names the codec handle: the start status opens it, encodeData uses it, and the
     * stop status closes it, so only one encoder session exists per key at a time.
     */
    private String encodeHandlerKey = "imRecordId";

    /**
     * The buffer for receiving realtime audio recored data.
     */
    private ByteBuffer audioBuffer = ByteBuffer.allocate(30720);

    /**
     * Counts encoded chunks put into audioBuffer since the last piece was cut, and is reset at 60.
     * With the 30720-byte buffer, 60 chunks fit only while they average at most 512 bytes; a
     * larger total makes put throw BufferOverflowException.
     */
    private int bufferCount = 0;

    /**
     * Index of the next piece, post-incremented for each piece, so intermediate pieces number 0,
     * 1, 2 and the final piece takes the next number.
     */
    private int pieceIndex = 0;

    /**
     * The sample rate set here also selects the codec mode in encodeData and the AMR header in
     * uploadPiece, so these three places must agree.
     */
    AudioParam audioParam = new AudioParam();

    /**
     * Single worker thread: the config fetch and every upload submission run one at a time in the
     * order they were submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * All three notify methods post here, so RecordCallback methods always run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int transform(short[] audioData, byte[] encodeData) {
        // startRecord registers this object as the recorder's data transform, so each PCM block
        // passes through here and the codec's return value goes back to the recorder.
        return encodeData(audioData, encodeData);
    }

    public VoiceRecorder() {
        // The fetch runs in the background; a recording can start before it answers, and
        // speechConfig is then still null when pieces are uploaded.
        initConfig();
    }

    private String sessionId;

    private Recparam speechConfig;

    private void initConfig() {

        // Runs on the executor, so a later upload submitted there starts only after this request
        // has been issued.
        executor.submit(new Runnable() {
            @Override
            public void run() {

                sessionId = UUID.randomUUID().toString();

                apiClient.fetchRecParam(AppSession.getInstance().getAccessToken(), sessionId, new HttpRequestCallback<Recparam>() {
                    @Override
                    public void onResult(Recparam cfg) {
                        speechConfig = cfg;
                        MLog.i("speech recoginition config : " + DataJsonTranslation.objectToJson(speechConfig));
                    }

                    @Override
                    public void onError(Exception e) {
                        MLog.e("speech recoginition loadConfig error", e);
                        // Clearing baiduConfig on failure makes createBaiduConfig build a fresh
                        // Config the next time it is needed.
                        speechConfig = null;
                        baiduConfig = null;
                    }
                });

            }
        });

    }

    public boolean isRecording() {
        return audioRecord.isWorking();
    }

    /**
     * record the voice message
     */
    public void startRecord(RecordParam param, RecordCallback callback) {

        MLog.i("startVoiceRecord");

        // Restarting while active: the old status and error listeners are replaced with null
        // before stopping, so the stop of the previous recording is not handled with the previous
        // session's parameters and callback.
        if (audioRecord.isWorking()) {
            MLog.i("startVoiceRecord  isWorking");
            audioRecord.setAudioErrorCallback(null);
            audioRecord.setAudioStatusCallback(null);
            stopRecord();
        }

        ((Buffer) audioBuffer).clear();
        // Counters restart with each recording, so piece indexes begin at 0 for every file id.
        bufferCount = 0;
        pieceIndex = 0;

        this.recordParam = param;

        VoiceFileInfo voiceFileInfo = new VoiceFileInfo();

        // At 16000 Hz the start status opens the codec with arguments 4 and 1, encodeData uses the
        // four-argument encode, and uploadPiece prepends AMR_HEAD_WB.
        audioParam.sampleSizeInHz = 16000;
        audioParam.framesPerBuffer = 320;

        audioRecord.setParam(audioParam);
        audioRecord.setFilePath(param.getFilePath());

        // voiceFileInfo is created per startRecord call and shared by this listener, the data
        // listener and all upload callbacks of the same recording.
        audioRecord.setAudioStatusCallback(new AudioStatusCallback() {
            @Override
            public void onStatus(int statusCode, String statusMsg, String path) {
                final RecordParam recordParam = param;
                final RecordCallback recordCallback = callback;

                switch (statusCode) {
                    case 0: {

                        ((Buffer) audioBuffer).clear();
                        recordStartTime = System.currentTimeMillis();

                        if (audioParam.sampleSizeInHz == 8000) {
                            CodecManager.getInstance().openEncodeHandler(encodeHandlerKey, 0);
                        } else if (audioParam.sampleSizeInHz == 16000) {
                            CodecManager.getInstance().openEncodeHandler(encodeHandlerKey, 4, 1);
                        }

                        notifyStart(recordParam, recordCallback);
                    }break;
                    // Stop status: close the encoder, fill the file details, send whatever is left
                    // in the buffer as the final piece.
                    case 1: {

                        CodecManager.getInstance().closeEncodeHandler(encodeHandlerKey);

                        recordEndTime = System.currentTimeMillis();

                        File audio = new File(audioRecord.getFilePath());
                        // If the file is missing, the info keeps no path, length or MD5, but the
                        // finish path below still runs.
                        if (audio.exists()) {
                            voiceFileInfo.setFilePath(audioRecord.getFilePath());
                            // Duration in milliseconds from start status to stop status, e.g. 1000
                            // to 4500 gives 3500.
                            voiceFileInfo.setDuration(recordEndTime - recordStartTime);
                            voiceFileInfo.setFileLen(audio.length());
                            voiceFileInfo.setFileMd5(FileUtil.getMd5ByFile(new File(audioRecord.getFilePath())));
                            voiceFileInfo.setExt1(recordParam.getExt1());
                        }

                        ((Buffer) audioBuffer).flip();

                        // The final piece holds the chunks since the last cut. For example, after
                        // 130 chunks pieces 0 and 1 carried 60 each and this piece, index 2,
                        // carries the remaining 10; it can also be empty.
                        byte[] data = new byte[audioBuffer.remaining()];
                        audioBuffer.get(data);
                        //将缓冲区清空
                        ((Buffer) audioBuffer).clear();;
                        final TransmitPiece piece = new TransmitPiece();
                        piece.setPiece(data);
                        piece.setLength(data.length);
                        // The mode travels in the piece as isDiscern, which uploadPiece checks for
                        // 3 to decide on recognition.
                        piece.setIsDiscern(VoiceRecorder.this.recordParam.getMode());
                        piece.setIsEnd(1);
                        piece.setFileId(VoiceRecorder.this.recordParam.getFileId());
                        piece.setIndex(pieceIndex++);

                        // Modes other than 1, 2 and 3 match no case, so no finish callback is
                        // sent.
                        switch (VoiceRecorder.this.recordParam.getMode()) {
                            // local recording only, nothing is uploaded
                            case 1:
                                notifyFinish(voiceFileInfo, recordCallback);
                                break;
                            // upload the last piece; mode 3 also recognizes the speech
                            case 2:
                            case 3:
                                MLog.i("upload last ");
                                // Submitted after any intermediate uploads already queued, so the
                                // final piece is sent last.
                                executor.submit(new Runnable() {
                                    @Override
                                    public void run() {

                                        uploadPiece(piece, recordParam, recordCallback, voiceFileInfo);
                                    }
                                });
                                break;

                        }

                    }break;
                }

            }
        });

        audioRecord.setAudioErrorCallback(new AudioErrorCallback() {
            @Override
            public void onError(int statusCode, String statusMsg) {
                final RecordParam recordParam = param;
                final RecordCallback recordCallback = callback;
                final String statusMessage = statusMsg;
                MLog.i("error : " + statusCode + " errorInfo : " + statusMessage);

                backHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopRecord();

                        // Every recorder error reaches the callback as code 1 with the library's
                        // message.
                        notifyError(1, statusMessage, recordParam, recordCallback);
                    }
                });

            }
        });

        audioRecord.setAudioDataCallback(new AudioDataCallback() {
            @Override
            public void onData(int objType, Object audioData, int encodeLen) {
                final RecordParam recordParam = param;
                final RecordCallback recordCallback = callback;
                // Mode 1 keeps only the local file, so encoded chunks are neither buffered nor
                // counted and pieceIndex stays 0.
                if (VoiceRecorder.this.recordParam != null && VoiceRecorder.this.recordParam.getMode() == 1) return;

                switch (objType) {
                    // Only objType 4 is collected; its payload is cast to byte[].
                    case 4: {
                        byte[] data = (byte[]) audioData;
                        audioBuffer.put(data);

                        bufferCount++;
                        // Every 60th chunk flips the buffer, copies out the accumulated bytes as
                        // one intermediate piece, and clears it for the next 60.
                        if (bufferCount == 60) {
                            bufferCount = 0;

                            ((Buffer) audioBuffer).flip();

                            byte[] pieceData = new byte[audioBuffer.remaining()];
                            audioBuffer.get(pieceData);
                            //将缓冲区清空
                            ((Buffer) audioBuffer).clear();;

                            final TransmitPiece piece = new TransmitPiece();

                            piece.setPiece(pieceData);
                            piece.setLength(pieceData.length);
                            piece.setIsDiscern(VoiceRecorder.this.recordParam.getMode());
                            // isEnd 0 marks an intermediate piece; its upload never triggers a
                            // finish callback.
                            piece.setIsEnd(0);
                            piece.setFileId(VoiceRecorder.this.recordParam.getFileId());
                            piece.setIndex(pieceIndex++);

                        /*执行上传的代码*/

                            ((Buffer) audioBuffer).clear();
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    uploadPiece(piece, recordParam, recordCallback, voiceFileInfo);
                                }
                            });
                        }
                    }break;
                }
            }
        });

        audioRecord.setAudioDataTransform(this);
        audioRecord.setAudioStrorage(audioStorage);
        audioRecord.start();
    }

    public void stopRecord() {
        MLog.i("stopVoiceRecord");
        // Only asks the recorder to stop; the listeners set by startRecord stay attached.
        audioRecord.stop();
    }

    /**
     * Start and stop times of the current recording.
     */
    private long recordStartTime;

    /**
     * Set on the stop status and paired with recordStartTime to give the duration.
     */
    private long recordEndTime;

    /**
     * upload piece data, and recognize speech if needed
     */
    private void uploadPiece(final TransmitPiece piece, final RecordParam recordParam, final RecordCallback recordCallback, final VoiceFileInfo voiceFileInfo) {
        // The header matches the codec mode chosen by sample rate; for any other rate it stays
        // null.
        byte[] amrHead = null;
        if (audioParam.sampleSizeInHz == 8000) {
            amrHead = AudioConstants.AMR_HEAD;
        } else if (audioParam.sampleSizeInHz == 16000) {
            amrHead = AudioConstants.AMR_HEAD_WB;
        }

        apiClient.uploadAudio(piece, amrHead, new HttpRequestCallback<UploadResp>() {
            @Override
            public void onResult(final UploadResp uploadResp ) {
                MLog.d("UploadResp : " + DataJsonTranslation.objectToJson(uploadResp));
                // A response with result 0 counts as success; anything else, including null, is a
                // failed upload.
                if (null != uploadResp && uploadResp.getResult() == 0) {
                    if (piece.getIsDiscern() == 3) {
                        // In mode 3 the URL is overwritten by every successful piece, so the final
                        // piece's URL is the one kept.
                        voiceFileInfo.setUrl(uploadResp.getUrl());

                        // Without a usable server config, recognition falls back to querying the
                        // uploaded URL, which happens only once the final piece is uploaded.
                        if (null == speechConfig || speechConfig.getResult() != 0) {
                            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (piece.getIsEnd() == 1) {
                                        MLog.d("upload end");
                                        recognizeSpeech(uploadResp, recordParam, recordCallback, voiceFileInfo);
                                    }
                                }
                            });
                        } else {
                            // With a usable config, every uploaded piece is sent for recognition,
                            // but only the final piece's answer finishes the recording.
                            asrRecognize(piece, recordParam, recordCallback, voiceFileInfo);
                        }

                    } else if (piece.getIsEnd() == 1) {
                        voiceFileInfo.setUrl(uploadResp.getUrl());
                        voiceFileInfo.setText("");
                        notifyFinish(voiceFileInfo, recordCallback);
                    }
                } else if (piece.getIsEnd() == 1) {
                    MLog.d("upload end error");
                    voiceFileInfo.setUrl("");
                    voiceFileInfo.setText("");
                    notifyFinish(voiceFileInfo, recordCallback);
                }
            }

            // A transport error on the final piece finishes as a failed upload does: no URL, no text.
            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                MLog.e("upload error : " + e);
                if (piece.getIsEnd() == 1) {
                    voiceFileInfo.setUrl("");
                    voiceFileInfo.setText("");
                    notifyFinish(voiceFileInfo, recordCallback);
                }
            }
        });

    }

    /**
     * Asks the server for the recognition text of the uploaded URL. Success and error both end in
     * notifyFinish, the latter with empty text.
     */
    private void recognizeSpeech(UploadResp uploadResp, final RecordParam recordParam, final RecordCallback recordCallback, final VoiceFileInfo voiceFileInfo) {
        apiClient.queryRecognition(uploadResp.getUrl(), new HttpRequestCallback<SpeechRecognitionResp>() {
            @Override
            public void onResult(SpeechRecognitionResp speechRecognitionResp) {
                MLog.d("SpeechRecognitionResp : " + DataJsonTranslation.objectToJson(speechRecognitionResp));
                voiceFileInfo.setText(speechRecognitionResp.getContent());

                notifyFinish(voiceFileInfo, recordCallback);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                MLog.e("speechRecognition error : ", e);
                voiceFileInfo.setText("");

                notifyFinish(voiceFileInfo, recordCallback);
            }
        });
    }

    /**
     * Built once by createBaiduConfig and reused for all later recognitions until initConfig's
     * error path clears it.
     */
    private Config baiduConfig;

    /**
     * recognize the piece with the baidu speech config
     */
    private void asrRecognize(final TransmitPiece piece, final RecordParam recordParam, final RecordCallback recordCallback, final VoiceFileInfo voiceFileInfo) {
        // Two random UUIDs make the id, so concurrent recognitions do not share one.
        String recognitionId = UUID.randomUUID().toString() + UUID.randomUUID().toString();

        // The same piece bytes that were uploaded are sent for recognition with the shared Config.
        apiClient.recognize(piece, recognitionId, createBaiduConfig(), new HttpRequestCallback<AsrResult>() {
            @Override
            public void onResult(AsrResult result) {
                if (piece.getIsEnd() == 1) {
                    // Text is taken only when err_no is "0" and the result has at least one word,
                    // and then the first word is used; any other answer gives empty text.
                    if (result.getErr_no().equals("0") && result.getResult() != null && result.getResult().getWord() != null && result.getResult().getWord().length > 0) {
                        voiceFileInfo.setText(result.getResult().getWord()[0]);
                    } else {
                        voiceFileInfo.setText("");
                    }

                    notifyFinish(voiceFileInfo, recordCallback);
                }

            }

            @Override
            public void onError(Exception e) {
                MLog.e("baiduSpeechRecognition error : ", e);
                voiceFileInfo.setText("");
                // An error on an intermediate piece clears the text but does not finish; only the
                // final piece's error does.
                if (piece.getIsEnd() == 1) {

                    notifyFinish(voiceFileInfo, recordCallback);
                }
            }
        });

    }


    /**
     * Create the config info of baidu server
     */
    private Config createBaiduConfig() {
        // Lazy and cached: whichever branch runs first fixes the Config used by all later calls.
        if (null == baiduConfig) {
            baiduConfig = new Config();
            baiduConfig.setFormat("amr");
            baiduConfig.setTaskId(1537);
            // Credentials come from speechConfig only when it loaded with result 0; otherwise the
            // fixed values below are used.
            if (null != speechConfig && speechConfig.getResult() == 0) {
                baiduConfig.setAppid((speechConfig.getBAppId()));
                baiduConfig.setApikey(speechConfig.getBAppKey());
                baiduConfig.setSecretkey(speechConfig.getBAppKey());
            } else {
                baiduConfig.setTaskId(1537);
                baiduConfig.setAppid(0);
                baiduConfig.setApikey("YOUR_API_KEY");
                baiduConfig.setSecretkey("YOUR_SECRET_KEY");
            }
            MLog.d("config : " + DataJsonTranslation.objectToJson(baiduConfig));
        }
        return baiduConfig;
    }

    /**
     * encode the original data to byte array
     */
    public int encodeData(short[] audioData, byte[] encodeData) {
        // The branch must match how the start status opened the handle: the two-argument encode
        // for 8000 Hz, the mode-1 encode otherwise.
        if (audioParam.sampleSizeInHz == 8000) {
            return CodecManager.getInstance().encode(encodeHandlerKey, audioData, encodeData);
        } else {
            return CodecManager.getInstance().encode(encodeHandlerKey, audioData, encodeData, 1);
        }
    }

    /**
     * Start, finish and error notices all follow this pattern: post to the main thread and skip a
     * null callback.
     */
    private void notifyStart(final RecordParam recordParam, final RecordCallback recordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != recordCallback) {
                    recordCallback.onStart(recordParam);
                }

            }
        });
    }

    /**
     * Each path that ends a recording calls this once with the shared VoiceFileInfo.
     */
    private void notifyFinish(final VoiceFileInfo voiceFileInfo, final RecordCallback recordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != recordCallback) {
                    recordCallback.onFinish(voiceFileInfo);
                }
            }
        });
    }

    /**
     * Reports the error code and message together with the parameters of the recording that
     * failed.
     */
    private void notifyError(final int errCode, final String errMsg, final RecordParam recordParam, final RecordCallback recordCallback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != recordCallback) {
                    recordCallback.onError(errCode, errMsg, recordParam);
                }
            }
        });
    }

}
