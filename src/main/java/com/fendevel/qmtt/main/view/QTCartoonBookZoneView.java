/*
 * Declares callbacks for a banner list result, for handing over an array of QTRecordBookFragment
 * instances, and for switching between two of them.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.main.fragment.book.QTRecordBookFragment;

import java.util.List;

/**
 * Cartoon book zone view.
 *
 */
public interface QTCartoonBookZoneView {
    void setBannerError(String info);
    void setBannerSuccess(List<QTBanner> banners);

    /**
     * The whole fragment array is passed in one call.
     */
    void setFragments(QTRecordBookFragment[] mFragment);

    void showNewFragment();

    void showHotFragment();
}
