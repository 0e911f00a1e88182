// Stands in for com.bigkoo.convenientbanner.listener.OnItemClickListener (ConvenientBanner 2.x, not served by any registry).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /** position indexes the data list given to setPages. */
    void onItemClick(int position);
}
