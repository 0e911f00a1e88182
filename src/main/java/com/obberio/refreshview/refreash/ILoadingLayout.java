/*
 * Setters for the text, typeface and drawable of a loading view, with separate pull, release and
 * refreshing labels plus a last-updated label.
 */
package com.obberio.refreshview.refreash;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Load时的动画view
 *
 */
public interface ILoadingLayout {

    public void setPullLabel(CharSequence pullLabel);

    public void setRefreshingLabel(CharSequence refreshingLabel);

    public void setReleaseLabel(CharSequence releaseLabel);

    public void setTextTypeface(Typeface tf);

    /**
     * 最后一次刷新时间显示
     *
     * @param label
     */
    public void setLastUpdatedLabel(CharSequence label);

    public void setLoadingDrawable(Drawable drawable);

}
