/*
 * Removes a third-party binding for a phone and platform, then clears the Umeng SDK's stored
 * authorization for that platform. IAccountUnbindView gets start and finish callbacks around the
 * request, then either an error string or success.
 */
package com.fendevel.qmtt.core.presenter.account;

import android.app.Activity;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.core.view.account.IAccountUnbindView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.http.WebService;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.x;

/**
 * 账号解绑Presenter
 */

public class AccountUnBindPresenter {

    private IAccountUnbindView mView;

    public AccountUnBindPresenter(IAccountUnbindView view) {
        mView = view;
    }

    /**
     * 解绑
     * @param phone     手机号
     * @param website   1：微信，2：微博 3：QQ
     */
    public void unbind(final Activity activity, String phone, final int website) {
        WebService.unbind(phone, website, null, new TokenCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.onUnbindStart();
            }

            @Override
            public void onFinish() {
                mView.onUnbindFinish();
            }

            @Override
            public void onError(Response<String> response) {
                // The base callback's error handling runs first; then the view gets the
                // network-error string.
                super.onError(response);
                mView.onUnbindError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String s) {
                // The response's userId field is parsed as an int, but only the state and
                // description are read from the result.
                ResultData<Integer> data = new JsonModel().json2Int(s, "userId");
                if (data.getState() != 1) {
                    mView.onUnbindError(data.getDescription());
                } else {
                    // Only 1, 2 and 3 clear an SDK authorization; any other website goes straight
                    // to onUnbindSuccess. The SDK instance is taken from the application context,
                    // while the activity is passed to the deletion.
                    switch (website) {
                        case 1:
                            UMShareAPI.get(x.app()).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
                            break;
                        case 2:
                            UMShareAPI.get(x.app()).deleteOauth(activity, SHARE_MEDIA.SINA, null);
                            break;
                        case 3:
                            UMShareAPI.get(x.app()).deleteOauth(activity, SHARE_MEDIA.QQ, null);
                            break;
                    }
                    mView.onUnbindSuccess();
                }
            }
        });
    }
}
