package com.dorlavan.adsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Last known position of the device; request() reads it, the getters return what it read.
 */
public class LocationUtil {

    private static double sLatitude = 0;
    private static double sLongitude = 0;

    /**
     * True when a provider has a last known location and the app may read it (a missing location
     * permission gives false).
     */
    @SuppressLint("MissingPermission")
    public static synchronized boolean request() {
        Context context = PackageUtil.getContext();
        if (context == null) {
            return false;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return false;
            }
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best == null) {
                return false;
            }
            sLatitude = best.getLatitude();
            sLongitude = best.getLongitude();
            return true;
        } catch (SecurityException e) {
            return false;
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    public static double getLatitude() {
        return sLatitude;
    }

    public static double getLongitude() {
        return sLongitude;
    }
}
