package com.fendevel.qmtt.entity.song;


/**
 * One timed line of a lyric (QT version's name; the fields are in {@link LyricSentence}).
 */
public class QTLyricSentence extends LyricSentence {

    public QTLyricSentence() {
    }

    public QTLyricSentence(long startTime, String contentText) {
        super(startTime, contentText);
    }
}
