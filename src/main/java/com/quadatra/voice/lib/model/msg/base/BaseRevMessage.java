package com.quadatra.voice.lib.model.msg.base;

/** A reply the host receives: result 0 is success, msg says why otherwise. */
public class BaseRevMessage extends BaseMessage {
    /**
     * Boxed, so a missing result is null, not 0. Check for null before reading 0 as success.
     */
    private Integer result;
    private String msg;

    public BaseRevMessage(int messageId) {
        super(messageId);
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
