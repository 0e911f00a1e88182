/*
 * Runs a WAP-channel payment inside a WebView. parseCredential reads the channel and payment URL
 * from the charge JSON and loads that URL. initWebView installs two clients: one rewrites script
 * sources after a page finishes loading, and one sends the page's file pickers to a system image
 * chooser and leaves the activity when the page closes its window. openFileChooser stores the
 * page's callback in the inherited filePathCallback before starting the chooser with request code
 * 2.
 */
package com.pingplusplus.android.wap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingplusplus.android.WebPayment;
import com.pingplusplus.android.WebViewEx;

import org.json.JSONObject;

public class WapPayment extends WebPayment {
    /**
     * When this is false, the next finished page has its script sources rewritten and the flag
     * goes back to true, so each false setting triggers one rewrite. It starts true, so nothing is
     * rewritten until something sets it false.
     */
    boolean enabled = true;

    public WapPayment(Activity mActivity, JSONObject charge) {
        super(mActivity, charge);
    }

    @Override
    protected void parseCredential(JSONObject charge) {
        channel = charge.optString("channel");
        JSONObject credential = charge.optJSONObject("credential");
        // For qgbc_wap, the credential holds an object under the channel name, and the URL sits in
        // its url field. For every other channel, the URL string is stored directly under the
        // channel name.
        if ("qgbc_wap".equals(channel)) {
            url = credential.optJSONObject(channel).optString("url");
        } else {
            url = credential.optString(channel);
        }
        loadUrl(url, null);
    }

    @Override
    protected void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!enabled) {
                    try {
                        // evaluateJavascript is tried first. If it throws, a similar script is
                        // injected as a javascript: URL instead. Each script walks the script tags
                        // from last to first and rewrites any src that starts with the asset
                        // prefix.
                        view.evaluateJavascript("javascript:(function() {var body = document.getElementsByTagName('body')[0];var importTags = body.getElementsByTagName('script');" +
                                "for (var i = importTags.length-1; i >= 0; i--) {var src = importTags[i].getAttribute('src');" +
                                "if( src != undefined && src != null ){ if (src.indexOf('file:///android_asset//') == 0){" +
                                "src = src.replace(/file:\\/\\/\\/android_asset\\/\\//gi, 'file:\\/\\/\\/android_asset\\/\\//');" +
                                "importTags[i].setAttribute('src',src);}}" +
                                "}})()", null);
                    } catch (Exception e) {
                        view.loadUrl("javascript:(function() {var body = document.getElementsByTagName('body')[0];var importTags = body.getElementsByTagName('script');" +
                                "for (var i = importTags.length-1; i >= 0; i--) {var src = importTags[i].getAttribute('src');" +
                                "if( src != undefined && src != null ){ if (src.indexOf('file:///android_asset/') == 0){" +
                                "src = src.replace(/file:\\/\\/\\/android_asset\\//gi, 'file:\\/\\/\\/android_asset\\/\\//');" +
                                "importTags[i].setAttribute('src',src);}}" +
                                "}})()");
                    }
                    enabled = true;
                }
            }
        });
        webView.setWebChromeClient(webView.new ChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
                openFileChooser(callback);
                // Returning true tells the WebView that the app handles the chooser and will
                // answer through the callback.
                return true;
            }

            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
                // The WebView is destroyed first, and then the activity's back handling runs as if
                // the user had pressed back.
                view.destroy();
                activity.onBackPressed();
            }
        });
    }

    /**
     * Opens a system chooser so the page can pick an image to upload.
     */
    private void openFileChooser(ValueCallback<Uri[]> uploadFile) {
        // The page's callback is kept so the chosen file URIs can be returned to the page; request
        // code 2 identifies this chooser's result.
        this.filePathCallback = uploadFile;
        Intent i = new Intent("android.intent.action.GET_CONTENT");
        i.addCategory("android.intent.category.OPENABLE");
        i.setType("image/*");
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", i);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        activity.startActivityForResult(chooserIntent, 2);
    }
}
