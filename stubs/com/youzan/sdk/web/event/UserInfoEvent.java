// Stand-in for the Youzan shop SDK's sign-in request event (com.youzan.sdk.web.event.UserInfoEvent).
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class UserInfoEvent {
    public abstract void call(IBridgeEnv env);
}
