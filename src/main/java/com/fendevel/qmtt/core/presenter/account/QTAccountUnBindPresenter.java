/*
 * Removes a WeChat, Weibo or QQ link from the user's account. The server is called first. Only
 * when it reports state 1 does the code clear the UMeng SDK's stored authorization for that
 * platform and tell IAccountUnbindView that the unbind succeeded. The activity is passed per call
 * because deleteOauth needs it, while the view is fixed at construction.
 */
package com.fendevel.qmtt.core.presenter.account;

import android.app.Activity;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.core.view.account.IAccountUnbindView;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import okhttp3.Call;
import okhttp3.Request;

import org.xutils.x;

/**
 * 解除绑定Presenter
 */

public class QTAccountUnBindPresenter {

    /**
     * Receives every callback of the unbind request; set once in the constructor.
     */
    private IAccountUnbindView mView;

    public QTAccountUnBindPresenter(IAccountUnbindView view) {
        this.mView = view;
    }

    /**
     * 第三方解除绑定
     */
    public void unbind(final Activity activity, String userId, final int website) {
        // website uses the same codes as binding: 1 WeChat, 2 Weibo, 3 QQ.
        HttpUtils.unbind(userId, website, new TokenCallback() {
            @Override
            public void onBefore(Request request, int id) {
                mView.onUnbindStart();
            }

            @Override
            public void onAfter(int id) {
                mView.onUnbindFinish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // No liveness check here, so the view is called even if the screen has finished.
                mView.onUnbindError(x.app().getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(String response) {
                // The reply is parsed with json2Int under "userId", but only its state and
                // description are used.
                ResultData<Integer> result = new QTJsonModel().json2Int(response, "userId");
                if (result.getState() != 1) {
                    mView.onUnbindError(result.getDescription());
                } else {
                    // Clears the SDK's authorization for the unbound platform, with a null
                    // listener so the outcome isn't observed; any other code skips this but still
                    // reports success.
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
                        default:
                            break;
                    }
                    // 解绑后，更新用户绑定状态
                    mView.onUnbindSuccess();
                }
            }
        });
    }
}
