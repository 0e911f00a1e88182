package com.fendevel.qmtt.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.LyricSentence;
import com.fendevel.qmtt.entity.song.QTLyricSentence;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌词列表：当前句白色大字，其余灰色小字
 */
public class LyricAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> mLines = new ArrayList<String>();
    private int mIndexOfCurrentSentence = 0;
    private final float mCurrentSize = 18f, mNotCurrentSize = 16f;

    public LyricAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置歌词句子（LyricSentence 或 QTLyricSentence），null 清空；当前句回到第一句
     */
    public void setLyric(List<?> lyricSentences) {
        mLines.clear();
        if (lyricSentences != null) {
            for (Object sentence : lyricSentences) {
                if (sentence instanceof LyricSentence) {
                    mLines.add(((LyricSentence) sentence).getContentText());
                } else if (sentence instanceof QTLyricSentence) {
                    mLines.add(((QTLyricSentence) sentence).getContentText());
                }
            }
        }
        mIndexOfCurrentSentence = 0;
    }

    public void setCurrentSentenceIndex(int indexForCurrentSentence) {
        mIndexOfCurrentSentence = indexForCurrentSentence;
    }

    @Override
    public int getCount() {
        return mLines.size();
    }

    @Override
    public Object getItem(int position) {
        return mLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lyric_line, parent, false);
        }
        TextView line = (TextView) convertView.findViewById(R.id.lyric_line_text);
        line.setText(mLines.get(position));
        if (position == mIndexOfCurrentSentence && mLines.size() > 1) {
            line.setTextColor(Color.WHITE);
            line.setTextSize(mCurrentSize);
        } else {
            line.setTextColor(mContext.getResources().getColor(R.color.black_e3e3e3));
            line.setTextSize(mNotCurrentSize);
        }
        return convertView;
    }
}
