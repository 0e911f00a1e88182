/*
 * Declares one callback that receives an android.location.Location.
 */
package com.fendevel.qmtt.main.view;

import android.location.Location;

/**
 * GPS view.
 *
 */
public interface QTGpsView {
    void onLocationChanged(Location location);
}
