package com.fendevel.qmtt.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.core.activity.library.RadiosActivity;
import com.fendevel.qmtt.core.activity.radio.RadioPlayActivity;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.service.media.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** A radio picked from the radio list plays its songs from the server on the radio screen. */
public class RadioTest extends AppTestBase {

    @Before
    public void bind() {
        PlayTest.hostPlayer();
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

    @Test
    public void pickedRadioPlaysItsSongsOnTheRadioScreen() {
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        RadiosActivity radios = Robolectric.buildActivity(RadiosActivity.class).setup().get();
        View root = radios.getWindow().getDecorView();
        StartTest.awaitText(root, "故事电台");
        clickRow(list(root), "故事电台");
        Intent radioIntent = StartTest.started(radios);
        assertEquals(RadioPlayActivity.class.getName(), radioIntent.getComponent().getClassName());

        // the player loads the radio's songs (the server's 童话故事 songs) and plays the first
        await(() -> player.getPlayState() == 2);
        assertEquals("故事电台", player.getRadio().getRadioName());
        Set<String> names = new HashSet<>();
        for (Song s : player.getSongs()) {
            names.add(s.getSongName());
        }
        assertEquals(new HashSet<>(Arrays.asList("三只小猪", "小红帽", "龟兔赛跑", "小猫钓鱼", "小雨讲三只小猪", "乐乐讲龟兔赛跑")), names);
        String first = player.getSongs().get(0).getSongName();
        assertEquals(first, player.getSong().getSongName());

        // the radio screen's endless note animation: the host's frames would otherwise push its clock on
        // (songs end, the handler ticks) for ever while the looper idles
        ShadowChoreographer.setPaused(true);
        ActivityController<RadioPlayActivity> playing = Robolectric.buildActivity(RadioPlayActivity.class, radioIntent).setup();
        RadioPlayActivity screen = playing.get();
        View screenRoot = screen.getWindow().getDecorView();
        StartTest.awaitText(screenRoot, first);
        StartTest.awaitText(screenRoot, "故事电台");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.radio_pause).getVisibility());
        screen.findViewById(R.id.radio_next).performClick();
        String second = player.getSongs().get(1).getSongName();
        await(() -> { // the host's player prepares on the clock, which nothing moves on now
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return player.getPlayState() == 2 && second.equals(player.getSong().getSongName());
        });
        StartTest.awaitText(screenRoot, second);

        playing.pause().stop().destroy();
    }
}
