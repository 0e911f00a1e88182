package com.fendevel.audioeditor.cut.util;

import android.content.res.Resources;

/**
 * dp/px conversion with the system display metrics, for code that holds no Context.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
