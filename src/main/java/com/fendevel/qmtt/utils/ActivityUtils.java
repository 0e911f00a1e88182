/*
 * Opens an in-app page for a URL. A null or empty URL does nothing. One fixed shop URL switches
 * the main screen to its mall tab through an EventBus event, and any other URL starts
 * WebViewActivity with the URL, the title and any share data or e-book as extras. The three
 * shorter overloads pass null for the missing share data or e-book and all end in the
 * five-argument method.
 */
package com.fendevel.qmtt.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.user.UserEBook;

import org.greenrobot.eventbus.EventBus;

public class ActivityUtils {

    public static void toWebViewActivity(Context context, String pageUrl, String title) {
        toWebViewActivity(context, pageUrl, title, null, null);
    }

    public static void toWebViewActivity(Context context, String pageUrl, String title, ShareData data) {
        toWebViewActivity(context, pageUrl, title, data, null);
    }

    public static void toWebViewActivity(Context context, String pageUrl, String title, UserEBook eBook) {
        toWebViewActivity(context, pageUrl, title, null, eBook);
    }

    public static void toWebViewActivity(Context context, String pageUrl, String title, ShareData data, UserEBook eBook) {
        if (!TextUtils.isEmpty(pageUrl)) {
            Intent intent = new Intent();
            // Starting an activity from a non-Activity context, such as an Application or Service,
            // requires FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // A String switch compares with equals, so only this exact text is routed to the main
            // screen; a different path, query or trailing slash falls through to the web view.
            switch (pageUrl) {
                case "https://shop.example/":
                    // 商城页面切换到主页的商城标签
                    intent.setClass(context, MainActivity.class);
                    // The tab event is posted before startActivity runs, and no URL or title
                    // extras are put on this intent.
                    EventBus.getDefault().post(new MainTabEvent(MainTabEvent.EVENT_MALL));
                    break;
                default:
                    intent.setClass(context, WebViewActivity.class);
                    intent.putExtra("intent_url", pageUrl);
                    intent.putExtra("intent_url_title", title);
                    if (data != null) {
                        intent.putExtra("intent_share_data", data);
                    }

                    if (eBook != null) {
                        intent.putExtra("intent_url_ebook", eBook);
                    }
                    break;
            }

            context.startActivity(intent);
        }
    }
}
