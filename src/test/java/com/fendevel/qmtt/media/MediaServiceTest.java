package com.fendevel.qmtt.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.core.activity.home.MainActivity;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.service.media.MediaService;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.fendevel.qmtt.service.media.ServiceManagerImp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The core player service (service.media) bound as the app binds it, playing and pausing a local recording. */
public class MediaServiceTest extends AppTestBase {

    /** One second of 16-bit mono silence at 8 kHz as a WAV file. */
    private static File wav(File dir, String name) throws Exception {
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    private static Song recording(long id, String path) {
        Song song = new Song();
        song.setSongId(id);
        song.setSongName("我的录音" + id);
        song.setSongFileUrl(path);
        song.setSource(101);
        return song;
    }

    @Test
    public void playsPausesAndResumesALocalFileAndFailsOnAMissingOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = wav(app.getFilesDir(), "record7301.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        IBinder binder = Robolectric.buildService(MediaService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), binder);
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("broadcast_music_play");
        filter.addAction("broadcast_music_pause");
        filter.addAction("broadcast_music_error");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // screens left by other tests share the broadcast manager and may answer the error: only
                // this queue's songs count, up to the error
                Song song = intent.getParcelableExtra("intent_song");
                if (song != null && song.getSongId() / 100 == 73) {
                    actions.add(intent.getAction() + " " + song.getSongId());
                }
            }
        }, filter);
        ServiceManager player = new ServiceManagerImp(app);
        shadowOf(Looper.getMainLooper()).idle();

        player.playBySongs(Arrays.asList(recording(7301, file.getPath()), recording(7302, "/nowhere/7302.wav")), 0);
        await(() -> player.getPlayState() == 2);
        assertEquals(7301L, (long) player.getSong().getSongId());
        assertEquals(1000, player.duration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int playedTo = player.position();
        assertTrue(playedTo >= 300);

        player.pause();
        assertEquals(3, player.getPlayState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(playedTo, player.position());
        player.play();
        assertEquals(2, player.getPlayState());

        // the next song is a recording whose file is gone: error state, the player not touched
        player.next();
        assertEquals(4, player.getPlayState());
        assertEquals(7302L, (long) player.getSong().getSongId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("broadcast_music_play 7301", "broadcast_music_pause 7301", "broadcast_music_play 7301",
                "broadcast_music_error 7302"), actions.subList(0, 4));
    }

    @Test
    public void aQueueNoneOfWhoseSongsTheListenerMayPlayEndsInTheErrorState() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = Robolectric.buildService(MediaService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class), binder);
        // the host keeps no task list: the home screen is in front, where the player skips a song the listener
        // may not play
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ServiceManager player = new ServiceManagerImp(app);
        shadowOf(Looper.getMainLooper()).idle();

        // two members' songs, and nobody logged in
        List<Song> songs = new ArrayList<>();
        for (long id = 7311; id <= 7312; id++) {
            Song song = recording(id, "http://127.0.0.1/audio/" + id + ".mp3");
            song.setSource(0);
            song.setIsVip(1);
            songs.add(song);
        }
        player.playBySongs(songs, 0);
        assertEquals(4, player.getPlayState());
    }
}
