package com.fendevel.qmtt.utils.anim;

import android.view.View;

/**
 * 折叠/展开动画: 同 {@link com.fendevel.qmtt.core.anim.FoldAnim}。
 */
public class FoldAnim extends com.fendevel.qmtt.core.anim.FoldAnim {

    public FoldAnim(View v, int height) {
        super(v, height);
    }

    public FoldAnim(View v, int height, boolean isFold) {
        super(v, height, isFold);
    }
}
