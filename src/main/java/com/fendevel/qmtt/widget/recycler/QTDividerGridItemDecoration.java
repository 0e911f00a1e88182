/*
 * Sets dp-based spacing around each RecyclerView grid item and alternates the left and right
 * insets by position parity. When a header is expected, position 0 gets no offset and the parity
 * shifts by one.
 */
package com.fendevel.qmtt.widget.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;

import com.fendevel.qmtt.R;

import org.xutils.common.util.DensityUtil;

/**
 * Grid分割线
 */
public class QTDividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;
    /**
     * Defaults to true, so position 0 is treated as a header unless hasHeader(false) is called.
     */
    private boolean mHasHeader=true;

    public QTDividerGridItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
         mDivider = context.getResources().getDrawable(R.drawable.divider_recycler_grid);
        a.recycle();
    }

    public void hasHeader(boolean has){
        this.mHasHeader=has;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if(mHasHeader){
            // Example with a header: position 1 gets 15dp left and 7.5dp right, and position 2
            // gets 7.5dp left and 15dp right. In a two-column grid the outer edges get 15dp and
            // neighbors together get 7.5+7.5=15dp.
            if(itemPosition==0){
                outRect.set(0,0,0,0);
            }else {
                if(itemPosition%2==0)
                    outRect.set(DensityUtil.dip2px(7.5f),DensityUtil.dip2px(10),DensityUtil.dip2px(15),DensityUtil.dip2px(7.5f));
                else
                    outRect.set(DensityUtil.dip2px(15),DensityUtil.dip2px(10),DensityUtil.dip2px(7.5f),DensityUtil.dip2px(7.5f));
            }
        }else {
            // Without a header the parity flips, so position 0 takes the 15dp left inset.
            if(itemPosition%2==0)
                outRect.set(DensityUtil.dip2px(15),DensityUtil.dip2px(10),DensityUtil.dip2px(7.5f),DensityUtil.dip2px(7.5f));
            else
                outRect.set(DensityUtil.dip2px(7.5f),DensityUtil.dip2px(10),DensityUtil.dip2px(15),DensityUtil.dip2px(7.5f));
        }
    }

}
