package com.fendevel.qmtt.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.QmttApplication;
import com.fendevel.qmtt.browse.PlayTest;
import com.fendevel.qmtt.browse.StartTest;
import com.fendevel.qmtt.core.activity.album.AlbumSongsActivity;
import com.fendevel.qmtt.core.activity.task.TaskDoneActivity;
import com.fendevel.qmtt.core.activity.task.TaskIntroduceActivity;
import com.fendevel.qmtt.core.activity.task.TaskMedalActivity;
import com.fendevel.qmtt.core.activity.task.TaskMineActivity;
import com.fendevel.qmtt.core.activity.task.TaskPathActivity;
import com.fendevel.qmtt.core.activity.task.TaskSelectActivity;
import com.fendevel.qmtt.core.activity.task.TaskTodayActivity;
import com.fendevel.qmtt.service.media.ServiceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: tasks and medals (core version), opened from the "mine" tab; coins are spent in EBookTrialTest. */
public class TaskTest extends UserTestBase {

    @Test
    public void aTaskChosenFromMyEmptyTasksIsStartedLaidOutOnItsPathAndShownInMyTasks() {
        login();
        TaskMineActivity mine = Robolectric.buildActivity(TaskMineActivity.class).setup().get();
        await(() -> mine.findViewById(R.id.task_history_start_tv) != null);
        click(mine.findViewById(R.id.task_history_start_tv));
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(TaskSelectActivity.class.getName(), next.getComponent().getClassName());

        TaskSelectActivity select = Robolectric.buildActivity(TaskSelectActivity.class, next).setup().get();
        RecyclerView rv = select.findViewById(R.id.task_select_rv);
        await(() -> listShows(rv, "七天睡前故事"));
        click(row(rv, 0).findViewById(R.id.item_task_story_listen_cd));
        next = shadowOf(select).getNextStartedActivity();
        assertEquals(TaskIntroduceActivity.class.getName(), next.getComponent().getClassName());

        TaskIntroduceActivity intro = Robolectric.buildActivity(TaskIntroduceActivity.class, next).setup().get();
        click(intro.findViewById(R.id.task_story_start_tv));
        await(() -> intro.isFinishing());
        next = shadowOf(intro).getNextStartedActivity();
        assertEquals(TaskPathActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, ((Number) next.getExtras().get("task_id")).longValue());
        assertTrue(next.getBooleanExtra("is_listen", false));

        TaskPathActivity path = Robolectric.buildActivity(TaskPathActivity.class, next).setup().get();
        ListView lessons = path.findViewById(R.id.task_path_lv);
        await(() -> lessons.getChildCount() > 1);
        assertTrue(shows(lessons.getChildAt(0), "第1课") && shows(lessons.getChildAt(1), "第2课"));

        TaskMineActivity again = Robolectric.buildActivity(TaskMineActivity.class).setup().get();
        await(() -> anyListShows(again.findViewById(R.id.task_mine_fl), "当前课程：七天睡前故事"));
        assertTrue(anyListShows(again.findViewById(R.id.task_mine_fl), "00 / 07"));

        // a task with days done lists each day's lesson with its date, and a tap opens that day
        login("13800000002", "abc123");
        TaskMineActivity his = Robolectric.buildActivity(TaskMineActivity.class).setup().get();
        await(() -> anyListShows(his.findViewById(R.id.task_mine_fl), "第2课"));
        RecyclerView done = his.findViewById(R.id.refresh_rv);
        assertTrue(shows(row(done, 1), "第1课") && shows(row(done, 1), "2019-05-01") && shows(row(done, 2), "2019-05-02"));
        click(row(done, 2));
        assertEquals(2, shadowOf(his).getNextStartedActivity().getIntExtra("task_day", 0));
    }

    /** A day of a finished reading task, opened from my finished tasks: its play button plays that day's song. */
    @Test
    public void aFinishedReadingDaysPlayButtonPlaysItsSong() {
        login("13800000002", "abc123");
        PlayTest.hostPlayer();
        TaskDoneActivity finished = Robolectric.buildActivity(TaskDoneActivity.class).setup().get();
        RecyclerView tasks = finished.findViewById(R.id.refresh_rv);
        await(() -> listShows(tasks, "三天国学"));
        click(row(tasks, 0));
        TaskPathActivity path = Robolectric.buildActivity(TaskPathActivity.class, shadowOf(finished).getNextStartedActivity()).setup().get();
        ListView lessons = path.findViewById(R.id.task_path_lv);
        await(() -> lessons.getChildCount() > 1);
        lessons.performItemClick(lessons.getChildAt(0), 0, 0);
        Intent next = shadowOf(path).getNextStartedActivity();
        assertEquals(TaskTodayActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("is_listen", true));

        TaskTodayActivity today = Robolectric.buildActivity(TaskTodayActivity.class, next).setup().get();
        await(() -> shows(today.getWindow().getDecorView(), "三字经 第一讲"));
        click(today.findViewById(R.id.task_read_today_play_iv));
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        await(() -> player.getPlayState() == 2 && "三字经 第一讲".equals(player.getSong().getSongName()));
    }

    /** A reading day's seek bar, dragged while another song is paused, leaves that song paused where it was. */
    @Test
    public void draggingAReadingDaysSeekBarLeavesAnotherPausedSongAlone() {
        login("13800000002", "abc123");
        PlayTest.hostPlayer();
        ServiceManager player = QmttApplication.PLAYER_MANAGER;
        AlbumSongsActivity album = PlayTest.openAlbum();
        click(album.findViewById(R.id.album_song_play_tv));
        StartTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续试听").performClick();
        await(() -> player.getPlayState() == 2);
        player.pause();
        int pos = player.position();

        Intent day = new Intent().putExtra("task_id", 2).putExtra("task_day", 1).putExtra("is_listen", false);
        TaskTodayActivity today = Robolectric.buildActivity(TaskTodayActivity.class, day).setup().get();
        await(() -> shows(today.getWindow().getDecorView(), "三字经 第一讲"));
        SeekBar bar = today.findViewById(R.id.task_read_today_song_sb);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        drag.onProgressChanged(bar, 3000, true);
        drag.onStopTrackingTouch(bar);
        assertEquals(3, player.getPlayState());
        assertEquals("小星星", player.getSong().getSongName());
        assertEquals(pos, player.position());
    }

    @Test
    public void onlyEarnedMedalsAreCountedAndEachTellsHowManyEarnedIt() {
        login();
        TaskMedalActivity medals = Robolectric.buildActivity(TaskMedalActivity.class).setup().get();
        TextView count = medals.findViewById(R.id.task_medals_count_tv);
        await(() -> "（已获得1枚）".equals(count.getText().toString()));
        RecyclerView rv = medals.findViewById(R.id.task_medals_rv);
        assertTrue(listShows(rv, "国学小先生") && !listShows(rv, "故事小达人"));
        click(row(rv, 0));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已有2人获得"));
    }
}
