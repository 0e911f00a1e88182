// Stand-in for the old Umeng social SDK's single-sign-on handler (com.umeng.socialize.sso.UMSsoHandler).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract int getRequstCode();

    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
