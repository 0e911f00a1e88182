// Stands in for com.bigkoo.convenientbanner.holder.Holder (ConvenientBanner 2.x, not served by any registry).
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Makes one page view of a banner and fills it with an item. */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
