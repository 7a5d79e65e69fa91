/*
 * Stand-in for the common library's UDP client (com.lib.commonlib), which no registry serves: one
 * datagram is one message. The socket is not connected, so an unreachable server only loses the
 * datagrams. States: 0 when the socket is ready, 5 when it fails.
 */
package com.lib.commonlib.net.client;

import com.lib.commonlib.net.intefaces.IConnect;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.message.NetMessage;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.MLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

public class DefaultUdpClient implements IConnect<NetMessage> {

    private ConnectionParam param;
    private volatile IConnectCallBack<NetMessage> callBack;
    private volatile DatagramSocket socket;
    private volatile InetSocketAddress server;

    @Override
    public boolean isConnected() {
        return socket != null;
    }

    @Override
    public void setConfigParam(ConnectionParam param) {
        this.param = param;
    }

    @Override
    public ConnectionParam getConnectionParam() {
        return param;
    }

    @Override
    public synchronized void connect() {
        disConnect();
        final DatagramSocket s;
        try {
            server = new InetSocketAddress(param.getHost(), param.getPort());
            s = new DatagramSocket();
        } catch (IOException | RuntimeException e) {
            MLog.i("udp socket error " + e);
            report(5);
            return;
        }
        socket = s;
        report(0);
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(s);
            }
        }, "udp-client");
        receiver.setDaemon(true);
        receiver.start();
    }

    private void receive(DatagramSocket s) {
        byte[] buffer = new byte[65535];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            while (true) {
                packet.setLength(buffer.length);
                s.receive(packet);
                IConnectCallBack<NetMessage> cb = callBack;
                if (cb != null) {
                    cb.onReceive(new NetMessage(Arrays.copyOf(buffer, packet.getLength())));
                }
            }
        } catch (IOException e) {
            synchronized (this) {
                if (socket != s) {
                    return;
                }
                socket = null;
            }
            s.close();
            MLog.i("udp receive error " + e);
            report(5);
        }
    }

    private void report(int state) {
        IConnectCallBack<NetMessage> cb = callBack;
        if (cb != null) {
            cb.onConnectionStatus(new ConnectionState(state));
        }
    }

    @Override
    public synchronized void disConnect() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void setConnectCallBack(IConnectCallBack<NetMessage> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void sendData(NetMessage data) {
        boolean sent = false;
        DatagramSocket s = socket;
        if (s != null) {
            try {
                s.send(new DatagramPacket(data.getBytes(), data.getBytes().length, server));
                sent = true;
            } catch (IOException e) {
                MLog.i("udp send error " + e);
            }
        }
        IConnectCallBack<NetMessage> cb = callBack;
        if (cb != null) {
            cb.onSend(sent, data);
        }
    }
}
