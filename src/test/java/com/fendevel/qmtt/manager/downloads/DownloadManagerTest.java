package com.fendevel.qmtt.manager.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fendevel.qmtt.AppTestBase;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.database.dao.DaoMaster;
import com.fendevel.qmtt.database.dao.DaoSession;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.download.DownloadState;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.FileUtils;

import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import appserver.AppServer;

/**
 * The core download manager against files served by the server stand-in: the states a record goes
 * through, where the file lands (the paths QmttApplication sets), and the failure of a missing file.
 */
public class DownloadManagerTest extends AppTestBase {

    /** Records the state of its download at each callback, as the downloading list's holder sees it. */
    private static class StateLog extends DownloadViewHolder {
        final List<DownloadState> states = Collections.synchronizedList(new ArrayList<>());

        StateLog() {
            super(new View(RuntimeEnvironment.getApplication()));
        }

        @Override public void onWaiting() { states.add(downloadInfo.getEnumState()); }
        @Override public void onStarted() { states.add(downloadInfo.getEnumState()); }
        @Override public void onSuccess(File result) { states.add(downloadInfo.getEnumState()); }
        @Override public void onError(Throwable ex, boolean isOnCallback) { states.add(downloadInfo.getEnumState()); }
    }

    /** A song as the server sends it (no downloadFlag). */
    private static Song song(long id, String name, String path) {
        Song song = new Song();
        song.setSongId(id);
        song.setSongName(name);
        song.setSongFileUrl(AppServer.baseUrl() + path);
        return song;
    }

    private static DownloadInfo record(long songId) {
        for (DownloadInfo info : DbManager.INSTANCE.getAllDownloadInfo()) {
            if (info.getSongId() == songId) {
                return info;
            }
        }
        return null;
    }

    /** Keeps every database write the app queues from now on: DbManager starts a greenDAO async session for each. */
    private static List<AsyncSession> keepWrites() {
        List<AsyncSession> writes = new CopyOnWriteArrayList<>();
        DaoSession held = ReflectionHelpers.getField(DbManager.INSTANCE, "mDaoSession");
        ReflectionHelpers.setField(DbManager.INSTANCE, "mDaoSession", new DaoSession(held.getDatabase(),
                IdentityScopeType.Session, ReflectionHelpers.getField(new DaoMaster(held.getDatabase()), "daoConfigMap")) {
            @Override
            public AsyncSession startAsyncSession() {
                AsyncSession write = super.startAsyncSession();
                writes.add(write);
                return write;
            }
        });
        return writes;
    }

    /** Waits, leaving the main looper's messages unrun, until each of the writes has landed. */
    private static void land(List<AsyncSession> writes) {
        for (AsyncSession write : writes) {
            assertTrue(write.waitForCompletion(10000));
        }
    }

    @Test
    public void songIsQueuedDownloadedAndFinishedIntoTheMusicFolder() throws Exception {
        // no external storage on the host: the app's own files folder
        String root = RuntimeEnvironment.getApplication().getFilesDir().getPath() + "/QMTT";
        assertEquals(root + "/mymusic/music", GlobalVar.PATH_DOWNLOAD_MUSIC);
        assertEquals(root + "/mymusic/lrc", GlobalVar.PATH_DOWNLOAD_LRC);
        assertTrue(new File(GlobalVar.PATH_DOWNLOAD_MUSIC).isDirectory());

        StateLog log = new StateLog();
        assertTrue(DownloadManager.INSTANCE.startDownload(AppServer.baseUrl() + "/audio/song7201.wav", 7201, "数鸭子",
                0, 1, null, 0, true, log));
        DownloadInfo info = log.getDownloadInfo();
        assertTrue(DownloadManager.INSTANCE.getDownloadingList().contains(info));

        await(() -> log.states.contains(DownloadState.FINISHED));
        assertEquals(DownloadState.WAITING, log.states.get(0));
        assertTrue(log.states.contains(DownloadState.STARTED));
        File file = new File(GlobalVar.PATH_DOWNLOAD_MUSIC, "song7201.wav");
        assertEquals(file.getPath(), info.getFileSavePath());
        assertTrue(file.length() > 44);
        assertEquals(file.length(), FileUtils.getFileSize(GlobalVar.PATH_DOWNLOAD_MUSIC + "/song7201.wav"));
        assertFalse(DownloadManager.INSTANCE.getDownloadingList().contains(info));
        await(() -> record(7201) != null && record(7201).getEnumState() == DownloadState.FINISHED);
        assertTrue(DbManager.INSTANCE.isSongDownloaded(7201));

        // deleting the downloaded song removes its file and its downloaded mark
        boolean[] deleted = {false};
        DbManager.INSTANCE.deleteDownloadedSongs(Collections.singletonList(DbManager.INSTANCE.getSongBySongId(7201)),
                op -> deleted[0] = true);
        await(() -> deleted[0]);
        assertFalse(file.exists());
        assertFalse(DbManager.INSTANCE.isSongDownloaded(7201));
    }

    @Test
    public void aRemovedDownloadLeavesNoRecord() throws Exception {
        // as in a fresh process, the manager holds no records of an earlier test's database
        ReflectionHelpers.<List<?>>getField(DownloadManager.INSTANCE, "downloadInfoList").clear();
        List<AsyncSession> writes = keepWrites();
        StateLog log = new StateLog();
        assertTrue(DownloadManager.INSTANCE.startDownload(AppServer.baseUrl() + "/audio/song7205.wav", 7205, "丢手绢",
                0, 1, null, 0, true, log));
        // removed once its record has landed with its id, while the transfer's callbacks wait on the main looper:
        // no save of the record is then in flight to land after the delete (each write is an async session of its own)
        land(writes);
        assertTrue(record(7205) != null);
        DownloadManager.INSTANCE.removeDownload(log.getDownloadInfo());
        // the delete lands; then the transfer's callbacks, the cancel's among them, run and what they write lands
        land(writes);
        await(() -> writes.stream().allMatch(AsyncSession::isCompleted));
        assertEquals(null, record(7205));
        assertTrue(DownloadManager.INSTANCE.getDownloadingList().stream().noneMatch(i -> i.getSongId() == 7205));
    }

    @Test
    public void missingFileEndsInErrorAndForbiddenOrEmptySongsAreNotQueued() throws Exception {
        Song missing = song(7202, "不存在", "/upload/missing7202.bin");
        assertTrue(DownloadManager.INSTANCE.startDownload(missing));
        await(() -> record(7202) != null && record(7202).getEnumState() == DownloadState.ERROR);
        assertFalse(DbManager.INSTANCE.isSongDownloaded(7202));
        assertTrue(DownloadManager.INSTANCE.getDownloadingList().stream().anyMatch(i -> i.getSongId() == 7202));

        Song forbidden = song(7203, "禁止下载", "/audio/song7203.wav");
        forbidden.setDownloadFlag(1);
        assertFalse(DownloadManager.INSTANCE.startDownload(forbidden));
        assertEquals("该歌曲暂不支持下载", ShadowToast.getTextOfLatestToast());
        Song noUrl = song(7204, "没有地址", "");
        noUrl.setSongFileUrl("");
        assertFalse(DownloadManager.INSTANCE.startDownload(noUrl));
        assertTrue(DownloadManager.INSTANCE.getDownloadingList().stream()
                .noneMatch(i -> i.getSongId() == 7203 || i.getSongId() == 7204));
    }
}
