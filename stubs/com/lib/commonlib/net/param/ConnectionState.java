/*
 * Stand-in for the common library's connection state (com.lib.commonlib), which no registry serves:
 * 0 connected, 2 closed by the other side, 5 failed or lost, 8 heartbeat timeout.
 */
package com.lib.commonlib.net.param;

public class ConnectionState {

    public int connectionState;

    public ConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }
}
