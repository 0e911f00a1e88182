/*
 * Shows a book's page text in white on a vertical scroller built in code, with a 15dp empty strip
 * held at the bottom of the screen. The text size starts from the saved lyric text size and can be
 * changed later through setTextSize. A tap on the text is passed on to an optional
 * SelectPhotoListener.
 */
package com.fendevel.qmtt.core.fragment.book;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;

import org.xutils.common.util.DensityUtil;

public class RecordBookTextFragment extends BaseFragment {

    private TextView mContentTv;
    /**
     * Optional; when it is null, taps on the text do nothing.
     */
    private SelectPhotoListener selectPhotoListener;

    public void setSelectPhotoListener(SelectPhotoListener selectPhotoListener) {
        this.selectPhotoListener = selectPhotoListener;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Book book = getArguments().getParcelable("intent_book");
        return createContentView(book);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setClickable(true); //防止点击穿透
    }

    /**
     * Size is in sp; before onCreateView has built the text view, the call does nothing.
     */
    public void setTextSize(float size) {
        if (mContentTv != null) {
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    private RelativeLayout createContentView(Book book) {
        RelativeLayout rootView = new RelativeLayout(getActivity());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.requestFocus();
        // The 15dp strip is pinned to the parent's bottom, and the scroll view is laid out above
        // it.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(15));
        ps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View space = new View(getActivity());
        // Uses the view's hash code as its id so the ABOVE rule below can refer to it; the two
        // calls must use the same value.
        space.setId(space.hashCode());
        space.setLayoutParams(ps);
        RelativeLayout.LayoutParams spacePs = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        spacePs.rightMargin = DensityUtil.dip2px(5);
        // The scroll view fills the space above the strip, with a 5dp right margin.
        spacePs.addRule(RelativeLayout.ABOVE, space.hashCode());
        ScrollView textSv = new ScrollView(getActivity());
        textSv.setLayoutParams(spacePs);
        textSv.setScrollbarFadingEnabled(false);
        textSv.setHorizontalFadingEdgeEnabled(false);
        textSv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The starting size comes from the stored lyric text size and is used as sp.
        int textSize = SharedPreferencesCtrl.getLrcTextSize(getActivity());
        mContentTv = new TextView(getActivity());
        mContentTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentTv.setPadding(DensityUtil.dip2px(25), 0, DensityUtil.dip2px(15), 0);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        mContentTv.setTextColor(Color.WHITE);
        // Lines get an extra 5dp, converted to pixels, plus a 1.2 multiplier.
        mContentTv.setLineSpacing(DensityUtil.dip2px(5), 1.2f);
        mContentTv.setText(book.getLetterPage());
        textSv.addView(mContentTv);
        rootView.addView(space);
        rootView.addView(textSv);
        mContentTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (selectPhotoListener != null) {
                    selectPhotoListener.selectPhoto();
                }
            }
        });
        return rootView;
    }

    public interface SelectPhotoListener {
        void selectPhoto();
    }
}
