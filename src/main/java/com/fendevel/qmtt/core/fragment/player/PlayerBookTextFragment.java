/*
 * Builds in code a scrollable full-page text view over a half-transparent dark background and
 * fills it with the song's own page text, or with the book's when the song has none. The book and
 * the song both come from the fragment arguments, and the song's display type sets the text
 * alignment.
 */
package com.fendevel.qmtt.core.fragment.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;

import org.xutils.common.util.DensityUtil;

/**
 * 播放页-书本-文字页
 */
public class PlayerBookTextFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold both parcelables; song is read without a null check, while book
        // is used only when the song has no page text.
        Book book = getArguments().getParcelable("intent_book");
        Song song = getArguments().getParcelable("intent_song");
        return createContentView(book, song);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touch events, so taps on empty areas do not reach views below
        // this fragment.
        view.setClickable(true);
    }

    private View createContentView(Book book, Song song) {
        NestedScrollView scrollView = new NestedScrollView(getActivity());
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setPadding(0, DensityUtil.dip2px(15), 0, DensityUtil.dip2px(44));
        scrollView.setBackgroundColor(getResources().getColor(R.color.transparent_black_50));
        // Stretches the content to the viewport's height when the text is shorter than the screen.
        scrollView.setFillViewport(true);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(DensityUtil.dip2px(15), 0, DensityUtil.dip2px(15), DensityUtil.dip2px(11));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Line spacing adds 5dp of extra space, then scales by 1.2.
        tv.setLineSpacing(DensityUtil.dip2px(5), 1.2f);
        tv.setFocusable(false);

        scrollView.addView(linearLayout);
        linearLayout.addView(tv);

        String result;
        // The song's text wins whenever it is non-empty; an empty or null value falls back to the
        // book's.
        if (TextUtils.isEmpty(song.getLetterPage())) {
            result = book.getLetterPage();
        } else {
            result = song.getLetterPage();
        }

        // Type 0 aligns left and 1 centres; any other value keeps TextView's default gravity.
        switch (song.getLrcDisplayType()) {
            case 0:
                tv.setGravity(Gravity.LEFT);
                break;
            case 1:
                tv.setGravity(Gravity.CENTER);
                break;
        }
        tv.setText(result);

        return scrollView;
    }

}
