/*
 * Classifies the active network as none, wifi, 2g, 3g, 4g or unknown from the connectivity service
 * and the mobile subtype. The overload that takes a callback ID sends that label to a script as a
 * success reply.
 */
package com.tencent.smtt.html5.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class SDKConnection {

    public void dispatch(Context ctx, SDKJSExtensions jse, String action,
            String callBackID, String options) {

    }

    /**
     * 获取网络类型
     * 
     * @return String 网络类型 none 2g 3g 4g wifi unknown
     */
    public static String getConnectionType(Context context, String options) {
        // Stays unknown if any step below throws.
        String nType = "unknown";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();

            // No active network, or one that is not yet connected, counts as none.
            if (networkInfo == null || !networkInfo.isConnected()) {
                nType = "none";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subtype = networkInfo.getSubtype();
                // Subtypes listed here report 3g, LTE reports 4g, and every other mobile subtype,
                // including an unrecognised one, falls back to 2g; for example HSPAP gives 3g and
                // EDGE gives 2g.
                if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subtype == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subtype == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subtype == TelephonyManager.NETWORK_TYPE_HSPA
                        || subtype == TelephonyManager.NETWORK_TYPE_HSPAP
                        || subtype == TelephonyManager.NETWORK_TYPE_EHRPD) {
                    nType = "3g";
                } else if (networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                    nType = "4g";
                } else {
                    nType = "2g";
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                nType = "wifi";
            } else {
                // Any other transport type reports unknown.
                nType = "unknown";
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return nType;
    }

    public static void getConnectionType(Context context, SDKJSExtensions jse,
            String callBackID, String options) {
        // Always replies with success, because the lookup catches its own errors and returns
        // unknown.
        jse.notifyJSCallbackSuccess(callBackID,
                getConnectionType(context, options), false);
    }

}
