// Stand-in for the Ping++ SDK's web payment base (com.pingplusplus.android.WebPayment): a channel
// page shown in a WebViewEx; subclasses read the charge and set up the view.
package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public abstract class WebPayment {
    protected final Activity activity;
    protected final WebViewEx webView;
    protected String channel;
    protected String url;
    protected ValueCallback<Uri[]> filePathCallback;

    public WebPayment(Activity activity, JSONObject charge) {
        this.activity = activity;
        this.webView = new WebViewEx(activity);
        initWebView();
        parseCredential(charge);
    }

    protected abstract void parseCredential(JSONObject charge);

    protected abstract void initWebView();

    /** Loads the page, posting postData when given. */
    protected void loadUrl(String url, String postData) {
        if (postData == null) webView.loadUrl(url);
        else webView.postUrl(url, postData.getBytes());
    }
}
