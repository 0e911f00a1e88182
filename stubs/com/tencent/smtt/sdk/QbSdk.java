// Stands in for com.tencent.smtt.sdk.QbSdk (Tencent X5 / TBS SDK, not served by any registry). There is no X5
// core here: initialising reports that the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        /** isX5Core false: pages show in the system WebView. */
        void onViewInitFinished(boolean isX5Core);
    }

    private static boolean sInited;

    public static void initX5Environment(Context context, PreInitCallback callback) {
        sInited = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static boolean isTbsCoreInited() {
        return sInited;
    }
}
