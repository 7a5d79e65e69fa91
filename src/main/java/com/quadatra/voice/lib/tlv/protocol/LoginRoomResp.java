/*
 * Server reply to LoginRoomReq (module 2, code 2). On result 0 it also hands over the UDP endpoint
 * and session id for the room.
 */
package com.quadatra.voice.lib.tlv.protocol;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** The answer to LoginRoomReq: result 0 = joined, and the UDP address and session id for the room's audio and messages. */
@TlvMsg(moduleId = 2, msgCode = 2)
public class LoginRoomResp extends TlvSignal {
    /**
     * Boxed, so it can be null; only 0 means joined.
     */
    private Integer result;
    private String msg;
    /**
     * The UDP endpoint for the room's audio and messages; a HeartbeatReq sent over that link
     * carries sessionId.
     */
    private String udpHost;
    private Integer udpPort;
    private String sessionId;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUdpHost() {
        return udpHost;
    }

    public void setUdpHost(String udpHost) {
        this.udpHost = udpHost;
    }

    public Integer getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(Integer udpPort) {
        this.udpPort = udpPort;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
