/*
 * Feeds a RecyclerView one row per lyric sentence, each inflated from the same text layout.
 * Callers swap the lines with either setLyric overload and move the highlight with
 * setCurrentSentenceIndex. Those setters only change state, so the caller must ask for a redraw
 * before rows change. The current row is drawn white at 18 sp and every other row in the
 * black_e3e3e3 colour at 16 sp.
 */
package com.fendevel.qmtt.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.LyricSentence;

import java.util.ArrayList;
import java.util.List;

public class LyricAdapter extends RecyclerView.Adapter {

    public LyricAdapter(Context ctx) {
        context = ctx;

        gravity = Gravity.CENTER_HORIZONTAL;

        mLyricSentences = new ArrayList<>();

        mIndexOfCurrentSentence = 0;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View w = inflater.inflate(R.layout.item_lyric_line, parent, false);
        return new LrcViewHolder(w);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LrcViewHolder lrcViewHolder = (LrcViewHolder) holder;

        lrcViewHolder.lyric_line.setText(mLyricSentences.get(position).getContentText());
        lrcViewHolder.lyric_line.setGravity(gravity);
        // Highlighting needs at least two sentences, so a lone line is always drawn in the
        // non-current style even though its index is 0. An index outside the list simply matches
        // no row, so nothing is highlighted.
        if (mIndexOfCurrentSentence == position && mLyricSentences.size() > 1) {
            lrcViewHolder.lyric_line.setTextColor(Color.WHITE);
            lrcViewHolder.lyric_line.setTextSize(mCurrentSize);
        } else {
            lrcViewHolder.lyric_line.setTextColor(context.getResources().getColor(R.color.black_e3e3e3));
            lrcViewHolder.lyric_line.setTextSize(mNotCurrentSize);
        }
    }

    @Override
    public int getItemCount() {
        return mLyricSentences.size();
    }

    private class LrcViewHolder extends RecyclerView.ViewHolder {

        TextView lyric_line;

        LrcViewHolder(View itemView) {
            super(itemView);
            lyric_line = (TextView) itemView.findViewById(R.id.lyric_line_text);
        }
    }

    private int mIndexOfCurrentSentence;
    /**
     * Passed to setTextSize(float), so both values are in sp.
     */
    private float mCurrentSize = 18f, mNotCurrentSize = 16f;
    private Context context;
    private int gravity;
    private final List<LyricSentence> mLyricSentences;


    /**
     * Copies the entries into the adapter's own list, so adding to or removing from the caller's
     * list later has no effect here. A null argument leaves the list empty, and the highlight goes
     * back to the first line.
     */
    public void setLyric(List<LyricSentence> lyricSentences) {
        mLyricSentences.clear();
        if (lyricSentences != null) {
            mLyricSentences.addAll(lyricSentences);
        }
        mIndexOfCurrentSentence = 0;
    }

    /**
     * Shows exactly one line. With a size of 1, the highlight rule in onBindViewHolder never
     * applies.
     */
    public void setLyric(LyricSentence sentence) {
        mLyricSentences.clear();
        mLyricSentences.add(sentence);
        mIndexOfCurrentSentence = 0;
    }

    /**
     * Read at each bind, so rows that are already bound keep their old gravity until they are
     * rebound.
     */
    public void setTxtGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Not range-checked. Rows only change colour after they are rebound.
     */
    public void setCurrentSentenceIndex(int indexForCurrentSentence) {
        this.mIndexOfCurrentSentence = indexForCurrentSentence;
    }
}
