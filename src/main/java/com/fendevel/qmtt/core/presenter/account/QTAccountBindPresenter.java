/*
 * Links the signed-in user to a WeChat, Weibo or QQ account. authBind picks the platform by code
 * (1, 2 or 3). It asks the UMeng share SDK to authorize, and the SDK listener's onComplete passes
 * that platform's user id to bind, which sends it to the server through HttpUtils.bind. The
 * request's lifecycle and result reach IAccountBindView as start, finish, error or success. The
 * held Activity is needed by the SDK calls and is checked so that no result is delivered once the
 * screen is finishing.
 */
package com.fendevel.qmtt.core.presenter.account;

import android.app.Activity;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.account.IAccountBindView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

/**
 * 绑定操作逻辑处理类
 */

public class QTAccountBindPresenter {

    /**
     * Used both as the SDK's host and as a liveness check: bind and its error and success
     * callbacks skip the view when this is null or finishing.
     */
    private Activity mActivity;
    private IAccountBindView mView;

    public QTAccountBindPresenter(Activity activity, IAccountBindView view) {
        this.mActivity = activity;
        this.mView = view;
    }

    /**
     * 第三方认证绑定（授权）
     * @param website 1：微信，2：微博，3：QQ
     */
    public void authBind(int website) {
        // Any code other than 1, 2 or 3 falls to default and does nothing, so the view gets no
        // callback at all.
        switch (website) {
            case 1:
                weiXinLogin();
                break;
            case 2:
                weiBoLogin();
                break;
            case 3:
                QQLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 微信授权
     */
    private void weiXinLogin() {
        // Only WeChat is checked for an installed client first; without it the user just sees a
        // toast and no authorization or bind starts.
        if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showToast("请先安装微信客户端");
        } else {
            // WeChat and QQ use getPlatformInfo, Weibo uses doOauthVerify; each reads a different
            // key from the returned map, so changing the call may change which keys are present.
            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    ToastUtils.showToast("正在启动，请稍候");
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // 微信登录
                    String userId = map.get("openid");
                    // Only WeChat supplies a unionid; the other platforms pass an empty string as
                    // the second argument of bind.
                    String unionId = map.get("unionid");
                    // 绑定
                    bind(userId, unionId, 1);
                }

                // Failed authorization is silent: nothing is passed on to the view, and
                // onBindStart is never called because no request was made.
                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                // A user cancel also ends the flow without notifying the view.
                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        }
    }

    /**
     * 微博授权
     */
    private void weiBoLogin() {
        // Weibo's user id comes from the "uid" key and is sent with an empty unionId and website
        // code 2.
        UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // 微博登录
                String userId = map.get("uid");
                // 绑定
                bind(userId, "", 2);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * QQ授权
     */
    private void QQLogin() {
        // QQ reads "openid" like WeChat but has no unionid, so it binds with an empty unionId and
        // code 3.
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // QQ登录
                String userId = map.get("openid");
                // 绑定
                bind(userId, "", 3);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * 绑定
     */
    private void bind(String openId, String unionId, final int website) {
        // If the screen is already gone when authorization returns, no request is sent.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // The server binds the platform id to the current user's id from HelpUtils.getUser();
        // onBefore and onAfter wrap every request, so the view can show and hide progress around
        // it.
        HttpUtils.bind(HelpUtils.getUser().getUserId(), openId, unionId, website, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onBindStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onBindFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures map to the generic net_error string rather than the exception
                // text.
                if (mActivity != null && !mActivity.isFinishing()) {
                    mView.onBindError(x.app().getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onSuccess(String response) {
                // The response is parsed before the liveness check. State 1 counts as success; any
                // other state shows the server's description as the error.
                ResultWithoutData result = new QTJsonModel().json2NoData(response);
                if (mActivity != null && !mActivity.isFinishing() ) {
                    if (result.getState() != 1) {
                        mView.onBindError(result.getDescription());
                    } else {
                        mView.onBindSuccess();
                    }
                }
            }
        });
    }
}
