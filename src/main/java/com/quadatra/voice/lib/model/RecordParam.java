package com.quadatra.voice.lib.model;

/** A voice message to record: its file id and path (both made up when null), ext1 handed back with the result, and mode 1 = keep locally, 2 = upload, 3 = upload and turn into text. */
public class RecordParam {
    private String fileId;
    private String filePath;
    /**
     * Copied into VoiceFileInfo.ext1, so a finished recording can be tied back to this request.
     */
    private String ext1;
    /**
     * Modes 2 and 3 both upload; 3 also asks for text.
     */
    private int mode;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
