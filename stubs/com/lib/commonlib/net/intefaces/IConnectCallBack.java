/*
 * Stand-in for the common library's connection callback (com.lib.commonlib), which no registry serves.
 */
package com.lib.commonlib.net.intefaces;

import com.lib.commonlib.net.param.ConnectionState;

public interface IConnectCallBack<T> {

    void onReceive(T data);

    void onSend(boolean success, T data);

    void onConnectionStatus(ConnectionState state);
}
