/*
 * Plain mutable bean of ten String fields, each with a getter and a setter. Nothing is validated
 * or defaulted here, so any field left unset reads as null.
 */
package com.lanritra.basicprj.bean;

/**
 * What the game hands to MainSDK.initSdk; every value is text and is parsed there.
 */
public class AuthorInfoBean {
    private String screentype;
    private String fullScreen;
    private String switchAco;
    private String pid;
    /**
     * Its accessors keep the field's lowercase p, as getpKey and setpKey.
     */
    private String pKey;
    private String introduction;
    private String sourceId;
    private String other;
    private String channelKey;
    private String deepChannel;

    public String getScreentype() {
        return screentype;
    }

    public void setScreentype(String screentype) {
        this.screentype = screentype;
    }

    public String getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(String fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getSwitchAco() {
        return switchAco;
    }

    public void setSwitchAco(String switchAco) {
        this.switchAco = switchAco;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getDeepChannel() {
        return deepChannel;
    }

    public void setDeepChannel(String deepChannel) {
        this.deepChannel = deepChannel;
    }
}
