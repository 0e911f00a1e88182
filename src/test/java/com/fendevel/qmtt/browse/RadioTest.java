package com.fendevel.qmtt.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.QTApplication;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.library.RadiosActivity;
import com.fendevel.qmtt.core.activity.radio.RadioPlayActivity;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.help.QTBroadcastName;
import com.fendevel.qmtt.main.activity.radio.QTRadioActivity;
import com.fendevel.qmtt.service.media.ServiceManager;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A radio picked from the radio list plays its songs from the server on the radio screen. */
public class RadioTest extends AppTestBase {

    @Before
    public void bind() {
        if (RuntimeEnvironment.getApplication() instanceof QmttApplication) { // not the QT version's case below
            PlayTest.hostPlayer();
        }
    }

    static RecyclerView list(View v) {
        if (v instanceof RecyclerView && v.isShown()) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Binds the list's row showing the name (the host lays out no rows) and clicks it. */
    static void clickRow(RecyclerView list, String name) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (name.contentEquals(((TextView) holder.itemView.findViewById(R.id.radio_name_tv)).getText())) {
                assertTrue(holder.itemView.performClick());
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Runs the host's clock on until the condition holds: the radio screen's endless note animation is held (its
     * frames would otherwise push the clock on for ever while the looper idles), so nothing else moves it.
     */
    private static void awaitClock(java.util.function.BooleanSupplier condition) {
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    @Test
    public void everyRadioOfTheListPlaysItsSongsOnTheRadioScreen() {
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        RadiosActivity radios = Robolectric.buildActivity(RadiosActivity.class).setup().get();
        View root = radios.getWindow().getDecorView();
        StartTest.awaitText(root, "故事电台");
        ShadowChoreographer.setPaused(true);
        // the host keeps no task list: the radio screen is on top, where the player skips a song the listener may
        // not play
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(radios, RadioPlayActivity.class);
        shadowOf(radios.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        // the list's first is the favourite (guess-you-like) radio, whose songs come by pages
        for (String name : Arrays.asList("儿歌电台", "故事电台", "英语电台")) {
            clickRow(list(root), name);
            Intent radioIntent = StartTest.started(radios);
            assertEquals(RadioPlayActivity.class.getName(), radioIntent.getComponent().getClassName());

            // the player loads the radio's songs from the server and plays the first
            awaitClock(() -> player.getPlayState() == 2 && name.equals(player.getRadio().getRadioName()));
            String first = player.getSongs().get(0).getSongName();
            assertEquals(first, player.getSong().getSongName());
            if (name.equals("故事电台")) { // the server's 童话故事 songs
                Set<String> names = new HashSet<>();
                for (Song s : player.getSongs()) {
                    names.add(s.getSongName());
                }
                assertEquals(new HashSet<>(Arrays.asList("三只小猪", "小红帽", "龟兔赛跑", "小猫钓鱼", "小雨讲三只小猪", "乐乐讲龟兔赛跑")), names);
            }

            ActivityController<RadioPlayActivity> playing = Robolectric.buildActivity(RadioPlayActivity.class, radioIntent).setup();
            RadioPlayActivity screen = playing.get();
            View screenRoot = screen.getWindow().getDecorView();
            StartTest.awaitText(screenRoot, first);
            StartTest.awaitText(screenRoot, name);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.radio_pause).getVisibility());
            // next moves on to the radio's next song that a listener without membership may play
            List<Song> songs = player.getSongs();
            int i = songs.indexOf(player.getSong());
            do {
                i = (i + 1) % songs.size();
            } while (!songs.get(i).isCanPlay());
            String next = songs.get(i).getSongName();
            screen.findViewById(R.id.radio_next).performClick();
            awaitClock(() -> player.getPlayState() == 2 && next.equals(player.getSong().getSongName()));
            StartTest.awaitText(screenRoot, next);
            // the screen's look-up of its radio, which hands the radio to the player again, lands before it closes
            awaitClock(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            playing.pause().stop().destroy();
        }
    }

    @Test
    public void shuffleAndBackToListOrderWhileARadioPlaysKeepsTheRadiosSongs() {
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        RadiosActivity radios = Robolectric.buildActivity(RadiosActivity.class).setup().get();
        View root = radios.getWindow().getDecorView();
        StartTest.awaitText(root, "故事电台");
        ShadowChoreographer.setPaused(true);
        clickRow(list(root), "故事电台");
        awaitClock(() -> player.getPlayState() == 2 && "故事电台".equals(player.getRadio().getRadioName()));
        List<Song> songs = player.getSongs();

        player.setPlayMode(1);
        player.setPlayMode(0);
        assertEquals(songs, player.getSongs());
    }

    /** A download that ends while the QT radio screen is open, before the player has a song, leaves the screen open. */
    @Test
    @Config(application = QTApplication.class)
    public void qtRadioScreenTakesADownloadEndingWhileThePlayerHasNoSong() {
        QTRadio radio = new QTRadio();
        radio.setRadioId(2L);
        radio.setRadioName("故事电台");
        ShadowChoreographer.setPaused(true); // the screen's endless note animation
        QTRadioActivity screen = Robolectric.buildActivity(QTRadioActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                QTRadioActivity.class).putExtra("intent_radio", radio)).setup().get();
        // as the download manager reports a finished download
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(QTBroadcastName.ACTION_DOWNLOAD_SUCCESS));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        StartTest.awaitText(screen.getWindow().getDecorView(), "故事电台");
    }
}
