package com.fendevel.qmtt.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.download.DownloadState;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** The core version's greenDAO store (qmtt.db) as DbManager is called by the player and the download manager. */
public class DbManagerTest extends AppTestBase {

    @Test
    public void savesAndReadsBackASongAndADownloadRecord() throws Exception {
        DbManager db = DbManager.INSTANCE;
        long songId = 7001;
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "s7001.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        User user = new User();
        user.setUserId(7101L);
        user.setNickname("故事姐姐");
        Song song = new Song();
        song.setSongId(songId);
        song.setSongName("小星星");
        song.setSongFileUrl(file.getPath());
        song.setIsDownloaded(1);
        song.setUserId(7101);
        song.setUser(user);
        db.saveSong(song);

        await(() -> db.getUserByUserId(7101) != null);
        Song back = db.getSongBySongId(songId);
        assertEquals("小星星", back.getSongName());
        assertEquals("故事姐姐", back.getUser().getNickname());
        assertTrue(db.isSongDownloaded(songId));
        assertTrue(db.getDownloadedSongs().stream().anyMatch(s -> s.getSongId() == songId));
        // saving again updates the row rather than adding one
        song.setSongName("小星星(新)");
        db.saveSong(song);
        assertEquals("小星星(新)", db.getSongBySongId(songId).getSongName());
        // marked downloaded but its file gone: not downloaded
        assertTrue(file.delete());
        assertFalse(db.isSongDownloaded(songId));

        DownloadInfo info = new DownloadInfo();
        info.setUrl("http://127.0.0.1/audio/song7002.wav");
        info.setLabel("两只老虎");
        info.setFileSavePath("/music/song7002.wav");
        info.setSongId(7002);
        info.setFileLength(1234);
        info.setEnumState(DownloadState.STARTED);
        db.saveDownloadInfo(info);
        await(() -> db.getDownloadInfoByLabelAndPath("两只老虎", "/music/song7002.wav") != null);
        DownloadInfo stored = db.getDownloadInfoByLabelAndPath("两只老虎", "/music/song7002.wav");
        assertEquals(7002, stored.getSongId());
        assertEquals(1234, stored.getFileLength());
        assertEquals(DownloadState.STARTED, stored.getEnumState());
        assertNull(db.getDownloadInfoByLabelAndPath("两只老虎", "/music/other.wav"));

        // the raw SQL over the download and songs tables finds the downloading and the downloaded song
        Song other = new Song();
        other.setSongId(7003);
        List<Song> found = db.getDownloadedOrDownloadingSongs(Arrays.asList(song, stored.convertToSong(), other));
        assertEquals(2, found.size());
        assertTrue(found.stream().anyMatch(s -> s.getSongId() == 7002));
        assertTrue(found.stream().anyMatch(s -> s.getSongId() == songId));

        db.deleteDownloadInfo(stored);
        await(() -> db.getDownloadInfoByLabelAndPath("两只老虎", "/music/song7002.wav") == null);
        assertNotNull(db.getSongBySongId(songId));
    }
}
