/*
 * Shows an album's description in a white scrolling page that is built in code, with no layout
 * resource. onCreateView builds the scroll view and its text view through createView.
 * onViewCreated then reads the Album stored under "intent_album" in the arguments and puts its
 * description into that text view. The text view field is set only in createView, so it must run
 * before onViewCreated.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.album.Album;

import org.xutils.common.util.DensityUtil;

/**
 * 专辑简介
 */

public class AlbumDescFragment extends BaseFragment {

    private NestedScrollView mScrollView;
    private TextView mDescTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry "intent_album"; without it album is null and the next line
        // throws.
        Album album = getArguments().getParcelable("intent_album");
        mDescTv.setText(album.getDescription());
    }

    private View createView() {
        mScrollView = new NestedScrollView(getActivity());
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Turns off the over-scroll glow, so the page stops flat at either end.
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setBackgroundColor(Color.WHITE);
        mScrollView.setVerticalScrollBarEnabled(false);
        mDescTv = new TextView(getActivity());
        mDescTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDescTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        // COMPLEX_UNIT_PX is used because getDimension already returns scaled pixels; a scaled
        // unit would enlarge the text twice.
        mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        // The bottom padding is 40dp against 20dp on the other sides, which leaves extra space
        // below the last line.
        mDescTv.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(40));
        // Adds 1.5 pixels to each line and also multiplies the line height by 1.5.
        mDescTv.setLineSpacing(1.5f, 1.5f);
        mScrollView.addView(mDescTv);
        return mScrollView;
    }

}
