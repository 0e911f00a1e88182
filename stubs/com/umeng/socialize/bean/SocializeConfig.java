// Stand-in for the old Umeng social SDK's config (com.umeng.socialize.bean.SocializeConfig): holds the sign-on handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    private final List<UMSsoHandler> handlers = new ArrayList<>();

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.add(handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler h : handlers) {
            if (h.getRequstCode() == requestCode) return h;
        }
        return null;
    }
}
