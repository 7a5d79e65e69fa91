package com.quadatra.voice.lib.tlv;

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
import com.renvatec.tlv.signal.TlvSignal;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds the outgoing signals, each with a fresh msgId. The signal classes' moduleId, which the
 * header carries as msgType: 1 = request to the server, 2 = reply or notice from it, 5 = room
 * message (sent over UDP).
 */
public class MessageBuilder {

    /**
     * Seeded with the start time in ms, so a later run's ids start above most of an earlier run's.
     * For example, if seeded at 1000, the first id is 1001. incrementAndGet is atomic, so
     * concurrent builders never get the same id.
     */
    private static final AtomicLong msgIds = new AtomicLong(System.currentTimeMillis());

    /** A heartbeat request for the "TCP" or "UDP" link, stamped with the time. */
    public static HeartbeatReq builderHeartbeatReq(String type) {
        HeartbeatReq req = withId(new HeartbeatReq());
        req.setTimestamp(System.currentTimeMillis());
        return req;
    }

    public static LoginRoomReq builderLoginRoomReq() {
        return withId(new LoginRoomReq());
    }

    public static LogoutRoomReq builderLogoutRoomReq() {
        return withId(new LogoutRoomReq());
    }

    public static OnMicReq builderMicReq(Byte micType) {
        OnMicReq req = withId(new OnMicReq());
        req.setMicType(micType);
        return req;
    }

    public static SendMessageReq builderSendMessageReq() {
        return withId(new SendMessageReq());
    }

    /** Every signal class, requests included: the links decode what they sent to report it. */
    public static List<Class<?>> builderMessageClassList() {
        // Adding a signal class means adding it here too, or the links cannot decode it.
        return Arrays.<Class<?>>asList(HeartbeatReq.class, HeartbeatResp.class,
                LoginRoomReq.class, LoginRoomResp.class, LogoutRoomReq.class, LogoutRoomResp.class,
                OnMicReq.class, OnMicResp.class, SendMessageReq.class,
                LoginRoomNotify.class, LogoutRoomNotify.class);
    }

    /**
     * Every builder goes through here, so no two built signals share a msgId.
     */
    private static <T extends TlvSignal> T withId(T signal) {
        signal.getHeader().setMsgId(msgIds.incrementAndGet());
        return signal;
    }
}
