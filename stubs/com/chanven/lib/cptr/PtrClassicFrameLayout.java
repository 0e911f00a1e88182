// Stands in for com.chanven.lib.cptr.PtrClassicFrameLayout (chanven CommonPullToRefresh, not served by any registry).
package com.chanven.lib.cptr;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A PtrFrameLayout with a one-line text header that tells the pull state. */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private TextView mHeaderText;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mHeaderText = new TextView(getContext());
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextColor(Color.DKGRAY);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(pad, pad, pad, pad);
        mHeaderText.setText("下拉刷新");
        setHeaderView(mHeaderText);
    }

    @Override
    protected void onPositionChange(int offset, int headerHeight, boolean refreshing) {
        if (refreshing) {
            mHeaderText.setText("正在刷新...");
        } else if (offset > 0) {
            mHeaderText.setText(offset >= headerHeight && !isPullToRefresh() ? "释放刷新" : "下拉刷新");
        }
    }

    @Override
    protected void onRefreshEnd() {
        mHeaderText.setText("刷新完成");
    }
}
