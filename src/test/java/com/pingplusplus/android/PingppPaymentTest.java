package com.pingplusplus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pingplusplus.android.wap.WapPayment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PingppPaymentTest {

    /** a shop screen that pays and keeps what the payment returned */
    public static class PayingActivity extends Activity {
        String payResult;
        String errorMsg;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
                payResult = data.getStringExtra("pay_result");
                errorMsg = data.getStringExtra("error_msg");
            }
        }
    }

    @Test
    public void paymentComesBackUnpaid() {
        PayingActivity shop = Robolectric.buildActivity(PayingActivity.class).setup().get();
        String charge = "{\"id\":\"ch_42\",\"channel\":\"alipay\",\"amount\":990}";
        Pingpp.createPayment(shop, charge);

        ShadowActivity.IntentForResult started = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(charge, started.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE));
        ActivityController<PaymentActivity> pay = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup();
        assertTrue(pay.get().isFinishing());
        ShadowActivity payShadow = shadowOf(pay.get());
        shadowOf(shop).receiveResult(started.intent, payShadow.getResultCode(), payShadow.getResultIntent());

        assertEquals("fail", shop.payResult);
        assertEquals("payment service unavailable", shop.errorMsg);
    }

    @Test
    public void wapPaymentOpensTheChannelPageAndClosingItLeavesTheScreen() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject flat = new JSONObject("{\"channel\":\"alipay_wap\",\"credential\":{\"alipay_wap\":\"http://127.0.0.1:9/pay/ch_1\"}}");
        JSONObject nested = new JSONObject("{\"channel\":\"qgbc_wap\",\"credential\":{\"qgbc_wap\":{\"url\":\"http://127.0.0.1:9/qgbc/ch_2\"}}}");

        WapPayment alipay = new WapPayment(screen, flat);
        WapPayment qgbc = new WapPayment(screen, nested);
        assertEquals("http://127.0.0.1:9/pay/ch_1", shadowOf(alipay.webView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:9/qgbc/ch_2", shadowOf(qgbc.webView).getLastLoadedUrl());

        shadowOf(qgbc.webView).getWebChromeClient().onCloseWindow(qgbc.webView);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
