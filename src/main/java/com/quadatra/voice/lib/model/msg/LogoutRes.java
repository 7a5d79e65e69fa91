package com.quadatra.voice.lib.model.msg;

import com.quadatra.voice.lib.model.msg.base.BaseRevMessage;

/** The reply to Logout (id 4). */
public class LogoutRes extends BaseRevMessage {

    public LogoutRes() {
        // Kind id 4; result 0 means the room was left.
        super(4);
    }
}
