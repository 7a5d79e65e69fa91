/*
 * Sets up the environment for the voice service tests and collects what the library reports
 * through MessageDispatch. The constructor starts VoiceServer, sets RECORD_AUDIO, installs a
 * synthetic microphone, initializes CommonLib, points ServerConfigSelector at VoiceServer's config
 * and registers as a dispatch listener; close removes the listener and the microphone. connect and
 * join build clients and block until the matching status or login answer arrives, through await,
 * which drains the main looper between checks.
 */
package com.quadatra.voice.lib.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.quadatra.voice.lib.model.VoiceParam;
import com.quadatra.voice.lib.model.msg.Login;
import com.quadatra.voice.lib.model.msg.LoginRes;
import com.quadatra.voice.lib.server.ServerConfigSelector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import standin.VoiceServer;

/** What the host does around the voice library in the tests: servers, permission, a microphone, init and login. */
class VoiceRun implements MessageDispatch.DispatchListener {

    /**
     * Every incoming message object in arrival order; join and the tests count entries by type.
     */
    final List<Object> messages = new CopyOnWriteArrayList<>();
    /** "success:messageId" of each send result */
    final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * Status codes in arrival order; connect waits for a new 3 here.
     */
    final List<Integer> statuses = new CopyOnWriteArrayList<>();
    final List<String> errors = new CopyOnWriteArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    /** samples the microphone has given */
    final AtomicLong samples = new AtomicLong();

    VoiceRun(boolean recordPermission) {
        VoiceServer.start();
        if (recordPermission) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // A microphone that hears a 400 Hz tone, four times faster than real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // A period of 40 samples at 16 kHz gives the 400 Hz tone at amplitude 8000;
                    // the shared counter both advances the wave and tells tests how many samples
                    // were read.
                    data[offset + i] = (short) (8000 * Math.sin(samples.getAndIncrement() * 2 * Math.PI / 40));
                }
                try {
                    // size / 64 ms is a quarter of the real time of size samples at 16 kHz: 640
                    // samples are 40 ms of audio and sleep 10 ms. At least 1 ms is slept for small
                    // reads.
                    Thread.sleep(Math.max(1, size / 64));
                } catch (InterruptedException e) {
                    // On interrupt a negative value is returned instead of a sample count.
                    return -3;
                }
                return size;
            }
        });
        CommonLib.getInstance().init(app);
        // Set before any client is created, so init in connect reads VoiceServer's address.
        ServerConfigSelector.getInstance().setDelegate(VoiceServer.config());
        MessageDispatch.getInstance().addListener(this);
    }

    void close() {
        // Both were registered through static accessors, so without this a finished run would keep
        // collecting events and feeding audio in later tests.
        MessageDispatch.getInstance().removeListener(this);
        ShadowAudioRecord.clearSource();
    }

    /** A client connected to the stand-in and logged in to the room. */
    VoiceServiceImpl join(String room, String user) {
        // The count is taken before connecting so that a LoginRes from an earlier join in this run
        // cannot end the wait.
        int logins = count(messages, LoginRes.class);
        VoiceServiceImpl service = connect();
        Login login = new Login();
        login.setAppId("app1");
        login.setRoomId(room);
        login.setUserId(user);
        service.sendMessage(login);
        await(() -> count(messages, LoginRes.class) > logins);
        return service;
    }

    /** A client that init has connected to the stand-in (status 3). */
    VoiceServiceImpl connect() {
        // Same baseline reason: only a status 3 reported after this point counts.
        int connected = count(statuses, 3);
        VoiceServiceImpl service = new VoiceServiceImpl();
        service.init(app, "app1", param());
        await(() -> count(statuses, 3) > connected);
        return service;
    }

    /** AMR-WB at 16 kHz, and env 2: the server config set here stays. */
    static VoiceParam param() {
        VoiceParam param = new VoiceParam();
        param.setEnv(2);
        param.setAudioFormat(1);
        param.setSampleSize(16000);
        return param;
    }

    static int count(List<?> list, Object item) {
        int n = 0;
        for (Object o : list) {
            // A Class argument counts instances of that type; anything else counts equal elements,
            // so count(statuses, 3) compares boxed integers by value.
            n += item instanceof Class ? (((Class<?>) item).isInstance(o) ? 1 : 0) : (item.equals(o) ? 1 : 0);
        }
        return n;
    }

    /** Runs the main looper until the condition holds, or fails after 15 s. */
    static void await(BooleanSupplier condition) {
        // Each pass drains the main looper before testing, so callbacks posted there can make the
        // condition true; checks repeat about every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onSendResult(boolean success, int messageId, Object message) {
        sent.add(success + ":" + messageId);
    }

    @Override
    public void onMessage(int messageId, Object message) {
        messages.add(message);
    }

    @Override
    public void onStatus(int code, String msg) {
        statuses.add(code);
    }

    @Override
    public void onError(int code, String msg) {
        errors.add(msg);
    }
}
