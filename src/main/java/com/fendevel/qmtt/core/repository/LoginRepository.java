/*
 * Logs a user in by one of two routes, each through a NetworkManger bound to the caller's live
 * data that parses the reply into a User. The first route sends a phone number, password and
 * device mac. The second sends a third-party account's openId and uId. Neither route stores
 * results locally, since saveCallResult is empty and loadFromDb returns null.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.NetworkManger;

public class LoginRepository {

    private Object tag;

    public LoginRepository(Object tag) {
        this.tag = tag;
    }

    public void requestLoginByAccount(MutableLiveData<ResultData<User>> mutableLiveData, final String phone, final String password, final String mac) {
        new NetworkManger<User>(mutableLiveData) {
            @Override
            protected void saveCallResult(@NonNull String item) {

            }

            @Override
            protected LiveData<User> loadFromDb() {
                return null;
            }

            @Override
            protected void createCall(StringCallback stringCallback) {
                HttpUtils.login(phone, password, mac, LoginRepository.this.tag, stringCallback);
            }

            @Override
            protected ResultData<User> onRequestSuccess(String result) {
                return new JsonModel().json2Object(result, User.class);
            }
        };
    }

    /**
     * Only openId and uId go into the request. The type, nickname and avatar are used only when
     * building or marking the result.
     */
    public void requestLoginByWebsite(MutableLiveData<ResultData<User>> mutableLiveData, final int type, final String openId, final String uId, final String nickname, final String avatar) {
        new NetworkManger<User>(mutableLiveData) {
            @Override
            protected void saveCallResult(@NonNull String item) {

            }

            @Override
            protected LiveData<User> loadFromDb() {
                return null;
            }

            @Override
            protected void createCall(StringCallback stringCallback) {
                HttpUtils.loginByAuthor(openId, uId, LoginRepository.this.tag, stringCallback);
            }

            @Override
            protected ResultData<User> onRequestSuccess(String result) {
                ResultData<User> userData = new JsonModel().json2Object(result, User.class);
                // If the server returns no user, or one whose userId is 0, a User is built from
                // the passed profile fields and the state is forced to 1. The caller then sees
                // success whatever state the server sent, with a user that never came from the
                // server.
                if (userData.getData() == null || userData.getData().getUserId() == 0) {
                    User user = new User();
                    user.setNickname(nickname);
                    user.setOpenId(openId);
                    user.setAvatar(avatar);
                    user.setuId(uId);
                    user.setWebSite(type);
                    userData.setState(1);
                    userData.setData(user);
                } else {
                    // A user found by the server only has the website type set on it, because the
                    // request does not send the type.
                    userData.getData().setWebSite(type);
                }
                return userData;
            }
        };
    }
}
