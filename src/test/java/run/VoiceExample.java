/*
 * Drives the voice library end to end against the local VoiceServer, with the test thread and the
 * library's callbacks meeting through two latches. The listener is registered with MessageDispatch
 * before VoiceServiceImpl.init, so statuses from the connection reach it. Status code 3 releases
 * connected, after which the Login is sent. Message id 2 releases loggedIn, which decides the
 * final line printed. release and removeListener close the run.
 */
package run;

import android.content.Context;
import android.media.AudioManager;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.quadatra.voice.lib.model.VoiceParam;
import com.quadatra.voice.lib.model.msg.Login;
import com.quadatra.voice.lib.server.ServerConfigSelector;
import com.quadatra.voice.lib.service.VoiceServiceImpl;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.VoiceServer;

/**
 * The README's voice library example, as Unity C# calls the library: init, listen, connect, log in to a
 * room. Prints what the listener receives. Run: mvn -B -q test -Dtest=run.VoiceExample
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceExample {

    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Each latch starts at 1, so the first matching callback releases its await, and any later
        // countDown on zero changes nothing.
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch loggedIn = new CountDownLatch(1);
        MessageDispatch.DispatchListener listener = new MessageDispatch.DispatchListener() {
            @Override
            public void onSendResult(boolean success, int messageId, Object message) {
                System.out.println("listener.onSendResult(" + success + ", " + messageId + ", " + DataJsonTranslation.objectToJson(message) + ")");
            }

            @Override
            public void onMessage(int messageId, Object message) {
                System.out.println("listener.onMessage(" + messageId + ", " + DataJsonTranslation.objectToJson(message) + ")");
                // Only id 2 counts as the login reply; other messages are just printed.
                if (messageId == 2) {
                    loggedIn.countDown();
                }
            }

            @Override
            public void onStatus(int code, String msg) {
                System.out.println("listener.onStatus(" + code + ", " + msg + ")");
                if (code == 3) {
                    connected.countDown();
                }
            }

            @Override
            public void onError(int code, String msg) {
                System.out.println("listener.onError(" + code + ", " + msg + ")");
            }
        };

        CommonLib.getInstance().init(context);
        MessageDispatch.getInstance().addListener(listener);
        VoiceServer.start();
        // The delegate is set before voice.init, whose connection the test then waits on.
        ServerConfigSelector.getInstance().setDelegate(VoiceServer.config());
        VoiceParam param = new VoiceParam();
        param.setEnv(2); param.setAudioFormat(0); param.setSampleSize(16000); param.setStreamType(AudioManager.STREAM_MUSIC);
        VoiceServiceImpl voice = new VoiceServiceImpl();
        voice.init(context, "app1", param);
        // The await result is not checked: after 15 s without status 3 the login is still sent.
        connected.await(15, TimeUnit.SECONDS); // a message sent before TCP is up fails
        Login login = new Login();
        login.setAppId("app1"); login.setRoomId("room1"); login.setUserId("user1");
        voice.sendMessage(login);

        // A missing reply does not fail the test; the await result only picks which line is
        // printed.
        System.out.println(loggedIn.await(15, TimeUnit.SECONDS) ? "logged in to room1" : "no login reply");
        voice.release();
        // Removing the listener leaves the MessageDispatch instance with none from this run.
        MessageDispatch.getInstance().removeListener(listener);
    }
}
