/*
 * Covers VoiceServiceImpl's connection life cycle with VoiceRun's server and dispatch listener:
 * connecting, failing without a network, and releasing. JUnit builds a new instance per test, so
 * the field gives each test a fresh VoiceRun, and tearDown releases whatever the test added to
 * services.
 */
package com.quadatra.voice.lib.service;

import static com.quadatra.voice.lib.service.VoiceRun.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quadatra.voice.lib.model.msg.LoginRes;
import com.quadatra.voice.lib.model.msg.LogoutNotify;
import com.quadatra.voice.lib.model.msg.MultiMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** init and release of VoiceServiceImpl against the stand-in voice server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {

    private final VoiceRun run = new VoiceRun(true);
    private final List<VoiceServiceImpl> services = new ArrayList<>();

    @After
    public void tearDown() {
        for (VoiceServiceImpl service : services) {
            service.release();
        }
        run.close();
    }

    @Test
    public void initConnectsAndReportsStatus3AndAnUnsupportedMessageIsReportedNotSent() {
        VoiceServiceImpl voice = run.connect();
        services.add(voice);

        // LoginRes is not a message this client may send, so it must come back as a failed send
        // result with id 2.
        voice.sendMessage(new LoginRes());

        await(() -> run.sent.contains("false:2"));
    }

    @Test
    public void initWithoutNetworkReportsStatus4() {
        // The network is cleared before init runs, so init sees no active connection.
        shadowOf((ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        VoiceServiceImpl voice = new VoiceServiceImpl();
        services.add(voice);

        voice.init(run.app, "app1", VoiceRun.param());

        await(() -> run.statuses.contains(4));
        // Once 4 has arrived, no 3 may have been reported.
        assertFalse(run.statuses.contains(3));
    }

    @Test
    public void releaseClosesTheLinksSoTheRoomHearsTheMemberLeave() {
        // bob stays in the room, so there is a member to be told that alice left.
        services.add(run.join("room1", "bob"));
        VoiceServiceImpl alice = run.join("room1", "alice");
        services.add(alice);

        alice.release();

        await(() -> {
            for (Object message : run.messages) {
                if (message instanceof LogoutNotify && "alice".equals(((LogoutNotify) message).getUserId())) {
                    return true;
                }
            }
            return false;
        });
        MultiMessage chat = new MultiMessage();
        chat.setMsgType((byte) 1);
        chat.setTextMsg("hi");
        // After release a text MultiMessage can no longer go out and must be reported as failed
        // with id 18.
        alice.sendMessage(chat);
        await(() -> run.sent.contains("false:18"));
    }
}
