// Stand-in for the Umeng push SDK's agent (com.umeng.message.PushAgent): no push service is there,
// so nothing registers and no alias is bound.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private UmengNotificationClickHandler clickHandler;
    private boolean enabled;
    private boolean debug;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) sInstance = new PushAgent();
        return sInstance;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public void enable() {
        enabled = true;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void onAppStart() {
    }

    /** No push service to bind the alias with. */
    public boolean addAlias(String alias, String type) throws Exception {
        return false;
    }
}
