// Stands in for com.scwang.smartrefresh.layout.api.RefreshKernel (SmartRefreshLayout 1.x, not served by any registry).
package com.scwang.smartrefresh.layout.api;

/** The layout's handle given to a footer when it is set up. */
public interface RefreshKernel {

    RefreshLayout getRefreshLayout();
}
