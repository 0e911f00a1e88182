// Stand-in for the Umeng push SDK's registrar (com.umeng.message.UmengRegistrar): no push service
// is there, so the device never gets a token.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
