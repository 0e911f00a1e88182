package com.fendevel.qmtt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.browse.PlayTest;
import com.fendevel.qmtt.browse.StartTest;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.setting.AboutUsActivity;
import com.fendevel.qmtt.core.activity.setting.AccountSettingActivity;
import com.fendevel.qmtt.core.activity.setting.FeedbackActivity;
import com.fendevel.qmtt.core.activity.setting.FeedbackCptActivity;
import com.fendevel.qmtt.core.activity.setting.NetworkManageActivity;
import com.fendevel.qmtt.core.activity.setting.SettingActivity;
import com.fendevel.qmtt.core.activity.setting.ShowLicenseActivity;
import com.fendevel.qmtt.widget.custom.LimitEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 16: settings, about, licence and feedback (core version). */
public class SettingsTest extends UserTestBase {

    @Test
    public void settingsOpenAboutWhichShowsVersionAndLicence() {
        login();
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals("启蒙ID：1", ((TextView) settings.findViewById(R.id.setting_user_id_tv)).getText().toString());
        click(settings.findViewById(R.id.setting_about_ll));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), next.getComponent().getClassName());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, next).setup().get();
        assertEquals("版本 3.6.0", ((TextView) about.findViewById(R.id.about_us_app_version)).getText().toString());
        click(about.findViewById(R.id.about_us_license));
        next = shadowOf(about).getNextStartedActivity();
        assertEquals(ShowLicenseActivity.class.getName(), next.getComponent().getClassName());

        ShowLicenseActivity licence = Robolectric.buildActivity(ShowLicenseActivity.class, next).setup().get();
        assertFalse(((TextView) licence.findViewById(R.id.show_license_content)).getText().toString().isEmpty());
    }

    @Test
    public void feedbackIsRefusedUntilTypedAndLongEnoughThenSent() {
        login();
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView tip = fb.findViewById(R.id.head_state);

        click(fb.findViewById(R.id.feedback_submit_tv));
        assertEquals("请选择问题类型", tip.getText().toString());

        click(fb.findViewById(R.id.feedback_type_bug_tv));
        click(fb.findViewById(R.id.feedback_submit_tv));
        assertEquals("字数不能低于10个字哦，请再多描述一下吧", tip.getText().toString());
        assertEquals(null, shadowOf(fb).getNextStartedActivity());

        ((LimitEditText) fb.findViewById(R.id.feedback_content_et)).setText("播放到一半会停下来，请看看");
        ((EditText) fb.findViewById(R.id.feedback_contact_et)).setText("13800000001");
        click(fb.findViewById(R.id.feedback_submit_tv));
        await(() -> fb.isFinishing());
        Intent next = shadowOf(fb).getNextStartedActivity();
        assertEquals(FeedbackCptActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mineSettingsNameEachRowAndOpenTheMobileDataSwitchWhichKeepsWhatWasChosenAndSilencesTheReminder() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_bottom_mine);
        click(main, R.id.main_mine_setting_iv);
        Intent next = StartTest.started(main);
        Class<? extends Activity> opened = com.fendevel.qmtt.core.activity.account.AccountSettingActivity.class;
        assertEquals(opened.getName(), next.getComponent().getClassName());
        Activity mine = Robolectric.buildActivity(opened, next).setup().get();
        String rows = StartTest.text(mine.getWindow().getDecorView());
        assertTrue(rows, rows.contains("|编辑资料|账号管理|加入群组|关于我们|设置|收货地址|开通会员|退出登录|"));
        click(mine.findViewById(R.id.setting_setting));
        next = StartTest.started(mine);
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        click(settings.findViewById(R.id.setting_network_rl));
        next = StartTest.started(settings);
        NetworkManageActivity net = Robolectric.buildActivity(NetworkManageActivity.class, next).setup().get();
        TextView tip = net.findViewById(R.id.network_manage_remind_introduce);
        assertTrue(net.findViewById(R.id.network_manage_iv).isSelected());
        assertEquals("关闭后，使用移动网络时不再提醒", tip.getText().toString());
        click(net.findViewById(R.id.network_manage_switch_linear));
        assertFalse(net.findViewById(R.id.network_manage_iv).isSelected());
        assertEquals("开启后，使用移动网络播放时提醒", tip.getText().toString());

        NetworkManageActivity again = Robolectric.buildActivity(NetworkManageActivity.class, next).setup().get();
        assertFalse(again.findViewById(R.id.network_manage_iv).isSelected());

        // switched off, an album played on mobile data plays unasked
        ConnectivityManager cm = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        PlayTest.hostPlayer();
        AlbumSongsActivity album = PlayTest.openAlbum();
        click(album.findViewById(R.id.album_song_play_tv));
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> QmttApplication.PLAYER_MANAGER.getPlayState() == 2);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aTimerSetInSettingsShowsItsTimeLeftWhenSettingsIsOpenedAgain() {
        login();
        PlayTest.hostPlayer();
        Activity mine = Robolectric.buildActivity(com.fendevel.qmtt.core.activity.account.AccountSettingActivity.class).setup().get();
        click(mine.findViewById(R.id.setting_setting));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, StartTest.started(mine)).setup().get();
        click(settings.findViewById(R.id.setting_clock_rl));
        View item = StartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "30分钟");
        ListView times = (ListView) item.getParent();
        times.performItemClick(item, times.getPositionForView(item), 0);
        settings.onBackPressed();

        click(mine.findViewById(R.id.setting_setting));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, StartTest.started(mine)).setup().get();
        TextView left = again.findViewById(R.id.setting_clock_remain_tv);
        assertTrue(again.findViewById(R.id.setting_clock_switch_iv).isSelected());
        assertTrue("the time left is not shown", left.isShown() && left.getWidth() > 0 && left.getHeight() > 0);
        assertTrue(left.getText().toString(), left.getText().toString().matches("(29:[0-5][0-9]|30:00)"));
    }
}
