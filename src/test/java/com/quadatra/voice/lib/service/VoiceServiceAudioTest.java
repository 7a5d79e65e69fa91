/*
 * Checks live audio between two clients in room1: once alice's mic request is answered, her
 * microphone frames must be played on an AudioTrack and reported through volume callbacks. Sound
 * is detected by a ShadowAudioTrack listener that counts written buffers holding any non-zero
 * byte. Each test makes its own VoiceRun, and tearDown releases every joined client.
 */
package com.quadatra.voice.lib.service;

import static com.quadatra.voice.lib.service.VoiceRun.await;
import static com.quadatra.voice.lib.service.VoiceRun.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadatra.voice.lib.model.msg.MicReq;
import com.quadatra.voice.lib.model.msg.MicReqRes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VoiceServiceAudioTest {

    private VoiceRun run;
    private final List<VoiceServiceImpl> services = new ArrayList<>();
    /** "listener:speaker:level" from the volume callbacks */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /** buffers with sound written to an AudioTrack */
    private final AtomicInteger played = new AtomicInteger();
    /**
     * Returns at the first non-zero byte so a buffer counts at most once; all-zero buffers are not
     * counted.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener onPlayed = (track, data, format) -> {
        for (byte b : data) {
            if (b != 0) {
                played.incrementAndGet();
                return;
            }
        }
    };

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(onPlayed);
        for (VoiceServiceImpl service : services) {
            service.release();
        }
        run.close();
    }

    private VoiceServiceImpl join(String user) {
        VoiceServiceImpl service = run.join("room1", user);
        services.add(service);
        // Each entry records who heard whom, e.g. bob hearing alice at level 5 gives
        // "bob:alice:5".
        service.setVolumeCallback((id, level) -> heard.add(user + ":" + id + ":" + level));
        return service;
    }

    /** bob, then alice join; alice asks for the mic. */
    private VoiceServiceImpl[] aliceSpeaksToBob() {
        run = new VoiceRun(true);
        VoiceServiceImpl bob = join("bob");
        VoiceServiceImpl alice = join("alice");
        // Added only after both logins, so played counts audio from the mic session onward.
        ShadowAudioTrack.addAudioDataListener(onPlayed);
        // Baseline taken before the request so only its own MicReqRes ends the wait.
        int answers = count(run.messages, MicReqRes.class);
        alice.sendMessage(new MicReq());
        await(() -> count(run.messages, MicReqRes.class) > answers);
        return new VoiceServiceImpl[]{alice, bob};
    }

    @Test
    public void micAnswerStartsPushAndFramesReachTheOtherPlayer() {
        aliceSpeaksToBob();
        // More than three sound buffers, and both the listener and the speaker herself report
        // alice at level 5.
        await(() -> played.get() > 3 && heard.contains("bob:alice:5") && heard.contains("alice:alice:5"));
    }

    @Test
    public void stopPullSilencesOneSpeakerUntilPulledAgain() {
        VoiceServiceImpl bob = aliceSpeaksToBob()[1];
        await(() -> played.get() > 0);
        bob.stopPull("alice");
        // The first 300 ms lets buffers already under way play out before the reset; then 600 ms
        // must pass with no sound until startPull brings it back.
        VoiceRun.sleep(300);
        played.set(0);
        VoiceRun.sleep(600);
        assertEquals(0, played.get());
        bob.startPull("alice");
        await(() -> played.get() > 0);
    }

    @Test
    public void pushWithoutRecordPermissionReportsStatus6() {
        run = new VoiceRun(false);
        VoiceServiceImpl alice = join("alice");
        ShadowAudioTrack.addAudioDataListener(onPlayed);
        alice.startPush();
        // Checked without waiting: the status must already be reported when startPush returns.
        assertTrue(run.statuses.contains(6));
        VoiceRun.sleep(300);
        // No volume callback may follow a push that was refused.
        assertTrue(heard.isEmpty());
    }
}
