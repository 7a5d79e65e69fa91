/*
 * TLV signal with module 1 and code 1, asking the server to join a room.
 * MessageBuilder.builderLoginRoomReq gives it a fresh msgId, and the caller then sets the room and
 * user ids.
 */
package com.quadatra.voice.lib.tlv.protocol;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** Join a room. */
@TlvMsg(moduleId = 1, msgCode = 1)
public class LoginRoomReq extends TlvSignal {
    private String roomId;
    private String userId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
