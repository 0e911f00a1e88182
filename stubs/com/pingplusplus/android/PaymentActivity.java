// Stand-in for the Ping++ payment screen (com.pingplusplus.android.PaymentActivity): no payment
// service answers, so it returns at once with the payment unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", Pingpp.sResult);
        if (!"success".equals(Pingpp.sResult)) {
            result.putExtra("error_msg", "payment service unavailable");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
