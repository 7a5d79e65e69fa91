package com.quadatra.voice.lib.model.msg.base;

/**
 * A message between the host and the voice service. The id names the kind of message; the serial
 * number is the header msgId of the signal a sent message went out as, so its send result finds it.
 */
public class BaseMessage {
    private int messageId;
    /**
     * Null until setMessageSerialNum is called. A send result can be matched only once this holds
     * the signal's msgId.
     */
    private Long messageSerialNum;

    public BaseMessage(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageId() {
        return messageId;
    }

    public Long getMessageSerialNum() {
        return messageSerialNum;
    }

    public void setMessageSerialNum(Long messageSerialNum) {
        this.messageSerialNum = messageSerialNum;
    }
}
