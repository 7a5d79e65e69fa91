/*
 * Sends recorded audio pieces to speech servers and reports each outcome through an
 * HttpRequestCallback. Pieces can be uploaded one request at a time over the OkHttp wrapper, with
 * recognition later requested by URL. They can also be streamed as framed blocks over one
 * long-lived HttpURLConnection whose reply is read only after the piece flagged as the end. That
 * connection and its two data streams are fields shared between recognize calls, so a session's
 * pieces are expected in order, index 0 first, each building on the state the previous call left
 * behind.
 */
package com.quadatra.voice.lib.common.speech;

import android.os.Handler;
import android.os.Looper;

import com.quadatra.voice.lib.common.AppSession;
import com.quadatra.voice.lib.common.baidu.AsrResult;
import com.quadatra.voice.lib.common.baidu.Config;
import com.quadatra.voice.lib.common.baidu.ElvUtil;
import com.quadatra.voice.lib.server.ServerConfigSelector;
import com.quadatra.voice.lib.http.model.Recparam;
import com.quadatra.voice.lib.http.model.SpeechRecognitionResp;
import com.quadatra.voice.lib.http.model.TransmitPiece;
import com.quadatra.voice.lib.http.model.UploadResp;
import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.http.OkHttpClientImpl;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.norletix.audio.constants.AudioConstants;
import com.network.okhttp.Call;
import com.network.okhttp.Callback;
import com.network.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.UUID;

public class SpeechServiceImpl implements SpeechService {

    /**
     * One wrapper instance serves the upload, recognition-query, download and config requests.
     */
    private OkHttpClientImpl httpClient = new OkHttpClientImpl();
    private Handler handler = new Handler(Looper.getMainLooper());
    //asr相关
    private volatile HttpURLConnection connection;
    /**
     * Reused by recognize both as the chunk size for outgoing data frames and as the block size
     * when reading the reply, so every data frame carries at most 640 audio bytes.
     */
    private byte[] readBuffer = new byte[640];
    /**
     * Collects the whole streaming reply before decoding; a reply over 10240 bytes makes put
     * throw, which lands in the general Exception branch of recognize.
     */
    private ByteBuffer responseBuffer = ByteBuffer.allocate(10240);
    /**
     * Opened only when the end piece is answered with HTTP 200, and closed and cleared in the same
     * call.
     */
    private DataInputStream inputStream;
    /**
     * Opened together with the connection and kept across recognize calls until the end piece or
     * an I/O failure.
     */
    private DataOutputStream outputStream;

    @Override
    public void uploadAudio(final TransmitPiece transmitPiece, byte[] headByte, final HttpRequestCallback<UploadResp> callback) {
        byte[] voiceByte;
        // An index of 0 marks the first piece. Only that piece gets headByte prepended, so the
        // uploaded file starts with its header exactly once.
        if (transmitPiece.getIndex() == 0) {
            // Example: a 6-byte header and a 320-byte piece give a 326-byte array, with the header
            // at offsets 0 to 5 and the audio from offset 6.
            voiceByte = new byte[transmitPiece.getPiece().length + headByte.length];
            System.arraycopy(headByte, 0, voiceByte, 0, headByte.length);
            System.arraycopy(transmitPiece.getPiece(), 0, voiceByte, headByte.length, transmitPiece.getPiece().length);
        } else {
            voiceByte = transmitPiece.getPiece();
        }
        // The piece's index is passed on as the dataIndex of the URL.
        String uploadUrl = buildUploadUrl(transmitPiece.getIsDiscern(), transmitPiece.getIsEnd(),
                transmitPiece.getFileId(), transmitPiece.getIndex());
        // A non-2xx reply is turned into an error naming the fileId; only a 2xx body is parsed
        // into an UploadResp.
        httpClient.execute(uploadUrl, voiceByte, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    UploadResp resp = (UploadResp) DataJsonTranslation.jsonToObject(response.body().string(), UploadResp.class);
                    notifySuccess(resp, callback);
                } else {
                    notifyError(new Exception("upload fail " + transmitPiece.getFileId()), callback);
                }
            }
        });
    }

    @Override
    public void queryRecognition(String url, final HttpRequestCallback<SpeechRecognitionResp> callback) {
        // The query-string-style parameters are sent as the request body, labelled
        // application/octet-stream, to the recognition-query URL.
        String params = buildParams(url).toString();
        httpClient.execute(ServerConfigSelector.getInstance().getDiscernUrl(), params,
                "application/octet-stream", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        notifyError(e, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            SpeechRecognitionResp resp = (SpeechRecognitionResp) DataJsonTranslation
                                    .jsonToObject(response.body().string(), SpeechRecognitionResp.class);
                            notifySuccess(resp, callback);

                        } else {
                            notifyError(new Exception("speechRecognition fail "), callback);
                        }
                    }
                });
    }

    /**
     * 构建upload url
     *
     * @param isDiscern 是否识别
     * @param isEnd     是否结束
     * @param fileId    文件id
     * @param dataIndex 位置
     */
    private String buildUploadUrl(int isDiscern, int isEnd, String fileId, int dataIndex) {
        // dataSize counts the pieces sent so far including this one, e.g. index 3 gives dataSize
        // 4.
        int dataSize = dataIndex + 1;
        // appId carries the session's access token and yunvaId the hash code of the user id, which
        // can be negative; the format is fixed to amr and both flags are sent as ints.
        return ServerConfigSelector.getInstance().getUploadUrl() + "?" + "appId=" + AppSession.getInstance().getAccessToken() + "&yunvaId="
                + AppSession.getInstance().getUserId().hashCode() + "&format=" + "amr" +
                "&needDiscern=" + isDiscern + "&fileId=" + fileId + "&dataIndex=" + dataIndex + "&dataSize=" + dataSize
                + "&finishFlag=" + isEnd;
    }

    /**
     * Each call makes a fresh cuid from a random UUID with its dashes removed, so two queries do
     * not share one. The url argument is appended as given, without escaping, and rate 8000,
     * channel 1 and language zh are fixed.
     */
    public String buildParams(String url) {
        return "appId=" + AppSession.getInstance().getAccessToken() + "&" + "yunvaId=" + AppSession.getInstance().getUserId().hashCode() + "&" +
                "format=" + "amr" + "&rate=" + 8000 + "&channel=" + 1 +
                "&url=" + url + "&lan=zh" +
                "&textType=" + 0 + "&len=" + 0 + "&extName=" + "amr" + "&cuid=" +
                UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void downloadFile(String url, final String savePath, final HttpRequestCallback<String> callback) {
        // Queued asynchronously with no request body; the callback fires from the client's
        // response handling.
        httpClient.enqueue(url, null, "application/octet-stream", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    FileOutputStream fos = null;
                    try {
                        // An existing file at savePath is overwritten. The body is copied over in
                        // 1024-byte blocks.
                        fos = new FileOutputStream(savePath);
                        InputStream is = response.body().byteStream();
                        byte[] buf = new byte[1024];
                        int len = -1;
                        // read returns -1 only at end of stream; writing just len bytes keeps a
                        // short final block from being padded with stale buffer data.
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        // Success is reported before the finally block runs; FileOutputStream
                        // writes go straight to the file, so the bytes are already there.
                        notifySuccess(savePath, callback);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        notifyError(e, callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // a body cut off part way leaves no file that a later play would take as cached
                        new File(savePath).delete();
                        notifyError(e, callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyError(e, callback);
                    } finally {
                        // The file is flushed and closed on every path that opened it. A close
                        // failure is only logged. The response body is closed too.
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Closing the body releases the underlying connection whether the copy
                        // succeeded or failed.
                        response.body().close();
                    }
                } else {
                    // The failed response's body is closed before the error, which carries the
                    // requested url, is reported.
                    response.body().close();
                    notifyError(new Exception("downloadFile fail ： " + url), callback);
                }
            }
        });
    }

    @Override
    public void fetchRecParam(String appId, String uuid, final HttpRequestCallback<Recparam> callback) {
        // Both values are appended without encoding and sent as a form-encoded body to the config
        // URL.
        String params = "appid=" + appId + "&uuid=" + uuid;
        httpClient.enqueue(ServerConfigSelector.getInstance().getConfigUrl(), params,
                "application/x-www-form-urlencoded", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyError(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Recparam jsonResp = (Recparam) DataJsonTranslation
                            .jsonToObject(response.body().string(), Recparam.class);
                    notifySuccess(jsonResp, callback);

                } else {
                    notifyError(new Exception("speechRecognition fail "), callback);
                }
            }
        });
    }

    @Override
    public void recognize(TransmitPiece transmitPiece, String uuid, Config config, HttpRequestCallback<AsrResult> callback) {
        try {
            // uuid must have at least 64 characters, otherwise substring throws and the general
            // Exception branch reports it with the connection untouched. The URL is built on every
            // call but used only when a new connection is opened.
            URL url = new URL(ServerConfigSelector.getInstance().getAsrUrl() + "?id=" + uuid.substring(0, 64));
            // Only the first call of a session, or the first after a reset to null, opens the
            // connection; later pieces write to the same request body.
            if (connection == null) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.setRequestMethod("POST");
                // Chunked streaming with the default chunk size lets audio be sent while recording
                // goes on, before the total length is known.
                connection.setChunkedStreamingMode(0);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Content-Type", "bds/tlv");
                // Getting the output stream starts the request, so every frame below goes into one
                // POST body.
                outputStream = new DataOutputStream(connection.getOutputStream());
            }
            byte[] voiceByte;
            //如果是第一次传数据,要拼接amr头文件，上传参数
            if (transmitPiece.getIndex() == 0) {
                voiceByte = new byte[transmitPiece.getPiece().length + AudioConstants.AMR_HEAD_WB.length];
                System.arraycopy(AudioConstants.AMR_HEAD_WB, 0, voiceByte, 0, AudioConstants.AMR_HEAD_WB.length);
                System.arraycopy(transmitPiece.getPiece(), 0, voiceByte, AudioConstants.AMR_HEAD_WB.length, transmitPiece.getPiece().length);
                // The parameter frame goes out only with index 0, ahead of any audio frame, so the
                // server gets the settings before the data.
                outputStream.write(ElvUtil.paramUpload(config.toParamJson()));
                outputStream.flush();
            } else {
                voiceByte = transmitPiece.getPiece();
            }
            //开始传数据
            InputStream byteInputStream = new ByteArrayInputStream(voiceByte);
            int size;
            // Example: a 1000-byte voiceByte is sent as two frames of 640 and 360 bytes; size
            // tells dataUpload how much of the reused buffer is valid.
            while ((size = byteInputStream.read(readBuffer)) > 0) {
                outputStream.write(ElvUtil.dataUpload(readBuffer, size));
                outputStream.flush();
            }
            byteInputStream.close();
            //如果最后一片录音数据
            if (transmitPiece.getIsEnd() == 1) {
                // The finish frame marks the end of the audio; getResponseCode then completes the
                // request and waits up to the 60-second read timeout.
                outputStream.write(ElvUtil.dataFinish());
                outputStream.flush();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new DataInputStream(connection.getInputStream());
                    responseBuffer.clear();
                    // Reads until the server closes the stream, so the whole reply is in
                    // responseBuffer before decoding.
                    while ((size = inputStream.read(readBuffer)) > 0) {
                        responseBuffer.put(readBuffer, 0, size);
                    }
                    // flip sets the limit to the bytes written, so buf gets exactly the reply and
                    // nothing more.
                    responseBuffer.flip();
                    byte[] buf = new byte[responseBuffer.remaining()];
                    responseBuffer.get(buf);
                    String resultJson = "";
                    // Only records of TYPE_RESULT are kept; with several, the last one wins, and
                    // with none an empty string goes to the JSON parser.
                    for (ElvUtil.Result result : ElvUtil.decode(buf)) {
                        if (result.type == ElvUtil.TYPE_RESULT) {
                            resultJson = result.result;
                        }
                    }
                    MLog.d("asr receive : " + resultJson);
                    AsrResult asrResult = (AsrResult) DataJsonTranslation.jsonToObject(resultJson, AsrResult.class);
                    // A reply that parses to null is reported as an error rather than passed on as
                    // a result.
                    if (asrResult != null) {
                        notifySuccess(asrResult, callback);
                    } else {
                        notifyError(new Exception("asrResult is null"), callback);
                    }
                } else {
                    MLog.d("asr getResponseCode != 200");
                    notifyError(new Exception("asr getResponseCode != 200"), callback);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            MLog.e("baiduRecognition MalformedURLException error", e);
            notifyError(e, callback);
            // Clearing the field makes the next call try to open a connection again.
            connection = null;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure drops the session and closes its socket, so the next piece starts a new
            // connection. Its streams are not reopened unless that call takes the connection-null branch.
            if (connection != null) {
                connection.disconnect();
            }
            connection = null;
            MLog.e("baiduRecognition IOException error", e);
            notifyError(e, callback);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("baiduRecognition Exception error --", e);
            notifyError(e, callback);
        } finally {
            //如果是最后一片数据
            if (transmitPiece.getIsEnd() == 1) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    inputStream = null;
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    outputStream = null;
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }

    /**
     * A null callback is skipped; the result is delivered directly on the calling thread, not
     * through the main-looper handler.
     */
    private <T> void notifySuccess(final T object, final HttpRequestCallback<T> callback) {
        if (callback != null) {
            callback.onResult(object);
        }
    }

    /**
     * Takes a raw HttpRequestCallback so callbacks of any result type share one error path; a null
     * callback is skipped.
     */
    private void notifyError(final Exception e, final HttpRequestCallback callback) {
        if (callback != null) {
            callback.onError(e);
        }
    }


}
