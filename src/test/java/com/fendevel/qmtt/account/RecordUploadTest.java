package com.fendevel.qmtt.account;

import static com.fendevel.qmtt.account.AccountTest.click;
import static com.fendevel.qmtt.account.AccountTest.tip;
import static com.fendevel.qmtt.account.AccountTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.record.RecordUploadActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;

/**
 * Job 9, its upload half: a recording as the record screens hand it to the upload screen (a WAV, which the
 * MP3Recorder stand-in writes, and a cover) is published, through qiniu's UploadManager pointed at the server.
 */
public class RecordUploadTest extends AppTestBase {

    @After
    public void loggedOut() {
        AccountTest.loggedOut();
    }

    @Before
    public void loggedIn() {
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
        File record = write(GlobalVar.PATH_AUDIO + "/20261214101500.mp3", wav.array());
        File cover = write(GlobalVar.PATH_IMAGE + "/cover.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        // as the mix screen (MixAudioActivity) opens the upload screen, with RecordFreeActivity's bundle
        Bundle data = new Bundle();
        data.putString("photoPath", cover.getAbsolutePath());
        data.putString("audioPath", record.getAbsolutePath());
        Intent open = new Intent("com.fendevel.qmtt.AUDIO_UPLOAD").putExtra("recordDuring", 1L).putExtra("data", data);
        Activity upload = Robolectric.buildActivity(RecordUploadActivity.class,
                open.setClass(RuntimeEnvironment.getApplication(), RecordUploadActivity.class)).setup().get();

        type(upload, R.id.record_upload_title_et, "我的小星星");
        click(upload, R.id.record_upload_child_tv);
        click(upload, R.id.record_upload_publish_tv);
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
}
