/*
 * Hosts the mall page in a WebView inside a lazily started fragment. initViewsAndData sets up the
 * view, its clients, the user agent and the JavaScript bridge, and the home page is loaded only
 * the first time the fragment becomes visible. The user agent is rebuilt from the WebView's
 * original string on every navigation, so login credentials are added only for own-host pages.
 * EventBus events send the view back to the home page or show the error overlay, while the
 * activity-scoped MainHomeViewModel flag shows or hides the host's bottom menu. onDestroy tears
 * down the WebView and undoes the EventBus registration made in initViewsAndData.
 */
package com.fendevel.qmtt.core.fragment.web;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pingplusplus.android.Pingpp;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.web.MyWebChromeClient;
import com.fendevel.qmtt.core.activity.web.MyWebViewClient;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.core.base.BaseLazyFragment;
import com.fendevel.qmtt.core.event.MainTabEvent;
import com.fendevel.qmtt.core.event.WebViewEvent;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.utils.web.Fragment2JsUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <pre>
 * 描述 : WebView 的 Fragment
 *
 * </pre>
 */
@ContentView(R.layout.fragment_web_view)
public class MyWebFragment extends BaseLazyFragment implements LoadingView.OnReload {

    @ViewInject(R.id.web_view_content)
    private WebView mWebView;

    @ViewInject(R.id.web_progressbar)
    // 加载网页的进度条
    private ProgressBar mProgressBar;

    @ViewInject(R.id.web_view_loading)
    // 网络未连接时显示
    private LoadingView mLoadingLl;

    // 处理H5与app之间接口
    private Fragment2JsUtils mJsBridge;

    // 模型
    private MainHomeViewModel mViewModel;
    private Context mContext;
    private MyWebChromeClient mWebChromeClient;
    // WebView 原有的 user-Agent
    private String mWebUserAgent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for initWebParam, which reads the cache directory from it.
        mContext = inflater.getContext();
        // xUtils inflates the @ContentView layout and fills the @ViewInject fields here, so
        // mWebView, mProgressBar and mLoadingLl are only set after this call.
        return x.view().inject(this, inflater, container);
    }

    @Override
    protected void initViewsAndData() {
        EventBus.getDefault().register(this);
        // Scoped to the activity, so the bottom-menu flag is shared with whatever else in that
        // activity observes it.
        mViewModel = ViewModelProviders.of(getActivity()).get(MainHomeViewModel.class);

        // Clients and settings must be in place before the bridge is attached and before
        // onFirstUserVisible loads a page.
        initWebParam();
        // Sets the agent for the home URL up front, so the first request already carries the app
        // tag and, when logged in, the credentials.
        setUserAgent("https://mall.shop.example/");
        // H5与app之间接口
        mJsBridge = new Fragment2JsUtils(this, mWebView);
        // Pages call the bridge by the JavaScript name QMTTJSInterface, so renaming it breaks
        // those calls.
        mWebView.addJavascriptInterface(mJsBridge, "QMTTJSInterface");

        mLoadingLl.setOnReload(this);
    }

    @Override
    protected void onFirstUserVisible() {
        // Loading waits until the user first sees the tab rather than happening when the view is
        // created.
        mWebView.loadUrl("https://mall.shop.example/");
    }

    private void initWebParam() {

        mWebChromeClient = new MyWebChromeClient(this, mProgressBar);
        MyWebViewClient mWebViewClient = new MyWebViewClient(getActivity()) {
            // 换页时按将要打开的页面重设 user-Agent
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only URLs starting with http (both http and https) reset the agent here; other
                // schemes keep the current one.
                if (url.startsWith("http")) {
                    setUserAgent(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Loads that never pass through shouldOverrideUrlLoading still get an agent
                // matched to their URL here.
                setUserAgent(url);
            }
        };
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // 开启 DOM Storage（localStorage）功能
        mWebView.getSettings().setDomStorageEnabled(true);
        // 应用缓存路径
        String appCachePath = mContext.getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        // 允许访问文件
        mWebView.getSettings().setAllowFileAccess(true);
        // 支持缓存
        mWebView.getSettings().setAppCacheEnabled(true);
    }

    // 在 WebView 原有的 user-Agent 后添加 app 标识, 用户 id 与 token 只给自有域名的页面
    private void setUserAgent(String url) {
        StringBuilder mUserAgent = new StringBuilder();
        // The original agent is captured once and reused. Without this, each call would append to
        // an already extended string, and after two navigations the tag would appear twice.
        if (mWebUserAgent == null) {
            mWebUserAgent = mWebView.getSettings().getUserAgentString();
        }
        mUserAgent.append(mWebUserAgent);
        mUserAgent.append(" QMTT_Android/V" + "3.6.0");
        // Example: logged-in user 42 with token abc on an own host gets "<original>
        // QMTT_Android/V3.6.0/userid_token=42_abc"; any other host, or no login, gets only the app
        // tag.
        if (UserViewModel.getLoginUser() != null && WebViewActivity.isOwnHost(url)) {
            String startStr = "/userid_token=";
            mUserAgent.append(startStr);
            mUserAgent.append(UserViewModel.getLoginUser().getUserId() + "_" + UserViewModel.getLoginUser().getLoginToken());
        }
        mWebView.getSettings().setUserAgentString(mUserAgent.toString());
    }

    // 显示底部菜单栏
    public void showBottomMenu() {
        mViewModel.setShowBottom(true);
    }

    // 隐藏底部菜单栏
    public void hideBottomMenu() {
        mViewModel.setShowBottom(false);
    }

    // WebView 能否返回上一页
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    // WebView 返回上一页
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // mViewModel stays null until initViewsAndData runs. Hiding the fragment restores the
        // menu, so a page that hid it does not leave it hidden on other tabs.
        if (hidden && mViewModel != null) {
            // 展示主页底部菜单栏
            mViewModel.setShowBottom(true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);

        // UMeng
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);

        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        // For payment results, the page's global success function receives 'success'. Any other
        // pay_result value, including a missing one, sends 'false'.
        if (resultCode != Activity.RESULT_CANCELED && requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            //支付页面返回处理
            String result = data.getExtras()
                    .getString("pay_result");
            if ("success".equals(result)) {
                mWebView.loadUrl("javascript:success('success')");
            } else {
                mWebView.loadUrl("javascript:success('false')");
            }
        }
    }

    /**
     * onMainTabEvent
     *
     * @param event 主页 tab 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabEvent(MainTabEvent event) {
        switch (event.getEventType()) {
            case MainTabEvent.EVENT_MALL:
                // Returns to the home page only when the view is on some other page. An empty URL
                // means nothing has loaded yet, and onFirstUserVisible covers that case.
                if (!TextUtils.isEmpty(mWebView.getUrl()) && !mWebView.getUrl().equals("https://mall.shop.example/")) {
                    mWebView.loadUrl("https://mall.shop.example/");
                }
                break;
        }
    }

    /**
     * onWebViewEvent
     *
     * @param event 重置 web 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        switch (event.getEventType()) {
            case WebViewEvent.EVENT_ERROR:
                // Shows the overlay in its no-network state; its reload action calls reload below.
                mLoadingLl.setVisibility(View.VISIBLE);
                mLoadingLl.setNetworkUnreachable(true);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is released before super.onDestroy. The menu flag is reset so the host is
        // not left without its bottom menu.
        clearWebViewResource();
        mViewModel.setShowBottom(true);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 销毁 WebView，销毁之前先将 WebView 从布局中移除。
     */
    public void clearWebViewResource() {
        if (mWebView != null) {
            // The view is detached from its parent before destroy, and the field is nulled so a
            // repeated call does nothing.
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void reload() {
        // Hides the error overlay and retries the page currently in the WebView.
        mLoadingLl.setVisibility(View.GONE);
        mWebView.reload();
    }
}
