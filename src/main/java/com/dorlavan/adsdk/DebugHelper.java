/*
 * Holds debug settings in one eagerly created shared instance reached through getInstance. Only
 * the debug flag can change; the test package, version code and ad scale always return their
 * initial values.
 */
package com.dorlavan.adsdk;

public class DebugHelper {

    private static DebugHelper sInstance = new DebugHelper();
    private boolean sDebug = false;
    private String testPackageName = "";
    private String versionName = "";
    private int versionCode = 0;
    private double adScale = 1;

    private DebugHelper() {
    }

    public static DebugHelper getInstance() {
        return sInstance;
    }

    public boolean isDebug() {
        return sDebug;
    }

    public void setDebug(boolean debug) {
        this.sDebug = debug;
    }

    public String getTestPackageName() {
        return testPackageName;
    }

    public int getTestVersionCode() {
        return versionCode;
    }

    public double getAdScale() {
        return adScale;
    }
}
