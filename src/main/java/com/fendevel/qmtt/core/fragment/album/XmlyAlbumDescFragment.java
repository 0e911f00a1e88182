/*
 * Shows an album's intro text in a scrolling view built in code; createView runs in onCreateView
 * and sets mDescTv, which onViewCreated then fills from the "intent_album" argument.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import org.xutils.common.util.DensityUtil;

public class XmlyAlbumDescFragment extends BaseFragment {
    private NestedScrollView mScrollView;
    private TextView mDescTv;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Album album = getArguments().getParcelable("intent_album");

        mDescTv.setText(album.getAlbumIntro());
    }

    private View createView() {
        mScrollView = new NestedScrollView(getActivity());
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setBackgroundColor(0xFFFFFFFF);
        mScrollView.setVerticalScrollBarEnabled(false);

        mDescTv = new TextView(getActivity());
        mDescTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDescTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        // The dimension resource is already in pixels, so PX units keep it from being scaled
        // again.
        mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        // 20dp padding on left, top and right, and 40dp at the bottom, each converted to pixels.
        mDescTv.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(40));
        // Adds 1.5 pixels of extra space and multiplies line height by 1.5.
        mDescTv.setLineSpacing(1.5f, 1.5f);

        mScrollView.addView(mDescTv);

        return mScrollView;
    }
}
