/*
 * Hosts a shop web page in a YouzanBrowser under a header bar with back, title and share controls.
 * initView subscribes the share and user-info bridge events and a chrome client, then loads the
 * home URL from a string resource. When the page asks for user info, a logged-in user is
 * registered with YouzanSDK right away; otherwise the login activity runs for a result, and
 * onActivityResult either registers the user or backs out. The back icon's visibility follows
 * mBrowser.canGoBack(), rechecked on each title change and each back step.
 */
package com.fendevel.qmtt.main.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.QTShareLink;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.main.fragment.QTBaseFragment;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.event.UserInfoEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_shop)
public class QTMainMallFragment extends QTBaseFragment {

    // 请求码
    public static final int REQUEST_LOGIN = 0x10;
    /**
     * Filled by x.view().inject in onCreateView, so these views are null until that call has run.
     */
    @ViewInject(R.id.head_back)
    private ImageView mBackIv;
    @ViewInject(R.id.head_title)
    private TextView mTitleTv;
    @ViewInject(R.id.head_share)
    private ImageView mShareIv;
    @ViewInject(R.id.web_yz)
    private YouzanBrowser mBrowser;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run after injection, since it uses the bound views and starts the first
        // page load.
        initView();
        initListener();
    }

    private void initView() {
        // Subscribed before loadUrl, so bridge events from the first page already have handlers.
        mBrowser.subscribe(new QShareData());
        mBrowser.subscribe(new QUserInfoEvent());
        mBrowser.setWebChromeClient(new QWebClient());
        mTitleTv.requestFocus();
        mTitleTv.requestFocusFromTouch();
        // Hidden at start because the home page has no history yet; QWebClient and onBackPressed
        // update it later.
        mBackIv.setVisibility(View.INVISIBLE);
        mBrowser.loadUrl(getString(R.string.shop_url_home));
    }

    private void initListener() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks the page for its share data; the data comes back later through
                // QShareData.call, which opens the menu.
                mBrowser.sharePage();
            }
        });
    }

    /**
     * 显示微分享菜单
     *
     * @param data 数据
     */
    private void showShareMenu(GoodsShareModel data) {
        // 初始化微分享菜单
        QTShareMenu menu = new QTShareMenu(getActivity());
        // Copies the four goods fields in the order title, description, image URL, link.
        QTShareLink link = new QTShareLink(data.getTitle(), data.getDesc(), data.getImgUrl(), data.getLink());
        menu.setData(link);
        menu.showDialog();
    }

    // 内部类 实现UserInfoEvent：用于有赞账号登录
    private class QUserInfoEvent extends UserInfoEvent {

        @Override
        public void call(IBridgeEnv iBridgeEnv) {
            // A null user means nobody is logged in, so the login screen is opened instead of
            // registering.
            QTUser user = HelpTools.getUser();
            if (user != null) {
                registerUser();
            } else {
                Intent intent = new Intent(getActivity(), QTLoginActivity.class);
                // The result returns to onActivityResult under REQUEST_LOGIN.
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        }
    }

    /**
     * 注册用户到有赞
     */
    private void registerUser() {
        // 注册
        QTUser user = HelpTools.getUser();
        YouzanUser yzUser = new YouzanUser();
        // The numeric long id is sent as its decimal string.
        yzUser.setUserId(String.valueOf(user.getUserLongId()));
        yzUser.setUserName(user.getNickname());
        yzUser.setAvatar(user.getAvatar());
        // Gender is always sent as 0, whatever the local user has.
        yzUser.setGender(0);
        yzUser.setNickName(user.getNickname());
        yzUser.setTelephone(user.getPhone());
        // Passing mBrowser lets the SDK hand the registered user to the loaded page.
        YouzanSDK.syncRegisterUser(mBrowser, yzUser);
    }

    // 内部类 实现ShareDataEvent: 用于有赞分享
    private class QShareData extends ShareDataEvent {

        @Override
        public void call(IBridgeEnv iBridgeEnv, GoodsShareModel goodsShareModel) {
            showShareMenu(goodsShareModel);
        }
    }

    // 内部类 实现WebChromeClient 监听title变化
    private class QWebClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mTitleTv.setText(title);
            // Each new title means a navigation, which may change the history, so back visibility
            // is recomputed here.
            mBackIv.setVisibility(mBrowser.canGoBack() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /*********************************   生命周期  ********************************/

    /**
     * 当前页面的返回键（包括按钮）
     *
     * @return 是否返回了上一页
     */
    public boolean onBackPressed() {
        // Returns false when there is no page history, so the caller can handle the back key
        // itself.
        boolean canBack = false;
        if (mBrowser.canGoBack()) {
            canBack = mBrowser.pageGoBack();
        }
        // Rechecked after stepping back, since that step may have emptied the history.
        mBackIv.setVisibility(mBrowser.canGoBack() ? View.VISIBLE : View.INVISIBLE);
        return canBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here.
        if (requestCode == REQUEST_LOGIN) {
            if(resultCode == Activity.RESULT_OK) {
                registerUser();
            } else {
                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                // On a failed or cancelled login, steps back off the page that asked for the user;
                // if there is no history, nothing changes.
                onBackPressed();
            }
        }
    }
}
