/*
 * Holds the app key set by the host app and assembles the common device, app, network and location
 * fields for each request AdContentProvider builds. getRequestParam creates a new map on each
 * call, so callers can add their own keys without affecting one another.
 */
package com.dorlavan.adsdk.network;

import android.content.Context;

import com.dorlavan.adsdk.util.ConnectionUtil;
import com.dorlavan.adsdk.util.DeviceUtil;
import com.dorlavan.adsdk.util.LocationUtil;
import com.dorlavan.adsdk.util.LogUtil;
import com.dorlavan.adsdk.util.PackageUtil;

import java.util.HashMap;

public class SessionHelper {

    private static String sAppKey = null;

    public static String getAppKey() {
        // An unset key is reported as an empty string, so appId is present in the parameters even
        // before setAppKey is called.
        return sAppKey == null ? "" : sAppKey;
    }

    public static void setAppKey(String key) {
        sAppKey = key;
    }

    public static void destroy() {
    }

    public static HashMap<String, String> getRequestParam() {
        Context context = PackageUtil.getContext();
        HashMap<String, String> result = new HashMap<String, String>();
        // If any util call throws, the fields added so far are still returned, and the later ones,
        // including the timestamp, are left out.
        try {
            result.put("os", "android");
            result.put("sdkVersion", "1.0");
            result.put("ip", ConnectionUtil.getIp());
            result.put("pakageName", PackageUtil.getPackageName());
            result.put("appId", getAppKey());
            result.put("sysVersion", DeviceUtil.getFmVersion());
            result.put("phoneBrand", DeviceUtil.getPhoneType());
            result.put("phoneW", String.valueOf(DeviceUtil.getScreenWidth(context)));
            result.put("phoneH", String.valueOf(DeviceUtil.getScreenHeight(context)));
            result.put("Network", String.valueOf(ConnectionUtil.getActiveNetworkType()));
            result.put("Jailbreak", DeviceUtil.isRoot() ? "1" : "0");
            // Or is "0" in portrait and "1" otherwise.
            result.put("Or", DeviceUtil.isPortrait(context) ? "0" : "1");
            // Latitude and longitude are added only when LocationUtil.request reports true.
            if (LocationUtil.request()) {
                result.put("lat", String.valueOf(LocationUtil.getLatitude()));
                result.put("lng", String.valueOf(LocationUtil.getLongitude()));
            }
            result.put("Isp", DeviceUtil.getMnc(context));
            result.put("imei", DeviceUtil.getDeviceId(context));
            // Ts is whole seconds, truncated to int; for example, 5,999 ms becomes 5.
            result.put("Ts", String.valueOf((int) (System.currentTimeMillis() / 1000)));
            result.put("Ns", String.valueOf(ConnectionUtil.getNetWorkType()));
            result.put("Js", String.valueOf(0));
            result.put("Density", String.valueOf(context.getResources().getDisplayMetrics().density));


            LogUtil.logObject(result);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return result;
    }
}
