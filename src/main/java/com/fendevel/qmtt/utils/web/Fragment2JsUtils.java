/*
 * Connects the scripts of a MyWebFragment page to native features: user info, sharing, login sync,
 * VIP state, payment and invite sharing, plus showing or hiding the fragment's bottom tab bar. UI
 * work is posted through mWebView.post, so it runs on the view's UI thread rather than the thread
 * that called from JavaScript. Callbacks to the page are sent by loading javascript: URLs built
 * from names the page supplied. isActive guards against a detached fragment or a finishing
 * activity, both before posting and again when the posted work runs.
 */
package com.fendevel.qmtt.utils.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.pingplusplus.android.Pingpp;
import com.fendevel.qmtt.core.dialog.ShareBitmapMenu;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.event.VipStateEvent;
import com.fendevel.qmtt.core.fragment.web.MyWebFragment;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.LoginSuccessPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Fragment网页交互工具类
 */
public class Fragment2JsUtils {

    private MyWebFragment mFragment;
    private WebView mWebView;

    public Fragment2JsUtils(MyWebFragment fragment, WebView webView) {
        mFragment = fragment;
        mWebView = webView;
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Always returns JSON. It carries state 1 with the user when someone is logged in, or
        // state 20015 with no data otherwise.
        ResultData<User> resultData = new ResultData<>();
        User user = UserViewModel.getLoginUser();
        if (user == null) {
            resultData.setState(20015);
            resultData.setDescription("用户未登录！");
        } else {
            resultData.setState(1);
            resultData.setDescription("用户已登录");
            resultData.setData(user);
        }
        String result = JSON.toJSONString(resultData);

        return result;
    }

    /**
     * 显示底部tab
     */
    @JavascriptInterface
    public void showTabbar() {
        // Posted to the WebView because the fragment's views must be changed on the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mFragment.showBottomMenu();
            }
        });
    }

    /**
     * 隐藏底部tab
     */
    @JavascriptInterface
    public void hidenTabbar() {
        // Same threading as showTabbar, but it hides the bottom menu.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mFragment.hideBottomMenu();
            }
        });
    }

    /**
     * 设置用户信息
     *
     * @param userInfo 用户信息
     */
    @JavascriptInterface
    public void setUserInfo(String userInfo) {
        // Empty input is ignored. A parsed user is passed to LoginSuccessPresenter, and parse
        // failures are printed only.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                User user = JSON.parseObject(userInfo, User.class);
                LoginSuccessPresenter presenter = new LoginSuccessPresenter();
                presenter.loginSuccess(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行js的函数
     *
     * @param functionName 函数名回调
     */
    private void executeJSFunction(final String functionName) {
        // The isActive check runs when the posted runnable executes, so callbacks that arrive
        // after the fragment detaches are dropped. Example: "done" becomes "javascript:done()".
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    mWebView.loadUrl("javascript:" + functionName + "()");
                }
            }
        });
    }

    /**
     * 分享
     *
     * @param jsonStr 分享内容
     */
    @JavascriptInterface
    public void share(final String jsonStr) {
        // Skipped when the fragment is detached or its activity is finishing. ShareMenu is built
        // from the fragment's activity.
        if (isActive()) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject(jsonStr);
                        String title = "";
                        if (object.has("title")) {
                            title = object.get("title").toString();
                        }
                        String desc = "";
                        if (object.has("desc")) {
                            desc = object.get("desc").toString();
                        }
                        String link = "";
                        if (object.has("link")) {
                            link = object.get("link").toString();
                        }
                        String imageUrl = "";
                        if (object.has("imgUrl")) {
                            imageUrl = object.get("imgUrl").toString();
                        }
                        // -1 means no song and selects the four-argument ShareData. A songId that
                        // is not numeric throws and shows the JSON error toast.
                        long songId = -1;
                        if (object.has("songId")) {
                            songId = Long.valueOf(object.get("songId").toString());
                        }
                        String channel = "";
                        if (object.has("channel")) {
                            channel = object.get("channel").toString();
                        }
                        String successFunction = "";
                        if (object.has("success")) {
                            successFunction = object.get("success").toString();
                        }
                        String failFunction = "";
                        if (object.has("fail")) {
                            failFunction = object.get("fail").toString();
                        }

                        final String successName = successFunction;
                        final String failName = failFunction;

                        ShareMenu shareMenu = new ShareMenu(mFragment.getActivity());
                        if (songId == -1) {
                            shareMenu.setData(new ShareData(title, desc, link, imageUrl));
                        } else {
                            shareMenu.setData(new ShareData(title, desc, link, imageUrl, songId));
                        }
                        // A comma list such as "a,b" becomes {"a","b"}. An empty channel skips
                        // setChannel.
                        if (!TextUtils.isEmpty(channel)) {
                            String[] channelArr;
                            if (channel.contains(",")) {
                                channelArr = channel.split(",");
                            } else {
                                channelArr = new String[]{channel};
                            }
                            shareMenu.setChannel(channelArr);
                        }
                        shareMenu.showDialog();
                        // Error and cancel both call the fail name, and only a result calls the
                        // success name.
                        shareMenu.setShareListener(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                executeJSFunction(successName);
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                executeJSFunction(failName);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                executeJSFunction(failName);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("JSON字符串异常");
                    }
                }
            });
        }
    }

    /**
     * 开通会员
     */
    @JavascriptInterface
    public void dredgeVip() {
        // Posts the open event first, then sets isFx to 1 on the cached user and saves it, if
        // someone is logged in.
        EventBus.getDefault().post(new VipStateEvent(VipStateEvent.EVENT_OPEN));
        User user = UserViewModel.getLoginUser();
        if (user != null) {
            user.setIsFx(1);
            UserViewModel.setUser(user);
        }
    }

    /**
     * ping++支付
     */
    @JavascriptInterface
    public void getPay(String json) {
        // Pingpp receives the fragment itself as the launching component, not its activity.
        Pingpp.createPayment(mFragment, json);
    }

    /**
     * 获得活动二维码链接
     *
     * @param json 二维码链接
     */
    @JavascriptInterface
    public void showInviteShareView(String json) {
        // Reads shareImageUrl from the JSON object and passes it as the intent_url argument.
        HashMap data = JSON.parseObject(json, HashMap.class);
        Bundle arg = new Bundle();
        arg.putString("intent_url", data.get("shareImageUrl").toString());
        ShareBitmapMenu shareBitmapMenu = new ShareBitmapMenu();
        shareBitmapMenu.setArguments(arg);
        // Uses the child fragment manager so the share dialog is tied to this fragment.
        shareBitmapMenu.show(mFragment.getChildFragmentManager(), "share");
    }

    /**
     * Requires the fragment to be attached, meaning getActivity is non-null, and its activity not
     * finishing.
     */
    private boolean isActive() {
        return ((mFragment != null) && (mFragment.getActivity() != null) &&
                (!mFragment.getActivity().isFinishing()));
    }

}
