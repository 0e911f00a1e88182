package com.fendevel.qmtt.account;

import static com.fendevel.qmtt.account.AccountTest.tip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.browse.PlayTest;
import com.fendevel.qmtt.browse.StartTest;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.library.FolderDownloadActivity;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.activity.player.MediaPlayerActivity;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.enums.HttpStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;

/** Job 8: download a song from the player screen and find it on the downloads screen. */
public class DownloadTest extends AppTestBase {

    @After
    public void loggedOut() {
        AccountTest.loggedOut();
    }

    @Before
    public void loggedIn() {
        AccountTest.loggedOut();
        AccountTest.logIn("13800000001", "123456");
    }

    /** Whether any TextView on the screen shows the text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (v.getWidth() == 0) {
                g.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                g.layout(0, 0, 1080, g.getMeasuredHeight());
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The song as a song list has it: the server's song, read by the app. */
    static Song song(long songId) {
        SongViewModel list = new SongViewModel();
        list.getSong();
        list.loadSong(UserViewModel.getLoginUserId(), songId);
        await(() -> list.getSong().getValue() != null && list.getSong().getValue().getNetStatus() == HttpStatus.SUCCESS);
        return list.getSong().getValue().getData();
    }

    /** Opens the player on a song as a song list has it. */
    static Activity player(long songId) {
        return Robolectric.buildActivity(MediaPlayerActivity.class, new Intent().putExtra("intent_song", song(songId))).setup().get();
    }

    @Test
    public void aSongDownloadedFromThePlayerIsListedAsDownloaded() {
        Activity player = player(3);
        await(() -> shows(player.getWindow().getDecorView(), "小兔子乖乖"));
        click(player, R.id.player_download_iv);
        await(() -> DbManager.INSTANCE.isSongDownloaded(3));
        assertTrue(new File(GlobalVar.PATH_DOWNLOAD_MUSIC).list().length > 0);

        click(player, R.id.player_download_iv);
        assertEquals(player.getString(R.string.wifi_dialog_add_to_downloaded), tip(player));

        Activity downloads = Robolectric.buildActivity(FolderDownloadActivity.class).setup().get();
        await(() -> shows(downloads.getWindow().getDecorView(), "小兔子乖乖"));
    }

    @Test
    public void aLockedVipSongIsNotDownloadedNorAreTheSongsThePlayerMovesToWhileASongWithoutAnAddressIs() {
        PlayTest.hostPlayer();
        QmttApplication.PLAYER_MANAGER.playBySongs(Arrays.asList(song(1), song(2)), 0);
        await(() -> QmttApplication.PLAYER_MANAGER.getPlayState() == 2);
        Activity locked = player(12);
        await(() -> shows(locked.getWindow().getDecorView(), "Twinkle Twinkle"));
        click(locked, R.id.player_download_iv);
        awaitAnswers();
        // on to the playing list's next song
        click(locked, R.id.player_next_iv);
        await(() -> shows(locked.getWindow().getDecorView(), "两只老虎"));
        awaitAnswers();

        // a try song as a list without its address has it, its download tapped before the player has the song's answer
        Song trial = new Song();
        trial.setSongId(11L);
        trial.setSongName("ABC Song");
        Activity player = Robolectric.buildActivity(MediaPlayerActivity.class, new Intent().putExtra("intent_song", trial))
                .create().start().resume().get();
        click(player.findViewById(R.id.player_download_iv));
        await(() -> DbManager.INSTANCE.isSongDownloaded(11));
        assertArrayEquals(new String[] {"song11.wav"}, new File(GlobalVar.PATH_DOWNLOAD_MUSIC).list());
    }

    @Test
    public void aBatchDownloadOfAnAlbumWritesItsSongsAndTheDownloadedBatchStartsUnselected() {
        Album album = new Album();
        album.setAlbumId(2); // 睡前童话: 三只小猪, 小红帽, 摇篮曲
        Activity songs = Robolectric.buildActivity(AlbumSongsActivity.class, new Intent().putExtra("intent_album", album)).setup().get();
        await(() -> shows(songs.getWindow().getDecorView(), "音频列表（3）") && StartTest.text(songs.getWindow().getDecorView()).contains("摇篮曲"));
        click(songs, R.id.album_song_manage_rl);
        Activity batch = Robolectric.buildActivity(FolderSongsBatchActivity.class, shadowOf(songs).getNextStartedActivity()).setup().get();
        // two songs whose files' names differ in length: xUtils names its download locks by a hash that, under
        // the host's long data folder, is the same for song5.wav and song6.wav
        RecyclerView list = batch.findViewById(R.id.batch_rv);
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            String name = ((TextView) row.findViewById(R.id.batch_song_name_tv)).getText().toString();
            if (name.equals("小红帽") || name.equals("摇篮曲")) {
                click(row);
            }
        }
        click(batch, R.id.batch_download_tv);
        await(() -> "已将2首歌曲加入下载队列".equals(tip(batch)));
        await(() -> DbManager.INSTANCE.isSongDownloaded(6) && DbManager.INSTANCE.isSongDownloaded(16));
        assertEquals(2, new File(GlobalVar.PATH_DOWNLOAD_MUSIC).list().length);

        // the downloaded list's batch screen: nothing chosen yet
        Activity downloads = Robolectric.buildActivity(FolderDownloadActivity.class).setup().get();
        await(() -> shows(downloads.getWindow().getDecorView(), "摇篮曲"));
        click(downloads, R.id.download_manage_tv);
        Activity downloaded = Robolectric.buildActivity(FolderSongsBatchActivity.class, shadowOf(downloads).getNextStartedActivity()).setup().get();
        assertEquals(downloaded.getString(R.string.batch_manage), ((TextView) downloaded.findViewById(R.id.head_title)).getText().toString());
    }
}
