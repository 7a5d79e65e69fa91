package com.quadatra.voice.lib.tlv.protocol;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** Heartbeat request; over UDP it carries the login's session id. The reply echoes the timestamp. */
@TlvMsg(moduleId = 1, msgCode = 153)
public class HeartbeatReq extends TlvSignal {
    /**
     * Over UDP, this is the sessionId from LoginRoomResp. MessageBuilder does not set it, so the
     * caller must.
     */
    private String sessionId;
    private long timestamp;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
