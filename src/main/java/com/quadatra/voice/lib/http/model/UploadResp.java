package com.quadatra.voice.lib.http.model;

/** The upload service's answer: result 0 = stored, and the file's URL. */
public class UploadResp {
    /**
     * Any value other than 0 means the upload did not store the file.
     */
    private int result;
    private String url;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
