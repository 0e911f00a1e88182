// Stand-in for the Ping++ payment SDK (com.pingplusplus.android.Pingpp): there is no payment
// service, so every payment comes back unpaid through PaymentActivity's result.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0xF1;

    /** The pay_result every payment ends with; "fail" unless a test sets another. */
    static String sResult = "fail";

    /** For tests only: the pay_result the next payments end with. */
    public static void setResultForTest(String result) {
        sResult = result;
    }

    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(intent(activity, charge), REQUEST_CODE_PAYMENT);
    }

    public static void createPayment(Fragment fragment, String charge) {
        fragment.startActivityForResult(intent(fragment.getActivity(), charge), REQUEST_CODE_PAYMENT);
    }

    private static Intent intent(Activity activity, String charge) {
        return new Intent(activity, PaymentActivity.class).putExtra(PaymentActivity.EXTRA_CHARGE, charge);
    }
}
