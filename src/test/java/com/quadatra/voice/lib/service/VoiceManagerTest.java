/*
 * Drives VoiceManager through recording, upload, speech-to-text and playback against the servers
 * VoiceRun starts, with a synthetic microphone and Robolectric's MediaPlayer shadow. Each test
 * calls start first, which builds a VoiceRun, logs one client into room2 and creates the manager;
 * tearDown releases that client and closes the run. Recorder and player callbacks append to one
 * events list, either a marker string or the VoiceFileInfo itself, and tests poll it with await,
 * which also drains the main looper so posted callbacks arrive. Record modes 1, 2 and 3 are told
 * apart by what each test expects: no URL, an uploaded URL, or recognized text.
 */
package com.quadatra.voice.lib.service;

import static com.quadatra.voice.lib.service.VoiceRun.await;
import static com.quadatra.voice.lib.service.VoiceRun.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norletix.audio.constants.AudioConstants;
import com.quadatra.voice.lib.interfaces.PlayCallback;
import com.quadatra.voice.lib.interfaces.RecordCallback;
import com.quadatra.voice.lib.model.RecordParam;
import com.quadatra.voice.lib.model.VoiceFileInfo;
import com.quadatra.voice.lib.server.ServerConfig;
import com.quadatra.voice.lib.server.ServerConfigSelector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.VoiceHttpServer;
import standin.VoiceServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceManagerTest {

    /** AMR-WB mode 4 frames, with their TOC byte */
    private static final int FRAME = 41;

    private VoiceRun run;
    private VoiceServiceImpl service;
    private VoiceManager manager;
    /**
     * CopyOnWriteArrayList lets await iterate the list while callbacks add to it; both callbacks
     * share it, so one list shows the order of record and play events.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    private final RecordCallback recordCallback = new RecordCallback() {
        @Override
        public void onStart(RecordParam param) {
            events.add("record start");
        }

        @Override
        public void onFinish(VoiceFileInfo info) {
            // The info object itself is stored, not a marker string, so record can find it by type
            // and read its fields.
            events.add(info);
        }

        @Override
        public void onError(int code, String msg, RecordParam param) {
            // Only the numeric code is kept, so recordWithoutPermissionGivesError matches the
            // exact string "record error 1".
            events.add("record error " + code);
        }
    };

    private final PlayCallback playCallback = new PlayCallback() {
        @Override
        public void onStart() {
            events.add("play start");
        }

        @Override
        public void onFinish() {
            events.add("play finish");
        }

        @Override
        public void onError(int code, String msg) {
            // Here the message is kept instead of the code, and
            // playByUrlWhoseDownloadFailsGivesError matches its full text.
            events.add("play error " + msg);
        }
    };

    /**
     * Must run before anything else in a test, because tearDown uses service and run. Every
     * MediaPlayer source is reported as 400 ms long with no preparation delay, so advancing the
     * looper 500 ms is enough to reach completion.
     */
    private void start(boolean recordPermission) {
        run = new VoiceRun(recordPermission);
        service = run.join("room2", "carol");
        manager = new VoiceManager();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    @After
    public void tearDown() {
        service.release();
        run.close();
    }

    /** Records 80 frames of audio (more than one 60-frame upload piece). */
    private VoiceFileInfo record(int mode) {
        RecordParam param = new RecordParam();
        param.setMode(mode);
        manager.startVoiceRecord(param, recordCallback);
        await(() -> events.contains("record start"));
        // The baseline is taken after the start callback, so the wait below counts only samples
        // read while recording.
        long from = run.samples.get();
        // At 16 kHz an AMR-WB frame is 320 samples, so more than 81 * 320 = 25,920 samples means
        // over 81 frames have been read before stopping; the upload test needs more than 60 frames
        // in the file.
        await(() -> run.samples.get() - from > 81 * 320);
        manager.stopVoiceRecord();
        // Stopping finishes asynchronously; the wait ends once exactly one VoiceFileInfo has
        // arrived, and the loop returns that one.
        await(() -> count(events, VoiceFileInfo.class) == 1);
        for (Object event : events) {
            if (event instanceof VoiceFileInfo) {
                return (VoiceFileInfo) event;
            }
        }
        throw new AssertionError();
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * Mode 1 keeps the file local: AMR-WB header first, then only whole 41-byte frames, a reported
     * length and MD5 that match the bytes, and no URL.
     */
    @Test
    public void recordsAmrFileWithDurationAndMd5() throws Exception {
        start(true);
        VoiceFileInfo info = record(1);
        byte[] file = read(info.getFilePath());
        assertArrayEquals(AudioConstants.AMR_HEAD_WB, Arrays.copyOf(file, AudioConstants.AMR_HEAD_WB.length));
        assertEquals(0, (file.length - AudioConstants.AMR_HEAD_WB.length) % FRAME);
        assertEquals(file.length, info.getFileLen());
        // BigInteger with signum 1 reads the digest as unsigned, and %032x pads with leading
        // zeros, so a digest starting with a zero byte still gives 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        assertEquals(md5, info.getFileMd5());
        assertTrue(info.getDuration() > 0);
        assertEquals(null, info.getUrl());
    }

    /**
     * Mode 2 uploads the file in more than one 60-frame piece; the bytes VoiceHttpServer stored
     * under the URL's last path segment must equal the local file, and text stays empty.
     */
    @Test
    public void uploadSendsThePiecesAndGivesTheUrl() throws Exception {
        start(true);
        VoiceFileInfo info = record(2);
        byte[] file = read(info.getFilePath());
        assertTrue((file.length - AudioConstants.AMR_HEAD_WB.length) / FRAME > 60);
        String name = info.getUrl().substring(info.getUrl().lastIndexOf('/') + 1);
        assertEquals("http://127.0.0.1:18086/files/" + name, info.getUrl());
        assertArrayEquals(file, Files.readAllBytes(VoiceHttpServer.file(name).toPath()));
        assertEquals("", info.getText());
    }

    @Test
    public void uploadThatCannotReachTheServerStillFinishes() {
        start(true);
        ServerConfig server = VoiceServer.config();
        // Every value but the upload URL is forwarded to the VoiceServer config, so login still
        // works and only the upload is sent to port 1 on this machine, which the test treats as
        // unreachable.
        ServerConfigSelector.getInstance().setDelegate(new ServerConfig() {
            public String getHost() {
                return server.getHost();
            }

            public int getPort() {
                return server.getPort();
            }

            public String getUploadUrl() {
                return "http://127.0.0.1:1/uploadFile";
            }

            public String getDiscernUrl() {
                return server.getDiscernUrl();
            }

            public String getConfigUrl() {
                return server.getConfigUrl();
            }
        });
        VoiceFileInfo info = record(2);
        // A failed upload still ends in onFinish, with an empty URL rather than null, and the
        // recorded file is kept.
        assertEquals("", info.getUrl());
        assertTrue(new File(info.getFilePath()).length() > 0);
    }

    @Test
    public void speechToTextAnswersWithTheUploadedAudio() throws Exception {
        start(true);
        // The text must equal what VoiceHttpServer.describe gives for the recorded bytes, tying
        // the answer to the audio that was uploaded.
        VoiceFileInfo info = record(3);
        assertEquals(VoiceHttpServer.describe(read(info.getFilePath())), info.getText());
    }

    @Test
    public void playsLocalFileToTheEnd() throws Exception {
        start(true);
        File file = new File(run.app.getFilesDir(), "local.amr");
        // The file holds only the header; its 400 ms duration comes from the provider set in
        // start, not from its content.
        Files.write(file.toPath(), AudioConstants.AMR_HEAD_WB);
        manager.startPlayVoice(file.getPath(), playCallback);
        await(() -> events.contains("play start"));
        assertTrue(manager.isPlaying());
        // 500 ms is past the 400 ms duration, so the shadow player completes and reports finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> events.contains("play finish"));
        assertFalse(manager.isPlaying());
    }

    @Test
    public void playsByUrlDownloadingOnceThenFromTheCache() throws Exception {
        start(true);
        VoiceFileInfo info = record(2);
        // Counted from here so only downloads made by the two plays below are compared.
        int downloads = VoiceHttpServer.downloads.get();
        manager.startPlayVoiceByUrl(info.getUrl(), info.getFileMd5(), playCallback);
        await(() -> count(events, "play start") == 1);
        manager.stopPlayVoice();
        manager.startPlayVoiceByUrl(info.getUrl(), info.getFileMd5(), playCallback);
        await(() -> count(events, "play start") == 2);
        // Two plays but one download: the second play must use the cached copy.
        assertEquals(downloads + 1, VoiceHttpServer.downloads.get());
        // The cache path is the files folder plus the URL's last segment with its slash, e.g. a
        // URL ending in /files/x.amr maps to filesDir + "/x.amr".
        String cached = run.app.getFilesDir() + info.getUrl().substring(info.getUrl().lastIndexOf('/'));
        assertArrayEquals(read(info.getFilePath()), read(cached));
    }

    @Test
    public void playByUrlWhoseDownloadFailsGivesError() {
        start(true);
        String url = "http://127.0.0.1:18086/files/missing.amr";
        // No MD5 is passed; the server has no such file, so playback must end in onError with
        // "download fail : " followed by the URL.
        manager.startPlayVoiceByUrl(url, null, playCallback);
        await(() -> events.contains("play error download fail : " + url));
    }

    @Test
    public void recordWithoutPermissionGivesError() {
        // With RECORD_AUDIO denied the request must fail with code 1, never reach onStart, and
        // leave the manager not recording.
        start(false);
        RecordParam param = new RecordParam();
        param.setMode(1);
        manager.startVoiceRecord(param, recordCallback);
        await(() -> events.contains("record error 1"));
        assertFalse(manager.isRecording());
        assertFalse(events.contains("record start"));
    }
}
