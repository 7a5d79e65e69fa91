/*
 * Notice delivered to the host when another member joins, with id 7 fixed in the constructor. Its
 * fields match LoginRoomNotify, plus a room id that the signal lacks.
 */
package com.quadatra.voice.lib.model.msg;

import com.quadatra.voice.lib.model.msg.base.BaseMessage;

/** Another member joined the room (id 7). */
public class LoginNotify extends BaseMessage {
    /**
     * Boxed, so it stays null when no type was set rather than reading as 0.
     */
    private Byte type;
    private String appId;
    private String roomId;
    private String userId;

    public LoginNotify() {
        super(7);
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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
