/*
 * Two setters that take an empty view: a public one and an internal one.
 */
package com.obberio.refreshview.refreash;

import android.view.View;

public abstract interface EmptyViewMethodAccessor {
    public abstract void setEmptyView(View emptyView);

    public abstract void setEmptyViewInternal(View emptyView);
}
