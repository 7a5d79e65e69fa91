/*
 * Stand-in for the common library's network message (com.lib.commonlib), which no registry serves:
 * the bytes of one whole message.
 */
package com.lib.commonlib.net.message;

public class NetMessage {

    private byte[] bytes;

    public NetMessage(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /** Refills this message in place with other bytes. */
    public void fromData(byte[] bytes) {
        this.bytes = bytes;
    }
}
