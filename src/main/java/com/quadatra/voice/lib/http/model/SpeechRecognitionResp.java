package com.quadatra.voice.lib.http.model;

/** The recognition service's answer: the text. */
public class SpeechRecognitionResp {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
