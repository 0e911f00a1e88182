// Stands in for com.chanven.lib.cptr.PtrHandler (chanven CommonPullToRefresh, not served by any registry).
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** Asked when a pull-down starts; returning false keeps the frame from pulling. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** Called once a refresh starts, by a released pull or by autoRefresh. */
    void onRefreshBegin(PtrFrameLayout frame);
}
