/*
 * The one TLV signal for in-room traffic, module 5 and code 5, which MessageBuilder's module list
 * marks as going over UDP. Its fields split by msgType: a type-0 audio frame fills msgBody plus
 * sampleRate, voiceEncodeType, timestemp and agvPower. Any other type carries the host message
 * fields that MultiMessage mirrors.
 */
package com.quadatra.voice.lib.tlv.protocol;

import com.renvatec.tlv.annotation.TlvMsg;
import com.renvatec.tlv.signal.TlvSignal;

/** A room message over UDP, both ways: msgType 0 = an audio frame (body, sample rate, encode type, timestamp, level), any other type a message from the host (text, body, voice URL and duration, ext1..3). The server fills in the sender's room and user. */
@TlvMsg(moduleId = 5, msgCode = 5)
public class SendMessageReq extends TlvSignal {
    private String appId;
    /**
     * On messages from the server, userId and roomId name the sender, because the server fills
     * them in.
     */
    private String userId;
    private String roomId;
    /**
     * Selects which of the two field groups is meaningful. It is boxed, so an unset type is null,
     * not the audio type 0.
     */
    private Byte msgType;
    /**
     * Audio bytes for type 0, or the host's body for other types; the setter stores the array by
     * reference, not as a copy.
     */
    private byte[] msgBody;
    /**
     * Host-message fields, used when msgType is not 0: text, voice URL, ext1 to ext3 and
     * voiceDuration.
     */
    private String textMsg;
    private String voiceUrl;
    private String ext1;
    private String ext2;
    private String ext3;
    /**
     * Length of the voice message at voiceUrl; it belongs to the host fields, not to audio frames.
     */
    private Integer voiceDuration;
    /**
     * Sample rate of an audio frame in Hz; VoiceParam allows 8000 or 16000.
     */
    private Integer sampleRate;
    /**
     * Codec of an audio frame, meaningful only for type 0.
     */
    private Byte voiceEncodeType;
    /**
     * Timestamp of an audio frame, kept under the field's own spelling; Long, so it can be null on
     * host messages.
     */
    private Long timestemp;
    /**
     * The frame's level per the class comment, meaningful only for type 0.
     */
    private Long agvPower;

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

    public byte[] getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(byte[] msgBody) {
        this.msgBody = msgBody;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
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

    public Integer getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
    }

    public Byte getVoiceEncodeType() {
        return voiceEncodeType;
    }

    public void setVoiceEncodeType(Byte voiceEncodeType) {
        this.voiceEncodeType = voiceEncodeType;
    }

    public Long getTimestemp() {
        return timestemp;
    }

    public void setTimestemp(Long timestemp) {
        this.timestemp = timestemp;
    }

    public Long getAgvPower() {
        return agvPower;
    }

    public void setAgvPower(Long agvPower) {
        this.agvPower = agvPower;
    }
}
