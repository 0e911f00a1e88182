// Stand-in for the Youzan shop SDK's browser (com.youzan.sdk.web.plugin.YouzanBrowser): a plain
// android.webkit.WebView; sharing hands the current page's title and address to the share event.
package com.youzan.sdk.web.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.UserInfoEvent;

public class YouzanBrowser extends WebView implements IBridgeEnv {
    public interface OnChooseFile {
        void onWebViewChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException;
    }

    private ShareDataEvent shareEvent;
    private UserInfoEvent userInfoEvent;
    private OnChooseFile chooseFile;

    public YouzanBrowser(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    public void subscribe(ShareDataEvent event) {
        shareEvent = event;
    }

    public void subscribe(UserInfoEvent event) {
        userInfoEvent = event;
    }

    public void setOnChooseFileCallback(OnChooseFile callback) {
        chooseFile = callback;
    }

    public void sharePage() {
        if (shareEvent != null) {
            shareEvent.call(this, new GoodsShareModel(getTitle(), getTitle(), null, getUrl()));
        }
    }

    /** No file chooser is opened by this browser, so no result belongs to it. */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        return false;
    }

    public boolean pageGoBack() {
        if (!canGoBack()) return false;
        goBack();
        return true;
    }
}
