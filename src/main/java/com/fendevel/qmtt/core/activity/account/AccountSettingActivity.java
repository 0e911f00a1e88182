/*
 * Shows the logged-in user's avatar, display name and ID, and links to the account, group, about,
 * settings, address and membership screens. With no logged-in user it starts MainActivity with
 * AccountLoginActivity on top. It does not finish itself and fills no views. Otherwise it observes
 * UserViewModel's user LiveData, and each successful result refreshes the views and is passed to
 * UserViewModel.setUser. An edit-type UserEvent from EventBus triggers loadUser. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
 */
package com.fendevel.qmtt.core.activity.account;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.setting.AboutUsActivity;
import com.fendevel.qmtt.core.activity.setting.AddGroupActivity;
import com.fendevel.qmtt.core.activity.setting.SettingActivity;
import com.fendevel.qmtt.core.activity.user.UserEditActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.event.UserEvent;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.LogOutPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.ActivityUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：个人中心 -- 我的 -- 设置
 */
@ContentView(R.layout.activity_account_setting)
public class AccountSettingActivity extends BaseActivity implements Observer<ResultData<User>> {

    @ViewInject(R.id.setting_avatar_av)
    private AvatarView mAvatarAv;

    @ViewInject(R.id.setting_user_name_tv)
    private TextView mUserNameTv;

    @ViewInject(R.id.setting_user_id_tv)
    private TextView mUserIdTv;

    /**
     * Stays null until observation starts, either in onCreate or on the first edit event.
     */
    private UserViewModel mUserViewMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registration is needed for onUserEvent to receive events. ThreadMode.MAIN delivers them
        // on the main thread, so the handler may update views.
        EventBus.getDefault().register(this);

        User user = UserViewModel.getLoginUser();
        if (user == null) {
            // startActivities places the login screen above MainActivity, so leaving the login
            // screen with back lands on MainActivity.
            Intent[] intents=new Intent[]{new Intent(this, MainActivity.class),new Intent(this, AccountLoginActivity.class)};
            startActivities(intents);
        } else {
            // Observation starts here for a logged-in user; otherwise it starts on the first type-1 user event.
            mUserViewMode = ViewModelProviders.of(this).get(UserViewModel.class);
            mUserViewMode.getUser().observe(this, this);
            mAvatarAv.setUser(user);
            mUserNameTv.setText(user.getShowName());
            mUserIdTv.setText("启蒙ID：" + user.getUserId());
        }
    }

    @Event(R.id.setting_user_simple)
    private void onEditClick(View view) {
        startActivity(new Intent(this, UserEditActivity.class));
    }

    @Event(R.id.setting_accounts)
    private void onAccountClick(View view) {
        startActivity(new Intent(this, AccountManageActivity.class));
    }

    @Event(R.id.setting_group)
    private void onGroupClick(View view) {
        startActivity(new Intent(this, AddGroupActivity.class));
    }

    @Event(R.id.setting_about_us)
    private void onAboutUsClick(View view) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    @Event(R.id.setting_setting)
    private void onSettingClick(View view) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Event(R.id.setting_address)
    private void onAddressClick(View view) {
        // The URL comes from a format string resource filled with two base-URL arguments. The
        // membership link below works the same way with one argument.
        ActivityUtils.toWebViewActivity(this, getResources().getString(R.string.url_address_manage, "https://mall.example/", "https://mall.example/"), "");
    }

    @Event(R.id.setting_vip)
    private void onMemberClick(View view) {
        ActivityUtils.toWebViewActivity(this, getResources().getString(R.string.url_open_vip, "https://mall.example/"), "");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        switch (event.getEventType()) {
            case UserEvent.EVENT_EDIT:
                // Only event type 1 reloads the user. If onCreate took the not-logged-in path,
                // the view model is created and observed here first.
                if (mUserViewMode == null) {
                    mUserViewMode = ViewModelProviders.of(this).get(UserViewModel.class);
                    mUserViewMode.getUser().observe(this, this);
                }
                mUserViewMode.loadUser(UserViewModel.getLoginUserId());
                break;
        }
    }

    @Event(R.id.setting_logout_btn)
    private void onLogoutClick(View view) {
        // Logs out, then closes this screen.
        new LogOutPresenter().logOut(this);
        finish();
    }

    @Override
    public void onChanged(@Nullable ResultData<User> userResultData) {
        // Only the SUCCESS status is handled. Any other status leaves the views as they are.
        switch (userResultData.getNetStatus()) {
            case SUCCESS:
                User user = userResultData.getData();
                mAvatarAv.setUser(user);
                mUserNameTv.setText(user.getShowName());
                mUserIdTv.setText("启蒙ID：" + user.getUserId());
                // Passes the refreshed user to UserViewModel.setUser after updating the views.
                UserViewModel.setUser(user);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
