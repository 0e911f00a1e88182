// Stands in for com.bigkoo.convenientbanner.holder.CBViewHolderCreator (ConvenientBanner 2.x, not served by any registry).
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}
