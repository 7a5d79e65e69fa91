package com.quadatra.voice.lib.http.model;

/** One piece of a recording on its way up: the bytes, whether to recognise it (the record mode), whether it is the last (1), the file id, and the piece's index. */
public class TransmitPiece {
    private byte[] piece;
    private int length;
    private int isDiscern;
    /**
     * 1 marks the last piece; any other value means more pieces follow.
     */
    private int isEnd;
    private String fileId;
    /**
     * Orders the pieces that share one fileId.
     */
    private int index;

    public byte[] getPiece() {
        return piece;
    }

    public void setPiece(byte[] piece) {
        this.piece = piece;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getIsDiscern() {
        return isDiscern;
    }

    public void setIsDiscern(int isDiscern) {
        this.isDiscern = isDiscern;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
