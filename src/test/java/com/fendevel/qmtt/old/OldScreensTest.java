package com.fendevel.qmtt.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.QMTTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.SplashActivity;
import com.fendevel.qmtt.StartupActivity;
import com.fendevel.qmtt.activity.AddSongsActivity;
import com.fendevel.qmtt.activity.CreatePlayListActivity;
import com.fendevel.qmtt.activity.EmptyPlayListDetailsActivity;
import com.fendevel.qmtt.activity.FeedbackActivity;
import com.fendevel.qmtt.activity.FolderDetailsActivity;
import com.fendevel.qmtt.activity.ShadowActivity;
import com.fendevel.qmtt.adapter.DownloadingListAdapter;
import com.fendevel.qmtt.database.DBManager;
import com.fendevel.qmtt.entity.Category;
import com.fendevel.qmtt.entity.QMTTChatGroup;
import com.fendevel.qmtt.entity.DownloadingItem;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.help.Constant;
import com.fendevel.qmtt.help.HelpTools;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.module.album.AlbumDetailsActivity;
import com.fendevel.qmtt.module.album.AlbumListActivity;
import com.fendevel.qmtt.module.machine.MachineChatActivity;
import com.fendevel.qmtt.module.main.MainActivity;
import com.fendevel.qmtt.module.ugc.HotUserActivity;
import com.fendevel.qmtt.module.ugc.HotVoiceActivity;
import com.fendevel.qmtt.module.ugc.adapter.UGCPagerAdapter;
import com.fendevel.qmtt.module.ugc.fragment.UGCSuggestedUserFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** The old (QMTT) version's launcher and main screen, started by the host. */
@Config(application = QMTTApplication.class)
public class OldScreensTest extends AppTestBase {

    /**
     * xUtils keeps the first Application it is given for the whole JVM (x.Ext.init sets it only when unset), and
     * the host's tests of other versions run in the same JVM: it is cleared so that this version's QMTTApplication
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
    public void splashSeedsItsCachesThenOpensTheIntroOnAFreshInstall() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the built-in lists are stored in the old version's own database (qmtt_old.db)
        DBManager db = DBManager.getInstance(splash);
        assertEquals("儿歌,故事,英语,国学", db.getCategoryCacheList().stream()
                .map(Category::getCategoryName).collect(Collectors.joining(",")));
        assertEquals(5, db.getDailyChooseCacheList().size());

        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static boolean hidden(MainActivity main, int fragment) {
        return main.getSupportFragmentManager().findFragmentById(fragment).isHidden();
    }

    @Test
    public void mainScreenShowsTheStoreTabAndSwitchesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the first run lays the guide over the baby space tab
        assertEquals(ShadowActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.findViewById(R.id.main_bottom_store).isSelected());
        assertFalse(hidden(main, R.id.store_content_fragment));
        assertTrue(hidden(main, R.id.online_radio_fragment));

        main.findViewById(R.id.main_bottom_radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.main_bottom_radio).isSelected());
        assertFalse(main.findViewById(R.id.main_bottom_store).isSelected());
        assertFalse(hidden(main, R.id.online_radio_fragment));
        assertTrue(hidden(main, R.id.store_content_fragment));
    }

    @Test
    public void albumListShowsTheNetworkErrorWhenTheServerCantBeReached() {
        String server = HttpUtils.BASE_URL;
        ReflectionHelpers.setStaticField(HttpUtils.class, "BASE_URL", "http://127.0.0.1:1"); // nothing listens there
        try {
            AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
            String unreachable = list.getString(R.string.loading_network_unreachable_tips);
            await(() -> unreachable.equals(((TextView) list.findViewById(R.id.loading_tips)).getText().toString()));
            assertEquals(View.VISIBLE, list.findViewById(R.id.story_king_loading_view).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(HttpUtils.class, "BASE_URL", server);
        }
    }

    @Test
    public void albumOpenedByIdTakesATapOnItsIntroArrowBeforeItLoads() {
        String server = HttpUtils.BASE_URL;
        ReflectionHelpers.setStaticField(HttpUtils.class, "BASE_URL", "http://127.0.0.1:1");
        try {
            Intent intent = new Intent().putExtra("album_details_id", 1);
            AlbumDetailsActivity album = Robolectric.buildActivity(AlbumDetailsActivity.class, intent).setup().get();
            String unreachable = album.getString(R.string.loading_network_unreachable_tips);
            await(() -> unreachable.equals(((TextView) album.findViewById(R.id.loading_tips)).getText().toString()));
            album.findViewById(R.id.album_details_info_introduce_arrow).performClick();
            assertFalse(album.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(HttpUtils.class, "BASE_URL", server);
        }
    }

    @Test
    public void cancellingAddSongsFromAnEmptyPlaylistReturnsToOneFolderScreen() {
        QMTTFolder folder = new QMTTFolder();
        folder.setFolderName("我的歌单");
        for (int files : new int[]{0, 2}) {
            folder.setFilesCount(files);
            Intent intent = new Intent().putExtra("add_songs", folder).putExtra("add_songs_empty", true);
            AddSongsActivity add = Robolectric.buildActivity(AddSongsActivity.class, intent).setup().get();
            add.findViewById(R.id.add_songs_head_cancel).performClick();
            Class<?> back = files > 0 ? FolderDetailsActivity.class : EmptyPlayListDetailsActivity.class;
            assertEquals(back.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(add).getNextStartedActivity());
            assertTrue(add.isFinishing());
        }
    }

    @Test
    public void feedbackBannerStaysHalfASecondWhileTheScreenRuns() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View banner = feedback.findViewById(R.id.feedback_state_layout);
        feedback.findViewById(R.id.feedback_head_submit).performClick(); // nothing written yet
        Animation in = banner.getAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(in.hasEnded());
        assertEquals(1, shadowOf(banner).getAnimations().size()); // the banner is still up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, shadowOf(banner).getAnimations().size()); // then slides out
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void ugcPagesOfALoggedInUserShowNoLoginPage() {
        QMTTUser user = new QMTTUser();
        user.setUserId(7);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HelpTools.userLogin(main, user);
        UGCPagerAdapter pages = new UGCPagerAdapter(main.getSupportFragmentManager(), main, null);
        assertEquals(UGCSuggestedUserFragment.class, pages.getItem(1).getClass());
    }

    @Test
    public void aWaitingDownloadRowShowsItsSongName() {
        DownloadingItem waiting = new DownloadingItem();
        waiting.setSongName("小星星");
        View row = new DownloadingListAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(waiting))
                .getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloading_listitem_waiting_layout).getVisibility());
        assertEquals("小星星", ((TextView) row.findViewById(R.id.downloading_listitem_waiting_songname)).getText().toString());
    }

    @Test
    public void confirmingANewFolderWithNobodyLoggedInAsksForALogin() {
        Intent intent = new Intent().putExtra("create_playlist", Constant.CREATE_PLAYLIST_FROM_MAIN);
        CreatePlayListActivity create = Robolectric.buildActivity(CreatePlayListActivity.class, intent).setup().get();
        ((TextView) create.findViewById(R.id.create_playlist_text)).setText("睡前故事");
        create.findViewById(R.id.create_playlist_head_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(create.getString(R.string.create_playlist_success).equals(
                ((TextView) create.findViewById(R.id.create_playlist_state)).getText().toString()));
        assertNull(shadowOf(create).getNextStartedActivity()); // no screen for a folder never saved
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the login prompt
    }

    @Test
    public void folderScreenLeavesTheVolumeKeysToTheSystem() {
        QMTTFolder folder = new QMTTFolder();
        folder.setFolderName("我的歌单");
        FolderDetailsActivity details = Robolectric.buildActivity(FolderDetailsActivity.class,
                new Intent().putExtra("folder_details", folder)).setup().get();
        assertFalse(details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(details.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(details.isFinishing());
    }

    @Test
    public void groupChatStaysOpenWhenAUserIsAddedToItsGroup() {
        QMTTUser user = new QMTTUser();
        user.setUserId(7);
        HelpTools.userLogin(RuntimeEnvironment.getApplication(), user);
        QMTTChatGroup group = new Gson().fromJson("{\"groupId\":3,\"groupName\":\"一家人\",\"easemobGroupId\":\"g3\"}", QMTTChatGroup.class);
        MachineChatActivity chat = Robolectric.buildActivity(MachineChatActivity.class,
                new Intent().putExtra("intent_chat_group", group)).setup().get();
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("machine_broadcast_on_user_add")
                .putExtra("intent_chat_group", "g3").putExtra("intent_user_id", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chat.isFinishing());
    }

    @Test
    public void hotUsersScreenTakesAnEmptyTabList() throws Exception {
        // state 1, no tabs
        openWhileServerAnswers(HotUserActivity.class, "热门宝宝", "{\"state\":1,\"data\":{\"playlistList\":[]}}", 1);
    }

    @Test
    public void hotVoicesScreenTakesEmptyPages() throws Exception {
        // state 1, no records, for each of the three tabs
        openWhileServerAnswers(HotVoiceActivity.class, "热门录音", "{\"state\":1,\"totalCount\":0,\"data\":{\"songList\":[]}}", 3);
    }

    /** Opens a UGC list screen while a loopback server gives each /getUGCPlaylist request the reply; the screen stays open. */
    private static void openWhileServerAnswers(Class<? extends Activity> screen, String name, String reply, int requests) throws Exception {
        AtomicInteger answered = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getUGCPlaylist", ex -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            answered.incrementAndGet();
        });
        server.start();
        String base = HttpUtils.BASE_URL;
        ReflectionHelpers.setStaticField(HttpUtils.class, "BASE_URL", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            QMTTSuggestList list = new QMTTSuggestList();
            list.setPlaylistName(name);
            Activity hot = Robolectric.buildActivity(screen, new Intent().putExtra("intent_storelist", list)).setup().get();
            await(() -> answered.get() == requests);
            Thread.sleep(500); // the replies reach the main thread
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(hot.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(HttpUtils.class, "BASE_URL", base);
            server.stop(0);
        }
    }
}
