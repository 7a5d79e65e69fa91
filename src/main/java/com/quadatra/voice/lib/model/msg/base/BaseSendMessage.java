package com.quadatra.voice.lib.model.msg.base;

/** A message the host sends. */
public class BaseSendMessage extends BaseMessage {

    /**
     * Subclasses pass their fixed kind id; for example, Login passes 1.
     */
    public BaseSendMessage(int messageId) {
        super(messageId);
    }
}
