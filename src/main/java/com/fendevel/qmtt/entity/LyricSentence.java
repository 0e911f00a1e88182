package com.fendevel.qmtt.entity;


/**
 * One timed line of a lyric.
 */
public class LyricSentence {

    private long startTime;
    private String contentText;

    public LyricSentence() {
    }

    public LyricSentence(long startTime, String contentText) {
        this.startTime = startTime;
        this.contentText = contentText;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
}
