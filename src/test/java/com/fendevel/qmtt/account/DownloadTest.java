package com.fendevel.qmtt.account;

import static com.fendevel.qmtt.account.AccountTest.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.library.FolderDownloadActivity;
import com.fendevel.qmtt.core.activity.player.MediaPlayerActivity;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.core.model.SongViewModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.enums.HttpStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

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

    /** Opens the player on a song as a song list has it: the server's song, read by the app. */
    static Activity player(long songId) {
        SongViewModel list = new SongViewModel();
        list.getSong();
        list.loadSong(UserViewModel.getLoginUserId(), songId);
        await(() -> list.getSong().getValue() != null && list.getSong().getValue().getNetStatus() == HttpStatus.SUCCESS);
        Song song = list.getSong().getValue().getData();
        return Robolectric.buildActivity(MediaPlayerActivity.class, new Intent().putExtra("intent_song", song)).setup().get();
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
    public void aLockedVipSongIsNotDownloadedWhileATrySongIs() {
        Activity locked = player(12);
        await(() -> shows(locked.getWindow().getDecorView(), "Twinkle Twinkle"));
        click(locked, R.id.player_download_iv);
        Activity trial = player(11);
        click(trial, R.id.player_download_iv);
        await(() -> DbManager.INSTANCE.isSongDownloaded(11));
        assertFalse(DbManager.INSTANCE.isSongDownloaded(12));
        assertFalse(new File(GlobalVar.PATH_DOWNLOAD_MUSIC, "song12.wav").exists());
    }
}
