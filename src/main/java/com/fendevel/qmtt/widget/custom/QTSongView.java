/*
 * Shows a song name followed by one small icon for each tag in the song's mark list, all in a
 * horizontal row. The text view is built in code at construction with a default color and 15sp
 * size, then overridden by SongView attributes when the view comes from XML. setSong rebuilds the
 * row on each call: it clears all children, re-adds the same text view, and appends the tag icons,
 * so icons from earlier songs do not pile up. Tags are matched against a fixed set of labels to
 * pick their drawable.
 */
package com.fendevel.qmtt.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTSong;

import org.xutils.common.util.DensityUtil;

public class QTSongView extends LinearLayout {
    private TextView mTextView;

    public QTSongView(Context context) {
        this(context, null);
    }

    public QTSongView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QTSongView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        mTextView = new TextView(context);
        mTextView.setLayoutParams(params);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextView.setTextColor(context.getResources().getColor(R.color.black_3e3e3e));
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.SongView);
            // Attributes are read by index 0 and 1 of the SongView styleable, so the order of that
            // declaration decides which is the color and which is the size.
            int txtColor = mTypedArray.getColor(0, getResources().getColor(R.color.black_3e3e3e));
            // getDimension returns pixels and is applied as PX, so when this view comes from XML
            // without a size attribute, the fallback gives 15 px rather than the 15sp set above.
            float txtSize = mTypedArray.getDimension(1, 15);
            mTextView.setTextColor(txtColor);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            mTypedArray.recycle();
        }

        addView(mTextView);
    }

    public void setSong(QTSong song) {
        // A null song leaves the current name and tags unchanged.
        if (song != null) {
            mTextView.setText(song.getSongName());
            // removeAllViews also detaches the text view; re-adding it first keeps the name
            // leftmost, ahead of the tag icons.
            removeAllViews();
            addView(mTextView);
            String[] markList = song.getMarkList();
            if (markList != null && markList.length > 0) {
                for (String mark : markList) {    // 根据不同的类型添加对应的标签
                    addView(createTagView(getContext(), mark));
                }
            }
        }
    }

    /**
     * Changes only the name and leaves any tag icons already shown.
     */
    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    protected ImageView createTagView(Context context, String tag) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // A 5dp left padding keeps each icon apart from the item before it.
        imageView.setPadding(DensityUtil.dip2px(5), 0, 0, 0);

        // A tag that matches none of these labels still yields an ImageView with no image; it is
        // still added and takes up only its padding.
        if ("独家".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_exclusive);
        else if ("热门".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_hot);
        else if ("最新".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_new);
        else if ("推荐".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_recommend);
        else if ("活动".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_activity);
        else if ("专辑".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_album);
        else if ("精品".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_boutique);
        else if ("专题".equals(tag))
            imageView.setImageResource(R.drawable.ic_tag_project);

        return imageView;
    }
}
