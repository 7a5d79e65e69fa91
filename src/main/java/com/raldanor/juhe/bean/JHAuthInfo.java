/*
 * Plain mutable bag of sixteen String parameters handed to IAuth.auth together with its callback.
 * Nothing is validated or converted: values that look like flags or numbers, such as debug,
 * fullScreen, screenType or gameId, are stored and returned exactly as text. Every field reads
 * null until its setter runs. Each field has one getter and one setter, and two of the pairs break
 * the usual naming pattern, as noted at those fields.
 */
package com.raldanor.juhe.bean;

/**
 * 聚合渠道授权参数
 */
public class JHAuthInfo {
    private String appVersion;
    private String channelKey;
    /**
     * Kept as a String rather than a boolean, so any text set here is stored as given with no
     * parsing or default.
     */
    private String debug;
    private String deepChannel;
    private String fullScreen;
    private String gameId;
    private String gameName;
    private String introduction;
    private String other;
    private String param;
    private String pid;
    /**
     * Its accessors are spelled getPKey and setPKey, with a capital P, so bean-style tools that
     * derive property names from accessors may not map them back to this field name.
     */
    private String pKey;
    private String resApkPath;
    private String screenType;
    private String sourceId;
    /**
     * Read and written only through getSwitch and setSwitch, so accessor names do not follow this
     * field name; search for those methods, not getAccountSwitch, when tracing its use.
     */
    private String accountSwitch;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public String getDebug() {
        return debug;
    }

    public void setDebug(String debug) {
        this.debug = debug;
    }

    public String getDeepChannel() {
        return deepChannel;
    }

    public void setDeepChannel(String deepChannel) {
        this.deepChannel = deepChannel;
    }

    public String getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(String fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPKey() {
        return pKey;
    }

    public void setPKey(String pKey) {
        this.pKey = pKey;
    }

    public String getResApkPath() {
        return resApkPath;
    }

    public void setResApkPath(String resApkPath) {
        this.resApkPath = resApkPath;
    }

    public String getScreenType() {
        return screenType;
    }

    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSwitch() {
        return accountSwitch;
    }

    public void setSwitch(String accountSwitch) {
        this.accountSwitch = accountSwitch;
    }
}
