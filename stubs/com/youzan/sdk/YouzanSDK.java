// Stand-in for the Youzan shop SDK's entry point (com.youzan.sdk.YouzanSDK): there is no Youzan
// account service, so a user sync signs no one in.
package com.youzan.sdk;

import android.content.Context;
import android.webkit.WebView;

public class YouzanSDK {
    public static void init(Context context, String userAgent) {
    }

    public static void syncRegisterUser(WebView webView, YouzanUser user) {
    }
}
