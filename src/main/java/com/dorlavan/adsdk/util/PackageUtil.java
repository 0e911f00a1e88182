/*
 * Holds the application Context for the SDK and answers questions about the host app through
 * PackageManager: package name, version, label and permission checks. setContext must run before
 * any method that calls getContext, because those methods dereference the stored context without a
 * null check. Lookups that can fail are wrapped so they log through LogUtil and return "", 0 or
 * null.
 */
package com.dorlavan.adsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    private static Context sContext = null;

    public static void setContext(Context ctx) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        sContext = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        String name = getContext().getPackageName();
        return (name == null) ? "" : name;
    }

    public static int getVersionCode() {
        PackageInfo pi = getPackageInfo(PackageUtil.getPackageName());
        // Returns 0 when the package info lookup failed.
        return (pi != null) ? pi.versionCode : 0;
    }

    public static String getAppName() {
        String name = "";
        try {
            PackageManager pm = PackageUtil.getContext().getPackageManager();  
            ApplicationInfo info;
            info = pm.getApplicationInfo(PackageUtil.getPackageName(), 0);
            name = pm.getApplicationLabel(info).toString();
            name = (name == null) ? "" : name;
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return name;  
    }
    
    /**
     * Returns null, after logging, when the package cannot be found or the manager throws.
     */
    public static PackageInfo getPackageInfo(String packageName) {  
        PackageInfo pkgInfo = null;
        try {  
            PackageManager pm = PackageUtil.getContext().getPackageManager();  
            pkgInfo = pm.getPackageInfo(packageName, 0);  
        } catch (Exception e) {  
            LogUtil.e(e);
        }  
        return pkgInfo;
    }  

    /**
     * The null-safe accessors from here on turn a missing PackageInfo, PackageManager or
     * ApplicationInfo into 0 or "" instead of throwing.
     */
    public static int getVersionCode(PackageInfo pkgInfo) {
        int vcode = 0;
        if (pkgInfo != null) {
            vcode = pkgInfo.versionCode;
        }
        return vcode;
    }

    public static String getVersionName(PackageInfo pkgInfo) {
        String vname = "";
        if (pkgInfo != null) {
            vname = pkgInfo.versionName;
            if (vname == null) {
                vname = "";
            }
        }
        return vname;
    }

    public static String getAppName(PackageManager pm, ApplicationInfo appInfo) {
        String name = "";
        if (pm != null && appInfo != null) {
            name = pm.getApplicationLabel(appInfo).toString();
        }
        return (name == null) ? "" : name;
    }
    
    public static String getPackageName(PackageInfo pkgInfo) {
        String pname = null;
        if (pkgInfo != null) {
            pname = pkgInfo.packageName;
        }
        return (pname == null) ? "" : pname;
    }
    
    public static boolean checkPermission(String permission) {
        PackageManager pm = PackageUtil.getContext().getPackageManager();
        // Checks against this app's own package and is true only for PERMISSION_GRANTED.
        int res = pm.checkPermission(permission, PackageUtil.getPackageName());
        return res == PackageManager.PERMISSION_GRANTED;
    }
}
