/*
 * Host-side leave request with message id 3, naming the room and the user leaving it; its fields
 * match LogoutRoomReq.
 */
package com.quadatra.voice.lib.model.msg;

import com.quadatra.voice.lib.model.msg.base.BaseSendMessage;

/** Leaves the room (id 3). */
public class Logout extends BaseSendMessage {
    private String roomId;
    private String userId;

    public Logout() {
        super(3);
    }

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
