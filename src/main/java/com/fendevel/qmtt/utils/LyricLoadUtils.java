package com.fendevel.qmtt.utils;

import com.fendevel.qmtt.entity.song.LyricSentence;
import com.fendevel.qmtt.utils.LyricLoader;

import java.util.List;

/**
 * 歌词装载: 解析 lrc / txt 歌词, 随播放时间通知当前句 (见 {@link LyricLoader})。
 * 旧版和 QT 版的 LyricLoadHelper 继承它, 只换句子类型、监听器和歌词目录。
 */
public class LyricLoadUtils extends LyricLoader<LyricSentence> {

    /**
     * 各装载器的 LyricListener 共同的形式, S 为该装载器 createSentence 造出的句子类型
     */
    public interface Listener<S extends LyricSentence> {
        void onLyricLoaded(List<S> lyricSentences, int indexOfCurSentence);

        void onLyricSentenceChanged(int indexOfCurSentence);
    }

    public interface LyricListener extends Listener<LyricSentence> {
    }

    private Listener<?> mLyricListener;

    public void setLyricListener(LyricListener listener) {
        setListener(listener);
    }

    /**
     * 监听器的句子类型须与 createSentence 造出的一致
     */
    protected void setListener(Listener<?> listener) {
        mLyricListener = listener;
    }

    @Override
    protected LyricSentence createSentence(int startMillis, String content) {
        return new LyricSentence(startMillis, content);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void onLoaded(List<LyricSentence> sentences, int indexOfCurrentSentence) {
        if (mLyricListener != null) {
            ((Listener) mLyricListener).onLyricLoaded(sentences, indexOfCurrentSentence);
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
