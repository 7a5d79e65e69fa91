/*
 * Runs the audio engine over Robolectric's AudioTrack shadow. setUp inits the common library and
 * the codec, opens an AMR-WB encoder under "rec" and starts the engine with codec format 1 and 320
 * samples per buffer. Tests push encoded packets for each speaker, and a shadow listener records
 * how many samples each write to the track held. A third test checks that stopping the engine ends
 * the Bluetooth SCO link that a headset-plug broadcast turned on.
 */
package com.quadatra.voice.lib.audiopipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.lib.commonlib.CommonLib;
import com.norletix.audio.codec.CodecManager;
import com.norletix.audio.model.AudioParam;
import com.norletix.audio.model.ByteAudioData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioEngine engine = AudioEngine.create();
    /** samples in each buffer the player wrote */
    private final List<Integer> played = new CopyOnWriteArrayList<>();
    /**
     * data holds 16-bit PCM bytes, so length / 2 is the sample count; 640 bytes make 320 samples.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener onPlayed = (track, data, format) -> played.add(data.length / 2);

    @Before
    public void setUp() {
        CommonLib.getInstance().init(app);
        CodecManager.getInstance().init();
        // push encodes with this handler, so it must be open before any test runs.
        CodecManager.getInstance().openEncodeHandler("rec", 4, 1);
        AudioParam param = new AudioParam();
        param.audioCodeFormat = 1;
        param.framesPerBuffer = 320;
        engine.setParam(param).start();
        ShadowAudioTrack.addAudioDataListener(onPlayed);
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(onPlayed);
        engine.stop();
        CodecManager.getInstance().release();
    }

    /** A packet of that many AMR-WB frames (320 samples each) from the speaker. */
    private void push(String speaker, long time, int frames) {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        byte[] frame = new byte[512];
        for (int i = 0; i < frames; i++) {
            // Each frame encodes 320 zero samples; only the encoded length of the 512-byte scratch
            // array is written, so the frames sit back to back.
            packet.write(frame, 0, CodecManager.getInstance().encode("rec", new short[320], frame, 1));
        }
        ByteAudioData data = new ByteAudioData();
        data.setData(packet.toByteArray());
        data.setContext(speaker);
        data.setTimeStamp(time);
        data.setSampleRate(16000);
        data.setVoiceEncodeType(1);
        engine.pushData(data);
    }

    private void awaitPlayed(Integer... sizes) throws InterruptedException {
        // Playback starts only here, after the packets are queued.
        engine.getPlayer().start();
        // Polls up to 100 times at 20 ms until enough writes arrive, then waits 100 ms more so
        // that an extra write would also show in the comparison.
        for (int i = 0; i < 100 && played.size() < sizes.length; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(Arrays.asList(sizes), played);
    }

    @Test
    public void shortPacketThenLongerOneFromOneSpeakerBothPlay() throws Exception {
        push("a", 0, 1);
        push("a", 1, 5);
        // One frame plays as 320 samples and five frames as 1600, in push order.
        awaitPlayed(320, 1600);
    }

    @Test
    public void speakersWithPacketsOfOtherLengthsMixToTheLongest() throws Exception {
        push("a", 0, 1);
        push("b", 0, 5);
        // Two speakers at the same timestamp must give one write as long as the longer packet, 5 ×
        // 320 = 1600 samples.
        awaitPlayed(1600);
    }

    @Test
    public void stopEndsTheBluetoothScoLinkTheRouteStarted() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With A2DP on, the headset-plug broadcast, run on the main looper, must leave SCO on.
        audioManager.setBluetoothA2dpOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audioManager.isBluetoothScoOn());
        engine.stop();
        assertFalse(audioManager.isBluetoothScoOn());
    }
}
