/*
 * Incoming reply body that passes 6 to the BaseRevMessage constructor; its boxed micType stays
 * null until the setter is called.
 */
package com.quadatra.voice.lib.model.msgv1;

import com.quadatra.voice.lib.model.msg.base.BaseRevMessage;

/***********************请求上麦回复消息体***********************/
public class MicReqRes extends BaseRevMessage{
    private Byte micType;

    public MicReqRes() {
        super(6);
    }

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }
}
