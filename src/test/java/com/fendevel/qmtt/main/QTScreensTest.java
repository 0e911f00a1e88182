package com.fendevel.qmtt.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.database.QTDbManager;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.http.QTHttpUtils;
import com.fendevel.qmtt.main.activity.folder.QTFolderSelectToActivity;
import com.fendevel.qmtt.main.activity.home.QTMainActivity;
import com.fendevel.qmtt.main.activity.startup.QTSplashActivity;
import com.fendevel.qmtt.main.activity.startup.QTStartupActivity;
import com.fendevel.qmtt.main.activity.login.QTLoginActivity;
import com.fendevel.qmtt.main.activity.login.QTRegisterActivity;
import com.fendevel.qmtt.main.activity.personal.QTLevelIntroductionActivity;
import com.fendevel.qmtt.main.activity.personal.QTUserHomeActivity;
import com.fendevel.qmtt.main.activity.setting.QTFeedbackActivity;
import com.fendevel.qmtt.main.fragment.personal.QTMsgSystemFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/** The main (QT) version's launcher and main screen, started by the host. */
@Config(application = QTApplication.class)
public class QTScreensTest extends AppTestBase {

    /**
     * xUtils keeps the first Application it is given for the whole JVM (x.Ext.init sets it only when unset), and
     * the host's tests of other versions run in the same JVM: it is cleared so that this version's QTApplication
     * sets it, as in a fresh process, and cleared again for the classes after.
     */
    @BeforeClass
    @AfterClass
    public static void freshXutilsApp() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
    }

    @Test
    public void splashShowsItsDefaultPageThenTheIntroOnAFreshInstall() {
        QTSplashActivity splash = Robolectric.buildActivity(QTSplashActivity.class).setup().get();
        await(() -> splash.findViewById(R.id.splash_default_Ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.splash_birthday_rl).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_conf_rl).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QTStartupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static boolean hidden(QTMainActivity main, int container) {
        return main.getSupportFragmentManager().findFragmentById(container).isHidden();
    }

    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mainScreenShowsTheStoryTabAndSwitchesTabs() {
        QTMainActivity main = Robolectric.buildActivity(QTMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_bottom_store).isSelected());
        assertFalse(hidden(main, R.id.main_story_fl));
        assertTrue(hidden(main, R.id.main_mall_fl));
        // the story page lists the albums and songs of the server's modules
        View story = main.getSupportFragmentManager().findFragmentById(R.id.main_story_fl).getView();
        await(() -> hasText(story, "经典儿歌") && hasText(story, "小星星"));

        // the baby tab needs a log-in: nobody is logged in, so the log-in screen opens
        main.findViewById(R.id.main_bottom_baby).performClick();
        assertEquals(QTLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // xUtils drops a tap that follows another within 300 ms: the user taps the radio tab until it answers
        View radioTab = main.findViewById(R.id.main_bottom_mall);
        await(() -> {
            radioTab.performClick();
            return radioTab.isSelected();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.findViewById(R.id.main_bottom_store).isSelected());
        assertFalse(hidden(main, R.id.main_mall_fl));
        assertTrue(hidden(main, R.id.main_story_fl));
    }

    /** A code asked for while the server can't be reached says so, and the button asks again at once. */
    @Test
    public void codeRequestThatFailsLetsTheUserAskAgain() {
        String server = ReflectionHelpers.getStaticField(QTHttpUtils.class, "BASE_URL");
        ReflectionHelpers.setStaticField(QTHttpUtils.class, "BASE_URL", "http://127.0.0.1:1"); // nothing listens there
        try {
            QTRegisterActivity register = Robolectric.buildActivity(QTRegisterActivity.class).setup().get();
            ((EditText) register.findViewById(R.id.register_phone_input)).setText("13800138000");
            click(register.findViewById(R.id.register_get_user_code));
            TextView getCode = register.findViewById(R.id.register_get_user_code);
            await(() -> register.getString(R.string.register_get_usercode).contentEquals(getCode.getText()));
            assertTrue(hasText(register.findViewById(R.id.register_head), register.getString(R.string.net_error)));
        } finally {
            ReflectionHelpers.setStaticField(QTHttpUtils.class, "BASE_URL", server);
        }
    }

    /** Feedback that can't be sent says so and stays open; sent again, it reaches the server. */
    @Test
    public void feedbackThatFailsSaysSoAndCanBeSentAgain() {
        String server = HttpUtils.BASE_URL;
        QTFeedbackActivity feedback = Robolectric.buildActivity(QTFeedbackActivity.class).setup().get();
        View head = feedback.findViewById(R.id.feedback_head);
        ((EditText) feedback.findViewById(R.id.feedback_edit)).setText("希望多一些睡前故事");
        HttpUtils.BASE_URL = "http://127.0.0.1:1"; // nothing listens there
        try {
            click(feedback.findViewById(R.id.feedback_head_submit));
            await(() -> hasText(head, "提交失败，请重试"));
            assertFalse(hasText(head, feedback.getString(R.string.feedback_success)));
        } finally {
            HttpUtils.BASE_URL = server;
        }
        click(feedback.findViewById(R.id.feedback_head_submit));
        await(() -> hasText(head, feedback.getString(R.string.feedback_success)));
    }

    /** The level table's experience column shows the points each level needs, as the server lists them. */
    @Test
    public void levelTableShowsThePointsEachLevelNeeds() {
        QTLevelIntroductionActivity intro = Robolectric.buildActivity(QTLevelIntroductionActivity.class).setup().get();
        View table = intro.findViewById(R.id.personal_level_introduction);
        await(() -> hasText(table, "v5"));
        assertTrue(hasText(table, "50"));
        assertTrue(hasText(table, "2000"));
    }

    private static QTUser logIn(long id, String nickname) {
        QTUser user = new QTUser();
        user.setUserId(id);
        user.setNickname(nickname);
        user.setIdentity(3);
        user.setTitle("1");
        ((QTApplication) RuntimeEnvironment.getApplication()).setUser(user);
        return user;
    }

    /** The logged-in user saves a profile while another user's home page is open: that page still shows the other user. */
    @Test
    public void savedProfileLeavesAnotherUsersHomeShowingThatUser() {
        QTUser me = logIn(1L, "小雨妈妈");
        QTUser other = new QTUser();
        other.setUserId(2L);
        other.setTitle("1");
        QTUserHomeActivity home = Robolectric.buildActivity(QTUserHomeActivity.class,
                new Intent().putExtra("intent_user", other)).setup().get();
        TextView intro = ReflectionHelpers.getField(home, "mUserIntroduceTv");
        await(() -> "每晚一个故事".contentEquals(intro.getText()));
        String shown = ReflectionHelpers.<TextView>getField(home, "mUserNickNameTv").getText().toString();

        me.setIntro("爱讲故事");
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("broadcast_user_modify"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("每晚一个故事", intro.getText().toString());
        assertEquals(shown, ReflectionHelpers.<TextView>getField(home, "mUserNickNameTv").getText().toString());
    }

    /** A system message's row shows the system message picture as its avatar. */
    @Test
    public void systemMessageRowShowsTheSystemMessagePicture() {
        logIn(1L, "小雨妈妈");
        // the message box screen that holds this page stops at its tab strip (the layout's is of another type), so a QT screen holds it
        QTFeedbackActivity box = Robolectric.buildActivity(QTFeedbackActivity.class).setup().get();
        QTMsgSystemFragment fragment = new QTMsgSystemFragment();
        box.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View system = fragment.getView();
        RecyclerView list = system.findViewById(R.id.refresh_rv);
        await(() -> list.getAdapter().getItemCount() >= 2); // the two messages, then the "no more" footer
        View row = hasText(row(list, 0), "系统消息") ? row(list, 0) : row(list, 1);
        String avatar = ((SimpleDraweeView) row.findViewById(R.id.view_user_avatar_sdv)).getController().toString();
        assertTrue(avatar, avatar.contains("res:///" + R.drawable.ic_message_system));
    }

    private static void bundledPictures(View v, List<String> out) {
        if (v instanceof SimpleDraweeView && ((SimpleDraweeView) v).getController() != null
                && ((SimpleDraweeView) v).getController().toString().contains("res:///")) {
            out.add(((SimpleDraweeView) v).getController().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            bundledPictures(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The story page's album, category and anchor rows each end in a "more" tile that shows the more picture. */
    @Test
    public void storyRowsEndInATileShowingTheMorePicture() {
        QTMainActivity main = Robolectric.buildActivity(QTMainActivity.class).setup().get();
        View story = main.getSupportFragmentManager().findFragmentById(R.id.main_story_fl).getView();
        List<String> tiles = new ArrayList<>();
        await(() -> {
            tiles.clear();
            bundledPictures(story, tiles);
            return tiles.size() >= 3;
        });
        for (String tile : tiles) {
            assertTrue(tile, tile.contains("res:///" + R.drawable.ic_head_more + ","));
        }
    }

    /** Songs moved out of the favourites into a playlist stay favourites on the server, as they stay in the local favourites. */
    @Test
    public void songMovedOutOfTheFavouritesStaysAFavouriteOnTheServer() throws Exception {
        logIn(1L, "小雨妈妈");
        QTDbManager db = QTDbManager.getInstance();
        db.saveFolder(new QTFolder(null, 0, "睡前听", 0, 0, 2), null);
        await(() -> db.getFolderByName("睡前听") != null && db.getFolderByName("收藏") != null);
        QTSong song = new QTSong();
        song.setSongId(1L);
        ArrayList<QTSong> songs = new ArrayList<>();
        songs.add(song);
        QTFolderSelectToActivity move = Robolectric.buildActivity(QTFolderSelectToActivity.class, new Intent()
                .putExtra("intent_folder", db.getFolderByName("收藏")).putParcelableArrayListExtra("data", songs)).setup().get();
        RecyclerView list = move.findViewById(R.id.refresh_rv);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (hasText(row(list, i), "睡前听")) {
                click(row(list, i));
            }
        }
        try {
            await(() -> com.zhy.http.okhttp.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            String server = AppServer.baseUrl() + "/user/1/";
            assertTrue(new String(new URL(server + "getSongCategorySongs?categoryId=2").openStream().readAllBytes(),
                    StandardCharsets.UTF_8).contains("\"songId\":1,"));
            String favourites = new String(new URL(server + "getFavoriteSongs").openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(favourites, favourites.contains("\"songId\":1,"));
        } finally {
            AppServer.reset();
        }
    }
}
