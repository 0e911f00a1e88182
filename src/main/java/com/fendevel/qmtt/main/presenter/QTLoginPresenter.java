package com.fendevel.qmtt.main.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendevel.qmtt.constant.QTConstant;
import com.fendevel.qmtt.entity.QTResultData;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.GSonHelper;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.login.QTRegisterActivity;
import com.fendevel.qmtt.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.callback.StringCallback;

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
     */
    public void register(Context context) {
        Intent intent = new Intent(context, QTRegisterActivity.class);
        intent.putExtra("user_registe", QTConstant.REGISTER_USER);
        context.startActivity(intent);
    }

    /**
     * 显示找回密码的页面
     */
    public void findPassword(Context context) {
        Intent intent = new Intent(context, QTRegisterActivity.class);
        intent.putExtra("user_registe", QTConstant.FIND_PASSWORD);
        context.startActivity(intent);
    }

    /**
     * 微信登陆
     */
    public void weiXinLogin(final Activity activity) {
        if (!UMShareAPI.get(x.app()).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showToast("请先安装微信客户端");
            return;
        }
        UMShareAPI.get(x.app()).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new AuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                login(activity, 1, data.get("openid"), data.get("unionid"), data.get("name"), data.get("iconurl"));
            }
        });
    }

    /**
     * QQ登陆
     */
    public void QQLogin(final Activity activity) {
        UMShareAPI.get(x.app()).getPlatformInfo(activity, SHARE_MEDIA.QQ, new AuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                login(activity, 3, data.get("openid"), "", data.get("name"), data.get("iconurl"));
            }
        });
    }

    /**
     * 微博登陆
     */
    public void weiBoLogin(final Activity activity) {
        UMShareAPI.get(x.app()).doOauthVerify(activity, SHARE_MEDIA.SINA, new AuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                String name = TextUtils.isEmpty(data.get("name")) ? "新浪用户" : data.get("name");
                login(activity, 2, data.get("uid"), "", name, data.get("iconurl"));
            }
        });
    }

    /**
     * @param website 1：微信 2：微博 3：QQ
     */
    private void login(final Activity activity, final int website, final String openId, final String uId,
                       final String nickName, final String avatar) {
        QTHttpUtils.loginByAuthor(openId, uId, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("登录失败，请检查网络连接");
            }

            @Override
            public void onResponse(String response, int id) {
                if (activity.isFinishing()) {
                    return;
                }
                QTResultData<QTUser> data = GSonHelper.json2User(response);
                //未绑定则转去绑定页面
                if (data.getData() == null || data.getData().getUserLongId() == 0) {
                    toBindingActivity(activity, openId, uId, nickName, avatar, website);
                } else {
                    ToastUtils.showToast("登录成功");
                    QTUser user = data.getData();
                    user.setWebSite(website);
                    HelpTools.userLogin(activity, user);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }

    private void toBindingActivity(Activity activity, String openId, String uId, String nickName, String avatar, int website) {
        QTUser user = new QTUser();
        user.setNickname(nickName);
        user.setOpenId(openId);
        user.setAvatar(avatar);
        user.setuId(uId);
        Intent intent = new Intent(activity, QTRegisterActivity.class);
        intent.putExtra("intent_user", user);
        intent.putExtra("user_registe", QTConstant.BINDING_AUTH);
        intent.putExtra("intent_website", website);
        activity.startActivity(intent);
    }

    /**
     * 只处理授权成功，其余回调不做处理
     */
    private abstract static class AuthListener implements UMAuthListener {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtils.showToast("正在启动，请稍候");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    }
}
