/*
 * Handles third-party sign-in and the account screens that share AccountRegisterActivity.
 * weiXinLogin, QQLogin and weiBoLogin each ask the Umeng social API for the user's platform
 * profile, read the open id, display name and avatar from the returned map, and pass them to login
 * with a website code of 1, 3 or 2. login sends the open id and union id through
 * HttpUtils.loginByAuthor and parses the reply. A user with a nonzero id finishes the calling
 * activity after a short delay, while a missing user or id 0 opens the binding screen with the
 * profile attached. The presenter holds no fields, so its calls need no set order.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fendevel.qmtt.core.activity.account.AccountRegisterActivity;
import com.fendevel.qmtt.core.model.QTJsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Call;

import org.xutils.x;

/**
 * 登录的Presenter
 */
public class QTLoginPresenter {
    public QTLoginPresenter() {
    }

    /**
     * 显示注册的页面
     *
     * @param context 上下文
     */
    public void register(Context context) {
        // The user_registe extra selects the mode of AccountRegisterActivity: 1 here, 2 for
        // password recovery and 3 for binding a third-party account.
        Intent intent = new Intent(context, AccountRegisterActivity.class);
        intent.putExtra("user_registe", 1);
        context.startActivity(intent);
    }

    /**
     * 显示找回密码的页面
     *
     * @param context 上下文
     */
    public void findPassword(Context context) {
        Intent intent = new Intent(context, AccountRegisterActivity.class);
        intent.putExtra("user_registe", 2);
        context.startActivity(intent);
    }

    /**
     * 微信登陆
     */
    public void weiXinLogin(final Activity activity) {
        // Checks for the WeChat client first, so getPlatformInfo is reached only when the client
        // is installed; otherwise a toast is shown and the method returns.
        boolean weixinInstalled = UMShareAPI.get(x.app()).isInstall(activity, SHARE_MEDIA.WEIXIN);
        if (!weixinInstalled) {
            ToastUtils.showToast("请先安装微信客户端");
            return;
        }
        UMShareAPI.get(x.app()).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                // Only the WeChat path forwards a union id to login; the QQ and Weibo paths send
                // an empty string in its place.
                String openId = data.get("openid");
                String nickName = data.get("name");
                String avatar = data.get("iconurl");
                String uId = data.get("unionid");

                login(activity, 1, openId, uId, nickName, avatar);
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
     * QQ登陆
     */
    public void QQLogin(final Activity activity) {
        UMShareAPI.get(x.app()).getPlatformInfo(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                String openId = data.get("openid");
                String nickName = data.get("name");
                String avatar = data.get("iconurl");
                String uid = data.get("uid");

                // Website code 3 marks QQ, and the uId argument is an empty string here.
                login(activity, 3, openId, "", nickName, avatar);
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
     * 微博登陆
     */
    public void weiBoLogin(final Activity activity) {

        // Weibo uses doOauthVerify rather than getPlatformInfo, and its open id is read from the
        // uid key of the result map instead of openid.
        UMShareAPI.get(x.app()).doOauthVerify(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                String openId = data.get("uid");
                // Falls back to a fixed default nickname when the returned name is null or empty,
                // so the binding screen always receives some name.
                String name = TextUtils.isEmpty(data.get("name")) ? "新浪用户" : data.get("name");
                String avatar = data.get("iconurl");
                login(activity, 2, openId, "", name, avatar);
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
     * @param website 1：微信 2：微博 3：QQ
     */
    private void login(final Activity activity, final int website, final String openId, final String uId, final String nickName, final String avatar) {
        HttpUtils.loginByAuthor(openId, uId, new TokenCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onSuccess(String response) {
                // Parses the response into a ResultData wrapping a User; the branch below treats a
                // null user or a user id of 0 as a third-party account not yet bound.
                ResultData<User> data = new QTJsonModel().json2Object(response, User.class);
                //未绑定则转去绑定页面
                if (data.getData() == null || data.getData().getUserId() == 0) {
                    toBindingActivity(activity, openId, uId, nickName, avatar, website);
                } else {
                    ToastUtils.showToast("登录成功");
                    // Waits 1500 ms on the main looper, which leaves the success toast visible
                    // before the activity closes. It then stores the website code on the user,
                    // hands the user to QTLoginSuccessPresenter, and returns RESULT_OK to the
                    // caller.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            User user = data.getData();
                            user.setWebSite(website);
                            new QTLoginSuccessPresenter().loginSuccess(user);
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }, 1500);
                }

            }
        });

    }

    private void toBindingActivity(Activity activity, String openId, String uId, String nickName, String avatar, int authorType) {
        // Builds a User that carries only the third-party profile and no server id; the binding
        // screen receives it through the intent_user extra.
        User user = new User();
        user.setNickname(nickName);
        user.setOpenId(openId);
        user.setAvatar(avatar);
        user.setuId(uId);
        Intent intent = new Intent(activity, AccountRegisterActivity.class);
        // Starts the binding screen with FLAG_ACTIVITY_NEW_TASK. Mode 3 selects binding, and
        // intent_website tells the screen which platform the profile came from.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("intent_user", user);
        intent.putExtra("user_registe", 3);
        intent.putExtra("intent_website", authorType);
        activity.startActivity(intent);
    }
}
