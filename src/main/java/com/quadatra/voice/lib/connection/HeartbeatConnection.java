/*
 * Adapts a byte-level NetMessage connection (a DefaultTcpClient unless replaced) into a TlvSignal
 * connection with heartbeat supervision. Outgoing signals are posted to a Handler, TLV-encoded and
 * handed to the inner connection. Received bytes and send results come back through the
 * IConnectCallBack methods, are decoded and forwarded to the registered callback. A
 * DefaultHeartbeatLogic drives periodic heartbeat requests through the same send path and is told
 * about matching responses; for TCP its timeout is reported upward as state 8. Status changes are
 * handled on the handler thread, starting the heartbeat on a UDP connect and stopping it on
 * disconnect.
 */
package com.quadatra.voice.lib.connection;

import android.os.Handler;

import com.quadatra.voice.lib.tlv.MessageBuilder;
import com.quadatra.voice.lib.tlv.protocol.HeartbeatReq;
import com.quadatra.voice.lib.tlv.protocol.HeartbeatResp;
import com.quadatra.voice.lib.tlv.protocol.SendMessageReq;
import com.lib.commonlib.CommonLib;
import com.lib.commonlib.net.client.DefaultTcpClient;
import com.lib.commonlib.net.intefaces.HeartBeatLogic;
import com.lib.commonlib.net.intefaces.IConnect;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.message.NetMessage;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.net.ping.DefaultHeartbeatLogic;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.renvatec.tlv.TlvManager;
import com.renvatec.tlv.signal.TlvSignal;

public class HeartbeatConnection implements IConnect<TlvSignal>, IConnectCallBack<NetMessage> {

    /**
     * Inner transport for the encoded bytes; connection state and parameters are all read from it,
     * and openConnection registers this object as its callback, so setConnection must come before
     * connect.
     */
    private IConnect<NetMessage> connection = new DefaultTcpClient();

    /**
     * Last heartbeat request built; an incoming response counts only if its timestamp equals this
     * one's.
     */
    private HeartbeatReq heartbeatReq;
    private Handler handler;
    private boolean running = false;
    private IConnectCallBack<TlvSignal> callBack;

    public HeartbeatConnection() {
        // Field initializers run in textual order before this body, so heartbeat and
        // heartbeatCallback are both set when they are wired together here.
        heartbeat.setEventCallback(heartbeatCallback);
    }

    private HeartBeatLogic.EventCallback heartbeatCallback = new HeartBeatLogic.EventCallback() {
        @Override
        public void onEvent(int eventType) {
            switch (eventType) {
                // heartbeat timed out
                case 0:
                    MLog.i("Type : " + getConnectionParam().getType() + " heart beat timeout ,reconnect");
                    if ("TCP".equals(getConnectionParam().getType()) && callBack != null)
                        callBack.onConnectionStatus(new ConnectionState(8));
                    break;
                // time to send the next heartbeat
                case 1:
                    // A new request per tick gives each heartbeat its own timestamp and replaces
                    // the one that responses are compared against.
                    heartbeatReq = MessageBuilder.builderHeartbeatReq(getConnectionParam().getType());
                    if ("UDP".equals(getConnectionParam().getType())) {
                        // Only UDP requests carry the session id from the connection parameters.
                        heartbeatReq.setSessionId(getConnectionParam().getSessionId());
                    }
                    // Heartbeats use sendSignal, so they share the handler queue and the
                    // not-connected path with ordinary signals.
                    sendSignal(heartbeatReq);
                    break;
            }
        }
    };
    private HeartBeatLogic heartbeat = new DefaultHeartbeatLogic();

    public void setConnection(IConnect<NetMessage> connection) {
        this.connection = connection;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        // The heartbeat logic gets this same handler; connect creates a handler only when none was
        // set, and that one is not passed to the heartbeat.
        heartbeat.setHandler(handler);
    }

    public void startHeartbeat() {
        heartbeat.startHeartBeat();
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void setConfigParam(ConnectionParam param) {
        connection.setConfigParam(param);
    }

    @Override
    public ConnectionParam getConnectionParam() {
        return connection.getConnectionParam();
    }

    @Override
    public void connect() {
        this.running = true;
        if (handler == null) {
            handler = new Handler(CommonLib.getInstance().getBackLooper());
        }
        openConnection();
    }

    private void openConnection() {
        this.connection.setConnectCallBack(this);
        this.connection.connect();
    }

    @Override
    public void disConnect() {
        this.running = false;
        closeConnection();
    }

    private void closeConnection() {
        this.heartbeat.stopHeartBeat();
        this.connection.disConnect();
    }

    @Override
    public void setConnectCallBack(IConnectCallBack<TlvSignal> callBack) {
        this.callBack = callBack;
    }

    public void sendSignal(final TlvSignal signal) {
        // Encoding and sending run on the handler's thread, so the caller does not wait; the
        // handler must already exist, which connect or setHandler ensures.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connection.isConnected()) {
                    if (signal instanceof SendMessageReq) {
                    }
                    // Code 153, which receiveMessage treats as a heartbeat response, is kept out
                    // of the debug log; every other code is logged as JSON.
                    switch (signal.getHeader().getMsgCode()) {
                        case 153:
                            break;
                        default:
                            MLog.d("sendMessage :  " + DataJsonTranslation.objectToJson(signal));
                            break;
                    }
                    NetMessage message = new NetMessage(TlvManager.getInstance().encodeData(signal));
                    connection.sendData(message);
                } else {
                    // When the link is down the signal is not encoded and the callback gets a
                    // failed send with the original signal.
                    if (callBack != null)
                        callBack.onSend(false, signal);
                }
            }
        });
    }

    public void receiveMessage(NetMessage message) {
        TlvSignal signal = TlvManager.getInstance().decode(message.getBytes());
        // Bytes that do not decode, or decode without a header, are dropped and the callback hears
        // nothing.
        if (signal == null || signal.getHeader() == null) {
            return;
        }
        switch (signal.getHeader().getMsgCode()) {
            // A response to the last heartbeat resets the timeout; it is still passed on to the
            // callback below.
            case 153:
                HeartbeatResp rep = (HeartbeatResp) signal;
                // Example: after requests with timestamps T1 then T2, a late response carrying T1
                // no longer matches heartbeatReq and does not reset the timeout.
                if (heartbeatReq != null && rep.getTimestamp() == heartbeatReq.getTimestamp()) {
                    heartbeat.notifyRes();
                }
                break;
            default:
                if ("TCP".equals(getConnectionParam().getType()))
                    MLog.d("onReceive ： " + DataJsonTranslation.objectToJson(signal));
                break;
        }
        if (callBack != null) {
            callBack.onReceive(signal);
        }
    }

    public void handleSendResult(boolean result, NetMessage sendData) {
        // The sent bytes are decoded again so the callback gets a TlvSignal instead of the raw
        // NetMessage; if decoding fails the result is not reported.
        TlvSignal signal = TlvManager.getInstance().decode(sendData.getBytes());
        if (signal == null || signal.getHeader() == null) {
            return;
        }
        switch (signal.getHeader().getMsgCode()) {
            case 153:
                break;
        }
        if (callBack != null) {
            callBack.onSend(result, signal);
        }
    }

    @Override
    public void onReceive(NetMessage data) {
        receiveMessage(data);
    }

    @Override
    public void onSend(boolean result, NetMessage sendData) {
        handleSendResult(result, sendData);
    }

    @Override
    public void onConnectionStatus(final ConnectionState connectionState) {
        // Status handling runs on the same handler as sendSignal, so it is ordered with posted
        // sends.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MLog.i("Type : " + getConnectionParam().getType() + " Connection State : " + connectionState.connectionState);
                switch (connectionState.connectionState) {
                    // connected
                    case 0:
                        if ("UDP".equals(getConnectionParam().getType())) {
                            // Inside this class the heartbeat starts only here, for UDP; a TCP
                            // link gets one only if startHeartbeat is called from outside.
                            startHeartbeat();
                        }
                        break;
                    // disconnected
                    case 2:
                        heartbeat.stopHeartBeat();
                        break;
                    default:
                        break;
                }
                // Every state is forwarded, including those handled above; callBack is used
                // without a null check, so setConnectCallBack must precede connect.
                callBack.onConnectionStatus(connectionState);
            }
        });
    }

    @Override
    public void sendData(TlvSignal data) {
        sendSignal(data);
    }

}
