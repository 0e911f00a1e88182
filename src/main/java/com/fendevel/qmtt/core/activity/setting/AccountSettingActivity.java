/*
 * Shows the signed-in user's avatar, display name and ID on an account settings screen, and sends
 * each tapped row to another screen, a web page or a logout. On create it reads the cached user.
 * If there is none, it launches the main screen with the login screen on top and sets nothing else
 * up. If there is a user, it observes the user view model and registers a local receiver for the
 * user-modified broadcast. An edit elsewhere then triggers a reload, and a successful result
 * repaints the header and stores the fresh user on the application object.
 */
package com.fendevel.qmtt.core.activity.setting;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.account.AccountManageActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.login.LoginActivity;
import com.fendevel.qmtt.core.activity.personal.UserEditActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.QTLogOutPresenter;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.HelpUtils;
import com.fendevel.qmtt.widget.custom.AvatarView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_account_setting)
public class AccountSettingActivity extends BaseActivity implements Observer<ResultData<User>> {
    @ViewInject(R.id.setting_avatar_av)
    private AvatarView mAvatarAv;

    @ViewInject(R.id.setting_user_id_tv)
    private TextView mUserIdTv;

    @ViewInject(R.id.setting_user_name_tv)
    private TextView mUserNameTv;

    /**
     * Assigned only in the branch where a user exists at create time, which is also the only
     * branch that registers the receiver that reads it.
     */
    private UserViewModel mUserViewMode;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads by the current user ID instead of reading anything from the intent; the
            // outcome arrives later through onChanged.
            mUserViewMode.loadUser(HelpUtils.getUserId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @ViewInject fields and @Event handlers, so it has to run before any of those
        // fields is used below.
        x.view().inject(this);

        User user = HelpUtils.getUser();
        if (null == user) {
            // The main screen is started first, so the login screen lands on top of it. This
            // activity is not finished here, and the view model and receiver stay unset.
            Intent[] intents = {new Intent(this, MainActivity.class), new Intent(this, LoginActivity.class)};
            startActivities(intents);
        } else {
            mUserViewMode = ViewModelProviders.of(this).get(UserViewModel.class);
            // Passing this activity as the lifecycle owner ties delivery to its lifecycle, so
            // results stop arriving once it is destroyed.
            mUserViewMode.getUser().observe(this, this);

            mAvatarAv.setUser(user);
            mUserNameTv.setText(user.getShowName());
            mUserIdTv.setText("启蒙ID：" + user.getUserId());

            IntentFilter intentFilter = new IntentFilter("broadcast_user_modify");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        }
    }

    @Event(R.id.setting_edit_user_info_ll)
    private void onEditClick(View v) {
        startActivity(new Intent(this, UserEditActivity.class));
    }

    @Event(R.id.setting_manage_my_account_rl)
    private void onAccountClick(View v) {
        startActivity(new Intent(this, AccountManageActivity.class));
    }

    @Event(R.id.setting_add_group_rl)
    private void onGroupClick(View v) {
        startActivity(new Intent(this, AddGroupActivity.class));

    }

    @Event(R.id.setting_about_ll)
    private void onAboutUsClick(View v) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    @Event(R.id.setting_setting_ll)
    private void onSettingClick(View v) {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Event(R.id.setting_address_rl)
    private void onAddressClick(View v) {
        // The format string receives the same base address for both of its arguments.
        HelpUtils.toWebViewActivity(this, getResources().getString(R.string.url_address_manage, "https://mall.shop.example/", "https://mall.shop.example/"));
    }

    @Event(R.id.setting_membership_rl)
    private void onMemberClick(View v) {
        HelpUtils.toWebViewActivity(this, getResources().getString(R.string.url_open_vip, "https://mall.shop.example/"));
    }

    @Event(R.id.setting_log_out_rl)
    private void onLogoutClick(View v) {
        // finish runs as soon as logOut returns, without waiting for any result from it.
        new QTLogOutPresenter().logOut(this);
        finish();
    }

    @Override
    public void onChanged(@Nullable ResultData<User> userResultData) {
        // Only SUCCESS changes anything; any other status leaves the header as it was.
        switch (userResultData.getNetStatus()) {
            case SUCCESS:
                // Repaints the same three views that onCreate filled, then replaces the user held
                // by the application object.
                User user = userResultData.getData();
                mAvatarAv.setUser(user);
                mUserNameTv.setText(user.getShowName());
                mUserIdTv.setText("启蒙ID：" + user.getUserId());
                ((QmttApplication) x.app()).setUser(user);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }
}
