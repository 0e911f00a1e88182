/*
 * A single callback that hands the view a new Android Location.
 */
package com.fendevel.qmtt.core.view;

import android.location.Location;

public interface IGpsView {
    void onLocationChanged(Location location);
}
