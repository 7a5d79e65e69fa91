package com.quadatra.voice.lib.http.model;

/** The recognition config: result 0 = the streaming recogniser may be used, with its app id and key. */
public class Recparam {
    /**
     * Only 0 allows the streaming recogniser.
     */
    private int result;
    private int bAppId;
    private String bAppKey;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getBAppId() {
        return bAppId;
    }

    public void setBAppId(int bAppId) {
        this.bAppId = bAppId;
    }

    public String getBAppKey() {
        return bAppKey;
    }

    public void setBAppKey(String bAppKey) {
        this.bAppKey = bAppKey;
    }
}
