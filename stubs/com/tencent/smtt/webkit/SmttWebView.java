// Stands in for com.tencent.smtt.webkit.SmttWebView (Tencent X5 kernel classes, not served by any registry):
// the kernel's web view, here the system android.webkit.WebView.
package com.tencent.smtt.webkit;

import android.content.Context;
import android.util.AttributeSet;

public class SmttWebView extends android.webkit.WebView {

    public SmttWebView(Context context) {
        super(context);
    }

    public SmttWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
