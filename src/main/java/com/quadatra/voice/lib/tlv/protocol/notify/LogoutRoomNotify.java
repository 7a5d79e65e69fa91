/*
 * Server notice (module 2, code 9) that another member left, naming that member by app id and user
 * id. It has no room id; LogoutNotify adds one.
 */
package com.quadatra.voice.lib.tlv.protocol.notify;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** Another member left the room. */
@TlvMsg(moduleId = 2, msgCode = 9)
public class LogoutRoomNotify extends TlvSignal {
    private String appId;
    private String userId;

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
