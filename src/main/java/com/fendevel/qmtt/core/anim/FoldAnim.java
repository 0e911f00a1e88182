/*
 * Expands or collapses a view by animating its layout height between zero and a fixed height.
 * mIsAnim blocks a new open or close while one is running and is cleared in each animator's end
 * listener. The fold flag toggles every time an animator is built, whichever way it runs, so
 * isFold reports the starting value flipped once per animation started.
 */
package com.fendevel.qmtt.core.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class FoldAnim {

    private View mView;
    private int mHeight;
    /**
     * Starts false unless the three-argument constructor sets it; only createDropAnimator changes
     * it afterwards.
     */
    private boolean mIsFold = false;
    private boolean mIsAnim = false;

    public FoldAnim(View v, int height) {
        mView = v;
        mHeight = height;
    }

    public FoldAnim(View v, int height, boolean isFold) {
        mView = v;
        mHeight = height;
        mIsFold = isFold;
    }

    // 打开动画
    public void animateOpen() {
        if (!mIsAnim) {
            // Made visible before the height grows from 0, so the growth can be seen.
            mView.setVisibility(View.VISIBLE);
            ValueAnimator va = createDropAnimator(mView, 0, mHeight);
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsAnim = false;
                }
            });
            mIsAnim = true;
            va.start();
        }
    }

    // 关闭动画
    public void animateClose() {
        if (!mIsAnim) {
            ValueAnimator va = createDropAnimator(mView, mHeight, 0);
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is hidden only once the height has reached 0.
                    mView.setVisibility(View.GONE);
                    mIsAnim = false;
                }
            });
            mIsAnim = true;
            va.start();
        }
    }

    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        // Toggled for both directions. For example, starting false, an open then a close leave it
        // true and then false.
        mIsFold = !mIsFold;
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                // Each frame's value is written back through setLayoutParams so the view is laid
                // out again at the new height.
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public boolean isFold() {
        return mIsFold;
    }
}
