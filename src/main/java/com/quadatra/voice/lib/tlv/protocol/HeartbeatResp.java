package com.quadatra.voice.lib.tlv.protocol;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** Heartbeat reply, with the timestamp of the request it answers. */
@TlvMsg(moduleId = 2, msgCode = 153)
public class HeartbeatResp extends TlvSignal {
    /**
     * The echoed request timestamp; the current time minus it gives the round trip in ms.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
