// Stands in for com.scwang.smartrefresh.layout.constant.RefreshState (SmartRefreshLayout 1.x, not served by any registry).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
