// Stands in for com.tencent.smtt.sdk.ValueCallback (Tencent X5 / TBS SDK, not served by any registry).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {

    @Override
    void onReceiveValue(T value);
}
