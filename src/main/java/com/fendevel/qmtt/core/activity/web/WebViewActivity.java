/*
 * Hosts a web page in an embedded browser view, opened with the URL passed as the "intent_url"
 * extra, and links it to the app's login, playback, sharing and payment flows. onCreate injects
 * the views, sets up the browser and its user agent before the first load, then loads the page,
 * decides on the header and attaches the JS bridge. EventBus events for uploads and network
 * errors, playback callbacks and activity results are passed on to the page through the bridge or
 * through javascript: URLs. The activity holds the browser view and the bridge, and onDestroy
 * unregisters from EventBus and destroys the view.
 */
package com.fendevel.qmtt.core.activity.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.pingplusplus.android.Pingpp;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.core.event.WebViewEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.UserEBook;
import com.fendevel.qmtt.utils.web.Activity2JsUtils;
import com.fendevel.qmtt.widget.LoadingView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_web_view)
public class WebViewActivity extends BaseActivity implements LoadingView.OnReload {

    @ViewInject(R.id.web_view_content)
    private WebView mWebView;
    @ViewInject(R.id.web_head)
    private HeadView mHead;                        //顶部返回
    @ViewInject(R.id.web_progressbar)
    private ProgressBar mProgressBar;                    //进度条
    @ViewInject(R.id.web_view_loading)
    private LoadingView mLoadingLl;                    //加载视图

    private String mUrlStr;
    private Activity2JsUtils mJsBridge;                //js桥接
    private MyWebChromeClient mWebChromeClient;

    private WebViewResultListener onResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent window format is set before any content is drawn.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The views must be injected first, because the registration and setup calls below use the
        // injected fields.
        x.view().inject(this);

        EventBus.getDefault().register(this);
        setHeadAnimCallBack(mHead);
        // The settings and user agent must be set before loadUrl below, so that the first request
        // already carries them.
        initWebParam();                        //web浏览器参数设置
        setUserAgent();                        //设置ua

        // With no URL there is nothing to show, so the activity closes at once.
        if (!this.getIntent().hasExtra("intent_url")) {
            finish();
        } else {
            mUrlStr = this.getIntent().getStringExtra("intent_url");
            mWebView.loadUrl(mUrlStr);
            showHeadByUrl();

            mJsBridge = new Activity2JsUtils(this, mWebView);
            // The page calls into the app through the bridge object under the name
            // "QMTTJSInterface".
            mWebView.addJavascriptInterface(mJsBridge, "QMTTJSInterface");

            mLoadingLl.setOnReload(this);
        }
    }

    /**
     * 初始化web参数
     */
    private void initWebParam() {
        // The chrome client drives the progress bar and is later given activity results, which is
        // why it is kept in a field.
        mWebChromeClient = new MyWebChromeClient(this, mProgressBar);
        mWebChromeClient.setHead(mHead);
        MyWebViewClient mWebViewClient = new MyWebViewClient(this, mJsBridge);

        mWebView.getSettings().setJavaScriptEnabled(true); //支持js
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // 开启DOMStorage缓存
        mWebView.getSettings().setDomStorageEnabled(true);
        // 开启application Cache功能
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // The app cache is stored in the app's own cache directory.
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
    }

    /**
     * 鉴权参数传给服务器
     */
    private void setUserAgent() {
        StringBuilder mAppVer = new StringBuilder();
        mAppVer.append(mWebView.getSettings().getUserAgentString());
        mAppVer.append(" QMTT_Android/V");
        mAppVer.append(GlobalVar.APP_VERSION_NAME);

        // Login data is added only for a logged-in user on one of the app's own hosts, so it is
        // sent only to those hosts. A missing URL extra gives false from isOwnHost. The result
        // looks like "<original UA> QMTT_Android/V<version>/userid_token=<id>_<token>".
        if (UserViewModel.getLoginUser() != null && isOwnHost(getIntent().getStringExtra("intent_url"))) {
            mAppVer.append("/userid_token=");
            mAppVer.append(UserViewModel.getLoginUser().getUserId());
            mAppVer.append("_");
            mAppVer.append(UserViewModel.getLoginUser().getLoginToken());
        }
        mWebView.getSettings().setUserAgentString(mAppVer.toString());
    }

    public static boolean isOwnHost(String url) {
        if (url == null) {
            return false;
        }
        // the own domains that showHeadByUrl names, the mall that the app's VIP, address and goods links open, or the
        // server set as qmtt.server (the server stand-in in tests)
        String host = Uri.parse(url).getHost();
        // The "qmtt.server" system property is optional; when it is unset, only the fixed hosts
        // match.
        String server = System.getProperty("qmtt.server");
        return host != null && (host.equals("app-host.example") || host.endsWith(".app-host.example")
                || host.equals("mall.store-host.example") || host.equals("mall.shop.example") || server != null && host.equals(Uri.parse(server).getHost()));
    }

    /**
     * 根据url控制标题是否显示,
     * 链接带有shownav参数时按其值决定是否显示标题
     */
    private void showHeadByUrl() {
        // The header starts hidden, and each rule below can only show it.
        mHead.setVisibility(View.GONE);
        Uri mUri = Uri.parse(mUrlStr);
        String host = mUri.getHost();
        String showNav = mUri.getQueryParameter("shownav");
        String showShare = mUri.getQueryParameter("showEBookShare");

        // An explicit shownav wins over the host rules: "1" shows the header, and any other value
        // keeps it hidden.
        if (showNav != null) {
            mHead.setVisibility(showNav.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
        } else {
            /* 不在自有域名内, 显示标题栏*/
            if (host != null && !host.startsWith("192") && !host.startsWith("dev") && !host.contains("app-host.example") && !host.equals(Uri.parse("https://mall.store-host.example/").getHost())) {
                mHead.setVisibility(View.VISIBLE);
            } else if (host != null && host.equals("wx.app-host.example")) {
                mHead.setVisibility(View.VISIBLE);
            }
        }

        // 传了分享数据时显示分享图标
        ShareData mShareData = getIntent().getParcelableExtra("intent_share_data");
        // Share data shows the header even when shownav is "0".
        if (mShareData != null) {
            mHead.setVisibility(View.VISIBLE);
            mHead.setRightIcon(R.drawable.ic_book_share);
            mHead.setRightIconListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mWebView.setDrawingCacheEnabled(true);
                    // The share menu gets a snapshot of the page as currently drawn.
                    Bitmap bitMap = mWebView.getDrawingCache();
                    ShareMenu mMenu = new ShareMenu(WebViewActivity.this, false);
                    mMenu.setData(bitMap);
                    mMenu.showDialog();
                }
            });
        }

        //此处隐藏的分享按钮在需要显示的地方显示
        if (showShare != null && showShare.equalsIgnoreCase("1")) {
            mHead.setVisibility(View.VISIBLE);
            mHead.setRightIcon(R.drawable.ic_book_share);
            mHead.setRightIconListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserEBook eBook = getIntent().getParcelableExtra("intent_url_ebook");
                    ShareMenu mMenu = new ShareMenu(WebViewActivity.this);
                    mMenu.setData(new ShareData(eBook));
                    mMenu.showDialog();
                }
            });
        }
    }

    /**
     * 播放模块接收事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Upload results from the playback module are reported back to the page through the
        // bridge.
        switch (event.getEventType()) {
            case SongEvent.EVENT_UPLOAD: // 上传成功
                mJsBridge.uploadAudioSuccess();
                break;

            case 7: // 上传失败
                mJsBridge.uploadAudioFail();
                break;

            default:
                break;
        }
    }

    /**
     * 断网提醒事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        switch (event.getEventType()) {
            // A network error shows the header together with the loading view, so the user can go
            // back or retry.
            case WebViewEvent.EVENT_ERROR: // 网络不可用
                mHead.setVisibility(View.VISIBLE);
                mLoadingLl.setVisibility(View.VISIBLE);
                mLoadingLl.setNetworkUnreachable(true);
                break;

            case WebViewEvent.EVENT_REFRESH: // 重新加载页面
                mWebView.reload();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops events from reaching handlers after the web view has been set
        // to null.
        EventBus.getDefault().unregister(this);
        clearWebViewResource();//防止内存泄露
    }

    /**
     * 内存若泄漏,释放资源
     */
    public void clearWebViewResource() {
        if (mWebView != null) {
            // The view is detached from its parent before destroy, then the field is set to null
            // so that clearWebViewResource does nothing on a second call.
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's own history first and closes the activity only when there
        // is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 播放音乐,执行js方法
     *
     * @param song
     */
    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        // Play and pause both push the current song ID to the page through the same bridge call.
        mJsBridge.executeJSSongId();
    }

    /**
     * 推送音乐暂停列表-执行js方法
     *
     * @param song
     */
    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mJsBridge.executeJSSongId();
    }

    /**
     * 获取相册返回值
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share API and the chrome client receive every result, including cancelled ones.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            // 支付页面返回处理
            if(requestCode == Pingpp.REQUEST_CODE_PAYMENT){
                // A "success" result calls the page's success('success'); any other value calls
                // success('false').
                String result = data.getExtras().getString("pay_result");
                if("success".equals(result)) {
                    mWebView.loadUrl("javascript:success('success')");
                } else {
                    mWebView.loadUrl("javascript:success('false')");
                }
            }

            // The optional listener receives only results that were not cancelled.
            if (onResultListener != null) {
                onResultListener.onActivityResultListener(requestCode, resultCode, data);
            }
        }
    }

    public void setOnResultListener(WebViewResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    /**
     * 刷新当前页面
     */
    @Override
    public void reload() {
        // The header is worked out again from the URL, undoing the forced display from a network
        // error, and the error view is hidden before the page reloads.
        showHeadByUrl();
        mLoadingLl.setVisibility(View.GONE);
        mWebView.reload();
    }

    /**
     * 页面返回结果的回调接口
     */
    public interface WebViewResultListener {
        void onActivityResultListener(int requestCode, int resultCode, Intent data);
    }

}
