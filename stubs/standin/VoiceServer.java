/*
 * Stand-in for the voice library's voice server, which can't be had: room signalling over TCP and
 * the room's audio and messages over UDP, both on 127.0.0.1:18085 (its HTTP side, VoiceHttpServer on
 * 18086, starts with it). It speaks the client's own TLV codec and stream framing and answers from what it is sent.
 * TCP: LoginRoomReq joins the room (LoginRoomResp with the UDP address and a new session id, and
 * LoginRoomNotify to the others), LogoutRoomReq or a closed connection leaves it (LogoutRoomResp,
 * and LogoutRoomNotify to the others), OnMicReq gets OnMicResp with the micType asked for, and
 * HeartbeatReq gets HeartbeatResp with the request's timestamp. The server knows no app id, so a
 * notice carries the room id in its appId, where the client reads the room.
 * UDP: a HeartbeatReq with a session id ties that member to the datagram's address and is
 * answered; a SendMessageReq from a tied address goes to the room's other tied members with the
 * sender's room and user filled in, or, when the sender is alone, back to it as user "<user>-echo".
 * Runs point the client here with ServerConfigSelector.getInstance().setDelegate(VoiceServer.config()).
 * Test switch: the system property standin.voice.silent=true stops the heartbeat replies.
 */
package standin;

import com.quadatra.voice.lib.server.ServerConfig;
import com.quadatra.voice.lib.tlv.MessageBuilder;
import com.quadatra.voice.lib.tlv.protocol.HeartbeatReq;
import com.quadatra.voice.lib.tlv.protocol.HeartbeatResp;
import com.quadatra.voice.lib.tlv.protocol.LoginRoomReq;
import com.quadatra.voice.lib.tlv.protocol.LoginRoomResp;
import com.quadatra.voice.lib.tlv.protocol.LogoutRoomReq;
import com.quadatra.voice.lib.tlv.protocol.LogoutRoomResp;
import com.quadatra.voice.lib.tlv.protocol.OnMicReq;
import com.quadatra.voice.lib.tlv.protocol.OnMicResp;
import com.quadatra.voice.lib.tlv.protocol.SendMessageReq;
import com.quadatra.voice.lib.tlv.protocol.notify.LoginRoomNotify;
import com.quadatra.voice.lib.tlv.protocol.notify.LogoutRoomNotify;
import com.renvatec.tlv.TlvManager;
import com.renvatec.tlv.signal.TlvSignal;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class VoiceServer {

    public static final int PORT = 18085;
    public static final int HTTP_PORT = 18086;
    private static final String HOST = "127.0.0.1";
    private static final String STARTED = "standin.voice.started";
    private static final TlvManager TLV = TlvManager.getInstance();

    private final Map<String, Member> sessions = new HashMap<>();
    private DatagramSocket udp;

    private VoiceServer() {
    }

    /** Starts the server once per JVM (the flag is a system property, so it holds across class loaders). */
    public static synchronized void start() {
        VoiceHttpServer.start();
        if (System.getProperty(STARTED) != null) {
            return;
        }
        TLV.addTypeMetaCache(MessageBuilder.builderMessageClassList());
        try {
            final VoiceServer server = new VoiceServer();
            InetAddress loopback = InetAddress.getByName(HOST);
            final ServerSocket tcp = new ServerSocket(PORT, 50, loopback);
            server.udp = new DatagramSocket(PORT, loopback);
            daemon(() -> server.accept(tcp));
            daemon(server::receive);
        } catch (BindException e) {
            System.out.println("VoiceServer: port " + PORT + " is taken; taken as already running in this JVM");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(STARTED, "true");
    }

    /** The client's server config for this stand-in. */
    public static ServerConfig config() {
        return new ServerConfig() {
            @Override
            public String getHost() {
                return HOST;
            }

            @Override
            public int getPort() {
                return PORT;
            }

            @Override
            public String getUploadUrl() {
                return "http://" + HOST + ":" + HTTP_PORT + "/uploadFile";
            }

            @Override
            public String getDiscernUrl() {
                return "http://" + HOST + ":" + HTTP_PORT + "/speechDiscern";
            }

            @Override
            public String getConfigUrl() {
                return "http://" + HOST + ":" + HTTP_PORT + "/speech/config/appInfo";
            }
        };
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "voice-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean silent() {
        return Boolean.getBoolean("standin.voice.silent");
    }

    private static <T extends TlvSignal> T answer(T reply, TlvSignal request) {
        reply.getHeader().setMsgId(request.getHeader().getMsgId());
        return reply;
    }

    private void accept(ServerSocket tcp) {
        while (true) {
            try {
                final Connection connection = new Connection(tcp.accept());
                daemon(connection::serve);
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Member {
        final Connection connection;
        final String room;
        final String user;
        volatile SocketAddress udpAddress;

        Member(Connection connection, String room, String user) {
            this.connection = connection;
            this.room = room;
            this.user = user;
        }
    }

    private final class Connection {
        final Socket socket;
        Member member;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int length = in.readInt();
                    byte[] message = new byte[Math.max(length, 4)];
                    ByteBuffer.wrap(message).putInt(length);
                    in.readFully(message, 4, message.length - 4);
                    TlvSignal signal = TLV.decode(message);
                    if (signal != null) {
                        onSignal(signal);
                    }
                }
            } catch (IOException e) {
                leave();
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        void onSignal(TlvSignal signal) {
            if (signal instanceof LoginRoomReq) {
                LoginRoomReq req = (LoginRoomReq) signal;
                leave();
                String sessionId = UUID.randomUUID().toString();
                synchronized (VoiceServer.this) {
                    member = new Member(this, req.getRoomId(), req.getUserId());
                    sessions.put(sessionId, member);
                }
                LoginRoomResp resp = answer(new LoginRoomResp(), req);
                resp.setResult(0);
                resp.setMsg("login success");
                resp.setUdpHost(HOST);
                resp.setUdpPort(PORT);
                resp.setSessionId(sessionId);
                send(resp);
                LoginRoomNotify notify = new LoginRoomNotify();
                notify.setType((byte) 1);
                notify.setAppId(req.getRoomId());
                notify.setUserId(req.getUserId());
                for (Member other : others(member)) {
                    other.connection.send(notify);
                }
            } else if (signal instanceof LogoutRoomReq) {
                leave();
                LogoutRoomResp resp = answer(new LogoutRoomResp(), signal);
                resp.setResult(0);
                resp.setMsg("logout success");
                send(resp);
            } else if (signal instanceof OnMicReq) {
                OnMicResp resp = answer(new OnMicResp(), signal);
                resp.setMicType(((OnMicReq) signal).getMicType());
                resp.setResult(0);
                resp.setMsg("mic " + resp.getMicType());
                send(resp);
            } else if (signal instanceof HeartbeatReq && !silent()) {
                HeartbeatResp resp = answer(new HeartbeatResp(), signal);
                resp.setTimestamp(((HeartbeatReq) signal).getTimestamp());
                send(resp);
            }
        }

        void leave() {
            Member left;
            synchronized (VoiceServer.this) {
                left = member;
                member = null;
                sessions.values().remove(left);
            }
            if (left != null) {
                LogoutRoomNotify notify = new LogoutRoomNotify();
                notify.setAppId(left.room);
                notify.setUserId(left.user);
                for (Member other : others(left)) {
                    other.connection.send(notify);
                }
            }
        }

        synchronized void send(TlvSignal signal) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(TLV.encodeData(signal));
                out.flush();
            } catch (IOException ignored) {
                // the reader sees the connection go and leaves the room
            }
        }
    }

    private synchronized List<Member> others(Member member) {
        List<Member> list = new ArrayList<>();
        for (Member m : sessions.values()) {
            if (m != member && m.room != null && m.room.equals(member.room)) {
                list.add(m);
            }
        }
        return list;
    }

    private synchronized Member byAddress(SocketAddress address) {
        for (Member m : sessions.values()) {
            if (address.equals(m.udpAddress)) {
                return m;
            }
        }
        return null;
    }

    private void receive() {
        byte[] buffer = new byte[65535];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (true) {
            try {
                packet.setLength(buffer.length);
                udp.receive(packet);
                TlvSignal signal = TLV.decode(Arrays.copyOf(buffer, packet.getLength()));
                SocketAddress from = packet.getSocketAddress();
                if (signal instanceof HeartbeatReq) {
                    Member member;
                    synchronized (this) {
                        member = sessions.get(((HeartbeatReq) signal).getSessionId());
                    }
                    if (member != null) {
                        member.udpAddress = from;
                        if (!silent()) {
                            HeartbeatResp resp = answer(new HeartbeatResp(), signal);
                            resp.setTimestamp(((HeartbeatReq) signal).getTimestamp());
                            sendUdp(resp, from);
                        }
                    }
                } else if (signal instanceof SendMessageReq) {
                    relay((SendMessageReq) signal, byAddress(from));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(SendMessageReq message, Member sender) throws IOException {
        if (sender == null) {
            return;
        }
        message.setRoomId(sender.room);
        message.setUserId(sender.user);
        List<Member> to = new ArrayList<>();
        for (Member m : others(sender)) {
            if (m.udpAddress != null) {
                to.add(m);
            }
        }
        if (to.isEmpty()) {
            message.setUserId(sender.user + "-echo");
            sendUdp(message, sender.udpAddress);
        }
        for (Member m : to) {
            sendUdp(message, m.udpAddress);
        }
    }

    private void sendUdp(TlvSignal signal, SocketAddress to) throws IOException {
        byte[] bytes = TLV.encodeData(signal);
        udp.send(new DatagramPacket(bytes, bytes.length, to));
    }
}
