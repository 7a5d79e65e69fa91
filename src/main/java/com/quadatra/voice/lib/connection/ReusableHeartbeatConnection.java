/*
 * Does the same TLV-over-NetMessage bridging and heartbeat supervision as the handler-based
 * variant, but sends synchronously on the calling thread. One NetMessage is kept and refilled for
 * every send, and a lock on sendSignal keeps callers from overlapping while it is reused. Only
 * connection status changes are posted to a handler, which connect creates on the background
 * looper along with a separate handler for the heartbeat logic. Received bytes and send results
 * are decoded and forwarded to the registered callback, and heartbeat responses with matching
 * timestamps reset the timeout.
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

public class ReusableHeartbeatConnection implements IConnect<TlvSignal>, IConnectCallBack<NetMessage> {

    private IConnect<NetMessage> connection = new DefaultTcpClient();

    private HeartbeatReq heartbeatReq;
    private Handler handler;
    private boolean running = false;
    private IConnectCallBack<TlvSignal> callBack;
    /**
     * Single NetMessage reused for every send: created on the first send, refilled with fromData
     * afterwards, so sendData always receives the same instance.
     */
    private NetMessage reusableMessage;

    public ReusableHeartbeatConnection() {
        // Field initializers run in textual order before this body, so both heartbeat fields are
        // set when they are wired together here.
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
                    // A new request per tick carries the timestamp that responses must match.
                    heartbeatReq = MessageBuilder.builderHeartbeatReq(getConnectionParam().getType());
                    if ("UDP".equals(getConnectionParam().getType())) {
                        heartbeatReq.setSessionId(getConnectionParam().getSessionId());
                    }
                    // No handler post here, so the heartbeat is sent on whatever thread the
                    // heartbeat logic calls back on.
                    sendSignal(heartbeatReq);
                    break;
            }
        }
    };
    private HeartBeatLogic heartbeat = new DefaultHeartbeatLogic();

    public void setConnection(IConnect<NetMessage> connection) {
        this.connection = connection;
    }

    public void startHeartbeat() {
        // The heartbeat logic gets a handler only in connect, so it has none before the first
        // connect.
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
            // Only on the first connect are both handlers created on the same background looper;
            // later connects reuse them.
            heartbeat.setHandler(new Handler(CommonLib.getInstance().getBackLooper()));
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

    /**
     * synchronized because reusableMessage is shared: two callers sending at once would otherwise
     * overwrite each other's bytes before sendData.
     */
    public synchronized void sendSignal(final TlvSignal signal) {
        if (connection.isConnected()) {
            if (signal instanceof SendMessageReq) {
            }

            switch (signal.getHeader().getMsgCode()) {
                case 5:
                // Codes 5 and 153 are left out of the debug log; all other codes are logged as
                // JSON.
                case 153:
                    break;
                default:
                    MLog.d("sendMessage :  " + DataJsonTranslation.objectToJson(signal));
                    break;
            }
            if (reusableMessage == null) {
                reusableMessage = new NetMessage(TlvManager.getInstance().encodeData(signal));
            } else {
                // fromData replaces the content in place instead of allocating a NetMessage per
                // send.
                reusableMessage.fromData(TlvManager.getInstance().encodeData(signal));
            }
            connection.sendData(reusableMessage);
        } else {
            if (callBack != null)
                callBack.onSend(false, signal);
        }
    }

    public void receiveMessage(NetMessage message) {
        TlvSignal signal = TlvManager.getInstance().decode(message.getBytes());
        // For TCP the raw decode result is logged before the null check below.
        if ("TCP".equals(getConnectionParam().getType()))
            MLog.d("onReceive ： " + DataJsonTranslation.objectToJson(signal));
        // Bytes that do not decode, or decode without a header, go no further.
        if (signal == null || signal.getHeader() == null) {
            return;
        }
        switch (signal.getHeader().getMsgCode()) {
            case 153:
                HeartbeatResp rep = (HeartbeatResp) signal;
                // Example: after requests with timestamps T1 then T2, a late response carrying T1
                // does not match heartbeatReq and leaves the timeout running.
                if (heartbeatReq != null && rep.getTimestamp() == heartbeatReq.getTimestamp()) {
                    heartbeat.notifyRes();
                }
                break;
        }
        if (callBack != null) {
            callBack.onReceive(signal);
        }
    }

    public void handleSendResult(boolean result, NetMessage sendData) {
        // The sent bytes are decoded again so the callback gets a TlvSignal; if decoding fails the
        // result is not reported.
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
        // The handler exists only after connect, so status updates are expected only once connect
        // has run.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MLog.i("Type : " + getConnectionParam().getType() + " Connection State : " + connectionState.connectionState);
                switch (connectionState.connectionState) {
                    // connected
                    case 0:
                        if ("UDP".equals(getConnectionParam().getType())) {
                            // Inside this class the heartbeat starts only here, for UDP links.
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
                // Every state is forwarded without a null check, so setConnectCallBack must
                // precede connect.
                callBack.onConnectionStatus(connectionState);
            }
        });
    }

    @Override
    public void sendData(TlvSignal data) {
        sendSignal(data);
    }
}
