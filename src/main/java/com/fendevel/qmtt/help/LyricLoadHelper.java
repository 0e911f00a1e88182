package com.fendevel.qmtt.help;

import com.fendevel.qmtt.entity.song.QTLyricSentence;
import com.fendevel.qmtt.utils.LyricLoader;

import java.util.List;

/**
 * 歌词装载: 解析 lrc / txt 歌词, 随播放时间通知当前句 (见 {@link LyricLoader})。
 */
public class LyricLoadHelper extends LyricLoader<QTLyricSentence> {

    public interface LyricListener {
        void onLyricLoaded(List<QTLyricSentence> lyricSentences, int indexOfCurSentence);

        void onLyricSentenceChanged(int indexOfCurSentence);
    }

    private LyricListener mLyricListener;

    public void setLyricListener(LyricListener listener) {
        mLyricListener = listener;
    }

    @Override
    protected QTLyricSentence createSentence(int startMillis, String content) {
        return new QTLyricSentence(startMillis, content);
    }

    @Override
    protected void onLoaded(List<QTLyricSentence> sentences, int indexOfCurrentSentence) {
        if (mLyricListener != null) {
            mLyricListener.onLyricLoaded(sentences, indexOfCurrentSentence);
        }
    }

    @Override
    protected void onSentenceChanged(int indexOfCurrentSentence) {
        if (mLyricListener != null) {
            mLyricListener.onLyricSentenceChanged(indexOfCurrentSentence);
        }
    }

    @Override
    protected String getLyricDir() {
        return com.fendevel.qmtt.QTApplication.PATH_LRC;
    }
}
