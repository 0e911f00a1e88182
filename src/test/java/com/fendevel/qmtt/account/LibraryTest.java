package com.fendevel.qmtt.account;

import static com.fendevel.qmtt.account.AccountTest.tip;
import static com.fendevel.qmtt.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.browse.PlayTest;
import com.fendevel.qmtt.browse.StartTest;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.album.UserAlbumCreateActivity;
import com.fendevel.qmtt.core.activity.album.UserAlbumSongsActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.library.FolderRecentDisplayActivity;
import com.fendevel.qmtt.core.activity.library.PlayListCreateActivity;
import com.fendevel.qmtt.core.activity.library.PlayListSongsActivity;
import com.fendevel.qmtt.core.activity.library.PlayListsActivity;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.activity.user.UserHomeActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.presenter.QTPlayListPresenter;
import com.fendevel.qmtt.core.view.playlist.IUserPlayListView;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.user.Folder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 7: playlists (a new one is stored, renamed and deleted), favourites, recently played, batch manage, album menus. */
public class LibraryTest extends AppTestBase {

    @After
    public void loggedOut() {
        AccountTest.loggedOut();
    }

    @Before
    public void loggedIn() {
        AccountTest.loggedOut();
        AccountTest.logIn("13800000001", "123456");
    }

    private static List<String> names(Activity a) {
        RecyclerView rv = a.findViewById(R.id.user_playlist_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.folder_name_tv)).getText().toString());
        }
        return out;
    }

    /** The count the playlist screen shows beside a playlist's name. */
    private static String count(Activity a, String name) {
        names(a);
        RecyclerView rv = a.findViewById(R.id.user_playlist_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.folder_name_tv)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.folder_desc_tv)).getText().toString();
            }
        }
        return null;
    }

    /** Opens the playlist of that name from the playlists screen. */
    private static Activity open(Activity lists, String name) {
        names(lists);
        RecyclerView rv = lists.findViewById(R.id.user_playlist_rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.folder_name_tv)).getText())) {
                rv.getChildAt(i).findViewById(R.id.folder_content_rl).performClick();
            }
        }
        return Robolectric.buildActivity(PlayListSongsActivity.class, shadowOf(lists).getNextStartedActivity()).setup().get();
    }

    /** A finger's tap where the view is seen: the touch goes to whatever view lies on top there. */
    private static void tap(Activity a, int seenId) {
        View seen = a.findViewById(seenId);
        int[] at = new int[2];
        seen.getLocationInWindow(at);
        float x = at[0] + seen.getWidth() / 2f;
        float y = at[1] + seen.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        userPause();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the menu shown last offers. */
    private static String menu() {
        return StartTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the item of the menu shown last that has the label. */
    private static void pick(String label) {
        View item = StartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertTrue("the menu offers no " + label, item != null);
        click((View) item.getParent());
    }

    @Test
    public void aSongFavouredInThePlayerJoinsMyFavourites() {
        Activity player = DownloadTest.player(2);
        await(() -> DownloadTest.shows(player.getWindow().getDecorView(), "两只老虎"));
        click(player, R.id.player_fav_iv);
        await(() -> player.getString(R.string.fav_song_success).equals(tip(player)));

        Intent open = new Intent().putExtra("intent_user", UserViewModel.getLoginUser());
        Activity lists = Robolectric.buildActivity(PlayListsActivity.class, open).setup().get();
        await(() -> names(lists).contains("我喜欢的"));
        assertEquals("3首", count(lists, "我喜欢的"));
    }

    @Test
    public void batchManageRemovesAPlaylistsSongsFromTheServer() {
        Intent open = new Intent().putExtra("intent_user", UserViewModel.getLoginUser());
        Activity lists = Robolectric.buildActivity(PlayListsActivity.class, open).setup().get();
        await(() -> "2首".equals(count(lists, "睡前听")));
        Activity songs = open(lists, "睡前听");
        await(() -> DownloadTest.shows(songs.getWindow().getDecorView(), "小红帽")
                && DownloadTest.shows(songs.getWindow().getDecorView(), "摇篮曲"));

        click(songs, R.id.playlist_manage_tv);
        Intent batchIntent = shadowOf(songs).getNextStartedActivity();
        assertEquals(FolderSongsBatchActivity.class.getName(), batchIntent.getComponent().getClassName());
        Activity batch = Robolectric.buildActivity(FolderSongsBatchActivity.class, batchIntent).setup().get();
        click(batch, R.id.batch_select_all_tv);
        click(batch, R.id.batch_delete_tv);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(DownloadTest.shows(confirm.getWindow().getDecorView(), "确认要删除2首音频吗？"));
        confirm.findViewById(R.id.btn_ok).performClick();

        Activity after = Robolectric.buildActivity(PlayListsActivity.class, open).setup().get();
        await(() -> "0首".equals(count(after, "睡前听")));
    }

    @Test
    public void aNewPlaylistIsStoredAndListed() {
        Intent open = new Intent().putExtra("intent_user", UserViewModel.getLoginUser());
        Activity lists = Robolectric.buildActivity(PlayListsActivity.class, open).setup().get();
        await(() -> !names(lists).isEmpty());
        List<String> before = names(lists);

        click(lists, R.id.createNewLL);
        Intent next = shadowOf(lists).getNextStartedActivity();
        assertEquals(PlayListCreateActivity.class.getName(), next.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(PlayListCreateActivity.class, next).setup().get();
        type(create, R.id.user_create_playlist_title_et, "周末儿歌");
        click(create, R.id.user_create_playlist_upload_tv);
        await(() -> "创建听单成功".equals(tip(create)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(create.isFinishing());

        await(() -> names(lists).contains("周末儿歌"));
        assertEquals(before.size() + 1, names(lists).size());

        Activity again = Robolectric.buildActivity(PlayListsActivity.class, open).setup().get();
        await(() -> names(again).contains("周末儿歌"));

        // the same name again is refused by the server, and the screen says so and stays
        Activity twice = Robolectric.buildActivity(PlayListCreateActivity.class, next).setup().get();
        type(twice, R.id.user_create_playlist_title_et, "周末儿歌");
        click(twice, R.id.user_create_playlist_upload_tv);
        await(() -> "已有同名歌单".equals(tip(twice)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(twice.isFinishing());

        // the header's more button renames it, then deletes it, back to the playlists screen
        Activity songs = open(lists, "周末儿歌");
        tap(songs, R.id.head_displaying);
        pick("编辑歌单");
        Activity edit = Robolectric.buildActivity(PlayListCreateActivity.class, shadowOf(songs).getNextStartedActivity()).setup().get();
        type(edit, R.id.user_create_playlist_title_et, "周末故事");
        click(edit, R.id.user_create_playlist_upload_tv);
        await(() -> "修改听单信息成功".equals(tip(edit)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> names(lists).contains("周末故事") && !names(lists).contains("周末儿歌"));
        tap(songs, R.id.head_displaying);
        pick("删除歌单");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        await(() -> songs.isFinishing() && !names(lists).contains("周末故事"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 我喜欢的 can't be renamed or deleted
        Activity fav = open(lists, "我喜欢的");
        tap(fav, R.id.head_displaying);
        assertTrue(menu().contains("分享歌单"));
        assertFalse(menu().contains("编辑歌单") || menu().contains("删除歌单"));
    }

    @Test
    public void theAlbumHeadersMoreButtonLetsTheOwnerEditAndDeleteAndOffersShare() {
        Intent open = new Intent().putExtra("intent_user", UserViewModel.getLoginUser());
        Activity home = Robolectric.buildActivity(UserHomeActivity.class, open).setup().get();
        ViewGroup albums = home.findViewById(R.id.user_home_album_ll);
        await(() -> albums.getChildCount() > 0);
        click(albums.getChildAt(0));
        Activity album = Robolectric.buildActivity(UserAlbumSongsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        await(() -> StartTest.text(album.getWindow().getDecorView()).contains("小雨讲三只小猪"));
        tap(album, R.id.head_share);
        pick("编辑专辑");
        Activity edit = Robolectric.buildActivity(UserAlbumCreateActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        type(edit, R.id.user_create_album_title_et, "小雨的睡前故事");
        click(edit, R.id.user_create_album_upload_tv);
        await(() -> "操作专辑成功".equals(tip(edit)));
        await(() -> StartTest.text(album.getWindow().getDecorView()).contains("小雨的睡前故事"));
        String songs = StartTest.text(album.getWindow().getDecorView());
        assertEquals(songs, songs.indexOf("小雨讲三只小猪"), songs.lastIndexOf("小雨讲三只小猪"));
        tap(album, R.id.head_share);
        pick("删除专辑");
        await(album::isFinishing);

        MainActivity main = StartTest.openMain();
        Activity catalog = Robolectric.buildActivity(AlbumSongsActivity.class,
                StartTest.clickOpens(main, main.findViewById(R.id.main_story_content_ll), "经典儿歌")).setup().get();
        await(() -> StartTest.text(catalog.getWindow().getDecorView()).contains("数鸭子"));
        tap(catalog, R.id.head_share);
        assertTrue(menu().contains("分享"));
    }

    @Test
    public void aSongPlayedIsListedInRecentlyPlayed() {
        // a fresh process, as a real run is: DbManager.INSTANCE opens this test's qmtt.db, which the provider writes
        ReflectionHelpers.callInstanceMethod(DbManager.INSTANCE, "init");
        PlayTest.hostPlayer();
        Activity player = DownloadTest.player(2);
        click(player, R.id.player_play_iv);
        await(() -> QmttApplication.PLAYER_MANAGER.getPlayState() == 2);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_bottom_mine);
        click(main, R.id.main_mine_history_fl);
        Intent next = StartTest.started(main);
        assertEquals(FolderRecentDisplayActivity.class.getName(), next.getComponent().getClassName());
        Activity recent = Robolectric.buildActivity(FolderRecentDisplayActivity.class, next).setup().get();
        assertTrue(DownloadTest.shows(row(recent.findViewById(R.id.recently_rv), 0), "两只老虎"));
        // 播放全部 (the TextView the screen reads) plays the list and turns its icon to pause
        TextView playAll = recent.findViewById(R.id.recently_play_ll);
        click(playAll);
        assertEquals(R.drawable.ic_folder_pause, shadowOf(playAll.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    /** A playlist that is not there (deleted meanwhile): the playlist presenter passes on the server's refusal. */
    @Test
    public void aPlaylistThatIsGoneIsReportedAsAnError() {
        String[] error = new String[1];
        new QTPlayListPresenter().getPlayList(UserViewModel.getLoginUserId(), 999, new IUserPlayListView() {
            @Override
            public void onGetPlayListSuccess(Folder folder) {
            }

            @Override
            public void onGetPlayListStart() {
            }

            @Override
            public void onGetPlayListFinish() {
            }

            @Override
            public void onGetPlayListError(String e) {
                error[0] = e;
            }
        });
        awaitAnswers();
        assertEquals("歌单不存在", error[0]);
    }
}
