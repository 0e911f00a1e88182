package com.fendevel.qmtt.browse;

import static com.fendevel.qmtt.browse.StartTest.clickOpens;
import static com.fendevel.qmtt.browse.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.account.AccountTest;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.player.MediaPlayerActivity;
import com.fendevel.qmtt.core.activity.player.SongCommentsActivity;
import com.fendevel.qmtt.service.media.MediaService;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.MusicUtils;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


import appserver.AppServer;

/** Playing an album from its screen or a show from the 发现 feed through the app's player manager, and the player screen's controls. */
public class PlayTest extends AppTestBase {

    @Before
    public void bind() {
        hostPlayer();
    }

    /** Binds the Application's player manager to the manifest's player service, as the host does. */
    public static void hostPlayer() {
        // the host's MediaPlayer decodes nothing, so it is told each server song's length
        Application app = RuntimeEnvironment.getApplication();
        // the host runs the manifest's player service and hands its binder to the Application's connection
        // (Robolectric answered that bind, made in QmttApplication.onCreate, with no service)
        ComponentName name = new ComponentName(app, MediaService.class);
        IBinder binder = Robolectric.buildService(MediaService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);
        ((ServiceConnection) QmttApplication.PLAYER_MANAGER).onServiceConnected(name, binder);
        for (int id = 1; id <= 17; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppServer.baseUrl() + "/audio/song" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
    }

    /** Plays all of 经典儿歌 from its screen, as a user on mobile data does, and opens the player screen on it. */
    static MediaPlayerActivity playAlbum() {
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        AlbumSongsActivity album = openAlbum();
        click(album.findViewById(R.id.album_song_play_tv));
        // not on Wi-Fi (the host's network is mobile): the app asks first
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        StartTest.find(ask.getWindow().getDecorView(), "继续试听").performClick();
        await(() -> player.getPlayState() == 2);
        assertEquals("小星星", player.getSong().getSongName());
        assertEquals(4, player.getSongs().size());
        // the player screen, opened as the app opens it for the current song
        MusicUtils.toMediaActivity(album);
        Intent playerIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), playerIntent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaPlayerActivity.class, playerIntent).setup().get();
    }

    /** 经典儿歌 opened from the home screen, once its songs are in. */
    public static AlbumSongsActivity openAlbum() {
        MainActivity main = StartTest.openMain();
        Intent albumIntent = clickOpens(main, main.findViewById(R.id.main_story_content_ll), "经典儿歌");
        AlbumSongsActivity album = Robolectric.buildActivity(AlbumSongsActivity.class, albumIntent).setup().get();
        StartTest.awaitText(album.getWindow().getDecorView(), "数鸭子");
        return album;
    }

    /** Runs the main looper one task at a time (background answers landing between), checking each step, until done. */
    private static void stepUntil(BooleanSupplier done, Runnable eachStep) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            if (!looper.isIdle()) looper.runOneTask();
            eachStep.run();
        }
    }

    /**
     * 发现动态 on a tablet, whose first screen draws four shows before the recommended users' answer lands; then a pull
     * to refresh, and a tap on the last show before the new users' answer lands; then a pull and a switch to 推荐 before
     * the users' answer lands.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void findFeedShowsEachSongOnceWithTheUsersRowAndATapPlaysTheTappedSong() {
        MainActivity main = StartTest.openMain();
        click(main, R.id.main_bottom_find);
        RecyclerView feed = main.findViewById(R.id.main_find_rv);
        await(() -> feed.getAdapter().getItemCount() == 5);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TextView song = row(feed, i).findViewById(R.id.item_audio_song_name_tv);
            shown.add(song != null ? song.getText().toString() : text(row(feed, i)).contains("故事姐姐") ? "users" : "?");
        }
        assertEquals(Arrays.asList("乐乐讲龟兔赛跑", "豆豆唱小星星", "users", "小雨讲三只小猪", "豆豆讲小蝌蚪"), shown);

        click(row(feed, 3));
        StartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续试听").performClick();
        await(() -> QmttApplication.PLAYER_MANAGER.getPlayState() == 2);
        assertEquals("小雨讲三只小猪", QmttApplication.PLAYER_MANAGER.getSong().getSongName());

        ((SmartRefreshLayout) feed.getParent()).autoRefresh();
        // one task at a time: the new songs land, the users' answer is asked for
        stepUntil(() -> feed.getAdapter().getItemCount() == 4, () -> { });
        View last = row(feed, 3);
        assertEquals("豆豆讲小蝌蚪", ((TextView) last.findViewById(R.id.item_audio_song_name_tv)).getText().toString());
        click(last);
        await(() -> QmttApplication.PLAYER_MANAGER.getPlayState() == 2
                && "豆豆讲小蝌蚪".equals(QmttApplication.PLAYER_MANAGER.getSong().getSongName()));

        // a pull, and a switch to 推荐 before the users' answer lands: whichever answer comes first, 推荐 never lists users
        ((SmartRefreshLayout) feed.getParent()).autoRefresh();
        stepUntil(() -> feed.getAdapter().getItemCount() == 4, () -> { });
        userPause();
        main.findViewById(R.id.main_find_recommend_tv).performClick();
        stepUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle(), () -> {
            for (int i = 0; i < feed.getAdapter().getItemCount(); i++) assertEquals(0, feed.getAdapter().getItemViewType(i));
        });
    }

    @Test
    public void playAllOfAnAlbumThenPauseNextAndLyrics() {
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        MediaPlayerActivity screen = playAlbum();
        View root = screen.getWindow().getDecorView();
        StartTest.awaitText(root, "一闪一闪亮晶晶");
        click(screen.findViewById(R.id.player_next_iv));
        await(() -> player.getPlayState() == 2 && "两只老虎".equals(player.getSong().getSongName()));
        StartTest.awaitText(root, "跑得快");
        player.pause();
        assertEquals(3, player.getPlayState());
        player.play();
        assertEquals(2, player.getPlayState());

        // the sleep timer pauses the song when it runs out
        long deadline = System.currentTimeMillis() + 60000;
        player.setClock(deadline);
        assertEquals(deadline, player.getClockDeadline());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(screen.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(deadline, alarm.triggerAtTime);
        try {
            alarm.operation.send(); // the host's alarm goes off
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        await(() -> player.getPlayState() == 3);
        assertEquals(0, player.getClockDeadline());
    }

    /** The lyric line the player screen draws as the current one (white), or -1. */
    private static int currentLine(RecyclerView lines) {
        RecyclerView.Adapter adapter = lines.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(lines, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.lyric_line_text)).getCurrentTextColor() == Color.WHITE) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void lyricLineMovesWithThePositionWhilePlaying() {
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        MediaPlayerActivity screen = playAlbum();
        await(() -> screen.findViewById(R.id.player_lyric_lv) != null); // the pager's lyric page
        RecyclerView lines = screen.findViewById(R.id.player_lyric_lv);
        await(() -> lines.getAdapter().getItemCount() == 4); // 小星星's lines, half a second apart
        assertEquals(0, currentLine(lines));
        for (int line = 1; line < 4; line++) {
            int next = line;
            await(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return currentLine(lines) == next;
            });
            assertEquals(2, player.getPlayState());
            assertEquals("小星星", player.getSong().getSongName());
        }
    }

    /** A logged-in user opens the comments of 两只老虎 (none yet) from the player and sends the first one. */
    @Test
    public void firstCommentShowsInPlaceOfTheNoCommentsTip() {
        AccountTest.logIn("13800000001", "123456");
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        MediaPlayerActivity screen = playAlbum();
        click(screen.findViewById(R.id.player_next_iv));
        await(() -> player.getPlayState() == 2 && "两只老虎".equals(player.getSong().getSongName()));
        awaitAnswers(); // the screen takes the new song (the one its comment tap opens) when its broadcast and answer land
        await(() -> text(screen.findViewById(R.id.player_head)).contains("两只老虎"));
        click(screen.findViewById(R.id.player_comment_tv));
        Intent commentsIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(SongCommentsActivity.class.getName(), commentsIntent.getComponent().getClassName());
        SongCommentsActivity comments = Robolectric.buildActivity(SongCommentsActivity.class, commentsIntent).setup().get();
        View tip = comments.findViewById(R.id.comments_empty_tv);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the screen's first refresh
        awaitAnswers();
        assertEquals(View.VISIBLE, tip.getVisibility());
        ((EditText) comments.findViewById(R.id.inputBoxEdit)).setText("真好听");
        click(comments.findViewById(R.id.inputBoxBtn));
        awaitAnswers();
        RecyclerView list = comments.findViewById(R.id.recycler_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0)).contains("真好听"));
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void randomAndSingleModeKeepThePlayingSong() {
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        MediaPlayerActivity screen = playAlbum();
        String playing = player.getSong().getSongName();
        for (int round = 0; round < 2; round++) { // each round shuffles anew
            click(screen.findViewById(R.id.player_cycle_iv));
            assertEquals(1, player.getPlayMode());
            assertEquals(playing, player.getSong().getSongName());
            click(screen.findViewById(R.id.player_cycle_iv));
            assertEquals(2, player.getPlayMode());
            assertEquals(playing, player.getSong().getSongName());
            // the song ends and starts again
            await(() -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return player.position() > 4000;
            });
            await(() -> {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
                return player.getPlayState() == 2 && player.position() < 4000;
            });
            assertEquals(playing, player.getSong().getSongName());
            click(screen.findViewById(R.id.player_cycle_iv));
            assertEquals(0, player.getPlayMode());
            assertEquals(playing, player.getSong().getSongName());
        }
    }

    @Test
    public void queueWrapsAtBothEnds() {
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        ShadowLooper.idleMainLooper();
        java.util.List<com.fendevel.qmtt.entity.song.Song> songs = new java.util.ArrayList<>();
        for (long id = 1; id <= 3; id++) {
            com.fendevel.qmtt.entity.song.Song s = new com.fendevel.qmtt.entity.song.Song();
            s.setSongId(id);
            s.setSongName("song" + id);
            s.setSongFileUrl(AppServer.baseUrl() + "/audio/song" + id + ".wav");
            songs.add(s);
        }
        player.playBySongs(songs, 0);
        await(() -> player.getPlayState() == 2);
        player.pre();
        assertEquals(3L, (long) player.getSong().getSongId());
        player.next();
        assertEquals(1L, (long) player.getSong().getSongId());
        player.next();
        assertEquals(2L, (long) player.getSong().getSongId());
    }
}
