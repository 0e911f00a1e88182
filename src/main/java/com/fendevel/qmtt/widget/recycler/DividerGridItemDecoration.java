/*
 * Gives each cell of a two-column grid its spacing. The side facing the screen edge gets 15dp and
 * the side facing the other column gets 7.5dp, so two neighbouring cells together leave 15dp
 * between them. Every cell also gets 10dp above and 7.5dp below. When a header is flagged,
 * position 0 gets no spacing and the column parity shifts by one.
 */
package com.fendevel.qmtt.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import org.xutils.common.util.DensityUtil;

/**
 * 网格列表divider
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private boolean mHasHeader = true;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        a.recycle();
    }

    /**
     * Defaults to true; pass false when position 0 is an ordinary cell rather than a header.
     */
    public void hasHeader(boolean hasHeader) {
        mHasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (mHasHeader) {
            if (itemPosition == 0) {
                //position = 0特殊处理，此时是header
                outRect.set(0, 0, 0, 0);
            } else {
                // With a header, content starts at position 1, so odd positions fall in the left
                // column and even ones in the right. For example, position 1 gets 15dp on its left
                // and position 2 gets 15dp on its right.
                if (itemPosition % 2 == 0) {
                    //内容区
                    outRect.set(DensityUtil.dip2px(7.5f), DensityUtil.dip2px(10), DensityUtil.dip2px(15), DensityUtil.dip2px(7.5f));
                } else {
                    //内容区
                    outRect.set(DensityUtil.dip2px(15), DensityUtil.dip2px(10), DensityUtil.dip2px(7.5f), DensityUtil.dip2px(7.5f));
                }
            }
        } else {
            // Without a header the parity flips: position 0 is the left column (15dp left) and
            // position 1 is the right column (15dp right).
            if (itemPosition % 2 == 0) {
                //内容区
                outRect.set(DensityUtil.dip2px(15), DensityUtil.dip2px(10), DensityUtil.dip2px(7.5f), DensityUtil.dip2px(7.5f));
            } else {
                //内容区
                outRect.set(DensityUtil.dip2px(7.5f), DensityUtil.dip2px(10), DensityUtil.dip2px(15), DensityUtil.dip2px(7.5f));
            }
        }
    }
}
