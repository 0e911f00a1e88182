// Stands in for com.scwang.smartrefresh.layout.listener.OnRefreshListener (SmartRefreshLayout 1.x, not served by any registry).
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
