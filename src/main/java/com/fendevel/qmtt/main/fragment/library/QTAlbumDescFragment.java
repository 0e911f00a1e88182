/*
 * Shows an album's description text in a white, vertically scrolling pane built in code instead of
 * from a layout. onCreateView builds the ScrollView and its TextView, then onViewCreated fills the
 * text from the album stored under "intent_album" in the arguments. getScrollableView hands the
 * same ScrollView to HeaderScrollHelper.
 */
package com.fendevel.qmtt.main.fragment.library;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.widget.HeaderScrollHelper;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;

import org.xutils.common.util.DensityUtil;

public class QTAlbumDescFragment extends QTBaseFragment implements HeaderScrollHelper.ScrollableContainer {


    private TextView mDescTv;
    private ScrollView mScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry a QTAlbum under "intent_album", and mDescTv must already exist,
        // which createView guarantees because onCreateView runs first.
        QTAlbum album = getArguments().getParcelable("intent_album");
        mDescTv.setText(album.getDescription());
    }

    private View createView() {
        mScrollView = new ScrollView(getActivity());
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setBackgroundColor(Color.WHITE);
        mScrollView.setVerticalScrollBarEnabled(false);
        mDescTv = new TextView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDescTv.setLayoutParams(params);
        mDescTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        // getDimension already returns pixels, so the PX unit stops the size from being scaled a
        // second time.
        mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        // dip2px turns dp into pixels, giving 20dp on three sides and 40dp below the last line.
        mDescTv.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(40));
        // Each line gets 1.5 extra pixels on top of a 1.5x line-height multiplier.
        mDescTv.setLineSpacing(1.5f, 1.5f);
        mScrollView.addView(mDescTv);
        return mScrollView;
    }

    @Override
    public View getScrollableView() {
        // This is the instance built in createView, so it is null until onCreateView has run.
        return mScrollView;
    }
}
