// Stands in for com.tencent.smtt.sdk.WebSettings (Tencent X5 / TBS SDK, not served by any registry): hands on to
// the system WebView's android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings mSettings;
    private boolean mAppCacheEnabled;
    private String mAppCachePath;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        mSettings.setUserAgentString(ua);
    }

    /** The system WebView dropped the application cache (API 33), so this is only remembered. */
    public void setAppCacheEnabled(boolean flag) {
        mAppCacheEnabled = flag;
    }

    /** Remembered only; see setAppCacheEnabled. */
    public void setAppCachePath(String appCachePath) {
        mAppCachePath = appCachePath;
    }
}
