/*
 * Outgoing message body that passes 5 to the BaseSendMessage constructor and carries a micType
 * byte starting at 1, plus a limitTime Long that stays null until set.
 */
package com.quadatra.voice.lib.model.msgv1;

import com.quadatra.voice.lib.model.msg.base.BaseSendMessage;

/***********************请求上麦消息体***********************/
public class MicReq extends BaseSendMessage{
    private Byte micType = (byte) 1;
    private Long limitTime;

    public MicReq() {
        super(5);
    }

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }

    public Long getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(Long limitTime) {
        this.limitTime = limitTime;
    }
}
