// Stands in for com.tencent.smtt.webkit.ValueCallback (Tencent X5 kernel classes, not served by any registry).
package com.tencent.smtt.webkit;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {

    @Override
    void onReceiveValue(T value);
}
