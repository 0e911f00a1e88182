package com.fendevel.qmtt.main.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.fendevel.qmtt.main.view.QTGpsView;

import org.xutils.x;

/**
 * GPS定位：把系统的位置更新交给view
 */
public class QTGpsPresenter implements LocationListener {

    private static final long MIN_TIME = 10 * 60 * 1000;
    private static final float MIN_DISTANCE = 1000f;

    private QTGpsView mView;

    public QTGpsPresenter(QTGpsView view) {
        mView = view;
        Context context = view instanceof Context ? (Context) view : x.app();
        // Without a granted location permission nothing is requested and the view hears nothing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    mView.onLocationChanged(last);
                }
                manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mView.onLocationChanged(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
