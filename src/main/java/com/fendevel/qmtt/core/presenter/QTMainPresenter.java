/*
 * Forwards each main-tab choice (home, story, UGC, mall) straight to the IMainView given at
 * construction. checkLogin calls the server's login check, and its success handler does nothing
 * with the response.
 */
package com.fendevel.qmtt.core.presenter;

import com.fendevel.qmtt.core.view.IMainView;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.TokenCallback;

/**
 * 主页面的Presenter
 */
public class QTMainPresenter {
    private IMainView mView;

    public QTMainPresenter(IMainView view) {
        mView = view;
    }

    /**
     * 显示首页
     */
    public void showHome() {
        mView.showHome();
    }

    /**
     * 显示故事
     */
    public void showStory() {
        mView.showStory();
    }

    /**
     * 显示UGC
     */
    public void showUgc() {
        mView.showUgc();
    }

    /**
     * 显示商城
     */
    public void showMall() {
        mView.showMall();
    }

    /**
     * 检测是否能够登录
     */
    public void checkLogin() {
        // Any effect of this check must come from HttpUtils or TokenCallback, since onSuccess
        // ignores the returned json.
        HttpUtils.checkLogin(new TokenCallback() {
            @Override
            public void onSuccess(String json) {
            }
        });
    }
}
