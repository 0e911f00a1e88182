package com.dorlavan.adsdk;

import android.content.Context;

import com.dorlavan.adsdk.network.SessionHelper;
import com.dorlavan.adsdk.util.PackageUtil;

/**
 * SDK entry: every ad type calls init with the application context and the app's api key before
 * it loads; the key is sent with each request as appId.
 */
public class ADSDK {

    public static void init(Context context, String apiKey) {
        PackageUtil.setContext(context);
        SessionHelper.setAppKey(apiKey);
    }
}
