/*
 * Runs a real-time voice session over a TCP signalling connection and a UDP media connection,
 * wiring both to an audio engine, a codec, a message translator and a network-status receiver.
 * init picks the server configuration, builds every module in initModules and then connects TCP on
 * the background thread. A login response from TCP starts the heartbeat and opens UDP with the
 * host, port and session id it carries. Recorded frames leave over UDP as type-0 SendMessageReq
 * packets, and incoming type-0 packets go to the jitter buffer. The initialized flag, set by init
 * and cleared by release, decides whether dropped connections are reopened, and init must run
 * before the other methods because they use fields it creates.
 */
package com.quadatra.voice.lib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quadatra.voice.lib.audiopipeline.AudioEngine;
import com.quadatra.voice.lib.cdn.CdnQuery;
import com.quadatra.voice.lib.common.AppSession;
import com.quadatra.voice.lib.common.CoreInitializer;
import com.quadatra.voice.lib.connection.HeartbeatConnection;
import com.quadatra.voice.lib.connection.ReusableHeartbeatConnection;
import com.quadatra.voice.lib.interfaces.VoiceService;
import com.quadatra.voice.lib.model.VoiceParam;
import com.quadatra.voice.lib.model.msg.base.BaseMessage;
import com.quadatra.voice.lib.server.DomainServerConfig;
import com.quadatra.voice.lib.server.IpServerConfig;
import com.quadatra.voice.lib.server.ServerConfigSelector;
import com.quadatra.voice.lib.session.Events;
import com.quadatra.voice.lib.tlv.MessageBuilder;
import com.quadatra.voice.lib.tlv.protocol.LoginRoomResp;
import com.quadatra.voice.lib.tlv.protocol.OnMicResp;
import com.quadatra.voice.lib.tlv.protocol.SendMessageReq;
import com.quadatra.voice.lib.tlv.protocol.notify.LoginRoomNotify;
import com.quadatra.voice.lib.tlv.protocol.notify.LogoutRoomNotify;
import com.lib.commonlib.CommonLib;
import com.lib.commonlib.broadcast.NetworkStatusReceiver;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.lib.commonlib.log.LogStorage;
import com.lib.commonlib.net.client.DefaultTcpClient;
import com.lib.commonlib.net.client.DefaultUdpClient;
import com.lib.commonlib.net.intefaces.IConnectCallBack;
import com.lib.commonlib.net.param.ConnectionParam;
import com.lib.commonlib.net.param.ConnectionState;
import com.lib.commonlib.utils.DataJsonTranslation;
import com.lib.commonlib.utils.MLog;
import com.lib.commonlib.utils.PermssionUtils;
import com.lib.commonlib.utils.network.NetworkUtil;
import com.norletix.audio.codec.CodecManager;
import com.norletix.audio.codec.config.CodecParam;
import com.norletix.audio.interfaces.AudioDataCallback;
import com.norletix.audio.interfaces.VolumeCallback;
import com.norletix.audio.model.AudioParam;
import com.norletix.audio.model.ByteAudioData;
import com.renvatec.tlv.TlvManager;
import com.renvatec.tlv.signal.TlvSignal;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VoiceServiceImpl implements VoiceService {
    /**
     * Signalling channel, created in initModules; release, disconnectAll and onLoginSuccess
     * dereference it without a null check, so they rely on init having run.
     */
    private HeartbeatConnection tcpConnection;
    /**
     * Media channel for audio frames and for messages whose header type is 5; its address and
     * session id come only from the login response handled in onLoginSuccess.
     */
    private ReusableHeartbeatConnection udpConnection;
    private LogStorage logStorage;
    private VoiceParam voiceParam;
    private VolumeCallback volumeCallback;
    private NetStatusHandler netStatusHandler;
    private NetworkStatusReceiver networkReceiver;

    /**
     * Turns outgoing BaseMessage objects into TLV signals, receives incoming non-audio signals,
     * and settles pending sends when the connection callbacks report onSend with a message id.
     */
    private MessageTranslator messageManager;
    /**
     * One request object is reused for every outgoing audio frame; it is created lazily in
     * audioDataCallback and overwritten field by field on each frame.
     */
    private SendMessageReq sendMessageReq;
    private AudioEngine audioEngine;
    /**
     * Local audio format; incoming UDP audio is accepted only when its sample rate and encode type
     * equal the values held here.
     */
    private AudioParam audioParam;
    /**
     * Makes sure status 5 is dispatched once per run of mismatched frames; for the sequence
     * mismatch, mismatch, match, mismatch the status goes out twice, because a matching frame
     * resets the flag.
     */
    private volatile boolean formatMismatchReported = false;

    /**
     * TCP receives, network-status changes, sendMessage and the first connect are all posted here,
     * so they run one after another on the library's background looper instead of on the caller's
     * thread.
     */
    private Handler backgroundHandler = new Handler(CommonLib.getInstance().getBackLooper());
    /**
     * Used only to hand volume levels to the application on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True between init and release; the TCP and UDP status callbacks reconnect only while it is
     * set, so connections closed by release are not reopened.
     */
    private boolean initialized = false;

    @Override
    public void init(Context applicationContext, String appId, VoiceParam voiceParam) {
        MLog.i("voice service config : " + DataJsonTranslation.objectToJson(voiceParam));

        initialized = true;
        this.voiceParam = voiceParam;
        // The server delegate must be chosen before connectTcp reads host and port; env values
        // other than 0 and 1 leave the selector's current delegate unchanged.
        AppSession.getInstance().setAccessToken(appId);
        // the environment selects which server configuration is used
        switch (voiceParam.getEnv()) {
            case 0:
                ServerConfigSelector.getInstance().setDelegate(new IpServerConfig());
                break;
            case 1:
                ServerConfigSelector.getInstance().setDelegate(new DomainServerConfig());
                break;
        }

        CoreInitializer.init(applicationContext, appId);

        // initModules reads this.voiceParam, so the field has to be assigned before this call.
        initModules();

        // The connect is posted to the background looper because connectTcp does a blocking DNS
        // lookup; without network, status 4 is dispatched and no connection is tried until
        // NetStatusHandler reports the network back.
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkAvailable(CommonLib.getInstance().getContext())) {
                    connectTcp();
                } else {
                    MessageDispatch.getInstance().dispatchStatus(
                            4,
                            "connect server fail,network is un available"
                    );
                }
            }
        });
    }

    /**
     * Called from init, from sendMessage when TCP is down, and from NetStatusHandler when the
     * network returns.
     */
    private void connectTcp() {
        try {

            // The host is resolved on every connect, so a DNS change takes effect on reconnect. A
            // failed lookup is reported as status 4, connect server fail.
            String hostAddress = InetAddress.
                    getByName(ServerConfigSelector.getInstance().getHost())
                    .getHostAddress();
            ConnectionParam tcpParam = ConnectionParam.create().
                    setAddress(hostAddress, ServerConfigSelector.getInstance().getPort())
                    .setType("TCP")
                    .build();
            MLog.d("Tcp Param : " + DataJsonTranslation.objectToJson(tcpParam));
            // The new parameters are set before connect, so every connect uses the address that
            // was just resolved.
            tcpConnection.setConfigParam(tcpParam);
            tcpConnection.connect();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            MLog.e("UnknownHostException error " + ex);
            MessageDispatch.getInstance().dispatchStatus(4, "connect server fail,unknown host");
        }
    }

    @Override
    public void release() {
        MLog.i("voice service release");

        if (!initialized) {
            return;
        }
        // The flag is cleared before the connections are closed, so the status callbacks they fire
        // do not start a reconnect.
        initialized = false;
        // The network receiver is unregistered first, so a network event during teardown cannot
        // call connectTcp.
        networkReceiver.unRegister();

        // Audio is stopped and its volume callback removed before the channels close, so no frame
        // is sent on a UDP connection that is shutting down.
        audioEngine.stop();
        audioEngine.setVolumeCallback(null);
        udpConnection.disConnect();
        tcpConnection.disConnect();
        // Pending sends are cleared once both connections are closed.
        messageManager.clearPending();

        CodecManager.getInstance().release();

        logStorage.stop();
    }


    /**
     * Receives data from the audio engine; only type 4, an encoded outgoing frame, is handled, and
     * other types are ignored.
     */
    private AudioDataCallback audioDataCallback = new AudioDataCallback() {
        @Override
        public void onData(int type, Object data, int level) {
            switch (type) {
                // outgoing audio frame, sent to the room over udp
                case 4:
                    ByteAudioData audioData = (ByteAudioData) data;
                    if (sendMessageReq == null) {
                        sendMessageReq = MessageBuilder.builderSendMessageReq();
                    }
                    sendMessageReq.setRoomId(AppSession.getInstance().getRoomId());
                    sendMessageReq.setUserId(AppSession.getInstance().getUserId());
                    // Type 0 marks the packet as audio, which is how UdpCallback on the receiving
                    // side tells frames from regular messages.
                    sendMessageReq.setMsgType((byte) 0);
                    sendMessageReq.setMsgBody(audioData.getData());
                    sendMessageReq.setSampleRate(audioData.getSampleRate());
                    sendMessageReq.setVoiceEncodeType(audioData.getVoiceEncodeType());
                    sendMessageReq.setTimestemp(audioData.getTimeStamp());
                    // The frame's int level is widened to long for the packet's power field.
                    sendMessageReq.setAgvPower((long) audioData.getLevel());
                    sendMessageReq.setExt1(null);
                    sendMessageReq.setExt2("");
                    // When UDP is not connected the frame is dropped without any status or retry.
                    if (udpConnection != null && udpConnection.isConnected()) {
                        udpConnection.sendSignal(sendMessageReq);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the UDP channel; unlike TcpCallback, onReceive is not posted to backgroundHandler,
     * so it runs on whatever thread the UDP client calls back on.
     */
    private class UdpCallback implements IConnectCallBack<TlvSignal> {
        @Override
        public void onReceive(TlvSignal signal) {
            if (signal != null) {
                // Only code 5 is handled, and it covers both audio frames and UDP messages.
                switch (signal.getHeader().getMsgCode()) {
                    case 5:
                        SendMessageReq sendMessageReq = (SendMessageReq) signal;
                        // message type 0 carries audio, anything else is a regular message
                        if (sendMessageReq.getMsgType().byteValue() == 0) {
                            // Example: with a local setup of 16000 Hz and format 1, a frame tagged
                            // 8000 Hz is not played and status 5 is raised instead.
                            if (sendMessageReq.getSampleRate().intValue() == audioParam.sampleSizeInHz &&
                                    sendMessageReq.getVoiceEncodeType().byteValue() == audioParam.audioCodeFormat) {
                                // A pooled object is taken from the jitter buffer and filled in.
                                // The sender's user id is stored as its context, which
                                // startPull(userId) and stopPull(userId) turn on and off in the
                                // engine.
                                ByteAudioData byteAudioData = (ByteAudioData) audioEngine.getJitterBuffer().obtain();
                                byteAudioData.setData(sendMessageReq.getMsgBody());
                                byteAudioData.setContext(sendMessageReq.getUserId());
                                byteAudioData.setTimeStamp(sendMessageReq.getTimestemp());
                                byteAudioData.setLevel(sendMessageReq.getAgvPower().intValue());
                                byteAudioData.setSampleRate(sendMessageReq.getSampleRate());
                                byteAudioData.setVoiceEncodeType(sendMessageReq.getVoiceEncodeType());
                                audioEngine.pushData(byteAudioData);
                                // A matching frame re-arms the report, so the next mismatch is
                                // announced again.
                                formatMismatchReported = false;
                            } else {
                                if (!formatMismatchReported) {
                                    MLog.i("audio simaple rate or format not match");
                                    MessageDispatch.getInstance().dispatchStatus(5,
                                            "audio simaple rate or format not match");
                                }
                                formatMismatchReported = true;
                            }
                        } else {
                            MLog.d("receive \uff1a " + DataJsonTranslation.objectToJson(signal));
                            if (messageManager != null)
                                messageManager.dispatchSignal(signal);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onSend(boolean success, TlvSignal signal) {
            // Audio frames (type 0) are skipped, so only message packets settle their pending send
            // in messageManager.
            if (signal instanceof SendMessageReq) {
                SendMessageReq sendMessageReq = (SendMessageReq) signal;
                if (sendMessageReq != null && sendMessageReq.getHeader() != null &&
                        sendMessageReq.getHeader().getMsgId() != null &&
                        sendMessageReq.getMsgType().byteValue() != 0) {
                    messageManager.dispatchPending(sendMessageReq.getHeader().getMsgId(), success);
                }
            }
        }

        @Override
        public void onConnectionStatus(ConnectionState state) {
            // State 5 closes and reopens UDP with the parameters from the last login, but only
            // while the service is initialized.
            switch (state.connectionState) {
                // reconnect the udp channel while the service is running
                case 5:
                    if (initialized) {
                        udpConnection.disConnect();
                        udpConnection.connect();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Each receive is posted to backgroundHandler. After any code-specific handling, every
     * non-null signal is also passed to messageManager, so the application sees the same signals
     * that drive the audio state.
     */
    private class TcpCallback implements IConnectCallBack<TlvSignal> {
        @Override
        public void onReceive(final TlvSignal signal) {
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (signal != null) {
                        switch (signal.getHeader().getMsgCode()) {
                            // Code 2 is the login response; it starts playback, the heartbeat and
                            // the UDP channel.
                            case 2:
                                onLoginSuccess((LoginRoomResp) signal);
                                break;
                            // Code 4 confirms logout: recording stops and UDP closes, while TCP
                            // stays open.
                            case 4:
                                MLog.i("logout success");
                                stopPush();
                                udpConnection.disConnect();
                                break;
                            // Codes 7 and 9 report another user joining or leaving, and that
                            // user's audio context is enabled or disabled.
                            case 7:
                                LoginRoomNotify loginRoomNotify = (LoginRoomNotify) signal;
                                startPull(loginRoomNotify.getUserId());
                                break;
                            case 9:
                                LogoutRoomNotify logoutRoomNotify = (LogoutRoomNotify) signal;
                                stopPull(logoutRoomNotify.getUserId());
                                break;

                            case 22:
                                OnMicResp onMicResp = (OnMicResp) signal;
                                // A mic type of 1 starts recording; any other value stops it.
                                if (onMicResp.getMicType().byteValue() == 1) {
                                    startPush();
                                } else {
                                    stopPush();
                                }
                                break;

                            default:
                                break;
                        }
                        if (messageManager != null)
                            messageManager.dispatchSignal(signal);
                    }
                }
            });
        }

        @Override
        public void onSend(boolean success, TlvSignal signal) {
            // Any sent TCP signal that has a message id settles its pending entry, whether the
            // send succeeded or failed.
            if (signal != null && signal.getHeader() != null && signal.getHeader().getMsgId() != null) {
                messageManager.dispatchPending(signal.getHeader().getMsgId(), success);
            }
        }

        @Override
        public void onConnectionStatus(ConnectionState state) {
            MLog.i(" Connection State : " + state.connectionState);
            switch (state.connectionState) {
                // State 0 reports status 3, connect server success.
                case 0:
                    MessageDispatch.getInstance().dispatchStatus(
                            3,
                            "connect server success"
                    );
                    break;
                // connection lost: reconnect if the network is up
                case 2:
                case 5:
                case 8:
                    // Both channels are closed before TCP reconnects. UDP is reopened only by
                    // onLoginSuccess when the next login response arrives, and with no network no
                    // reconnect is tried here.
                    if (initialized) {
                        disconnectAll();
                        if (NetworkUtil.isNetworkConnected(CommonLib.getInstance().getContext())) {
                            MLog.i("tcp reconnect");
                            tcpConnection.connect();
                        } else {
                            MLog.i("net is not connected ,not reconnect");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public <Msg extends BaseMessage> void sendMessage(final Msg msg) {
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null result means messageManager has no TLV mapping for this message type, and
                // the caller gets a failed dispatch.
                TlvSignal tlvSignal = messageManager.toSignal(msg);
                if (tlvSignal == null) {
                    MLog.i("unsupported message : " + msg.getMessageId());
                    MessageDispatch.getInstance().dispatchMessage(false, msg.getMessageId(), msg);
                    return;
                }
                // message type 5 goes over udp, all others over tcp
                if (tlvSignal.getHeader().getMsgType().byteValue() == 5) {
                    if (udpConnection != null && udpConnection.isConnected()) {
                        MLog.d("udp sendMessage :  " + DataJsonTranslation.objectToJson(tlvSignal));
                        udpConnection.sendSignal(tlvSignal);
                    } else {
                        MLog.i("udp Net is not connect,seng fail : " + DataJsonTranslation.objectToJson(msg));
                        // A UDP send that fails is only reported; UDP is not reconnected here
                        // because it needs a fresh login response.
                        MessageDispatch.getInstance().dispatchMessage(
                                false, msg.getMessageId(), msg
                        );
                    }
                } else {
                    if (tcpConnection != null && tcpConnection.isConnected()) {
                        tcpConnection.sendSignal(tlvSignal);
                    } else {
                        MLog.i("tcp Net is not connect,seng fail : " + DataJsonTranslation.objectToJson(msg));

                        MessageDispatch.getInstance().dispatchMessage(
                                false, msg.getMessageId(), msg
                        );
                        // After the failure is reported a TCP reconnect is started, but this
                        // message is not resent.
                        connectTcp();
                    }
                }
            }
        });
    }

    @Override
    public void startPush() {
        if (audioEngine != null) {
            // The recorder is started only when record permission is held. Without it, status 6 is
            // dispatched.
            if (PermssionUtils.isHadRecordPermision(CommonLib.getInstance().getContext())) {
                // The local volume is tagged with the current user id before the recorder starts.
                audioEngine.setVolumeTag(AppSession.getInstance().getUserId());
                audioEngine.getRecorder().start();
            } else {
                MLog.i("had not recrord aduio permission,please request first");
                MessageDispatch.getInstance().dispatchStatus(
                        6,
                        "had not recrord aduio permission,please request first"
                );
            }
        }
    }

    @Override
    public void stopPush() {
        if (audioEngine != null) {
            audioEngine.getRecorder().stop();
        }
    }

    @Override
    public void startPull() {
        if (audioEngine != null) {
            audioEngine.getPlayer().start();
        }
    }

    @Override
    public void stopPull() {
        if (audioEngine != null) {
            audioEngine.getPlayer().stop();
        }
    }

    @Override
    public void startPull(String userId) {
        if (audioEngine != null) {
            MLog.i("start pull : " + userId);
            // Matches the context id that UdpCallback gives each incoming frame, which is the
            // sender's user id.
            audioEngine.enableContext(userId);
        }
    }

    @Override
    public void stopPull(String userId) {
        if (audioEngine != null) {
            MLog.i("stop pull : " + userId);
            audioEngine.disableContext(userId);
        }
    }

    @Override
    public void setVolumeCallback(VolumeCallback volumeCallback) {
        // Only stored here; volumeListener, which is registered with the engine, is what reads it.
        this.volumeCallback = volumeCallback;
    }

    /**
     * Levels from the engine are moved to the main thread. The callback field is read when the
     * posted task runs, so a callback set to null in the meantime gets nothing.
     */
    private VolumeCallback volumeListener = new VolumeCallback() {
        @Override
        public void onVolumeLevel(final String userId, final int level) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (volumeCallback != null) {
                        volumeCallback.onVolumeLevel(userId, level);
                    }
                }
            });
        }
    };

    private void initModules() {
        // The TLV class list is registered first, before any connection is created or can deliver
        // data.
        TlvManager.getInstance().addTypeMetaCache(MessageBuilder.builderMessageClassList());
        tcpConnection = new HeartbeatConnection();
        tcpConnection.setConnection(new DefaultTcpClient());
        tcpConnection.setConnectCallBack(new TcpCallback());
        // Only TCP is given the background handler; UDP has none set here.
        tcpConnection.setHandler(backgroundHandler);

        udpConnection = new ReusableHeartbeatConnection();
        udpConnection.setConnection(new DefaultUdpClient());
        udpConnection.setConnectCallBack(new UdpCallback());

        messageManager = new MessageTranslator();
        messageManager.init();

        audioParam = new AudioParam();
        audioParam.audioCodeFormat = voiceParam.getAudioFormat();
        audioParam.sampleSizeInHz = voiceParam.getSampleSize();
        audioParam.setStreamType(voiceParam.getStreamType());

        // The frame size and echo-cancellation loop count depend on rate and format. At 16000 Hz
        // with format 1 the buffer is 320 frames, or 20 ms at 16000 Hz, with 2 loops; every other
        // setup gets 160 frames and 1 loop. FRAMES_PER_BUFFER is static, so the last init sets it
        // for all users.
        if (voiceParam.getSampleSize() == 16000 && voiceParam.getAudioFormat() == 1) {
            AudioParam.FRAMES_PER_BUFFER = 320;
            audioParam.aecLoopCount = 2;
        } else {
            audioParam.aecLoopCount = 1;
            AudioParam.FRAMES_PER_BUFFER = 160;
        }
        audioParam.framesPerBuffer = AudioParam.FRAMES_PER_BUFFER;
        // The codec copies the same rate, format, frame size and loop count as audioParam so both
        // agree, and it is initialized only after these values are set.
        CodecParam codecParam = CodecManager.getInstance().getCodecParam();
        codecParam.sampleSizeInHz = voiceParam.getSampleSize();
        codecParam.audioCodeFormat = voiceParam.getAudioFormat();
        codecParam.framesPerBuffer = audioParam.framesPerBuffer;
        codecParam.aecLoopCount = audioParam.aecLoopCount;
        CodecManager.getInstance().setCodecParam(codecParam);
        CodecManager.getInstance().init();

        // The engine starts here, but recording waits for startPush and playback for
        // onLoginSuccess or startPull.
        audioEngine = AudioEngine.create();
        audioEngine.setParam(audioParam);
        audioEngine.setDataCallback(audioDataCallback);
        audioEngine.setVolumeCallback(volumeListener);
        audioEngine.start();

        networkReceiver = new NetworkStatusReceiver();
        netStatusHandler = new NetStatusHandler();
        // Network changes go to NetStatusHandler, which posts its work to the background looper.
        networkReceiver.setNetStatusCallback(netStatusHandler);
        networkReceiver.setEnable(true);
        networkReceiver.register(CommonLib.getInstance().getContext());

        MLog.setLogTag("RealTimeVoice");
        logStorage = new LogStorage();
        logStorage.setContext(CommonLib.getInstance().getContext());
        logStorage.setLogFilePath("Log");
        logStorage.setLogTag("RealTimeVoice");
        logStorage.start();

        CdnQuery.getInstance().queryCdn();
    }

    /**
     * Runs on the background looper when TCP gets login response code 2.
     */
    private void onLoginSuccess(final LoginRoomResp loginRoomResp) {
        audioEngine.getPlayer().start();
        // Contexts are cleared so no sender from an earlier room is still playing; new senders are
        // enabled as join notifications arrive.
        audioEngine.clearContexts();

        tcpConnection.startHeartbeat();

        // UDP takes its host, port and session id from the login response, so each new login can
        // point it at another endpoint.
        ConnectionParam udpParam
                = ConnectionParam.create()
                .setAddress(loginRoomResp.getUdpHost(), loginRoomResp.getUdpPort())
                .setType("UDP")
                .setSessionId(loginRoomResp.getSessionId())
                .build();
        MLog.d("Udp Param : " + DataJsonTranslation.objectToJson(udpParam));
        udpConnection.setConfigParam(udpParam);
        udpConnection.connect();
    }


    /**
     * Statuses 1 and 2 mean the network is back, and TCP reconnects only if it is not already
     * connected; status 0 closes both channels; any other value is ignored.
     */
    private class NetStatusHandler implements NetworkStatusReceiver.NetStatusCallback {
        @Override
        public void onStatus(final int networkStatus) {
            backgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    MLog.i("cur net status : " + networkStatus);
                    switch (networkStatus) {
                        // network available again
                        case 1:
                        case 2:
                            if (!tcpConnection.isConnected()) {
                                connectTcp();
                            } else {
                                MLog.i("tcpNetService.isConnected()");
                            }
                            break;
                        // network lost
                        case 0:
                            disconnectAll();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Closes only the channels that report being connected and leaves the initialized flag
     * unchanged, so callers decide whether to reconnect.
     */
    private  void disconnectAll(){
        if (tcpConnection.isConnected()) {
            tcpConnection.disConnect();
        } else {
            MLog.i("tcpNetServic is not connected");
        }
        if (udpConnection.isConnected()) {
            udpConnection.disConnect();
        } else {
            MLog.i("udpNetService is not connected");
        }
    }

    private Events.Marker signalCallback
            = new Events.Marker() {
    };
}
