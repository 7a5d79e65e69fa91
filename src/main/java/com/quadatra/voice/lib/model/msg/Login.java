/*
 * Host-side join request carrying app id, room id and user id. The message id 1 is fixed by the
 * constructor, so receivers can tell it apart from other BaseMessage kinds.
 */
package com.quadatra.voice.lib.model.msg;

import com.quadatra.voice.lib.model.msg.base.BaseSendMessage;

/** Joins a room (id 1). */
public class Login extends BaseSendMessage {
    private String appId;
    private String roomId;
    private String userId;

    public Login() {
        super(1);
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
