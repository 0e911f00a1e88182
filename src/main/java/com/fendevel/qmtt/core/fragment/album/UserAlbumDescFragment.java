/*
 * Shows a user album's description in a white, scrolling TextView built in code rather than from a
 * layout. onCreateView builds the views, and onViewCreated fills the text from the UserAlbum in
 * the "intent_user_album" argument, with a fixed placeholder when there is no album or no
 * description. setContent can replace the text later.
 */
package com.fendevel.qmtt.core.fragment.album;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.entity.album.UserAlbum;

import org.xutils.common.util.DensityUtil;

/**
 * Description:用户专辑简介
 */
public class UserAlbumDescFragment extends BaseFragment {

    /**
     * Set only in createView, so setContent must not be called before the view is created.
     */
    private TextView mDescTv;
    private NestedScrollView mScrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return createView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UserAlbum userAlbum = getArguments().getParcelable("intent_user_album");
        // A missing album and an empty description both get the placeholder text.
        if (userAlbum == null || TextUtils.isEmpty(userAlbum.getAlbumDesc())) {
            mDescTv.setText("这个专辑你好像忘记写简介咯");
        } else {
            mDescTv.setText(userAlbum.getAlbumDesc());
        }
    }

    private View createView() {
        mScrollView = new NestedScrollView(getActivity());
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setBackgroundColor(Color.WHITE);
        mScrollView.setVerticalScrollBarEnabled(false);

        mDescTv = new TextView(getActivity());
        mDescTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        mDescTv.setTextColor(getResources().getColor(R.color.black_2d3037));
        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it twice.
        mDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_30));
        // Padding is 20dp on the top and sides and 40dp at the bottom.
        mDescTv.setPadding(DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil.dip2px(20), DensityUtil
                .dip2px(40));
        // Adds 1.5 pixels and also multiplies the line height by 1.5.
        mDescTv.setLineSpacing(1.5f, 1.5f);

        mScrollView.addView(mDescTv);
        return mScrollView;
    }

    public void setContent(String content) {
        mDescTv.setText(content);
    }
}
