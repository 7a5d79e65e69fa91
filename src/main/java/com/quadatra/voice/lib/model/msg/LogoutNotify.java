/*
 * Notice to the host that another member left, with message id 8. It carries app id and user id
 * like LogoutRoomNotify, plus the room id that signal lacks.
 */
package com.quadatra.voice.lib.model.msg;

import com.quadatra.voice.lib.model.msg.base.BaseMessage;

/** Another member left the room (id 8). */
public class LogoutNotify extends BaseMessage {
    private String appId;
    private String roomId;
    private String userId;

    public LogoutNotify() {
        super(8);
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
