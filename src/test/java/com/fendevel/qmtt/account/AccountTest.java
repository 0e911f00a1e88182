package com.fendevel.qmtt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.browse.StartTest;
import com.fendevel.qmtt.core.activity.account.AccountCheckPhoneActivity;
import com.fendevel.qmtt.core.activity.account.AccountLoginActivity;
import com.fendevel.qmtt.core.activity.account.AccountManageActivity;
import com.fendevel.qmtt.core.activity.account.AccountPhoneInputActivity;
import com.fendevel.qmtt.core.activity.account.AccountRegisterActivity;
import com.fendevel.qmtt.core.activity.account.AccountRegisterResultActivity;
import com.fendevel.qmtt.core.activity.account.AccountSettingActivity;
import com.fendevel.qmtt.core.activity.account.AccountSmsCodeActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.database.dao.DaoSession;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.manager.controller.SharedPreferencesCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import org.greenrobot.greendao.database.Database;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 6: log in (a wrong password once), log out through the settings, register and reset a password with the texted
 * code, move the account to a new phone with the codes texted to the old and the new phone.
 */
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
    public static void logIn(String phone, String password) {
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

        // the user's data the log-out clears: a cached answer (beside the folders the Application's start makes)
        DbManager.INSTANCE.saveJsonCache(new JsonCache(null, "mine", "{}", 1));
        await(() -> DbManager.INSTANCE.getFolderByName("收藏") != null && DbManager.INSTANCE.getJsonCache("mine", 1) != null);

        Activity settings = Robolectric.buildActivity(HeldSettings.class).setup().get();
        assertEquals("小雨的妈妈", ((TextView) settings.findViewById(R.id.setting_user_name_tv)).getText().toString());
        HeldSettings.held = ((DaoSession) ReflectionHelpers.callInstanceMethod(DbManager.INSTANCE, "getDaoSession")).getDatabase();
        HeldSettings.held.beginTransaction();
        click(settings, R.id.setting_logout_btn);
        assertTrue(settings.isFinishing());
        assertNull(HeldSettings.held);
        assertNull(DbManager.INSTANCE.getJsonCache("mine", 1));
        assertNull(UserViewModel.getLoginUser());
        assertEquals(0L, SharedPreferencesCtrl.getCachedUserId(RuntimeEnvironment.getApplication()));
        UserViewModel.setUser(null); // a restart of the app
        assertNull(UserViewModel.getLoginUser());
    }

    /**
     * The settings screen, on which the log-out's database transaction (held till then) runs when the presenter,
     * having dropped the user, asks for the preferences that still hold the user's id.
     */
    public static class HeldSettings extends AccountSettingActivity {
        static Database held;

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            if (held != null && UserViewModel.getLoginUserId() == 0) {
                held.setTransactionSuccessful();
                held.endTransaction();
                held = null;
                long end = System.currentTimeMillis() + 10000;
                while (DbManager.INSTANCE.getJsonCache("mine", 1) != null && System.currentTimeMillis() < end) {
                    Thread.yield();
                }
            }
            return super.getSharedPreferences(name, mode);
        }
    }

    /** The code the server's log shows texted to the phone after the log's first bytes (its stand-in for the text message). */
    private static String texted(ByteArrayOutputStream log, int from, String phone) {
        Matcher m = Pattern.compile("text to " + phone + ": verification code (\\d+)").matcher(log.toString().substring(from));
        return m.find() ? m.group(1) : null;
    }

    private static String askCode(Activity a, ByteArrayOutputStream log, String phone) {
        int from = log.toString().length();
        type(a, R.id.register_phone_input, phone);
        click(a, R.id.register_get_user_code);
        await(() -> texted(log, from, phone) != null);
        awaitAnswers(); // the server texts before it answers: the app has the answer once the call is done
        return texted(log, from, phone);
    }

    private static void submit(Activity a, String code, String password) {
        type(a, R.id.register_code_input, code);
        type(a, R.id.register_password_input, password);
        type(a, R.id.register_password_confirm_input, password);
        click(a, R.id.register_button);
    }

    @Test
    public void aNewPhoneRegistersAndResetsItsPasswordWithTheTextedCode() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
            click(login, R.id.login_register);
            Activity reg = Robolectric.buildActivity(AccountRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            String code = askCode(reg, log, "13900000009");
            submit(reg, code.equals("123456") ? "654321" : "123456", "abc123");
            await(() -> "验证码错误".equals(tip(reg)));
            assertNull(UserViewModel.getLoginUser());
            submit(reg, code, "abc123");
            await(() -> "注册成功".equals(tip(reg)));
            assertEquals("13900000009", UserViewModel.getLoginUser().getPhone());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(AccountRegisterResultActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
            loggedOut();

            click(login, R.id.login_find_pwd);
            Activity find = Robolectric.buildActivity(AccountRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            submit(find, askCode(find, log, "13900000009"), "xyz789");
            await(() -> "找回密码成功".equals(tip(find)));
            logIn("13900000009", "xyz789");
        } finally {
            System.setOut(out);
        }
    }

    /** The screen that asks for a code, opened by the intent, and the code then texted to the phone. */
    private static String codeScreen(Intent intent, ByteArrayOutputStream log, String phone, Activity[] screen) {
        int from = log.toString().length();
        screen[0] = Robolectric.buildActivity(AccountSmsCodeActivity.class, intent).setup().get();
        await(() -> texted(log, from, phone) != null);
        awaitAnswers(); // the server texts before it answers: the app has the answer once the call is done
        return texted(log, from, phone);
    }

    /** Types the code into the code screen and taps its button; returns the screen it opens. */
    private static Intent submitCode(Activity sms, String code) {
        type(sms, R.id.account_code_input_et, code);
        click(sms, R.id.account_code_submit_tv);
        await(() -> shadowOf(sms).peekNextStartedActivity() != null);
        return shadowOf(sms).getNextStartedActivity();
    }

    @Test
    public void aLoggedInUserMovesToANewPhoneWithTheTextedCodes() {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            logIn("13800000004", "kid444");
            Activity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
            click(settings, R.id.setting_accounts);
            Activity manage = Robolectric.buildActivity(AccountManageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            click(manage.findViewById(R.id.account_manage_phone_itv));
            View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            Activity check = Robolectric.buildActivity(AccountCheckPhoneActivity.class, StartTest.clickOpens(manage, menu, "更换手机号")).setup().get();
            Activity[] sms = new Activity[1];
            Intent oldPhone = StartTest.clickOpens(check, check.getWindow().getDecorView(), "原手机号能接受验证码");
            codeScreen(oldPhone, log, "13800000004", sms);
            // a code then asked on the find-password screen for another phone doesn't hold up hers
            Activity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
            click(login, R.id.login_find_pwd);
            askCode(Robolectric.buildActivity(AccountRegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get(), log, "13800000001");
            userPause();
            String oldCode = codeScreen(oldPhone, log, "13800000004", sms);
            Activity input = Robolectric.buildActivity(AccountPhoneInputActivity.class, submitCode(sms[0], oldCode)).setup().get();
            ViewGroup form = (ViewGroup) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(1)).setText("13900000044");
            String newCode = codeScreen(StartTest.clickOpens(input, form, "下一步"), log, "13900000044", sms);
            type(sms[0], R.id.account_code_input_et, newCode.equals("123456") ? "654321" : "123456");
            click(sms[0], R.id.account_code_submit_tv);
            await(() -> "验证码错误".equals(tip(sms[0])));
            assertEquals(AccountManageActivity.class.getName(), submitCode(sms[0], newCode).getComponent().getClassName());
            loggedOut();
            logIn("13900000044", "kid444");
            assertEquals(4L, (long) UserViewModel.getLoginUser().getUserId());
        } finally {
            System.setOut(out);
        }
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
