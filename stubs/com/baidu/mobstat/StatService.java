// Stand-in for Baidu Mobile Statistics (com.baidu.mobstat.StatService): no statistics service is
// there, so events and page times are not reported.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
