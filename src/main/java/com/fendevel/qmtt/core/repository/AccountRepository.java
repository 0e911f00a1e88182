/*
 * Builds login requests whose parsed User results go to the caller's LiveData through a
 * SimpleNetworkManager; tag is passed with every request.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

public class AccountRepository {
    private Object tag;

    public AccountRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * Account login: phone, password and mac are sent as given, and the response is parsed
     * directly into a User.
     */
    public void requestLoginByAccount(MutableLiveData<ResultData<User>> data, final String phone, final String password, final String mac) {
        new SimpleNetworkManager<User>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.login(phone, password, mac, tag, callback);
            }

            @Override
            protected ResultData<User> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, User.class);
            }
        };
    }

    /**
     * Third-party login: only openId and uId are sent to the server; website, nickName and avatar
     * are used only locally.
     */
    public void requestLoginByWebsite(MutableLiveData<ResultData<User>> data, final int website, final String openId, final String uId, final String nickName, final String avatar) {
        new SimpleNetworkManager<User>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.loginByAuthor(openId, uId, tag, callback);
            }

            @Override
            protected ResultData<User> onRequestSuccess(String response) {
                ResultData<User> mResultData = new JsonModel().json2Object(response, User.class);
                // A response with no user, or with userId 0, is treated as an account the server
                // does not know yet. A User is built from the given profile and the state is
                // forced to 1, so callers see success.
                if (mResultData.getData() == null || mResultData.getData().getUserId() == 0) {
                    User user = new User();
                    user.setNickname(nickName);
                    user.setOpenId(openId);
                    user.setAvatar(avatar);
                    user.setuId(uId);
                    user.setWebSite(website);
                    mResultData.setState(1);
                    mResultData.setData(user);
                } else {
                    // A known user keeps the server's fields but gets the website the caller
                    // logged in through.
                    mResultData.getData().setWebSite(website);
                }
                return mResultData;
            }
        };
    }
}
