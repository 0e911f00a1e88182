package com.fendevel.qmtt.utils;

import com.fendevel.qmtt.entity.song.LyricSentence;
import com.fendevel.qmtt.utils.LyricLoader;

import java.util.List;

/**
 * 歌词装载: 解析 lrc / txt 歌词, 随播放时间通知当前句 (见 {@link LyricLoader})。
 */
public class LyricLoadUtils extends LyricLoader<LyricSentence> {

    public interface LyricListener {
        void onLyricLoaded(List<LyricSentence> lyricSentences, int indexOfCurSentence);

        void onLyricSentenceChanged(int indexOfCurSentence);
    }

    private LyricListener mLyricListener;

    public void setLyricListener(LyricListener listener) {
        mLyricListener = listener;
    }

    @Override
    protected LyricSentence createSentence(int startMillis, String content) {
        return new LyricSentence(startMillis, content);
    }

    @Override
    protected void onLoaded(List<LyricSentence> sentences, int indexOfCurrentSentence) {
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
        return com.fendevel.qmtt.constant.GlobalVar.PATH_DOWNLOAD_LRC;
    }
}
