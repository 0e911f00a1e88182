package com.fendevel.qmtt.account;

import static com.fendevel.qmtt.account.AccountTest.tip;
import static com.fendevel.qmtt.account.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fendevel.audioeditor.common.ParameterConstant;
import com.fendevel.audioeditor.decode.DecodeEngine;
import com.fendevel.audioeditor.ui.MixAudioActivity;
import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.record.RecordBgmActivity;
import com.fendevel.qmtt.core.activity.record.RecordBookActivity;
import com.fendevel.qmtt.core.activity.record.RecordFreeActivity;
import com.fendevel.qmtt.core.activity.record.RecordUploadActivity;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.song.Song;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import appserver.AppServer;

/**
 * Job 9: a recording is made over a background track picked from the server's list and mixed with it (the record,
 * mix and track screens, the microphone being the shadow AudioRecord); and, its upload half, a recording as the
 * record screens hand it to the upload screen (a WAV, which the MP3Recorder stand-in writes, and a cover) is
 * published, through qiniu's UploadManager pointed at the server.
 */
public class RecordUploadTest extends AppTestBase {

    @After
    public void loggedOut() {
        AccountTest.loggedOut();
    }

    @After
    public void microphoneOff() {
        ShadowAudioRecord.clearSource();
    }

    @Before
    public void loggedIn() {
        // a fresh process: no screen an earlier test left open hears this one's events
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AccountTest.loggedOut();
        AccountTest.logIn("13800000001", "123456");
    }

    private static File write(String path, byte[] data) throws Exception {
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] get(String path) throws Exception {
        try (InputStream in = new URL(AppServer.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void aRecordingIsPublishedToTheServer() throws Exception {
        int samples = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        Activity upload = publish(wav.array());
        await(() -> "上传成功".equals(tip(upload)));

        // the server now lists the song among the user's, and serves the recorded file back
        JsonArray mine = JsonParser.parseString(new String(get("/user/songs?userId=1"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("songList");
        JsonObject song = null;
        for (int i = 0; i < mine.size(); i++) {
            if ("我的小星星".equals(mine.get(i).getAsJsonObject().get("songName").getAsString())) {
                song = mine.get(i).getAsJsonObject();
            }
        }
        assertNotNull(song);
        String url = song.get("songFileUrl").getAsString();
        assertArrayEquals(wav.array(), get(url.substring(AppServer.baseUrl().length())));
    }

    /** The title touched on a phone: the emoji panel comes up at the foot of the screen, below the title. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void touchingTheTitleShowsTheFacePanel() throws Exception {
        Activity upload = open(new byte[44]);
        View title = upload.findViewById(R.id.record_upload_title_et);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        upload.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View panel = upload.findViewById(R.id.recordUploadInput);
        int[] top = new int[2];
        panel.getLocationInWindow(top);
        assertTrue(panel.isShown() && panel.getHeight() > 0 && title.isShown() && at[1] + title.getHeight() <= top[1]);
    }

    /** A titled children's recording published from the upload screen, opened as the mix screen opens it. */
    private static Activity publish(byte[] audio) throws Exception {
        Activity upload = open(audio);
        type(upload, R.id.record_upload_title_et, "我的小星星");
        click(upload, R.id.record_upload_child_tv);
        click(upload, R.id.record_upload_publish_tv);
        return upload;
    }

    /** The upload screen for a recording and its cover, opened as the mix screen opens it. */
    private static Activity open(byte[] audio) throws Exception {
        File record = write(GlobalVar.PATH_AUDIO + "/20261214101500.mp3", audio);
        File cover = write(GlobalVar.PATH_IMAGE + "/cover.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // as the mix screen (MixAudioActivity) opens the upload screen, with RecordFreeActivity's bundle
        Bundle data = new Bundle();
        data.putString("photoPath", cover.getAbsolutePath());
        data.putString("audioPath", record.getAbsolutePath());
        Intent open = new Intent("com.fendevel.qmtt.AUDIO_UPLOAD").putExtra("recordDuring", 1L).putExtra("data", data);
        return Robolectric.buildActivity(RecordUploadActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), RecordUploadActivity.class)).setup().get();
    }

    /** The server, restarted while the token comes back, answers the cover with a failure and no key: the upload ends as failed. */
    @Test
    public void aCoverTheServerRefusesEndsTheUpload() throws Exception {
        Activity upload = publish(new byte[44]);
        shadowOf(Looper.getMainLooper()).idle(); // the token is asked for
        while (OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        AppServer.reset();
        await(() -> "上传失败，已为您保存在本地".equals(tip(upload)));
    }

    /** The upload host is out of reach: the upload ends as failed and its progress closes. */
    @Test
    public void aCoverThatCannotGoUpEndsTheUpload() throws Exception {
        System.setProperty("qmtt.server", "http://127.0.0.1:9");
        try {
            Activity upload = publish(new byte[44]);
            await(() -> "上传失败，已为您保存在本地".equals(tip(upload)));
            assertEquals(View.GONE, upload.findViewById(R.id.record_upload_progress_rl).getVisibility());
        } finally {
            System.setProperty("qmtt.server", AppServer.baseUrl());
        }
    }

    @Test
    public void aBookRecordingFromTheBookSearchIsPublishedToTheServer() throws Exception {
        AtomicInteger heard = new AtomicInteger();
        RecordBookActivity record = openBookRecording(heard);
        click(record, R.id.record_main_button_tv);
        // the microphone has given its second (to whichever recorders read it)
        await(() -> heard.get() >= 44100);
        click(record, R.id.record_main_button_tv);
        click(record, R.id.record_next_tv);
        await(() -> shadowOf(record).peekNextStartedActivity() != null);

        Activity upload = Robolectric.buildActivity(RecordUploadActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
        click(upload, R.id.record_upload_child_tv);
        click(upload, R.id.record_upload_publish_tv);
        await(() -> "上传成功".equals(tip(upload)));
        JsonArray mine = JsonParser.parseString(new String(get("/user/songs?userId=1"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("songList");
        assertTrue(mine.toString(), mine.toString().contains("\"songName\":\"三只小猪\""));
    }

    @Test
    public void aBookRecordingListenedToAndPausedKeepsItsOwnLength() throws Exception {
        AtomicInteger heard = new AtomicInteger();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        RecordBookActivity record = openBookRecording(heard);
        long start = System.currentTimeMillis();
        click(record, R.id.record_main_button_tv);
        await(() -> heard.get() >= 44100);
        click(record, R.id.record_main_button_tv);
        long recorded = System.currentTimeMillis() - start;
        // listened to, paused, and a while later sent on
        click(record, R.id.record_play_iv);
        click(record, R.id.record_play_iv);
        Thread.sleep(500);
        click(record, R.id.record_next_tv);
        await(() -> shadowOf(record).peekNextStartedActivity() != null);

        Song song = shadowOf(record).getNextStartedActivity().getParcelableExtra("intent_song");
        assertTrue(song.getSongTime() + " ms of " + recorded, song.getSongTime() <= recorded);
    }

    /** The record screen as the book search opens it for a book it found, once the book's cover is in. */
    private static RecordBookActivity openBookRecording(AtomicInteger heard) {
        ShadowAudioRecord.setSourceProvider(r -> tone(heard));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Book book = new Book();
        book.setBookId(1);
        book.setBookName("三只小猪");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RecordBookActivity.class)
                .putExtra("intent_book", book).putExtra("intent_activity_id", -1);
        RecordBookActivity record = Robolectric.buildActivity(RecordBookActivity.class, open).setup().get();
        // the book's cover, the recording's cover, is in
        await(() -> record.findViewById(R.id.record_desc_tv).getVisibility() == View.GONE);
        return record;
    }

    /** Strength of the tone of frequency f in 44100 Hz samples (its amplitude, for a steady tone). */
    private static double level(short[] s, int n, double f) {
        double re = 0, im = 0;
        for (int i = 0; i < n; i++) {
            re += s[i] * Math.cos(2 * Math.PI * f * i / 44100);
            im += s[i] * Math.sin(2 * Math.PI * f * i / 44100);
        }
        return 2 * Math.hypot(re, im) / n;
    }

    private static ShadowAudioRecord.AudioRecordSource tone(AtomicInteger heard) {
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] b, int off, int size, boolean blocking) {
                int at = heard.get(), n = Math.min(size, 44100 - at);
                for (int i = 0; i < n; i++) {
                    b[off + i] = (short) (4000 * Math.sin(2 * Math.PI * 1000 * (at + i) / 44100));
                }
                heard.addAndGet(n);
                return n;
            }
        };
    }

    /** 小星星 is fetched; 两只老虎 is tapped and, before its download is in, 小星星 again: 小星星 keeps its own file. */
    @Test
    public void aTrackTappedWhileAnotherDownloadsKeepsItsOwnFile() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity bgm = Robolectric.buildActivity(RecordBgmActivity.class).setup().get();
        RecyclerView list = bgm.findViewById(R.id.refresh_rv);
        await(() -> list.getAdapter().getItemCount() > 1);
        click(bgmRow(list, "小星星"));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        bgmRow(list, "两只老虎").performClick();
        bgmRow(list, "小星星").performClick();
        awaitAnswers();
        click(bgm, R.id.head_right_tv);
        assertEquals("小星星.wav", new File(shadowOf(bgm).getResultIntent().getStringExtra(ParameterConstant.bgmusicPath)).getName());
    }

    private static View bgmRow(RecyclerView list, String name) {
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.item_bgm_name_tv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no track " + name);
    }

    @Test
    public void aRecordingOverAPickedBackgroundTrackIsMixedWithIt() throws Exception {
        // each time the microphone opens, it hears one second of a 1000 Hz tone
        Map<AudioRecord, AtomicInteger> heard = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(r -> tone(heard.computeIfAbsent(r, k -> new AtomicInteger())));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<RecordFreeActivity> screen = Robolectric.buildActivity(RecordFreeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordFreeActivity.class)).setup();
        RecordFreeActivity record = screen.get();
        click(record, R.id.record_main_button_tv);
        await(() -> heard.values().stream().anyMatch(h -> h.get() == 44100));
        click(record, R.id.record_main_button_tv);

        // a cover from the gallery, through the crop screen
        click(record, R.id.record_img_rl);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.menu_first));
        Intent pick = shadowOf(record).getNextStartedActivity();
        shadowOf(record).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(record).getNextStartedActivity();
        write(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), get("/image/cover.png"));
        shadowOf(record).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // next: the mix screen, where the background track is picked from the server's list
        click(record, R.id.record_next_iv);
        Intent toMix = shadowOf(record).getNextStartedActivity();
        MixAudioActivity mix = Robolectric.buildActivity(MixAudioActivity.class, toMix).setup().get();
        click(mix.findViewById(R.id.localMusicRL));
        Intent toBgm = shadowOf(mix).getNextStartedActivity();
        Activity bgm = Robolectric.buildActivity(RecordBgmActivity.class,
                new Intent(toBgm).setClass(mix, RecordBgmActivity.class)).setup().get();
        RecyclerView list = bgm.findViewById(R.id.refresh_rv);
        await(() -> list.getAdapter().getItemCount() > 1);
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if ("摇篮曲".equals(((TextView) row.findViewById(R.id.item_bgm_name_tv)).getText().toString())) {
                click(row);
            }
        }
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(bgm, R.id.head_right_tv);
        shadowOf(mix).receiveResult(toBgm, shadowOf(bgm).getResultCode(), shadowOf(bgm).getResultIntent());
        await(() -> mix.findViewById(R.id.loadingRL).getVisibility() == View.GONE);

        click(mix.findViewById(R.id.nextTV));
        await(() -> shadowOf(mix).peekNextStartedActivity() != null);
        Intent toUpload = shadowOf(mix).getNextStartedActivity();
        assertEquals("com.fendevel.qmtt.AUDIO_UPLOAD", toUpload.getAction());
        short[] pcm = new short[44100];
        int[] n = new int[1];
        DecodeEngine.decode(new File(toUpload.getBundleExtra("data").getString("audioPath")), 0, 1000, (s, count) -> {
            System.arraycopy(s, 0, pcm, n[0], Math.min(count, pcm.length - n[0]));
            n[0] = Math.min(pcm.length, n[0] + count);
        }, null);
        // its first second: the voice near full strength, the track (song 16's tone, 262 Hz raised 4 semitones,
        // 8000 high) under it at the mix's 0.2
        assertEquals(4000, level(pcm, n[0], 1000), 1000);
        assertEquals(0.2 * 8000, level(pcm, n[0], 262 * Math.pow(2, 4 / 12.0)), 400);
        screen.destroy();
    }
}
