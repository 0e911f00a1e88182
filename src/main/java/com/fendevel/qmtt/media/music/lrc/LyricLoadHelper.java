package com.fendevel.qmtt.media.music.lrc;

import com.fendevel.qmtt.entity.LyricSentence;
import com.fendevel.qmtt.utils.LyricLoadUtils;

/**
 * 歌词装载: 解析 lrc / txt 歌词, 随播放时间通知当前句 (见 {@link LyricLoadUtils})。
 */
public class LyricLoadHelper extends LyricLoadUtils {

    public interface LyricListener extends LyricLoadUtils.Listener<LyricSentence> {
    }

    public void setLyricListener(LyricListener listener) {
        setListener(listener);
    }

    @Override
    protected LyricSentence createSentence(int startMillis, String content) {
        return new LyricSentence(startMillis, content);
    }

    @Override
    protected String getLyricDir() {
        return com.fendevel.qmtt.QMTTApplication.lrcPath;
    }
}
