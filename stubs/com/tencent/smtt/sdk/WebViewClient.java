// Stands in for com.tencent.smtt.sdk.WebViewClient (Tencent X5 / TBS SDK, not served by any registry).
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/** Hears page events of a WebView; the defaults let the WebView load every URL itself. */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
