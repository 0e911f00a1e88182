/*
 * Builds a layout in code that shows the letterPage text of the QTBook passed under "intent_book".
 * The text is white and scrolls, and an empty 15dp strip pinned to the bottom sits below it.
 * Tapping the text calls the optional SelectPhotoListener that the host sets. onViewCreated makes
 * the root view clickable so it consumes touches itself.
 */
package com.fendevel.qmtt.main.fragment.book;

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

import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;

import org.xutils.common.util.DensityUtil;

public class QTRecordBookTextFragment extends QTBaseFragment {

    /**
     * Optional. While it is null, taps on the text do nothing. Set it before the user can tap for
     * the callback to fire.
     */
    private SelectPhotoListener selectPhotoListener;

    public void setSelectPhotoListener(SelectPhotoListener selectPhotoListener) {
        this.selectPhotoListener = selectPhotoListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        QTBook book = getArguments().getParcelable("intent_book");

        return createContentView(book);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touch events, so taps on empty areas do not reach views behind
        // this fragment.
        view.setClickable(true);
    }

    private RelativeLayout createContentView(QTBook book) {
        RelativeLayout rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.requestFocus();

        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(15));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        View lineView = new View(getActivity());
        // The hashCode serves as the view id so that the RelativeLayout ABOVE rule can refer to
        // it. The same value is used when the scroll view is placed.
        lineView.setId(lineView.hashCode());
        lineView.setLayoutParams(lp);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = DensityUtil.dip2px(5);//右边距
        // The scroll view fills the space above the strip, with a 5dp right margin.
        layoutParams.addRule(RelativeLayout.ABOVE, lineView.hashCode());
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(layoutParams);
        // Keeps the scrollbar visible instead of letting it fade after scrolling.
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setHorizontalFadingEdgeEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        TextView tv = new TextView(getActivity());
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setPadding(DensityUtil.dip2px(25), 0, DensityUtil.dip2px(15), 0);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.WHITE);
        // Line height is the text height times 1.2, plus 5dp of extra spacing.
        tv.setLineSpacing(DensityUtil.dip2px(5), 1.2f);
        tv.setText(book.getLetterPage());
        scrollView.addView(tv);

        rootLayout.addView(lineView);
        rootLayout.addView(scrollView);

        // Only taps on the text itself are forwarded to the listener.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectPhotoListener != null) {
                    selectPhotoListener.selectPhoto();
                }
            }
        });

        return rootLayout;
    }

    public interface SelectPhotoListener {
        void selectPhoto();
    }
}
