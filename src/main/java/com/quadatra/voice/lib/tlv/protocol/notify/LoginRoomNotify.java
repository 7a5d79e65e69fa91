/*
 * Server notice (module 2, code 7) that another member joined, naming that member by app id and
 * user id. It has no room id; LoginNotify adds one. type is boxed and can be null.
 */
package com.quadatra.voice.lib.tlv.protocol.notify;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** Another member joined the room. */
@TlvMsg(moduleId = 2, msgCode = 7)
public class LoginRoomNotify extends TlvSignal {
    private Byte type;
    private String appId;
    private String userId;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
