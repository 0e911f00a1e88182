/*
 * Gives a web page inside MyWebFragment the same kind of JavaScript bridge, offering user info,
 * login, sharing, VIP and payment, plus showing or hiding the fragment's bottom tab bar. Calls
 * from the page arrive off the UI thread, so view and dialog work is posted with mWebView.post,
 * which runs it on the view's UI thread. Share results return to the page by loading
 * "javascript:name()" URLs. Liveness is judged through the fragment's current activity, which can
 * be null once the fragment is detached.
 */
package com.fendevel.qmtt.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.pingplusplus.android.Pingpp;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.dialog.ShareMenu;
import com.fendevel.qmtt.core.fragment.web.MyWebFragment;
import com.fendevel.qmtt.core.presenter.QTLoginSuccessPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.conf.ShareData;
import com.fendevel.qmtt.entity.user.User;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 开放给Js调用的Android方法
 *
 * @ClassName: Fragment2JsUtils
 */
public class Fragment2JsUtils {

    /**
     * Host fragment, used for the tab bar, as the Context source for dialogs and broadcasts, and
     * as the payment host.
     */
    private MyWebFragment mFragment;

    /**
     * Page that receives callbacks; also used to post work to its UI thread.
     */
    private WebView mWebView;

    public Fragment2JsUtils(MyWebFragment fragment, WebView webView) {
        mFragment = fragment;
        mWebView = webView;
    }

    /**
     * 获取当前用户信息，如果未登录返回状态20015
     */
    @JavascriptInterface
    public String getUserInfo() {
        // Same reply format as the activity bridge: state 20015 with no data when no user is
        // stored, otherwise state 1 with the user, serialised with fastjson.
        ResultData<User> resultData = new ResultData<>();
        User user = HelpUtils.getUser();
        if (user == null) {
            resultData.setState(20015);
            resultData.setDescription("\u7528\u6237\u672a\u767b\u5f55\uff01");
        } else {
            resultData.setState(1);
            resultData.setDescription("\u7528\u6237\u5df2\u767b\u5f55");
            resultData.setData(user);
        }
        return JSON.toJSONString(resultData);
    }

    /**
     * 显示底部tabbar 调用Android.showTabbar()
     */
    @JavascriptInterface
    public void showTabbar() {
        // Posted because showBottomMenu changes views, which is only allowed on the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mFragment.showBottomMenu();
            }
        });
    }

    /**
     * 隐藏底部tabbar 调用Android.hidenTabbar()
     */
    @JavascriptInterface
    public void hidenTabbar() {
        // Posted for the same reason as showTabbar, this time to hide the menu.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mFragment.hideBottomMenu();
            }
        });
    }

    /**
     * 设置用户为登录状态
     */
    @JavascriptInterface
    public void setUserInfo(final String userInfo) {
        // Empty or null input is ignored, and an unparsable user is only printed, so the page gets
        // no reply either way.
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                User user = JSON.parseObject(userInfo, User.class);
                new QTLoginSuccessPresenter().loginSuccess(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行无参数的Js方法
     *
     * @param functionName js封装方法名
     */
    private void executeJSFunction(final String functionName) {
        // Posted to the view's thread, and isActive is checked when the Runnable runs, since the
        // fragment may have lost its activity in the meantime.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    // Calls the named function with no arguments, e.g. "onShareOk" becomes
                    // javascript:onShareOk().
                    mWebView.loadUrl("javascript:" + functionName + "()");
                }
            }
        });
    }

    /**
     * 分享
     *
     * @param jsonStr data Map data = new HashMap(); data.put("title",
     *                "标题"); data.put("desc", "一段描述信息"); data.put("link",
     *                "点击链接"); data.put("imgUrl", "分享图片链接地址"); data.put("songId", "音频id"); data.put("channel", "微信,朋友圈,微博"); data.put("fail","failfuc"); data.put("success", "succesfuc"); Android.share(data.json);
     */
    @JavascriptInterface
    public void share(final String jsonStr) {
        // Checked before posting; the inner code relies on getActivity() being non-null when the
        // ShareMenu is built.
        if (isActive()) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Malformed JSON or a non-numeric songId is caught below and reported as a
                        // toast.
                        JSONObject object = new JSONObject(jsonStr);
                        final String title;
                        final String desc;
                        final String link;
                        final String imageUrl;
                        final long songId;
                        final String channel;
                        final String success;
                        final String fail;
                        // Every key is optional and a missing one becomes an empty string;
                        // non-string values are converted with toString().
                        if (object.has("title")) {
                            title = object.get("title").toString();
                        } else {
                            title = "";
                        }
                        if (object.has("desc")) {
                            desc = object.get("desc").toString();
                        } else {
                            desc = "";
                        }
                        if (object.has("link")) {
                            link = object.get("link").toString();
                        } else {
                            link = "";
                        }
                        if (object.has("imgUrl")) {
                            imageUrl = object.get("imgUrl").toString();
                        } else {
                            imageUrl = "";
                        }
                        // -1 means no song and selects the ShareData constructor without a song.
                        if (object.has("songId")) {
                            songId = Long.valueOf(object.get("songId").toString());
                        } else {
                            songId = -1;
                        }
                        if (object.has("channel")) {
                            channel = object.get("channel").toString();
                        } else {
                            channel = "";
                        }
                        if (object.has("success")) {
                            success = object.get("success").toString();
                        } else {
                            success = "";
                        }
                        if (object.has("fail")) {
                            fail = object.get("fail").toString();
                        } else {
                            fail = "";
                        }
                        // The menu is built on the fragment's activity, since a dialog needs an
                        // activity Context.
                        ShareMenu shareMenu = new ShareMenu(mFragment.getActivity());
                        if (songId == -1) {
                            shareMenu.setData(new ShareData(title, desc, link, imageUrl));
                        } else {
                            shareMenu.setData(new ShareData(title, desc, link, imageUrl, songId));
                        }
                        if (!TextUtils.isEmpty(channel)) {
                            String[] channelArr;
                            // A comma-separated channel such as "a,b" becomes {"a","b"}; an empty
                            // channel leaves the menu's channels unset.
                            if (channel.contains(",")) {
                                channelArr = channel.split(",");
                            } else {
                                channelArr = new String[]{channel};
                            }
                            shareMenu.setChannel(channelArr);
                        }
                        shareMenu.showDialog();
                        final String successFun = success;
                        final String failFun = fail;
                        // onResult calls the success function; onError and onCancel both call the
                        // fail function.
                        shareMenu.setShareListener(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                executeJSFunction(successFun);
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable
                                    throwable) {
                                executeJSFunction(failFun);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                executeJSFunction(failFun);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("JSON\u5b57\u7b26\u4e32\u5f02\u5e38");
                    }
                }
            });
        }
    }

    /**
     * 开通VIP成功
     */
    @JavascriptInterface
    public void dredgeVip() {
        // Sends the local broadcast "broadcast_user_open_vip" through the fragment's activity,
        // then sets isFx to 1 on the current user and stores it back on the application.
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mFragment.getActivity());
        mLocalBroadcastManager.sendBroadcast(new Intent("broadcast_user_open_vip"));
        User user = HelpUtils.getUser();
        user.setIsFx(1);
        ((QmttApplication) x.app()).setUser(user);
    }

    /**
     * 调起Ping++
     */
    @JavascriptInterface
    public void getPay(String json) {
        // Unlike the activity bridge, the fragment itself is passed to createPayment.
        Pingpp.createPayment(mFragment, json);
    }

    /**
     * 当前fragment/activity是否可用
     */
    private boolean isActive() {
        // All three checks are needed: the fragment field, its possibly detached activity, and
        // whether that activity is finishing.
        return mFragment != null && mFragment.getActivity() != null && !mFragment.getActivity().isFinishing();
    }
}
