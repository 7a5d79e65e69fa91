/*
 * Stand-in for the common library's TCP client (com.lib.commonlib), which no registry serves.
 * A real socket with a reader thread. The stream carries whole messages that begin with their own
 * length (4 bytes, big-endian, counting themselves), as the TLV messages of the voice library do.
 * States: 0 connected, 2 closed by the server, 5 connect failed or connection lost. A disconnect
 * that the caller asks for reports nothing. After a loss the next connect waits 1 s more per
 * failure in a row (at most 5 s), so a caller that reconnects at once does not spin.
 */
package com.lib.commonlib.net.client;

import com.lib.commonlib.net.intefaces.IConnect;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.message.NetMessage;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.MLog;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public class DefaultTcpClient implements IConnect<NetMessage> {

    private static final int MAX_MESSAGE = 1 << 20;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private ConnectionParam param;
    private volatile IConnectCallBack<NetMessage> callBack;
    private volatile Socket socket;
    private int generation;
    private int failures;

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
        close();
        final int gen = ++generation;
        final long delay = Math.min(failures, 5) * 1000L;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(gen, delay);
            }
        }, "tcp-client");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(int gen, long delay) {
        Socket s = new Socket();
        try {
            Thread.sleep(delay);
            s.connect(new InetSocketAddress(param.getHost(), param.getPort()), CONNECT_TIMEOUT_MS);
            synchronized (this) {
                if (gen != generation) {
                    s.close();
                    return;
                }
                socket = s;
                failures = 0;
            }
            report(0);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int length = in.readInt();
                if (length < 4 || length > MAX_MESSAGE) {
                    throw new IOException("bad message length " + length);
                }
                byte[] message = new byte[length];
                ByteBuffer.wrap(message).putInt(length);
                in.readFully(message, 4, length - 4);
                IConnectCallBack<NetMessage> cb = callBack;
                if (cb != null) {
                    cb.onReceive(new NetMessage(message));
                }
            }
        } catch (EOFException e) {
            lost(gen, s, 2);
        } catch (IOException | InterruptedException e) {
            MLog.i("tcp connection error " + e);
            lost(gen, s, 5);
        }
    }

    private void lost(int gen, Socket s, int state) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            if (gen != generation) {
                return;
            }
            socket = null;
            failures++;
        }
        report(state);
    }

    private void report(int state) {
        IConnectCallBack<NetMessage> cb = callBack;
        if (cb != null) {
            cb.onConnectionStatus(new ConnectionState(state));
        }
    }

    @Override
    public synchronized void disConnect() {
        generation++;
        close();
    }

    private void close() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void setConnectCallBack(IConnectCallBack<NetMessage> callBack) {
        this.callBack = callBack;
    }

    @Override
    public void sendData(NetMessage data) {
        boolean sent = false;
        Socket s = socket;
        if (s != null) {
            try {
                synchronized (s) {
                    OutputStream out = s.getOutputStream();
                    out.write(data.getBytes());
                    out.flush();
                }
                sent = true;
            } catch (IOException e) {
                MLog.i("tcp send error " + e);
            }
        }
        IConnectCallBack<NetMessage> cb = callBack;
        if (cb != null) {
            cb.onSend(sent, data);
        }
    }
}
