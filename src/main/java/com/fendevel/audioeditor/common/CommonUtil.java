package com.fendevel.audioeditor.common;

import java.util.Locale;

public class CommonUtil {

    /** seconds as "mm:ss", e.g. 75 gives "01:15"; negative counts as 0 */
    public static String formatRecordTimeWithColon(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
