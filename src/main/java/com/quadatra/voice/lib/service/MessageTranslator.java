/*
 * Converts outgoing app messages into TLV signals and incoming TLV signals back into app messages
 * that it hands to MessageDispatch. Each outgoing request takes the msgId from its signal header
 * as its serial number. It is then held in a concurrent map until dispatchPending is called with
 * that number and a success flag, which removes the request and dispatches it. init must run
 * first, because until the map exists toSignal returns null. Incoming signals are chosen by header
 * msg code and copied field by field into new response or notify messages, which are dispatched
 * without touching the pending map.
 */
package com.quadatra.voice.lib.service;

import android.text.TextUtils;

import com.quadatra.voice.lib.common.AppSession;
import com.quadatra.voice.lib.model.msg.Login;
import com.quadatra.voice.lib.model.msg.LoginNotify;
import com.quadatra.voice.lib.model.msg.LoginRes;
import com.quadatra.voice.lib.model.msg.Logout;
import com.quadatra.voice.lib.model.msg.LogoutNotify;
import com.quadatra.voice.lib.model.msg.LogoutRes;
import com.quadatra.voice.lib.model.msg.MicReq;
import com.quadatra.voice.lib.model.msg.MicReqRes;
import com.quadatra.voice.lib.model.msg.MultiMessage;
import com.quadatra.voice.lib.model.msg.base.BaseMessage;
import com.quadatra.voice.lib.tlv.MessageBuilder;
import com.quadatra.voice.lib.tlv.protocol.LoginRoomReq;
import com.quadatra.voice.lib.tlv.protocol.LoginRoomResp;
import com.quadatra.voice.lib.tlv.protocol.LogoutRoomReq;
import com.quadatra.voice.lib.tlv.protocol.LogoutRoomResp;
import com.quadatra.voice.lib.tlv.protocol.OnMicReq;
import com.quadatra.voice.lib.tlv.protocol.OnMicResp;
import com.quadatra.voice.lib.tlv.protocol.SendMessageReq;
import com.quadatra.voice.lib.tlv.protocol.notify.LoginRoomNotify;
import com.quadatra.voice.lib.tlv.protocol.notify.LogoutRoomNotify;
import com.lib.commonlib.dispatch.MessageDispatch;
import com.renvatec.tlv.signal.TlvSignal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageTranslator {

    /**
     * Keyed by the header msgId of the signal built for each request, and null until init. Being a
     * ConcurrentHashMap, puts from toSignal and removes from dispatchPending need no extra
     * locking.
     */
    private Map<Long, BaseMessage> pendingMessages;

    /**
     * Calling init again keeps the existing map and its pending entries.
     */
    public void init() {
        if (pendingMessages == null) {
            pendingMessages = new ConcurrentHashMap<Long, BaseMessage>();
        }
    }

    /**
     * Drops every pending request without dispatching it, so none of them ever reaches
     * dispatchPending. Does nothing before init.
     */
    public void clearPending() {
        if (pendingMessages != null) {
            pendingMessages.clear();
        }
    }

    // 转换信令
    public TlvSignal toSignal(BaseMessage message) {
        TlvSignal tlvSignal = null;
        // Before init no signal is built and nothing is stored. The default branch below also
        // returns null for any message id not listed.
        if (pendingMessages == null) {
            return tlvSignal;
        }
        // Switches on the app-level message id, not the wire msg code; for example, id 1 (Login)
        // builds a LoginRoomReq.
        switch (message.getMessageId()) {
            case 1: {// 登录请求
                Login req = (Login) message;
                // App id is stored as the access token, then the room and user ids, before the
                // request is built.
                AppSession.getInstance().setAccessToken(req.getAppId());
                AppSession.getInstance().setRoomId(req.getRoomId());
                AppSession.getInstance().setUserId(req.getUserId());
                LoginRoomReq userLogin = MessageBuilder.builderLoginRoomReq();
                tlvSignal = userLogin;
                userLogin.setRoomId(req.getRoomId());
                userLogin.setUserId(req.getUserId());

                // The serial number comes from the msgId the builder put in the header, so a reply
                // carrying that id can find this request through dispatchPending.
                req.setMessageSerialNum(userLogin.getHeader().getMsgId());
                pendingMessages.put(req.getMessageSerialNum(), req);
                break;
            }
            case 3: {// 登出请求
                Logout req = (Logout) message;
                LogoutRoomReq userLogout = MessageBuilder.builderLogoutRoomReq();
                tlvSignal = userLogout;
                userLogout.setRoomId(req.getRoomId());
                userLogout.setUserId(req.getUserId());

                req.setMessageSerialNum(userLogout.getHeader().getMsgId());
                pendingMessages.put(req.getMessageSerialNum(), req);
                break;
            }
            case 5: {// 排麦请求
                MicReq req = (MicReq) message;
                // Only the mic type goes into this signal; room and user ids are not copied.
                OnMicReq onMicReq = MessageBuilder.builderMicReq(req.getMicType());
                tlvSignal = onMicReq;

                req.setMessageSerialNum(onMicReq.getHeader().getMsgId());
                pendingMessages.put(req.getMessageSerialNum(), req);
                break;
            }
            case 18: {
                MultiMessage req = (MultiMessage) message;
                SendMessageReq userMsgReq = MessageBuilder.builderSendMessageReq();
                tlvSignal = userMsgReq;
                userMsgReq.setMsgType(req.getMsgType());
                // Text over 1024 characters is cut to its first 1024, so a 1500-character text
                // becomes 1024. The request object itself is changed, so the message later
                // dispatched from the pending map carries the cut text. Null or empty text passes
                // unchanged.
                if (!TextUtils.isEmpty(req.getTextMsg()) && req.getTextMsg().length() > 1024) {
                    req.setTextMsg(req.getTextMsg().substring(0, 1024));
                }
                userMsgReq.setTextMsg(req.getTextMsg());

                userMsgReq.setMsgBody(req.getMsgBody());
                userMsgReq.setVoiceUrl(req.getVoiceUrl());
                userMsgReq.setExt1(req.getExt1());
                userMsgReq.setExt2(req.getExt2());
                userMsgReq.setExt3(req.getExt3());
                userMsgReq.setVoiceDuration(req.getVoiceDuration());

                req.setMessageSerialNum(userMsgReq.getHeader().getMsgId());
                pendingMessages.put(req.getMessageSerialNum(), req);
                break;
            }
            default:
                break;
        }
        return tlvSignal;

    }

    // 取出待响应的消息并分发
    public void dispatchPending(long seq, boolean success) {
        // remove rather than get, so a second reply with the same seq finds nothing and dispatches
        // nothing, and an unknown seq is ignored.
        BaseMessage req = pendingMessages.remove(seq);
        if (req != null) {
            // Dispatched under the original request's message id with the caller's success flag.
            MessageDispatch.getInstance().dispatchMessage(success, req.getMessageId(), req);
        }
    }

    // 处理信令
    public void dispatchSignal(TlvSignal tlvSignal) {
        // A null signal is ignored.
        if (tlvSignal == null) {
            return;
        }
        // Wire msg codes are not the app ids used in toSignal: here code 5 is an incoming
        // SendMessageReq turned into a MultiMessage, while app id 5 in toSignal is a mic request.
        // Codes not listed are dropped silently.
        switch (tlvSignal.getHeader().getMsgCode()) {
            case 2: {
                LoginRoomResp resp = (LoginRoomResp) tlvSignal;
                LoginRes message = new LoginRes();
                message.setMsg(resp.getMsg());
                message.setResult(resp.getResult());

                // Responses are dispatched under the new message's own id and are not matched
                // against pendingMessages.
                MessageDispatch.getInstance().dispatchMessage(message.getMessageId(), message);
                break;
            }

            case 7: {
                LoginRoomNotify noti = (LoginRoomNotify) tlvSignal;
                LoginNotify message = new LoginNotify();
                message.setType(noti.getType());
                message.setAppId(noti.getAppId());
                message.setRoomId(noti.getAppId());
                message.setUserId(noti.getUserId());

                MessageDispatch.getInstance().dispatchMessage(message.getMessageId(), message);
                break;
            }

            case 4: {
                LogoutRoomResp resp = (LogoutRoomResp) tlvSignal;
                LogoutRes message = new LogoutRes();
                message.setResult(resp.getResult());
                message.setMsg(resp.getMsg());

                MessageDispatch.getInstance().dispatchMessage(message.getMessageId(), message);
                break;
            }

            case 9: {
                LogoutRoomNotify noti = (LogoutRoomNotify) tlvSignal;
                LogoutNotify message = new LogoutNotify();
                message.setAppId(noti.getAppId());
                message.setRoomId(noti.getAppId());
                message.setUserId(noti.getUserId());

                MessageDispatch.getInstance().dispatchMessage(message.getMessageId(), message);
                break;
            }

            case 22: {
                OnMicResp resp = (OnMicResp) tlvSignal;
                MicReqRes message = new MicReqRes();
                message.setMicType(resp.getMicType());
                message.setMsg(resp.getMsg());
                message.setResult(resp.getResult());

                MessageDispatch.getInstance().dispatchMessage(message.getMessageId(), message);
                break;
            }

            // Unlike the outgoing path, app, user and room ids are copied here, and no length
            // limit is applied to the text.
            case 5: {
                SendMessageReq req = (SendMessageReq) tlvSignal;
                MultiMessage message = new MultiMessage();
                message.setAppId(req.getAppId());
                message.setUserId(req.getUserId());
                message.setRoomId(req.getRoomId());
                message.setMsgType(req.getMsgType());
                message.setMsgBody(req.getMsgBody());
                message.setTextMsg(req.getTextMsg());
                message.setVoiceUrl(req.getVoiceUrl());
                message.setExt1(req.getExt1());
                message.setExt2(req.getExt2());
                message.setExt3(req.getExt3());
                message.setVoiceDuration(req.getVoiceDuration());
                MessageDispatch.getInstance().dispatchMessage(message.getMessageId(), message);
                break;
            }
        }
    }
}
