/*
 * Starts the account screen in one of three modes and runs third-party logins for WeChat, QQ and
 * Weibo through UMShareAPI. Each platform's completion callback reads the profile map and passes
 * the ids, nickname and avatar to login, tagged with a platform code. login asks the server for an
 * account tied to those ids. If one exists, it is stored through LoginSuccessPresenter and the
 * calling activity finishes with RESULT_OK. If not, toBindingActivity opens the register screen
 * with the third-party profile. The presenter holds no state, so one instance can serve any number
 * of logins.
 */
package com.fendevel.qmtt.core.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fendevel.qmtt.core.activity.account.AccountRegisterActivity;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.x;

public class LoginPresenter {


    /**
     * Opens AccountRegisterActivity with mode 1 in the "user_registe" extra. findPassword passes 2
     * and toBindingActivity passes 3 to the same screen, so that value is the only thing telling
     * the three flows apart.
     */
    public void register(Context context){
        Intent registerIntent = new Intent(context, AccountRegisterActivity.class);
        registerIntent.putExtra("user_registe", 1);
        context.startActivity(registerIntent);
    }

    public void findPassword(Context context){
        Intent findIntent = new Intent(context, AccountRegisterActivity.class);
        findIntent.putExtra("user_registe", 2);
        context.startActivity(findIntent);
    }

    public void weiXinLogin(final Activity activity){
        // The WeChat client must be installed before the profile is requested; without it only a
        // toast is shown and no login starts.
        boolean isInstall = UMShareAPI.get(x.app()).isInstall(activity, SHARE_MEDIA.WEIXIN);
        if (!isInstall){
            ToastUtils.showToast("请先安装微信客户端");
        } else {
            UMShareAPI.get(x.app()).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    ToastUtils.showToast("正在启动，请稍候");
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // WeChat is the one platform here that sends a unionid, passed as uId
                    // alongside the openid; its platform code is 1.
                    String openId = map.get("openid");
                    String nickName = map.get("name");
                    String avatar = map.get("iconurl");
                    String uId = map.get("unionid");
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
    }

    public void QQLogin(final Activity activity){
        // Unlike WeChat, QQ is requested without an install check. An empty uId is sent and the
        // platform code is 3.
        UMShareAPI.get(x.app()).getPlatformInfo(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String openId = map.get("openid");
                String nickName = map.get("name");
                String avatar = map.get("iconurl");
                String uid = map.get("uid");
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

    public void weiBoLogin(final Activity activity){
        // Weibo goes through doOauthVerify rather than getPlatformInfo. Its account id is read
        // from the "uid" key and used as the openId.
        UMShareAPI.get(x.app()).doOauthVerify(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtils.showToast("正在启动，请稍候");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String openId = map.get("uid");
                // An empty or missing Weibo name is replaced by a fixed default nickname, so the
                // binding screen always receives some nickname. Weibo's platform code is 2.
                String nickName = TextUtils.isEmpty(map.get("name")) ? "新浪用户" : map.get("name");
                String avatar = map.get("iconurl");
                login(activity, 2, openId, "", nickName, avatar);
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
     * webSite is the platform code (1 WeChat, 2 Weibo, 3 QQ). It is not sent to the server; it is
     * only stamped onto the resulting user or forwarded to the binding screen.
     */
    private void login(final Activity activity, final int webSite, String openId, String uId, final String nickName, final String avatar){
        HttpUtils.loginByAuthor(openId, uId, null, new TokenCallback() {
            @Override
            public void onSuccess(String data) {
                ResultData<User> resultData = new JsonModel().json2Object(data, User.class);
                // A response counts as an existing account only when it carries a user whose id is
                // non-zero. For example, a user with id 0 or a null data field both lead to
                // binding instead.
                if (resultData.getData() != null && resultData.getData().getUserId() != 0){
                    //成功
                    ToastUtils.showToast("登录成功");

                    // Finishes the activity 1.5 seconds later, leaving the UI thread free
                    // meanwhile.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            User user = resultData.getData();
                            // The platform code is set on the user before LoginSuccessPresenter
                            // receives it, so the stored user records which platform signed in.
                            user.setWebSite(webSite);
                            new LoginSuccessPresenter().loginSuccess(user);
                            // The result is set before finish so the activity that started this
                            // one receives RESULT_OK.
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }, 1500);
                } else {
                    toBindingActivity(activity, openId, uId, nickName, avatar, webSite);
                }
            }
        });
    }

    /**
     * Builds a User with no server id, holding only the third-party nickname, openId, avatar and
     * uId. It is sent as "intent_user" together with mode 3 and the platform code, so the register
     * screen can link this profile to an account.
     */
    private void toBindingActivity(Activity activity, String openId, String uId, String nickName, String avatar, int webSite){
        User user = new User();
        user.setNickname(nickName);
        user.setOpenId(openId);
        user.setAvatar(avatar);
        user.setuId(uId);
        Intent registerIntent = new Intent(activity, AccountRegisterActivity.class);
        registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        registerIntent.putExtra("intent_user", user);
        registerIntent.putExtra("user_registe", 3);
        registerIntent.putExtra("intent_website", webSite);
        activity.startActivity(registerIntent);
    }
}
