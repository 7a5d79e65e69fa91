/*
 * Host-level room message with id 18, used both to send and to receive. It mirrors the host half
 * of SendMessageReq and leaves out that signal's audio-frame fields: sample rate, encode type,
 * timestamp and level.
 */
package com.quadatra.voice.lib.model.msg;

import com.quadatra.voice.lib.model.msg.base.BaseSendMessage;

/** A room message (id 18), sent and received: msgType other than 0 (0 is audio), text of at most 1024 characters, a body, a voice message's URL and duration, three extra fields. */
public class MultiMessage extends BaseSendMessage {
    private String appId;
    private String userId;
    private String roomId;
    /**
     * Must not be 0, which SendMessageReq reserves for audio frames; boxed, so an unset type is
     * null rather than 0.
     */
    private Byte msgType;
    private String textMsg;
    /**
     * The setter stores the caller's array by reference, so later changes the caller makes to it
     * show through here.
     */
    private byte[] msgBody;
    /**
     * Link to a recorded voice message, such as VoiceFileInfo's url after an upload; voiceDuration
     * gives its length.
     */
    private String voiceUrl;
    private String ext1;
    private String ext2;
    private String ext3;
    /**
     * Boxed, so it can stay null for messages without a voice part.
     */
    private Integer voiceDuration;

    public MultiMessage() {
        super(18);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Byte getMsgType() {
        return msgType;
    }

    public void setMsgType(Byte msgType) {
        this.msgType = msgType;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }

    public byte[] getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(byte[] msgBody) {
        this.msgBody = msgBody;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public Integer getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(Integer voiceDuration) {
        this.voiceDuration = voiceDuration;
    }
}
