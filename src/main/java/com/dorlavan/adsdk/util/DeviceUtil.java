package com.dorlavan.adsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

public class DeviceUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Portrait when the configuration says so, or, when it is undefined, when the screen is
     * taller than wide.
     */
    public static boolean isPortrait(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            return getScreenHeight(context) >= getScreenWidth(context);
        }
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /** Android release, e.g. "9". */
    public static String getFmVersion() {
        return StringUtil.nonull(Build.VERSION.RELEASE);
    }

    /** Maker and model, e.g. "Google Pixel". */
    public static String getPhoneType() {
        return StringUtil.nonull(Build.MANUFACTURER) + " " + StringUtil.nonull(Build.MODEL);
    }

    /** True when an su binary is found in the usual places. */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** SIM operator (MCC+MNC), "" without a SIM. */
    public static String getMnc(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : StringUtil.nonull(tm.getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    /** Device id when the phone permission is granted, otherwise the ANDROID_ID. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            id = null;
        }
        if (StringUtil.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return StringUtil.nonull(id);
    }
}
