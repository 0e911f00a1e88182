package com.fendevel.qmtt.help;

import com.fendevel.qmtt.entity.song.QTLyricSentence;
import com.fendevel.qmtt.utils.LyricLoadUtils;

/**
 * 歌词装载: 解析 lrc / txt 歌词, 随播放时间通知当前句 (见 {@link LyricLoadUtils})。
 */
public class LyricLoadHelper extends LyricLoadUtils {

    public interface LyricListener extends LyricLoadUtils.Listener<QTLyricSentence> {
    }

    public void setLyricListener(LyricListener listener) {
        setListener(listener);
    }

    @Override
    protected QTLyricSentence createSentence(int startMillis, String content) {
        return new QTLyricSentence(startMillis, content);
    }

    @Override
    protected String getLyricDir() {
        return com.fendevel.qmtt.QTApplication.PATH_LRC;
    }
}
