// Stand-in for the old Umeng social SDK's Weibo sign-on handler (com.umeng.socialize.sso.SinaSsoHandler):
// no Weibo client is there, so a returning result carries nothing to handle.
package com.umeng.socialize.sso;

import android.content.Intent;

public class SinaSsoHandler extends UMSsoHandler {
    @Override
    public int getRequstCode() {
        return 5650;
    }

    @Override
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
