/*
 * Runs room signalling end to end against the VoiceServer started in setUp. Each Client opens a
 * TCP link, and when the login reply arrives it starts the TCP heartbeat and opens a UDP link to
 * the address and session that reply carries. Messages become TLV signals through
 * MessageTranslator, and send results and received messages reach the host listener registered
 * with MessageDispatch, which puts them on one queue. next takes the wanted type from that queue
 * in any order and keeps the rest, so the assertions do not depend on arrival order. Connection
 * states and heartbeat replies go to queues of their own in each client.
 */
package com.quadatra.voice.lib.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import com.lib.commonlib.CommonLib;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.net.client.DefaultTcpClient;
import com.lib.commonlib.net.client.DefaultUdpClient;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.message.NetMessage;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.net.ping.DefaultHeartbeatLogic;
import com.quadatra.voice.lib.model.msg.Login;
import com.quadatra.voice.lib.model.msg.LoginNotify;
import com.quadatra.voice.lib.model.msg.LoginRes;
import com.quadatra.voice.lib.model.msg.Logout;
import com.quadatra.voice.lib.model.msg.LogoutNotify;
import com.quadatra.voice.lib.model.msg.LogoutRes;
import com.quadatra.voice.lib.model.msg.MicReq;
import com.quadatra.voice.lib.model.msg.MicReqRes;
import com.quadatra.voice.lib.model.msg.MultiMessage;
import com.quadatra.voice.lib.model.msg.base.BaseMessage;
import com.quadatra.voice.lib.server.ServerConfigSelector;
import com.quadatra.voice.lib.service.MessageTranslator;
import com.quadatra.voice.lib.tlv.MessageBuilder;
import com.quadatra.voice.lib.tlv.protocol.HeartbeatResp;
import com.quadatra.voice.lib.tlv.protocol.LoginRoomResp;
import com.renvatec.tlv.TlvManager;
import com.renvatec.tlv.signal.TlvSignal;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.VoiceServer;

/**
 * Room signalling against the stand-in voice server, two clients each made of the links and the
 * translator joined as VoiceServiceImpl joins them, so that a test can reach the heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {

    /**
     * Send results and messages from all clients, filled from other threads.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * Events taken off the queue that an earlier next call did not want, kept for later calls.
     */
    private final List<Object> seen = new ArrayList<>();
    private final List<Client> clients = new ArrayList<>();
    /**
     * Wraps send results in Sent so that next can tell them apart from received messages; status
     * and error calls are ignored.
     */
    private final MessageDispatch.DispatchListener host = new MessageDispatch.DispatchListener() {
        @Override
        public void onSendResult(boolean success, int messageId, Object message) {
            events.add(new Sent(success, message));
        }

        @Override
        public void onMessage(int messageId, Object message) {
            events.add(message);
        }

        @Override
        public void onStatus(int code, String msg) {
        }

        @Override
        public void onError(int code, String msg) {
        }
    };

    @Before
    public void setUp() {
        VoiceServer.start();
        CommonLib.getInstance().init(RuntimeEnvironment.getApplication());
        // Points server selection at the local VoiceServer, which each Client reads when it
        // connects.
        ServerConfigSelector.getInstance().setDelegate(VoiceServer.config());
        // Registers the message classes with TlvManager so that signals decode to their own types.
        TlvManager.getInstance().addTypeMetaCache(MessageBuilder.builderMessageClassList());
        MessageDispatch.getInstance().addListener(host);
    }

    @After
    public void tearDown() {
        // Clears the property that silences the server, set by the heartbeat test.
        System.clearProperty("standin.voice.silent");
        MessageDispatch.getInstance().removeListener(host);
        // Closes both links of each client so that no connection outlives the test.
        for (Client client : clients) {
            client.tcp.disConnect();
            client.udp.disConnect();
        }
    }

    @Test
    public void connectsLogsInAndTheOtherMemberHearsOfIt() throws Exception {
        Client a = client();
        // Each new client must first report state 0, the same state a reconnect reports in the
        // heartbeat test.
        assertEquals(0, a.nextState());

        a.send(login("a", "room1"));
        Sent sent = next(Sent.class);
        assertTrue(sent.success);
        assertTrue(sent.message instanceof Login);
        assertEquals(Integer.valueOf(0), next(LoginRes.class).getResult());

        Client b = client();
        assertEquals(0, b.nextState());
        b.send(login("b", "room1"));
        // a learns of b's login as a LoginNotify carrying b's user and room.
        LoginNotify notify = next(LoginNotify.class);
        assertEquals("b", notify.getUserId());
        assertEquals("room1", notify.getRoomId());
    }

    @Test
    public void roomMessageReachesTheOtherMemberOverUdp() throws Exception {
        Client a = loggedIn("a", "room2");
        Client b = loggedIn("b", "room2");
        MultiMessage chat = new MultiMessage();
        // Only type, text and ext1 are set; user and room must come back filled in on the
        // receiving side.
        chat.setMsgType((byte) 1);
        chat.setTextMsg("你好");
        chat.setExt1("x");

        a.send(chat);

        MultiMessage got = next(MultiMessage.class);
        assertEquals("你好", got.getTextMsg());
        assertEquals("a", got.getUserId());
        assertEquals("room2", got.getRoomId());
        assertEquals("x", got.getExt1());
    }

    @Test
    public void micRequestIsAnswered() throws Exception {
        Client a = loggedIn("a", "room3");

        a.send(new MicReq());

        MicReqRes res = next(MicReqRes.class);
        assertEquals(Byte.valueOf((byte) 1), res.getMicType());
        assertEquals(Integer.valueOf(0), res.getResult());
    }

    @Test
    public void logoutIsAnsweredAndTheOtherMemberHearsOfIt() throws Exception {
        loggedIn("a", "room4");
        Client b = loggedIn("b", "room4");
        Logout logout = new Logout();
        logout.setRoomId("room4");
        logout.setUserId("b");

        b.send(logout);

        // b gets LogoutRes and a gets LogoutNotify naming b, both taken from the shared queue.
        assertEquals(Integer.valueOf(0), next(LogoutRes.class).getResult());
        assertEquals("b", next(LogoutNotify.class).getUserId());
    }

    @Test
    public void silentServerTimesOutEvenWithAStaleReplyAndTheLinkReconnects() throws Exception {
        Client a = loggedIn("a", "room5");
        // Waits for one answered TCP heartbeat before the server is silenced.
        assertNotNull("first heartbeat answered", a.tcpBeats.poll(10, TimeUnit.SECONDS));
        System.setProperty("standin.voice.silent", "true");
        // A reply with timestamp 1 is fed to the link as if received; the test expects it not to
        // count as an answer to the heartbeats sent.
        HeartbeatResp stale = new HeartbeatResp();
        stale.setTimestamp(1);

        // Each idle moves the back looper on by one heartbeat interval.
        idle(DefaultHeartbeatLogic.INTERVAL_MS);
        a.tcp.onReceive(new NetMessage(TlvManager.getInstance().encodeData(stale)));
        idle(DefaultHeartbeatLogic.INTERVAL_MS);
        idle(DefaultHeartbeatLogic.INTERVAL_MS);

        // Three intervals without a real answer must end in state 8; disconnecting and connecting
        // again must report 0.
        assertEquals(8, a.nextState());
        a.tcp.disConnect();
        a.tcp.connect();
        assertEquals(0, a.nextState());
    }

    /**
     * Moves the virtual clock of the shared back looper that every Client handler runs on.
     */
    private static void idle(long ms) {
        shadowOf(CommonLib.getInstance().getBackLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Login login(String user, String room) {
        Login login = new Login();
        login.setAppId("app");
        login.setRoomId(room);
        login.setUserId(user);
        return login;
    }

    /**
     * Connects, logs in and waits until a UDP heartbeat reply (code 153) shows the UDP link is up.
     */
    private Client loggedIn(String user, String room) throws Exception {
        Client client = client();
        assertEquals(0, client.nextState());
        client.send(login(user, room));
        next(LoginRes.class);
        assertNotNull("udp heartbeat answered", client.udpReady.poll(10, TimeUnit.SECONDS));
        return client;
    }

    private Client client() {
        Client client = new Client();
        clients.add(client);
        return client;
    }

    /** The next event of the type, in whatever order it came among the others. */
    private <T> T next(Class<T> type) throws InterruptedException {
        // A single 10-second deadline covers the whole call, not each poll.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (true) {
            // Events left over from earlier calls are searched first, oldest first.
            for (Iterator<Object> it = seen.iterator(); it.hasNext(); ) {
                Object event = it.next();
                if (type.isInstance(event)) {
                    it.remove();
                    return type.cast(event);
                }
            }
            // Blocks for whatever remains of the deadline; an event of another type goes into seen
            // and the search repeats.
            Object event = events.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS);
            if (event == null) {
                // poll gives null once the deadline has passed.
                throw new AssertionError("no " + type.getSimpleName());
            }
            seen.add(event);
        }
    }

    private static final class Sent {
        final boolean success;
        final Object message;

        Sent(boolean success, Object message) {
            this.success = success;
            this.message = message;
        }
    }

    /** The links and the translator, joined as VoiceServiceImpl's TcpCallback and UdpCallback join them. */
    private static final class Client implements IConnectCallBack<TlvSignal> {
        /**
         * All of a client's signal work runs on this handler over the library's back looper.
         */
        final Handler handler = new Handler(CommonLib.getInstance().getBackLooper());
        final HeartbeatConnection tcp = new HeartbeatConnection();
        final ReusableHeartbeatConnection udp = new ReusableHeartbeatConnection();
        final MessageTranslator translator = new MessageTranslator();
        /**
         * Connection states from the TCP link only.
         */
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        /**
         * UDP heartbeat replies, code 153, which never reach the translator.
         */
        final BlockingQueue<Object> udpReady = new LinkedBlockingQueue<>();
        /**
         * TCP heartbeat replies, also code 153; unlike the UDP ones, these are still passed to the
         * translator.
         */
        final BlockingQueue<Object> tcpBeats = new LinkedBlockingQueue<>();

        Client() {
            // The translator is set up before the link can deliver any signal.
            translator.init();
            tcp.setConnection(new DefaultTcpClient());
            tcp.setConnectCallBack(this);
            tcp.setHandler(handler);
            udp.setConnection(new DefaultUdpClient());
            // The UDP callback keeps heartbeat replies away from the translator and shares the TCP
            // send-result path.
            udp.setConnectCallBack(new IConnectCallBack<TlvSignal>() {
                @Override
                public void onReceive(TlvSignal signal) {
                    if (signal.getHeader().getMsgCode() == 153) {
                        udpReady.add(signal);
                    } else {
                        translator.dispatchSignal(signal);
                    }
                }

                @Override
                public void onSend(boolean success, TlvSignal signal) {
                    Client.this.onSend(success, signal);
                }

                @Override
                public void onConnectionStatus(ConnectionState state) {
                }
            });
            // TCP connects at construction to the selected server; UDP waits for the login reply.
            ServerConfigSelector config = ServerConfigSelector.getInstance();
            tcp.setConfigParam(ConnectionParam.create()
                    .setAddress(config.getHost(), config.getPort()).setType("TCP").build());
            tcp.connect();
        }

        int nextState() throws InterruptedException {
            Integer state = states.poll(10, TimeUnit.SECONDS);
            assertNotNull("connection state", state);
            return state;
        }

        /**
         * Translation and sending run on the handler thread; signals of message type 5 go over UDP
         * and all others over TCP.
         */
        void send(final BaseMessage message) {
            handler.post(() -> {
                TlvSignal signal = translator.toSignal(message);
                if (signal.getHeader().getMsgType() == 5) {
                    udp.sendSignal(signal);
                } else {
                    tcp.sendSignal(signal);
                }
            });
        }

        @Override
        public void onReceive(TlvSignal signal) {
            // Heartbeat replies are queued at once on the calling thread; the rest of the handling
            // runs on the handler.
            if (signal.getHeader().getMsgCode() == 153) {
                tcpBeats.add(signal);
            }
            handler.post(() -> {
                // Code 2 is the login reply: it starts the TCP heartbeat and connects UDP with the
                // host, port and session it carries, before the reply itself is dispatched.
                if (signal.getHeader().getMsgCode() == 2) {
                    LoginRoomResp resp = (LoginRoomResp) signal;
                    tcp.startHeartbeat();
                    udp.setConfigParam(ConnectionParam.create()
                            .setAddress(resp.getUdpHost(), resp.getUdpPort())
                            .setType("UDP").setSessionId(resp.getSessionId()).build());
                    udp.connect();
                }
                translator.dispatchSignal(signal);
            });
        }

        @Override
        public void onSend(boolean success, TlvSignal signal) {
            // Signals without a message id are not reported to the translator.
            if (signal.getHeader().getMsgId() != null) {
                translator.dispatchPending(signal.getHeader().getMsgId(), success);
            }
        }

        @Override
        public void onConnectionStatus(ConnectionState state) {
            // Only the TCP link reports states here; the UDP callback drops its own.
            states.add(state.connectionState);
        }
    }
}
