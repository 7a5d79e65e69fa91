/*
 * Stand-in for the common library's connection interface (com.lib.commonlib), which no registry serves.
 */
package com.lib.commonlib.net.intefaces;

import com.lib.commonlib.net.param.ConnectionParam;

public interface IConnect<T> {

    boolean isConnected();

    void setConfigParam(ConnectionParam param);

    ConnectionParam getConnectionParam();

    void connect();

    void disConnect();

    void setConnectCallBack(IConnectCallBack<T> callBack);

    void sendData(T data);
}
