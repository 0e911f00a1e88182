/*
 * Starts third-party sign-in through WeChat, QQ and Sina Weibo, and turns a successful sign-in
 * into an app session. The WeChat path only sends an authorization request. The QQ and Weibo paths
 * obtain an openid and ask the app server through HttpUtils.loginByAuthor whether that openid
 * already has an account. An existing user is stored and MainActivity opens after a 1500 ms delay;
 * an unknown openid sends its nickname and avatar to BindingActivity. SDK handles sit in static
 * fields, so each login call replaces the previous handle and later callbacks read whichever was
 * set last.
 */
package com.fendevel.qmtt.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.help.qmtt.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.main.MainActivity;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static entry points; every flow needs an Activity for its toasts and navigation.
 */
public class AuthorLogin {

    /**
     * WeChat API handle, recreated on every weiXinLogin call.
     */
    public static IWXAPI mIwxapi;
    /**
     * QQ SDK instance set by QQLogin; getQQUserInfo and readyQQ read it, so QQLogin must run
     * before them.
     */
    public static Tencent mTencent;
    /**
     * Umeng social service set by weiBoLogin; the authorization callback hands it to
     * getWeiBoUserInfo.
     */
    public static UMSocialService mController;

    public static void weiXinLogin(Activity activity) {
        // The app is registered and the request sent only after the install and support check
        // passes; otherwise the user just sees a toast.
        mIwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        if (isWXAppInstalledAndSupported(activity, mIwxapi)) {
            mIwxapi.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mIwxapi.sendReq(req);
        } else {
            Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI iwxapi) {
        // Both must hold: the WeChat client is installed, and the installed version supports the
        // open API.
        boolean isWXAppInstalledAndSupported = iwxapi.isWXAppInstalled()
                && iwxapi.isWXAppSupportAPI();
        return isWXAppInstalledAndSupported;
    }

    public static void QQLogin(Activity activity) {
        Toast.makeText(activity, "正在使用QQ登录，请稍等", Toast.LENGTH_SHORT).show();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        // A cached session that is still valid skips the SDK login screen, and its stored openid
        // goes straight to the server; the expiry is turned into a string by concatenating it with
        // "".
        if (mTencent.isSessionValid()) {
            mTencent.setOpenId(mTencent.getOpenId());
            mTencent.setAccessToken(mTencent.getAccessToken(), mTencent.getExpiresIn() + "");
            loginByQQOpenId(activity, mTencent.getOpenId());
        } else {
            // "all" requests every permission scope; the result arrives in QQLoginListener.
            mTencent.login(activity, "all", new QQLoginListener(activity, mTencent));
        }
    }

    public static void weiBoLogin(final Activity activity) {
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The Sina SSO handler is attached to the service config before doOauthVerify, so the
        // authorization below runs with it.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.doOauthVerify(activity, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                Toast.makeText(activity, "正在启用微博登录，请稍等", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA shareMedia) {
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA shareMedia) {
                // Only a non-empty uid counts as success; a null bundle or a missing uid ends the
                // flow with no message.
                if (bundle != null && !TextUtils.isEmpty(bundle.getString("uid"))) {
                    getWeiBoUserInfo(activity, mController);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                Toast.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void getWeiBoUserInfo(final Activity activity, UMSocialService mController) {
        mController.getPlatformInfo(activity, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
                Toast.makeText(activity, "正在获取用户信息", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Proceeds only on status 200 with a non-null map; uid, screen_name,
                // profile_image_url and access_token must all be present, or toString throws
                // NullPointerException.
                if (status == 200 && info != null) {
                    loginByWeiBoOpenId(activity, info.get("uid").toString(), info.get("screen_name").toString(), info.get("profile_image_url").toString());
                    // The friend list is fetched alongside the login call and does not depend on
                    // its result; the raw response body is saved through
                    // HelpTools.saveWBFriendIds.
                    HttpUtils.getWeiBoFriend("YOUR_WEIBO_APP_KEY", info.get("uid").toString(), info.get("access_token").toString(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            HelpTools.saveWBFriendIds(activity, content);
                        }
                    });
                }
            }
        });

    }

    /**
     * Receives the QQ SDK login result, keeping the same Tencent instance it was created with.
     */
    private static class QQLoginListener implements IUiListener {

        private final Tencent mTencent;
        private final Activity activity;

        public QQLoginListener(Activity activity, Tencent mTencent) {
            this.mTencent = mTencent;
            this.activity = activity;
        }

        @Override
        public void onComplete(Object response) {
            // The server lookup uses the openid the SDK instance now holds and is sent before the
            // response is parsed. A response missing openid, access_token or expires_in is caught
            // as a JSONException and only logged.
            loginByQQOpenId(activity, mTencent.getOpenId());
            try {
                JSONObject jsonObject = (JSONObject) response;
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                long tokenExpiresIn = jsonObject.getLong("expires_in");
                // expires_in is in seconds; for example 7776000 s becomes the current time plus
                // 7,776,000,000 ms.
                long tokenExpires = System.currentTimeMillis() + (tokenExpiresIn * 1000);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Shows the SDK's own error message unchanged.
            Toast.makeText(activity, uiError.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(activity, "取消登录", Toast.LENGTH_SHORT).show();
        }
    }

    private static void getQQUserInfo(Activity activity) {
        // The profile request is sent only when readyQQ confirms a valid session with an openid;
        // otherwise readyQQ shows a toast and nothing is fetched.
        UserInfo userInfo = new UserInfo(activity, mTencent.getQQToken());
        if (readyQQ(activity)) {
            userInfo.getUserInfo(new QQUserInfoListener(activity, mTencent.getOpenId()));
        }
    }

    /**
     * Returns false with no toast when mTencent is null. With an instance, it returns false and
     * shows a toast if the session is invalid or the token has no openid.
     */
    private static boolean readyQQ(Activity activity) {
        boolean ready = mTencent != null;
        if (ready) {
            ready &= mTencent.isSessionValid()
                    && mTencent.getQQToken().getOpenId() != null;
            if (!ready)
                Toast.makeText(activity, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
        }
        return ready;
    }

    /**
     * Carries the openid captured when the request was made, so the binding screen gets it
     * together with the profile fields.
     */
    private static class QQUserInfoListener implements IUiListener {
        private final Activity activity;
        private final String openId;

        public QQUserInfoListener(Activity activity, String openId) {
            this.activity = activity;
            this.openId = openId;
        }

        @Override
        public void onComplete(Object response) {
            try {
                // The response is turned into a string and parsed again. figureurl_qq_2 becomes
                // the avatar, and type 3 marks a QQ account for binding.
                JSONObject jsonObject = new JSONObject(response.toString());
                String nickname = jsonObject.getString("nickname");
                String figureUrl = jsonObject.getString("figureurl_qq_2");
                toBindingActivity(activity, openId, nickname, figureUrl, 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * The server reply is parsed into ResultData. A non-null user with a nonzero id means an
     * existing account; anything else falls through to fetching the QQ profile and then binding.
     */
    private static void loginByQQOpenId(final Activity activity, String openId) {
        HttpUtils.loginByAuthor(openId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                final ResultData<QMTTUser> data = GSonHelper.json2User(content);
                if (data.getData() != null && data.getData().getUserId() != 0) { // 登陆过
                    Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                    // The 1500 ms delay follows the success toast; only then is the user stored
                    // and MainActivity started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QMTTUser user = data.getData();
                            // Site type 3 marks a QQ sign-in, the same value QQUserInfoListener
                            // passes to binding.
                            user.setWebSite(3);
                            HelpTools.userLogin(activity, user);
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                        }
                    }, 1500);
                } else {
                    getQQUserInfo(activity);
                }
            }
        });
    }

    /**
     * Same server check as the QQ path, but nickname and avatar already come from the Weibo
     * profile, so an unknown openid goes straight to binding as type 2.
     */
    private static void loginByWeiBoOpenId(final Activity activity, final String openId, final String nickName, final String avatar) {
        HttpUtils.loginByAuthor(openId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                final ResultData<QMTTUser> data = GSonHelper.json2User(content);
                if (data.getData() != null && data.getData().getUserId() != 0) { // 登陆过
                    Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QMTTUser user = data.getData();
                            user.setWebSite(2);
                            HelpTools.userLogin(activity, user);
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                        }
                    }, 1500);
                } else {
                    toBindingActivity(activity, openId, nickName, avatar, 2);
                }
            }
        });
    }


    /**
     * Builds a partial QMTTUser holding only nickname, openid and avatar; putExtra needs QMTTUser
     * to be Serializable or Parcelable.
     */
    private static void toBindingActivity(Activity activity, String openId, String nickName, String avatar, int authorType) {
        QMTTUser user = new QMTTUser();
        user.setNickname(nickName);
        user.setOpenId(openId);
        user.setAvatar(avatar);
        Intent intent = new Intent(activity, BindingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK launches BindingActivity in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_user", user);
        intent.putExtra("intent_website", authorType);
        activity.startActivity(intent);
    }
}
