package com.quadatra.voice.lib.tlv.protocol;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** Ask for the mic (micType 1) or give it up. */
@TlvMsg(moduleId = 1, msgCode = 21)
public class OnMicReq extends TlvSignal {
    /**
     * Set through MessageBuilder.builderMicReq, which also gives the request its msgId.
     */
    private Byte micType;

    public Byte getMicType() {
        return micType;
    }

    public void setMicType(Byte micType) {
        this.micType = micType;
    }
}
