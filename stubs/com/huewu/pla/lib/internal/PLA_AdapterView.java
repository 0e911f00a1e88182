// Stands in for com.huewu.pla.lib.internal.PLA_AdapterView (huewu PinterestLikeAdapterView, not served by any registry).
package com.huewu.pla.lib.internal;

import android.view.View;
import android.widget.Adapter;

/** A view whose rows come from an Adapter and whose row clicks are reported by position. */
public interface PLA_AdapterView<T extends Adapter> {

    interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }

    T getAdapter();

    /** The adapter's item at a position that counts header rows too. */
    Object getItemAtPosition(int position);
}
