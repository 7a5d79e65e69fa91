package com.renvatec.tlv.signal;

/**
 * The header of a signal: msgType (the class's moduleId), msgCode and the sender's msgId.
 */
public class TlvHeader {
    /**
     * Signed: a moduleId above 127 is held negative, and the codec masks it back to 0-255.
     */
    private Byte msgType;
    private int msgCode;
    /**
     * null means no id; it goes on the wire as 0.
     */
    private Long msgId;

    public TlvHeader(Byte msgType, int msgCode, Long msgId) {
        this.msgType = msgType;
        this.msgCode = msgCode;
        this.msgId = msgId;
    }

    public Byte getMsgType() {
        return msgType;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public Long getMsgId() {
        return msgId;
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }
}
