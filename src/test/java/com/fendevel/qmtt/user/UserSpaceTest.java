package com.fendevel.qmtt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.browse.StartTest;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.library.UserAudiosActivity;
import com.fendevel.qmtt.core.activity.conf.CommonActivitiesActivity;
import com.fendevel.qmtt.core.activity.user.UserAttentionActivity;
import com.fendevel.qmtt.core.activity.user.UserEditActivity;
import com.fendevel.qmtt.core.activity.user.UserWeixinAccountActivity;
import com.fendevel.qmtt.core.activity.user.UserFansActivity;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.core.activity.user.IntroductionLevelActivity;
import com.fendevel.qmtt.core.activity.user.UserLevelActivity;
import com.fendevel.qmtt.core.activity.user.UserMsgBoxActivity;
import com.fendevel.qmtt.core.activity.web.WebViewActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.LogOutPresenter;
import com.fendevel.qmtt.entity.user.User;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;

import appserver.AppServer;

/** Job 10: the user's own space (core version): profile and baby info (birthday), fans, attention, level, messages. */
public class UserSpaceTest extends UserTestBase {

    @Test
    public void homeOpensBabyInfoEditWhichTheServerSaves() {
        User me = login();
        try {
            editBabyName(me, "小雨", "小雨点");
        } finally {
            editBabyName(UserViewModel.getLoginUser(), "小雨点", "小雨"); // the server's data is shared by later tests
        }
    }

    private static UserEditActivity openEdit(User me) {
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent().putExtra("intent_user", me)).setup().get();
        click(home.findViewById(R.id.user_home_avatar_ll));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UserEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UserEditActivity.class, next).setup().get();
    }

    private static void editBabyName(User me, String was, String now) {
        UserEditActivity edit = openEdit(me);
        TextView level = edit.findViewById(R.id.item_level_tv).findViewById(R.id.view_item_content);
        await(() -> "2级".equals(level.getText().toString()));
        EditText babyName = edit.findViewById(R.id.item_baby_name_tv).findViewById(R.id.view_item_edit);
        assertEquals(was, babyName.getText().toString());
        TextView birthday = edit.findViewById(R.id.item_baby_birthday_tv).findViewById(R.id.view_item_content);
        assertEquals("2015年03月08日", birthday.getText().toString());
        click(edit.findViewById(R.id.item_baby_name_tv)); // the tap opens the row's edit box
        assertEquals(View.VISIBLE, babyName.getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.item_baby_name_tv).findViewById(R.id.view_item_content).getVisibility()); // in place of its text
        babyName.setText(now);
        click(edit.findViewById(R.id.base_head_right_tv));
        await(() -> now.equals(UserViewModel.getLoginUser().getBabyName()));
    }

    @Test
    public void editSavesTheWeixinAccountTypedOnItsOwnScreen() throws Exception {
        // the server's data with 小雨妈妈 a member (isFx 1): only a member's 编辑资料 has the 微信号 row
        JsonObject data = shippedData();
        data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("isFx", 1);
        serve(data);
        try {
            UserEditActivity edit = openEdit(login());
            View row = edit.findViewById(R.id.item_weixin_tv);
            assertEquals(View.VISIBLE, row.getVisibility()); // the server says 小雨妈妈 has isFx
            click(row);
            Intent next = shadowOf(edit).getNextStartedActivity();
            UserWeixinAccountActivity wx = Robolectric.buildActivity(UserWeixinAccountActivity.class, next).setup().get();
            click(wx.findViewById(R.id.item_weixin_tv));
            ((EditText) wx.findViewById(R.id.item_weixin_tv).findViewById(R.id.view_item_edit)).setText("xiaoyu_mama");
            click(wx.findViewById(R.id.head_right_tv));
            shadowOf(edit).receiveResult(next, shadowOf(wx).getResultCode(), shadowOf(wx).getResultIntent());
            click(edit.findViewById(R.id.base_head_right_tv));
            await(() -> "xiaoyu_mama".equals(UserViewModel.getLoginUser().getWx().getWeixin()));
        } finally {
            serveShippedData();
        }
    }

    /** The logged-in user passed on through a Parcel, as between screens, keeps the place and WeChat account the server gave. */
    @Test
    public void userPassedThroughAParcelKeepsItsPlaceAndWeixin() throws Exception {
        JsonObject data = shippedData();
        data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("weixin", "xiaoyu_mama");
        serve(data);
        try {
            User me = login();
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(me, 0);
            parcel.setDataPosition(0);
            User got = parcel.readParcelable(User.class.getClassLoader());
            parcel.recycle();
            assertEquals("杭州", got.getLoc().getCity());
            assertEquals("西湖区", got.getLoc().getCounty());
            assertEquals("xiaoyu_mama", got.getWx().getWeixin());
            assertEquals(me.getShareTitle(), got.getShareTitle());
            assertEquals(me.getRole(), got.getRole());
            assertEquals(me.isRoot(), got.isRoot());
        } finally {
            serveShippedData();
        }
    }

    @Test
    public void homeOpensFansAndAttentionsListedFromTheServer() {
        User me = login();
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent().putExtra("intent_user", me)).setup().get();
        click(home.findViewById(R.id.user_home_fans_num_ll));
        UserFansActivity fans = Robolectric.buildActivity(UserFansActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView fansRv = fans.findViewById(R.id.refresh_rv);
        await(() -> listShows(fansRv, "豆豆爸爸"));
        assertTrue(listShows(fansRv, "乐乐"));
        assertEquals(2, fansRv.getAdapter().getItemCount());

        click(home.findViewById(R.id.user_home_attention_num_ll));
        UserAttentionActivity att = Robolectric.buildActivity(UserAttentionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView attRv = att.findViewById(R.id.refresh_rv);
        await(() -> listShows(attRv, "故事姐姐"));
    }

    /** A user following nobody is offered users to follow, shown as not followed: a tap follows one, a second unfollows. */
    @Test
    public void attentionOfAUserFollowingNobodyOffersUsersThatATapFollows() throws Exception {
        User me = login("13800000003", "story3");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent().putExtra("intent_user", me)).setup().get();
        click(home.findViewById(R.id.user_home_attention_num_ll));
        UserAttentionActivity att = Robolectric.buildActivity(UserAttentionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView attRv = att.findViewById(R.id.refresh_rv);
        await(() -> listShows(attRv, "小雨妈妈"));
        assertFalse(listShows(attRv, "已关注"));
        click(row(attRv, 0).findViewById(R.id.attention_ll));
        awaitAnswers();
        String followings = new String(new URL(AppServer.baseUrl() + "/friendships/followings?userId=3").openStream().readAllBytes(), "UTF-8");
        assertTrue(followings, followings.contains("\"userId\":"));
        click(row(attRv, 0).findViewById(R.id.attention_ll));
        awaitAnswers();
    }

    @Test
    public void levelShowsScoreAndSignInAddsPoints() {
        login();
        UserLevelActivity lv = level();
        assertEquals("2", ((TextView) lv.findViewById(R.id.personal_my_level_level_tv)).getText().toString());
        // user 1 has 120 points (140 once the profile task was done): level 2 of 50..199, next at 200
        int before = score(lv);
        assertTrue(before >= 120 && before < 200);
        assertEquals("距离Lv3还有" + (200 - before) + "分",
                ((TextView) lv.findViewById(R.id.personal_my_level_upgrade_integral)).getText().toString());

        // the sign-in turns its button into the done label and adds 5 (a song another test left playing may add more)
        click(lv.findViewById(R.id.personal_my_level_sign_image));
        View done = lv.findViewById(R.id.personal_my_level_sign_complete);
        await(() -> done.getVisibility() == View.VISIBLE && score(lv) >= before + 5);
    }

    @Test
    public void messageBoxShowsTheUsersSystemMessages() {
        login();
        UserMsgBoxActivity box = Robolectric.buildActivity(UserMsgBoxActivity.class).setup().get();
        await(() -> anyListShows(box.getWindow().getDecorView(), "欢迎来到儿歌故事"));
        assertTrue(anyListShows(box.getWindow().getDecorView(), "小雨讲三只小猪"));

        // the sent and received comments' dates, bound again as their lists redraw, print no error
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            for (Fragment page : box.getSupportFragmentManager().getFragments()) {
                RecyclerView rv = page.getView().findViewById(R.id.refresh_rv);
                await(() -> listShows(rv, "2019-04-0"));
                rv.getAdapter().notifyDataSetChanged();
                assertTrue(listShows(rv, "2019-04-0"));
            }
        } finally {
            System.setErr(err);
        }
        assertFalse(printed.toString(), printed.toString().contains("ParseException"));
    }

    @Test
    public void aSecondAccountsSignInRaisesItsOwnPointsOnly() throws Exception {
        login("13800000003", "story3");
        level(); // user 3 opens 我的等级, and logs out as the settings' 退出登录 row does
        new LogOutPresenter().logOut(RuntimeEnvironment.getApplication());
        login("13800000002", "abc123");
        String first = points(3);
        ActivityController<UserLevelActivity> opening = Robolectric.buildActivity(UserLevelActivity.class).create().start().postCreate(null).resume();
        opening.get().findViewById(R.id.personal_my_level_sign_image).performClick(); // before user 2's tasks land
        UserLevelActivity lv = shown(opening.visible().get());
        int before = score(lv);
        click(lv.findViewById(R.id.personal_my_level_sign_image));
        await(() -> score(lv) == before + 5);
        assertEquals(first, points(3));
    }

    /** The level screen opens the level table, whose experience column shows the points each level needs. */
    @Test
    public void levelOpensTheTableOfThePointsEachLevelNeeds() {
        login();
        UserLevelActivity lv = level();
        click(lv.findViewById(R.id.personal_my_level_layout));
        Activity intro = Robolectric.buildActivity(IntroductionLevelActivity.class,
                shadowOf(lv).getNextStartedActivity()).setup().get();
        View table = intro.findViewById(R.id.personal_level_introduction);
        await(() -> shows(table, "LV5"));
        assertTrue(shows(table, "50"));
        assertTrue(shows(table, "800"));
    }

    /** The level screen as the app opens it, once shown. */
    private static UserLevelActivity level() {
        return shown(Robolectric.buildActivity(UserLevelActivity.class).setup().get());
    }

    /** The level screen once it shows the login user's score and the sign-in task. */
    private static UserLevelActivity shown(UserLevelActivity lv) {
        TextView score = lv.findViewById(R.id.personal_my_level_my_integral);
        TextView sign = lv.findViewById(R.id.personal_my_level_sign_text);
        await(() -> score.getText().toString().startsWith(" 我的积分 ") && "每日签到 +5 分".equals(sign.getText().toString()));
        awaitAnswers();
        return lv;
    }

    /** The score the level screen shows. */
    private static int score(UserLevelActivity lv) {
        return Integer.parseInt(((TextView) lv.findViewById(R.id.personal_my_level_my_integral)).getText().toString().replace(" 我的积分 ", ""));
    }

    /** The user's points as the server holds them. */
    private static String points(long userId) throws Exception {
        String level = new String(new URL(AppServer.baseUrl() + "/user/" + userId + "/getLevel").openStream().readAllBytes(), "UTF-8");
        return level.replaceAll(".*\"score\":(\\d+).*", "$1");
    }

    @Test
    public void findTabShowsTheJoinedActivityAndOpensAReport() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_bottom_find);
        click(main, R.id.main_find_activity_tv);
        Activity events = Robolectric.buildActivity(CommonActivitiesActivity.class, StartTest.started(main)).setup().get();
        RecyclerView list = events.findViewById(R.id.refresh_rv);
        await(() -> listShows(list, "儿歌大赛"));
        TextView joined = row(list, 0).findViewById(R.id.eventListItemName);
        assertEquals("亲子共读月", joined.getText().toString());
        assertNotNull(joined.getCompoundDrawables()[2]);
        assertNull(((TextView) row(list, 1).findViewById(R.id.eventListItemName)).getCompoundDrawables()[2]);

        ViewPager find = main.findViewById(R.id.main_find_vp);
        find.setCurrentItem(1);
        RecyclerView reports = ((Fragment) find.getAdapter().instantiateItem(find, 1)).getView().findViewById(R.id.refresh_rv);
        await(() -> listShows(reports, "故事机试用报告"));
        click(row(reports, 0));
        Intent page = StartTest.started(main);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("intent_url").endsWith("/page/report1.html"));
    }

    @Test
    public void mineOpensMyWorksListingTheUsersRecordings() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_bottom_mine);
        click(main, R.id.main_mine_audio_imv);
        Intent next = StartTest.started(main);
        assertEquals(UserAudiosActivity.class.getName(), next.getComponent().getClassName());
        UserAudiosActivity works = Robolectric.buildActivity(UserAudiosActivity.class, next).setup().get();
        await(() -> anyListShows(works.getWindow().getDecorView(), "小雨讲三只小猪"));
    }

    @Test
    public void findAttentionOfAUserFollowingNobodyShowsTheFollowTip() {
        login("13800000003", "story3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_bottom_find);
        View strip = main.findViewById(R.id.main_find_tab);
        await(() -> StartTest.find(strip, "发现动态") != null);
        StartTest.clickOpens(main, strip, "发现动态");
        click(main.findViewById(R.id.main_find_attention_tv));
        // users to follow are listed; following one turns the tip to their works, unfollowing turns it back
        RecyclerView users = main.findViewById(R.id.main_find_rv);
        await(() -> listShows(users, "小雨妈妈"));
        TextView tip = main.findViewById(R.id.main_find_user_tv);
        click(row(users, 0).findViewById(R.id.attention_ll));
        assertEquals("已关注，去看看他们的作品吧", tip.getText().toString());
        awaitAnswers(); // the follow reaches the server before the unfollow
        click(row(users, 0).findViewById(R.id.attention_ll));
        assertEquals("关注一些用户，查看他们的作品", tip.getText().toString());
    }

    @Test
    public void anAnchorOfTheHomePageFollowedUnfollowedAndFollowedAgainCountsOnce() {
        int before = login("13800000003", "story3").getFollowingCount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_story_content_ll);
        await(() -> StartTest.find(home, "小雨的妈妈") != null);
        View anchor = StartTest.find(home, "小雨的妈妈");
        while (anchor.findViewById(R.id.item_conf_anchor_attention_fl) == null) {
            anchor = (View) anchor.getParent();
        }
        View follow = anchor.findViewById(R.id.item_conf_anchor_attention_fl);
        for (int i = 0; i < 3; i++) {
            click(follow);
            awaitAnswers();
        }
        assertEquals(before + 1, UserViewModel.getLoginUser().getFollowingCount());
    }
}
