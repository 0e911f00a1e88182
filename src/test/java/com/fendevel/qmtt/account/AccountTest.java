package com.fendevel.qmtt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.account.AccountRegisterActivity;
import com.fendevel.qmtt.core.activity.account.AccountSettingActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 6: log in (a wrong password once), log out through the settings, register up to the server's refusal. */
public class AccountTest extends AppTestBase {

    static String tip(Activity a) {
        return ((TextView) a.findViewById(R.id.head_state)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void login(Activity a, String phone, String password) {
        type(a, R.id.login_username, phone);
        type(a, R.id.login_password, password);
        click(a, R.id.login_button);
    }

    /** Logs the user in through the log-in screen, as the other jobs need. */
    static void logIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login(login, phone, password);
        await(() -> UserViewModel.getLoginUser() != null);
    }

    /** Nobody is logged in (the login user and its cached id are the app's statics and preferences). */
    @Before
    @After
    public void start() {
        loggedOut();
    }

    static void loggedOut() {
        UserViewModel.setUser(null);
        SharedPreferencesCtrl.saveCachedUserId(RuntimeEnvironment.getApplication(), 0);
    }

    @Test
    public void logInWithAWrongPasswordOnceThenLogOutInSettings() {
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login(login, "13800000001", "654321");
        await(() -> "密码错误".equals(tip(login)));
        assertNull(UserViewModel.getLoginUser());

        login(login, "13800000001", "123456");
        await(() -> UserViewModel.getLoginUser() != null);
        assertEquals(1L, (long) UserViewModel.getLoginUser().getUserId());
        assertEquals("登录成功", tip(login));
        assertEquals(1L, SharedPreferencesCtrl.getCachedUserId(RuntimeEnvironment.getApplication()));

        Activity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        assertEquals("小雨的妈妈", ((TextView) settings.findViewById(R.id.setting_user_name_tv)).getText().toString());
        click(settings, R.id.setting_logout_btn);
        assertTrue(settings.isFinishing());
        assertNull(UserViewModel.getLoginUser());
        assertEquals(0L, SharedPreferencesCtrl.getCachedUserId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void registerReachesTheServersRefusal() {
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        click(login, R.id.login_register);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountRegisterActivity.class.getName(), next.getComponent().getClassName());

        Activity reg = Robolectric.buildActivity(AccountRegisterActivity.class, next).setup().get();
        type(reg, R.id.register_phone_input, "13900000009");
        click(reg, R.id.register_get_user_code);
        await(() -> tip(reg).contains("短信服务未接入"));

        type(reg, R.id.register_code_input, "1234");
        type(reg, R.id.register_password_input, "abc123");
        type(reg, R.id.register_password_confirm_input, "abc123");
        click(reg, R.id.register_button);
        await(() -> "验证码错误".equals(tip(reg)));
        assertNull(UserViewModel.getLoginUser());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void badPhonesAndPasswordsAreRefusedBeforeTheServer() {
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login(login, "", "123456");
        assertEquals("手机号码不能为空", tip(login));
        login(login, "13800000001", "");
        assertEquals("密码不能为空", tip(login));
        login(login, "12345", "123456");
        assertEquals("手机号码不存在", tip(login));
        login(login, "13800000001", "12345");
        assertEquals("密码必须为6-16位", tip(login));

        Activity reg = Robolectric.buildActivity(AccountRegisterActivity.class).setup().get();
        type(reg, R.id.register_phone_input, "1380000");
        click(reg, R.id.register_button);
        assertEquals("请输入正确的手机号", tip(reg));
        type(reg, R.id.register_phone_input, "13900000009");
        type(reg, R.id.register_code_input, "1234");
        type(reg, R.id.register_password_input, "abc123");
        type(reg, R.id.register_password_confirm_input, "abc124");
        click(reg, R.id.register_button);
        assertEquals("两次输入的密码不一致", tip(reg));
        assertNull(UserViewModel.getLoginUser());
    }
}
