/*
 * Settings hub built on QTSettingsPresenter. onCreate asks the presenter for the schedule, the
 * newest app version and the login state, and the presenter answers through the QTSettingView
 * callbacks below, which update the views. Click handlers open the sub-screens, the share menu,
 * login or logout, and the update dialog. A local broadcast receiver asks the presenter for the
 * login state again whenever a login or logout broadcast arrives. It is registered in onCreate and
 * removed in onDestroy.
 */
package com.fendevel.qmtt.main.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.entity.conf.QTVersion;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.main.activity.QTBaseActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.dialog.QTAppNewDialog;
import com.fendevel.qmtt.main.dialog.QTShareMenu;
import com.fendevel.qmtt.main.presenter.QTSettingPresenter;
import com.fendevel.qmtt.main.view.QTSettingView;
import com.fendevel.qmtt.widget.head.QTHeadView;
import com.umeng.socialize.UMShareAPI;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_setting)
public class QTSettingsActivity extends QTBaseActivity implements QTSettingView {

    @ViewInject(R.id.setting_update_tip_iv)
    private ImageView mUpdateTipIv;

    @ViewInject(R.id.setting_update_tip_tv)
    private TextView mUpdateTipTv;

    @ViewInject(R.id.setting_clock_remain_tv)
    private TextView mClockRemainTv;

    @ViewInject(R.id.setting_clock_rl)
    private RelativeLayout mClockRl;

    @ViewInject(R.id.setting_logout_tv)
    private TextView mLoginTv;

    @ViewInject(R.id.setting_head)
    private QTHeadView mHead;

    private QTVersion mVersion;

    private QTSettingPresenter mPresenter;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // This handles only the two actions added to the filter in onCreate.
            if (action.equals("broadcast_user_logout") || action.equals("broadcast_user_login")) {
                mPresenter.isLogin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // The activity is passed both as the context and as the view that receives the callbacks.
        // The presenter is created before the receiver is registered, so onReceive never finds
        // mPresenter null.
        mPresenter = new QTSettingPresenter(this, this);
        mPresenter.refreshSchedule();
        mPresenter.getAppNewestVersion();
        mPresenter.isLogin();

        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_user_login");
        filter.addAction("broadcast_user_logout");
        // Registering through LocalBroadcastManager means only broadcasts sent inside this app
        // process reach the receiver.
        LocalBroadcastManager.getInstance(QTSettingsActivity.this).registerReceiver(mReceiver, filter);
    }

    @Event(R.id.setting_feedback_rl)
    private void onFeedbackClick(View view) {
        Intent intent = new Intent(this, QTFeedbackActivity.class);
        startActivity(intent);
    }

    @Event(R.id.setting_about_rl)
    private void onAboutUsActivity(View view) {
        Intent intent = new Intent(this, QTAboutUsActivity.class);
        startActivity(intent);
    }

    @Event(R.id.setting_group_rl)
    private void onGroupActivity(View view) {
        Intent intent = new Intent(this, QTGroupActivity.class);
        startActivity(intent);
    }

    @Event(R.id.setting_clock_rl)
    private void onClockClick(View view) {
        mPresenter.showTimeDialog();
    }

    @Event(R.id.setting_clear_rl)
    private void onClearClick(View view) {
        mPresenter.showAppCacheSize();
    }

    @Event(R.id.setting_share_rl)
    private void onShareClick(View view) {
        QTUser user = HelpTools.getUser();
        // With no logged-in user this opens login, since the invite address needs the user id.
        if (user == null) {
            startActivity(new Intent(this, QTLoginActivity.class));
            return;
        }
        QTShareMenu menu = new QTShareMenu(this);
        // The invite address is built by formatting the string resource with the user's id.
        menu.setData("启蒙听听", this.getResources().getString(R.string.share_invite_user), this.getResources().getString(R.string.share_invite_address, String.valueOf(user.getUserId())), null);
        menu.showDialog();
    }

    @Event(R.id.setting_logout_rl)
    private void onLogClick(View view) {
        // With no logged-in user this opens login. Otherwise it logs out through HelpTools and
        // opens the main screen.
        QTUser user = HelpTools.getUser();
        if (user == null) {
            startActivity(new Intent(this, QTLoginActivity.class));
        } else {
            HelpTools.loginOut(this);
            startActivity(new Intent(this, QTMainActivity.class));
        }
    }

    @Event(R.id.setting_net_rl)
    private void onNetClick(View view) {
        Intent intnet = new Intent(this, QTNetworkManagementActivity.class);
        startActivity(intnet);
    }

    @Event(R.id.setting_fav_rl)
    private void onFavClick(View view) {
        Intent intnet = new Intent(this, QTFavoriteManagementActivity.class);
        startActivity(intnet);
    }

    @Event(R.id.setting_update_rl)
    private void onUpdateClick(View view) {
        // The tip icon's visibility stands for the update state. Only onGetAppVersionSuccess with
        // hasUpdate makes it visible, and that same call stores the mVersion handed to the dialog.
        if (mUpdateTipIv.getVisibility() == View.GONE) {
            String displayText = "APP是最新版本，无需更新！";
            mHead.showHeadStateAnim(R.drawable.ic_head_success, R.color.pink, displayText);
        } else {
            QTAppNewDialog dialog = new QTAppNewDialog(this, mVersion);
            dialog.show();
        }
    }

    @Override
    public void onTimeScheduleState(boolean enabled) {
        // This depends on the child order in the clock layout: child 0 is the background image,
        // child 1 is the thumb shown when off, and child 2 is the thumb shown when on.
        if (enabled) {
            ((ImageView) mClockRl.getChildAt(0)).setImageResource(R.drawable.network_manage_switch_bg_open);
            mClockRl.getChildAt(1).setVisibility(View.GONE);
            mClockRl.getChildAt(2).setVisibility(View.VISIBLE);
            mClockRemainTv.setVisibility(View.VISIBLE);
        } else {
            ((ImageView) mClockRl.getChildAt(0)).setImageResource(R.drawable.network_manage_switch_bg_close);
            mClockRl.getChildAt(1).setVisibility(View.VISIBLE);
            mClockRl.getChildAt(2).setVisibility(View.GONE);
            mClockRemainTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTimeScheduleTime(String remainTime) {
        mClockRemainTv.setText(remainTime);
    }

    @Override
    public void onUserIsLogin(boolean isLogin) {
    }

    @Override
    public void onGetAppVersionFail(String message) {
        // After a failed version check the update tip is hidden, so tapping update reports that
        // the app is up to date.
        mUpdateTipIv.setVisibility(View.GONE);
        mUpdateTipTv.setVisibility(View.GONE);
    }

    @Override
    public void onGetAppVersionSuccess(boolean hasUpdate, QTVersion version) {
        mVersion = version;
        if (hasUpdate) {
            mUpdateTipIv.setVisibility(View.VISIBLE);
            mUpdateTipTv.setVisibility(View.VISIBLE);
        } else {
            mUpdateTipIv.setVisibility(View.GONE);
            mUpdateTipTv.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the Umeng share API so it can finish share flows that were
        // started from the share menu.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so the receiver never outlives the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }
}
