package com.quadatra.voice.lib.model.msg;

import com.quadatra.voice.lib.model.msg.base.BaseRevMessage;

/** The reply to Login (id 2). */
public class LoginRes extends BaseRevMessage {

    public LoginRes() {
        // Kind id 2; result 0 means the room was joined.
        super(2);
    }
}
