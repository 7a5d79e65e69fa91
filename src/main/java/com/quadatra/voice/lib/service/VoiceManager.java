/*
 * Records voice clips and plays them from local paths or from URLs, keeping files in a FileCache
 * rooted at a directory chosen once. Recording is delegated to VoiceRecorder. Playback goes
 * through one shared IAudioPlayer, so starting a new clip stops the current one. URL playback
 * reuses a cached file named after the URL's last path segment, or downloads it first and then
 * plays it through the local-path method. Every PlayCallback notification is posted to the main
 * looper.
 */
package com.quadatra.voice.lib.service;

import android.Manifest;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadatra.voice.lib.cache.FileCache;
import com.quadatra.voice.lib.common.VoiceFileCache;
import com.quadatra.voice.lib.common.speech.SpeechService;
import com.quadatra.voice.lib.common.speech.SpeechServiceImpl;
import com.quadatra.voice.lib.interfaces.PlayCallback;
import com.quadatra.voice.lib.interfaces.RecordCallback;
import com.quadatra.voice.lib.interfaces.VoiceFileService;
import com.quadatra.voice.lib.model.RecordParam;
import com.lib.commonlib.CommonLib;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.http.HttpRequestCallback;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.PermssionUtils;
import com.norletix.audio.base.AudioFilePlayerImpl;
import com.norletix.audio.interfaces.AudioErrorCallback;
import com.norletix.audio.interfaces.AudioStatusCallback;
import com.norletix.audio.interfaces.IAudioPlayer;

import java.io.File;

public class VoiceManager implements VoiceFileService {

    /**
     * One player serves every playback call.
     */
    private IAudioPlayer player; // 播放器
    /**
     * Filled on the first resolveVoiceDir call and reused afterwards.
     */
    private String voicePath;
    private FileCache fileCache;// 语音文件缓存
    private SpeechService downloader; // 文件下载器
    private VoiceRecorder recorder; // 录音器
    private Handler mainHandler; // 回调主线程


    /**
     * Needs CommonLib's context to be ready, since resolveVoiceDir reads it to pick the cache
     * directory.
     */
    public VoiceManager() {
        player = new AudioFilePlayerImpl();
        fileCache = new VoiceFileCache();
        downloader = new SpeechServiceImpl();
        recorder = new VoiceRecorder();
        mainHandler = new Handler(Looper.getMainLooper());
        // 设置缓存位置
        fileCache.setPath(resolveVoiceDir());
        // Cache is trimmed once at construction, after its directory has been set.
        fileCache.trim();

    }

    @Override
    public boolean isRecording() {
        return recorder.isRecording();
    }

    // 开始录音
    @Override
    public void startVoiceRecord(final RecordParam param, final RecordCallback recordCallback) {

        // A null param posts error code 1 to the main thread and records nothing.
        if (param == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (recordCallback != null) {
                        recordCallback.onError(1, "param is null", null);
                    }
                }
            });
            return;
        }

        // 文件ID
        if (param.getFileId() == null) {
            // Missing ids and paths default to the current time in milliseconds, giving a path
            // such as <voice dir>/voice<millis>.amr.
            param.setFileId(String.valueOf(System.currentTimeMillis()));
        }

        if (param.getFilePath() == null) {
            param.setFilePath(resolveVoiceDir() + "/voice"
                    + String.valueOf(System.currentTimeMillis()) + ".amr");
        }

        if (param.getExt1() == null) {
            param.setExt1("");
        }

        // The file path is registered with the cache right after recording starts, without waiting
        // for the recording to finish.
        recorder.startRecord(param, recordCallback);
        fileCache.addFile(param.getFilePath());
    }

    /**
     * 解析缓存路径
     */
    private String resolveVoiceDir() {
        // The first result sticks, even if the permission or the storage state changes later.
        if (voicePath != null) {
            return voicePath;
        }

        // Uses the app's external files dir only when external storage is mounted and write
        // permission is granted; otherwise it uses internal storage.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)
                && PermssionUtils.checkPermision(CommonLib.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MLog.i("had WRITE_EXTERNAL_STORAGE permission");
            voicePath = CommonLib.getInstance().getContext().getExternalFilesDir(null).getPath();
        } else {
            MLog.i("had not WRITE_EXTERNAL_STORAGE permission");
            // 作为备选方案，获取应用内部数据存储路径
            voicePath = CommonLib.getInstance().getContext().getFilesDir().getPath();
        }

        MLog.i("voice path : " + voicePath);
        return voicePath;
    }

    @Override
    public void stopVoiceRecord() {
        recorder.stopRecord();
    }

    // 播放状态
    @Override
    public boolean isPlaying() {
        return player.isWorking();
    }

    @Override
    public void startPlayVoice(final String filePath, final PlayCallback playCallback) {
        // An empty or null path posts error code 0 and leaves the player untouched.
        if (TextUtils.isEmpty(filePath)) {
            notifyError(0, "filePath is null", playCallback);
            return;
        }
        // The player is shared, so any clip already playing is stopped before the new source is
        // set.
        if (player.isWorking()) {
            player.stop();
        }
        File file = new File(filePath);
        if (!file.exists()) {
            notifyError(0, "file is not exist", playCallback);
        } else {
            player.setDataSource(filePath);
            // 播放器状态回调
            player.setAudioStatusCallback(new AudioStatusCallback() {
                @Override
                public void onStatus(int status, String statusInfo, String extra) {
                    // Status 0 reports start. Status 1 stops the player, clearing its callbacks,
                    // and then reports finish. Other statuses are ignored.
                    switch (status) {
                        case 0:
                            notifyStart(playCallback);
                            break;
                        case 1:
                            stopPlayVoice();
                            notifyFinish(playCallback);
                            break;
                        default:
                            break;
                    }
                }
            });

            // 播放器异常回调
            player.setAudioErrorCallback(new AudioErrorCallback() {
                @Override
                public void onError(int code, String info) {
                    // The player's own error code is dropped; the callback always gets code 0 with
                    // the player's info text.
                    stopPlayVoice();
                    notifyError(0, info, playCallback);
                }
            });

            player.start();
        }
    }

    @Override
    public void startPlayVoiceByUrl(final String url, String fileMd5, final PlayCallback playCallback) {
        if (TextUtils.isEmpty(url)) {
            notifyError(0, "url is null", playCallback);
            return;
        }

        if (!url.contains("/")) {
            notifyError(0, "url is error 1", playCallback);
            return;
        }

        // The substring keeps the leading slash, so for ".../a/v123.amr" fileName is "/v123.amr"
        // and filePath becomes "<cache path>/v123.amr".
        String fileName = url.substring(url.lastIndexOf("/"));
        final String filePath = fileCache.getPath() + fileName;
        MLog.i("play voice file : " + filePath);


        File file = new File(filePath);
        // A cached copy is played directly with no download.
        if (file.exists()) {
            this.startPlayVoice(filePath, playCallback);
        } else {
            MLog.i("download voice file : " + filePath);
            downloader.downloadFile(url, filePath, new HttpRequestCallback<String>() {  // 文件名称用url最后几位
                @Override
                public void onResult(String result) {
                    // The downloaded file is registered with the cache before playback, and
                    // startPlayVoice checks again that it exists.
                    fileCache.addFile(filePath);

                    VoiceManager.this.startPlayVoice(filePath, playCallback);
                }

                @Override
                public void onError(Exception e) {
                    // Download failures go to the global dispatcher and to playCallback.
                    MessageDispatch.getInstance().dispatchError(0, "download fail : "
                            + url);
                    notifyError(0, "download fail : " + url, playCallback);
                }
            });
        }
    }

    @Override
    public void stopPlayVoice() {
        // Callbacks are cleared before stopping, so no later status or error from this player
        // reaches the previous PlayCallback.
        player.setAudioErrorCallback(null);
        player.setAudioStatusCallback(null);
        player.stop();
    }

    /**
     * 播放开始通知
     */
    private void notifyStart(final PlayCallback callback) {

        // Posting makes onStart run on the main thread; a null callback is skipped there.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });

    }

    /**
     * 播放完毕通知
     */

    private void notifyFinish(final PlayCallback callback) {

        // Runs onFinish on the main thread and skips a null callback.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * 播放异常通知
     */
    private void notifyError(final int code, final String message, final PlayCallback callback) {

        // Every error path above, including download failures, reaches the callback on the main
        // thread through this method.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }
}
