/*
 * Plain holder for a finished recording, handed to RecordCallback.onFinish; each field is set and
 * read through its own accessor with no checks.
 */
package com.quadatra.voice.lib.model;

/** A recorded voice message: path, duration in ms, length in bytes, MD5, ext1 from its RecordParam, and after an upload its URL and text. */
public class VoiceFileInfo {
    private String filePath;
    private long duration;
    private long fileLen;
    private String fileMd5;
    /**
     * Echoes RecordParam.ext1, which lets a caller tie this result back to the request it made.
     */
    private String ext1;
    /**
     * Filled after an upload, which RecordParam modes 2 and 3 ask for; text also needs mode 3, the
     * mode that turns speech into text.
     */
    private String url;
    private String text;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileLen() {
        return fileLen;
    }

    public void setFileLen(long fileLen) {
        this.fileLen = fileLen;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
