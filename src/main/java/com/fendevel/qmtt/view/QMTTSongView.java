package com.fendevel.qmtt.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.widget.custom.QTSongView;

/**
 * 歌名后跟标签图标（独家、热门、最新……）
 */
public class QMTTSongView extends QTSongView {

    public QMTTSongView(Context context) {
        super(context);
    }

    public QMTTSongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QMTTSongView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 空歌曲不改变显示
     */
    public void setSong(QMTTSong song) {
        if (song == null) {
            return;
        }
        setText(song.getSongName());
        // 第一个子 View 是歌名，其后是上次的标签
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }
        String[] markList = song.getMarkList();
        if (markList != null) {
            for (String mark : markList) {
                addView(createTagView(getContext(), mark));
            }
        }
    }
}
