// Stands in for com.tencent.smtt.webkit.ResID (Tencent X5 kernel classes, not served by any registry): the ids of
// the kernel's date-time picker, here in layout smtt_date_time_picker.
package com.tencent.smtt.webkit;

import com.fendevel.qmtt.R;

public final class ResID {

    public static final int date_time_picker = R.layout.smtt_date_time_picker;
    public static final int datePicker = R.id.smtt_date_picker;
    public static final int timePicker = R.id.smtt_time_picker;
    public static final int btnSetDateTime = R.id.smtt_btn_set_date_time;

    private ResID() {
    }
}
