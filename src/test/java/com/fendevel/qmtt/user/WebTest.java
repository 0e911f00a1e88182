package com.fendevel.qmtt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.utils.web.Activity2JsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import appserver.AppServer;

/** Job 15 (core version): a web page with the app's JavaScript bridge, and a share asked for by the page. */
public class WebTest extends UserTestBase {

    @Test
    public void pageGetsTheUserThroughTheBridgeAndHearsOfAFailedShare() {
        login();
        String url = AppServer.baseUrl() + "/page/activity1.html";
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("intent_url", url)).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.web_view_content)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().contains("/userid_token=1_"));

        Activity2JsUtils bridge = (Activity2JsUtils) shadow.getJavascriptInterface("QMTTJSInterface");
        String info = bridge.getUserInfo();
        assertTrue(info, info.contains("\"state\":1") && info.contains("\"userId\":1"));

        bridge.share("{\"title\":\"亲子共读月\",\"desc\":\"和宝宝一起录故事\",\"link\":\"" + url
                + "\",\"success\":\"onShareDone\",\"fail\":\"onShareFail\"}");
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareMenu);
        Dialog menu = ShadowDialog.getLatestDialog();
        click((View) find(menu.getWindow().getDecorView(), "微信好友").getParent());
        await(() -> "javascript:onShareFail()".equals(shadow.getLastLoadedUrl()));
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
