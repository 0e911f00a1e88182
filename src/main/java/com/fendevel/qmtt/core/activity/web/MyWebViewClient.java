package com.fendevel.qmtt.core.activity.web;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.fendevel.qmtt.core.event.WebViewEvent;
import com.fendevel.qmtt.core.presenter.UriPresenter;
import com.fendevel.qmtt.utils.web.Activity2JsUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 网页跳转: qmtt:// links open the app's own screens, other links stay in the page; a load error
 * is posted as a WebViewEvent so the page shows its network view.
 */
public class MyWebViewClient extends WebViewClient {

    private final FragmentActivity mActivity;
    private final Activity2JsUtils mJsBridge;

    public MyWebViewClient(FragmentActivity activity) {
        this(activity, null);
    }

    public MyWebViewClient(FragmentActivity activity, Activity2JsUtils jsBridge) {
        this.mActivity = activity;
        this.mJsBridge = jsBridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("qmtt")) {
            new UriPresenter(mActivity, uri).parseUri();
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mJsBridge != null) {
            mJsBridge.executeJSSongId();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        EventBus.getDefault().post(new WebViewEvent(WebViewEvent.EVENT_ERROR));
    }
}
