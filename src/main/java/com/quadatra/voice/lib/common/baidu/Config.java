/*
 * Holds the session parameters and serialises them with Gson, so field names become JSON keys and
 * renaming a field changes what is sent.
 */
package com.quadatra.voice.lib.common.baidu;

import com.google.gson.Gson;

/**
 * Parameters of a streaming speech recognition session, sent as JSON in its first packet.
 */
public class Config {
    private String format;
    private int taskId;
    private int appid;
    private String apikey;
    private String secretkey;

    public void setFormat(String format) {
        this.format = format;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    /**
     * Gson leaves out unset String fields, since it skips nulls by default, while unset ints go
     * out as 0.
     */
    public String toParamJson() {
        return new Gson().toJson(this);
    }
}
