package com.dorlavan.adsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network state for the ad requests, read through the context set in PackageUtil.
 */
public class ConnectionUtil {

    public static final int NETWORK_NONE = -1;
    // generation reported as "Ns"
    public static final int NS_UNKNOWN = 0;
    public static final int NS_WIFI = 1;
    public static final int NS_2G = 2;
    public static final int NS_3G = 3;
    public static final int NS_4G = 4;

    private static ExecutorService sExecutor;

    public static synchronized ExecutorService getExecutorService() {
        if (sExecutor == null) {
            sExecutor = Executors.newCachedThreadPool();
        }
        return sExecutor;
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveNetworkInfo() {
        Context context = PackageUtil.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** ConnectivityManager.TYPE_* of the connected network, NETWORK_NONE without one. */
    public static int getActiveNetworkType() {
        NetworkInfo info = getActiveNetworkInfo();
        return (info != null && info.isConnected()) ? info.getType() : NETWORK_NONE;
    }

    /** NS_WIFI, NS_2G/3G/4G from the mobile sub-type, or NS_UNKNOWN. */
    @SuppressWarnings("deprecation")
    public static int getNetWorkType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NS_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NS_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NS_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NS_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NS_4G;
            default:
                return NS_UNKNOWN;
        }
    }

    /** True on a mobile network whose APN names an HTTP proxy (e.g. cmwap). */
    @SuppressWarnings("deprecation")
    public static boolean hasMobileProxy() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        return !TextUtils.isEmpty(android.net.Proxy.getDefaultHost()) && android.net.Proxy.getDefaultPort() > 0;
    }

    /** Opens url through the mobile proxy. */
    @SuppressWarnings("deprecation")
    public static URLConnection open(URL url) throws IOException {
        Proxy proxy = new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
        return url.openConnection(proxy);
    }

    /** First non-loopback IPv4 address, "" when there is none. */
    public static String getIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof java.net.Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return "";
    }
}
