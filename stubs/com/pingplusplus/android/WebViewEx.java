// Stand-in for the Ping++ SDK's payment web view (com.pingplusplus.android.WebViewEx): a plain
// android.webkit.WebView whose ChromeClient hooks are handed on by a WebChromeClient.
package com.pingplusplus.android;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /** The page hooks a payment screen answers (not a WebChromeClient itself). */
    public class ChromeClient {
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
            return false;
        }

        public void onCloseWindow(WebView view) {
        }
    }

    public void setWebChromeClient(final ChromeClient client) {
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return client.onShowFileChooser(view, callback, params);
            }

            @Override
            public void onCloseWindow(WebView view) {
                client.onCloseWindow(view);
            }
        });
    }
}
