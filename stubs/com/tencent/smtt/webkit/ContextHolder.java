// Stands in for com.tencent.smtt.webkit.ContextHolder (Tencent X5 kernel classes, not served by any registry).
package com.tencent.smtt.webkit;

import android.content.Context;

/** Holds the application context for kernel parts that have none at hand. */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    private Context mContext;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /** The context set, else the running application's. */
    public Context getContext() {
        if (mContext == null) {
            try {
                mContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return mContext;
    }
}
