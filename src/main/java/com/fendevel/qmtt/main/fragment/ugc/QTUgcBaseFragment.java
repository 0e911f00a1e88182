/*
 * Base for the UGC home fragments, holding the listener a host sets to hear when a refresh ends,
 * requiring every subclass to implement onRefresh, and giving no scrollable view by default for
 * HeaderScrollHelper.
 */
package com.fendevel.qmtt.main.fragment.ugc;

import android.view.View;

import com.lzy.widget.HeaderScrollHelper;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;

/**
 * 琴童秀首页的基本Fragment
 */
public abstract class QTUgcBaseFragment extends QTBaseFragment implements HeaderScrollHelper.ScrollableContainer {

    protected OnRefreshCompleteListener onRefreshCompleteListener;

    public void setOnRefreshCompleteListener(OnRefreshCompleteListener onRefreshCompleteListener) {
        this.onRefreshCompleteListener = onRefreshCompleteListener;
    }

    public abstract void onRefresh();

    @Override
    public View getScrollableView() {
        return null;
    }

    public interface OnRefreshCompleteListener {
        void onRefreshComplete();
    }
}
