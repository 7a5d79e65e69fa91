/*
 * Server reply to OnMicReq (module 2, code 22). micType reports the resulting state, with 1
 * meaning on the mic, while result and msg carry the outcome as in the other replies.
 */
package com.quadatra.voice.lib.tlv.protocol;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** The answer to OnMicReq: micType 1 = on the mic. */
@TlvMsg(moduleId = 2, msgCode = 22)
public class OnMicResp extends TlvSignal {
    private Byte micType;
    private Integer result;
    private String msg;

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
