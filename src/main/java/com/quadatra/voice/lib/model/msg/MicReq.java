/*
 * Outgoing message body that passes 5 to the BaseSendMessage constructor and carries a micType
 * byte starting at 1.
 */
package com.quadatra.voice.lib.model.msg;

import com.quadatra.voice.lib.model.msg.base.BaseSendMessage;

/***********************请求上麦消息体***********************/
public class MicReq extends BaseSendMessage{
    private Byte micType = (byte) 1;

    public MicReq() {
        super(5);
    }

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }
}
