/*
 * Server reply to LogoutRoomReq (module 2, code 4). result is boxed, so it can be null, and msg
 * carries text alongside it.
 */
package com.quadatra.voice.lib.tlv.protocol;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** The answer to LogoutRoomReq: result 0 = left. */
@TlvMsg(moduleId = 2, msgCode = 4)
public class LogoutRoomResp extends TlvSignal {
    private Integer result;
    private String msg;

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
