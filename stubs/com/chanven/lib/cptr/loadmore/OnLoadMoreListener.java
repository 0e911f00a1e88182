// Stands in for com.chanven.lib.cptr.loadmore.OnLoadMoreListener (chanven CommonPullToRefresh, not served by any registry).
package com.chanven.lib.cptr.loadmore;

public interface OnLoadMoreListener {

    /** Called when the list reaches its end or its footer is tapped, while load-more is on. */
    void loadMore();
}
