// Stands in for com.chanven.lib.cptr.PtrDefaultHandler (chanven CommonPullToRefresh, not served by any registry).
package com.chanven.lib.cptr;

import android.view.View;

/** A handler that lets the frame pull whenever its content is scrolled to the top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean canChildScrollUp(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
