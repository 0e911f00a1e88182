/*
 * Binds a third-party account to the logged-in user. authBind picks the platform, and the Umeng
 * share SDK authorizes with that platform through mActivity. bind then sends the identifiers from
 * the completed authorization to the server, and IAccountBindView receives the outcome. WeChat
 * first requires its client to be installed, Weibo uses doOauthVerify, and WeChat and QQ use
 * getPlatformInfo. Authorization errors and cancels are silent.
 */
package com.fendevel.qmtt.core.presenter.account;

import android.app.Activity;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.account.IAccountBindView;
import com.fendevel.qmtt.entity.ResultWithoutData;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.x;

/**
 * 账号绑定Presenter
 */

public class AccountBindPresenter {

    /**
     * Receives bind start, finish, error and success.
     */
    private IAccountBindView mView;

    /**
     * Host activity for the SDK calls; whether it is finishing gates the bind request and its
     * result callbacks.
     */
    private Activity mActivity;

    public AccountBindPresenter(Activity activity, IAccountBindView view) {
        mActivity = activity;
        mView = view;
    }

    /**
     * 绑定
     * @param website   1：微信，2：微博 3：QQ
     */
    public void authBind(int website) {
        // Values other than 1, 2 and 3 match no case and do nothing.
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
        }
    }

    /**
     * QQ授权绑定
     */
    private void QQLogin() {
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // QQ sends its openid with an empty union id, as website 3.
                bind(data.get("openid"), "", 3);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    /**
     * 微信授权绑定
     */
    private void weiXinLogin() {
        // When the client is missing, only a toast is shown and no authorization starts.
        if (!UMShareAPI.get(mActivity).isInstall(mActivity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showToast("请先安装微信客户端");
        } else {
            UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    ToastUtils.showToast("正在启动，请稍候");
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // WeChat is the only platform that sends a union id, alongside its openid, as
                    // website 1.
                    bind(data.get("openid"), data.get("unionid"), 1);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {

                }
            });
        }
    }

    /**
     * 微博授权绑定
     */
    private void weiBoLogin() {
        UMShareAPI.get(mActivity).doOauthVerify(mActivity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Weibo's uid goes in the open id slot with an empty union id, as website 2.
                bind(data.get("uid"), "", 2);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });
    }

    /**
     * 绑定
     * @param openId    授权方唯一标识
     * @param unionId   开放平台账号唯一标识 微信 - 非空
     * @param website   1：微信，2：微博 3：QQ
     */
    private void bind(String openId, String unionId, int website) {
        // A logged-in user must exist, since its id is read on the next line without a check.
        if (mActivity == null || mActivity.isFinishing()) return;
        WebService.bind(UserViewModel.getLoginUser().getUserId(), openId, unionId, website, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // onStart and onFinish reach the view without the finishing check that guards
                // onError and onSuccess.
                mView.onBindStart();
            }

            @Override
            public void onFinish() {
                mView.onBindFinish();
            }

            @Override
            public void onError(Response<String> response) {
                if (mActivity == null || mActivity.isFinishing()) return;
                mView.onBindError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                // The response is parsed before the activity check, so a finishing activity still
                // gets the parse but no callback.
                ResultWithoutData data = new JsonModel().json2NoData(s);
                if (mActivity == null || mActivity.isFinishing()) return;
                // State 1 is success; any other state shows the server's description.
                if (data.getState() != 1) {
                    mView.onBindError(data.getDescription());
                } else {
                    mView.onBindSuccess();
                }
            }
        });
    }
}
