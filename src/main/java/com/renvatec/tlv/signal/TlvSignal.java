package com.renvatec.tlv.signal;

import com.renvatec.tlv.annotation.TlvMsg;

/**
 * Base of every signal class. A new signal's header takes msgType and msgCode from the class's
 * {@link TlvMsg}; the msgId is the sender's to set.
 */
public class TlvSignal {
    private TlvHeader header;

    /**
     * A class without TlvMsg gets no header and needs setHeader before encodeData.
     */
    public TlvSignal() {
        TlvMsg msg = getClass().getAnnotation(TlvMsg.class);
        if (msg != null) {
            header = new TlvHeader((byte) msg.moduleId(), msg.msgCode(), null);
        }
    }

    public TlvHeader getHeader() {
        return header;
    }

    /**
     * decode replaces the constructor's header with the one read from the bytes.
     */
    public void setHeader(TlvHeader header) {
        this.header = header;
    }
}
