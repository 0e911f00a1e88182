package com.fendevel.qmtt.entity;


/**
 * One timed line of a lyric (old version's name; the fields are in {@link com.fendevel.qmtt.entity.song.LyricSentence}).
 */
public class LyricSentence extends com.fendevel.qmtt.entity.song.LyricSentence {

    public LyricSentence() {
    }

    public LyricSentence(long startTime, String contentText) {
        super(startTime, contentText);
    }
}
