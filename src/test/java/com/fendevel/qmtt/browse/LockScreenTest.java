package com.fendevel.qmtt.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.core.activity.startup.SplashActivity;
import com.fendevel.qmtt.manager.lockscreen.LockScreenService;
import com.fendevel.qmtt.manager.lockscreen.LockedScreenActivity;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.utils.HelpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** The lock-screen player: the screen goes off while a song plays, and the lock screen shows and controls it. */
public class LockScreenTest extends AppTestBase {

    @Test
    public void screenOffWhilePlayingOpensLockScreenPlayer() {
        PlayTest.hostPlayer();
        Application app = RuntimeEnvironment.getApplication();
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        // the launcher starts the lock-screen service; the host runs it with that Intent
        HelpUtils.saveStartupFirstLoginTag(app, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent serviceIntent = shadowOf(splash).getNextStartedService();
        while (serviceIntent != null && !LockScreenService.class.getName().equals(serviceIntent.getComponent().getClassName())) {
            serviceIntent = shadowOf(splash).getNextStartedService(); // past the player service the Application starts
        }
        assertTrue("the launcher started no lock-screen service", serviceIntent != null);
        ServiceController<LockScreenService> service =
                Robolectric.buildService(LockScreenService.class, serviceIntent).create().startCommand(0, 1);

        // an album is played from its screen as in PlayTest
        MainActivity main = StartTest.openMain();
        Intent albumIntent = StartTest.clickOpens(main, main.findViewById(R.id.main_story_content_ll), "经典儿歌");
        AlbumSongsActivity album = Robolectric.buildActivity(AlbumSongsActivity.class, albumIntent).setup().get();
        StartTest.awaitText(album.getWindow().getDecorView(), "数鸭子");
        click(album.findViewById(R.id.album_song_play_tv));
        StartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续试听").performClick();
        await(() -> player.getPlayState() == ServiceManager.STATE_PLAY);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the screens opened so far
        }

        // the screen goes off as Android tells it
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertTrue("the screen went off and no lock screen opened", lockIntent != null);
        assertEquals(LockedScreenActivity.class.getName(), lockIntent.getComponent().getClassName());

        ActivityController<LockedScreenActivity> lock = Robolectric.buildActivity(LockedScreenActivity.class, lockIntent).setup();
        try {
            LockedScreenActivity screen = lock.get();
            assertEquals("小星星", ((TextView) screen.findViewById(R.id.lock_screen_song_name)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_screen_pause).getVisibility());
            click(screen.findViewById(R.id.lock_screen_pause));
            await(() -> player.getPlayState() == ServiceManager.STATE_PAUSE);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lock_screen_play).getVisibility());
            click(screen.findViewById(R.id.lock_screen_next));
            await(() -> player.getPlayState() == ServiceManager.STATE_PLAY && "两只老虎".equals(player.getSong().getSongName()));
            await(() -> "两只老虎".contentEquals(((TextView) screen.findViewById(R.id.lock_screen_song_name)).getText()));
        } finally {
            lock.pause().stop().destroy(); // ends the screen's clock Timer
            service.destroy();
        }
    }
}
