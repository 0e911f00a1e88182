// Stand-in for the Youzan shop SDK's bridge context (com.youzan.sdk.web.bridge.IBridgeEnv).
package com.youzan.sdk.web.bridge;

import android.webkit.WebView;

public interface IBridgeEnv {
    WebView getWebView();
}
