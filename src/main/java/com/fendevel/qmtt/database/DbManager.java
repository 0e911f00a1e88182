/*
 * Wraps the app's single greenDAO session over the local database qmtt.db and gives screens one
 * place to read and change songs, folders and their playlist rows, recent plays, downloads, users,
 * radios, albums, books and JSON caches. Reads run synchronously on the caller's thread. Most
 * writes are queued on a fresh AsyncSession per call, often inside runInTx, and report to an
 * optional listener on the main thread. Folder membership lives in PlayList rows whose TypeId is
 * the folder id, and methods that change the rows of a folder they keep then recount those rows
 * and store the count in the folder's filesCount. Songs and download records keep a userId that is
 * resolved to a User row when loaded and saved alongside them.
 */
package com.fendevel.qmtt.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.database.dao.DaoMaster;
import com.fendevel.qmtt.database.dao.DaoSession;
import com.fendevel.qmtt.database.dao.DownloadInfoDao;
import com.fendevel.qmtt.database.dao.FolderDao;
import com.fendevel.qmtt.database.dao.JsonCacheDao;
import com.fendevel.qmtt.database.dao.PlayListDao;
import com.fendevel.qmtt.database.dao.RecentlyDisplayDao;
import com.fendevel.qmtt.database.dao.SongDao;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.PlayList;
import com.fendevel.qmtt.entity.song.RecentlyDisplay;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.manager.controller.FolderCtrl;
import com.fendevel.qmtt.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.xutils.x;

/**
 * An enum with one constant, so the JVM creates the manager once, lazily and thread-safely on
 * first use of INSTANCE, and init() runs exactly then.
 */
public enum DbManager {
    INSTANCE;

    private final boolean ENCRYPTED = false;

    /**
     * The one session shared by every method; all DAOs and async sessions come from it, and it is
     * set only in init().
     */
    private DaoSession mDaoSession;

    DbManager() {
        init();
    }

    /**
     * The same single instance as INSTANCE, for callers that ask for it by method.
     */
    public static DbManager getInstance() {
        return INSTANCE;
    }

    private void init() {
        // Uses the application context from x.app(), so that must be set up before INSTANCE is
        // first touched.
        MyDbHelper devOpenHelper = new MyDbHelper(x.app(), "qmtt.db");
        // ENCRYPTED is false, so the writable database is the one opened here.
        Database database = ENCRYPTED ? devOpenHelper.getReadableDb() : devOpenHelper.getWritableDb();
        mDaoSession = new DaoMaster(database).newSession();
    }

    /**
     * Synchronized on the enum instance, the same lock the synchronized query methods hold, so a
     * queued transaction body calling this waits while one of those runs on another thread.
     */
    private synchronized DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Returns a new AsyncSession on each call, so a listener set on it hears only about the
     * operations queued through that one session.
     */
    private AsyncSession getAsyncSession() {
        return mDaoSession.startAsyncSession();
    }

    public synchronized List<Folder> getSystemFolders() {
        return getDaoSession().getFolderDao().queryBuilder().where(FolderDao.Properties.IsSystemFolder.eq(1)).list();
    }

    /**
     * Resolves each PlayList row of the folder to its Song, keeping row order. Rows whose song no
     * longer exists are left out of the result and queued for deletion, which also recounts the
     * folder. That cleanup is asynchronous and may not have finished when this list is returned.
     * Example: rows for songs 4, 7 and 9 with song 7 deleted give [4, 9] and queue removal of the
     * row for 7.
     */
    public synchronized List<Song> getSongsByFolderId(final long id) {
        List<Song> songArrayList = new ArrayList<>();
        List<PlayList> playListTemp = getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.TypeId.eq(id)).list();
        if (playListTemp != null) {
            for (PlayList playList : playListTemp) {
                Song song = getSongBySongId(playList.getSongId());
                if (song == null) {
                    deleteSongFromFolder(id, playList.getSongId());
                } else {
                    songArrayList.add(song);
                }
            }
        }
        return songArrayList;
    }

    /**
     * Queued, not done on return; insertOrReplace writes the row by its key, adding it if new.
     */
    public void saveFolder(Folder folder) {
        getAsyncSession().insertOrReplace(folder);
    }

    /**
     * As saveFolder(Folder); the listener, when given, is called on the main thread once it is saved.
     */
    public void saveFolder(Folder folder, AsyncOperationListener listener) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.setListenerMainThread(listener);
        asyncSession.insertOrReplace(folder);
    }

    /**
     * Loads by primary key and returns null if there is no row. A userId of 0 means no user;
     * otherwise the User row is attached when the song has none yet, and nothing is attached if
     * that user is missing.
     */
    public Song getSongBySongId(long songId) {
        Song song = getDaoSession().getSongDao().load(songId);
        if (song != null && song.getUserId() != 0 && song.getUser() == null) {
            User user = getUserByUserId(song.getUserId());
            if (user != null) {
                song.setUser(user);
            }
        }
        return song;
    }

    /**
     * Returns the first folder with exactly that name, or null when none match; if names repeat,
     * only the first one is ever returned.
     */
    public Folder getFolderByName(String folderName) {
        List<Folder> folders = getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.FolderName.eq(folderName)).list();
        Folder folder = null;
        if (folders != null && folders.size() > 0) {
            folder = folders.get(0);
        }
        return folder;
    }

    /**
     * The folder is looked up by name when the transaction runs, not at call time, and if it is
     * gone nothing is deleted. After each song's row for that folder is deleted, the rows left are
     * counted and stored. Example: 5 rows with 2 of the songs deleted stores 3.
     */
    public void deleteSongsFromFolder(final String folderName, final List<Song> songs, AsyncOperationListener listener) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.setListenerMainThread(listener);
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                Folder folder = getFolderByName(folderName);
                if (folder != null) {
                    for (Song song : songs) {
                        getDaoSession().getPlayListDao().queryBuilder()
                                .where(PlayListDao.Properties.SongId.eq(song.getSongId()),
                                        PlayListDao.Properties.TypeId.eq(folder.getId())).buildDelete()
                                .executeDeleteWithoutDetachingEntities();
                    }
                    int filesCount = getDaoSession().getPlayListDao().queryBuilder()
                            .where(PlayListDao.Properties.TypeId.eq(folder.getId())).list().size();
                    folder.setFilesCount(filesCount);
                    getDaoSession().getFolderDao().update(folder);
                }
            }
        });
    }

    /**
     * Removes one song from one folder in its own queued transaction, with no listener, then
     * recounts; getSongsByFolderId uses it for rows whose song is missing.
     */
    private void deleteSongFromFolder(final long id, final long songId) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                Folder folder = getDaoSession().getFolderDao().load(id);
                if (folder != null) {
                    getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.SongId.eq(songId),
                            PlayListDao.Properties.TypeId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
                    int filesCount = getDaoSession().getPlayListDao().queryBuilder()
                            .where(PlayListDao.Properties.TypeId.eq(folder.getId())).list().size();
                    folder.setFilesCount(filesCount);
                    getDaoSession().getFolderDao().update(folder);
                }
            }
        });
    }

    /**
     * Empties the folder: deletes all its PlayList rows and keeps the folder row, so the recount
     * then stores 0.
     */
    public void deleteSongFromFolder(final long id) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                Folder folder = getDaoSession().getFolderDao().load(id);
                if (folder != null) {
                    getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.TypeId.eq(id)).buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                    int filesCount = getDaoSession().getPlayListDao().queryBuilder()
                            .where(PlayListDao.Properties.TypeId.eq(folder.getId())).list().size();
                    folder.setFilesCount(filesCount);
                    getDaoSession().getFolderDao().update(folder);
                }
            }
        });
    }

    /**
     * Synchronous check on the caller's thread; true if at least one row links the song to the
     * folder.
     */
    public boolean isSongExistInFolder(long folderId, long songId) {
        List<PlayList> playLists = getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.TypeId.eq(folderId),
                PlayListDao.Properties.SongId.eq(songId)).list();
        return playLists.size() > 0;
    }

    /**
     * Adds the song to the folder at most once: if a row already links them, or the folder is
     * missing, nothing changes. The song row is saved only when no row with its id exists, so a
     * stored song is not overwritten. Example: a folder with 3 rows gets a 4th and filesCount 4;
     * adding the same song again leaves 4.
     */
    public void addSongInFolder(final long folderId, final Song song) {
        getAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                Folder folder = getDaoSession().getFolderDao().load(folderId);
                if (folder != null) {
                    List<PlayList> playLists = getDaoSession().getPlayListDao().queryBuilder().
                            where(PlayListDao.Properties.TypeId.eq(folderId),
                                    PlayListDao.Properties.SongId.eq(song.getSongId())).list();
                    if (playLists == null || playLists.size() <= 0) {
                        PlayList playList = new PlayList();
                        playList.setTypeId(folderId);
                        playList.setSongId(song.getSongId());
                        playList.setSong(song);
                        getDaoSession().getPlayListDao().insert(playList);
                        Song songsTemp = getDaoSession().getSongDao().load(song.getSongId());
                        if (songsTemp == null) {
                            getDaoSession().getSongDao().save(song);
                        }
                        int fileCount = getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.TypeId.eq(folder.getId())).list().size();
                        folder.setFilesCount(fileCount);
                        getDaoSession().getFolderDao().update(folder);
                    }
                }
            }
        });
    }

    /**
     * Deletes the folder row and all its PlayList rows in one transaction; Song rows stay, even
     * when no other folder holds them.
     */
    public void deleteFolder(final long folderId) {
        getAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                getDaoSession().getFolderDao().deleteByKey(folderId);
                getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.TypeId.eq(folderId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    /**
     * As deleteFolder(long); the listener, when given, is called on the main thread afterwards.
     */
    public void deleteFolder(final long folderId, AsyncOperationListener listener) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.setListenerMainThread(listener);
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                getDaoSession().getFolderDao().deleteByKey(folderId);
                getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.TypeId.eq(folderId))
                        .buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    /**
     * The collected albums (AlbumDao).
     */
    public List<Album> getAlbums() {
        // Returns a new list, so a caller changing it does not change the list loadAll gave.
        return new ArrayList<>(getDaoSession().getAlbumDao().loadAll());
    }

    /**
     * Removes a collected album; the listener, when given, is called on the main thread afterwards.
     */
    public void deleteAlbumByAlbumId(long albumId, AsyncOperationListener listener) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.setListenerMainThread(listener);
        final long key = albumId;
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                getDaoSession().getAlbumDao().deleteByKey(key);
            }
        });
    }

    /**
     * Downloaded songs whose name contains the text.
     */
    public List<Song> getDownloadedSongsByName(String name) {
        // The name is wrapped in % for a substring LIKE; % or _ inside it act as wildcards, and an
        // empty name matches every downloaded song.
        return getDaoSession().getSongDao().queryBuilder().where(SongDao.Properties.IsDownloaded.eq(1),
                SongDao.Properties.SongName.like("%" + name + "%")).list();
    }

    public List<Folder> getNoSystemFolders() {
        List<Folder> folders = new ArrayList<>();
        List<Folder> folderTemp = getDaoSession().getFolderDao().queryBuilder().where(FolderDao.Properties.IsSystemFolder.notEq(1)).list();
        folders.addAll(folderTemp);
        return folders;
    }

    /**
     * True only when a song has both that id and Source 101.
     */
    public boolean isMyRecordSong(long songId) {
        List<Song> songs = getDaoSession().getSongDao().queryBuilder().where(SongDao.Properties.SongId.eq(songId),
                SongDao.Properties.Source.eq(101)).list();
        return songs != null && songs.size() > 0;
    }

    public void saveSong(Song song) {
        // Existence is checked through getSongBySongId, which may attach a User to the loaded row;
        // only whether a row exists decides insert or update.
        Song songDB = getSongBySongId(song.getSongId());
        if (songDB == null) {
            getDaoSession().getSongDao().insert(song);
        } else {
            getDaoSession().getSongDao().update(song);
        }
        // The session keeps no caller's object, so a screen's song (with its batch selection)
        // is not what later queries hand out.
        getDaoSession().getSongDao().detach(song);
        //多主表关联保存user
        if (song.getUser() != null) {
            // Queued in its own transaction, so the user may be written after this method returns,
            // while the song was written synchronously.
            saveUser(song.getUser());
        }
    }

    /**
     * Returns a new list, empty rather than null when nothing matches.
     */
    public List<Song> getDownloadedSongs() {
        List<Song> songs = new ArrayList<>();
        List<Song> temp = getDaoSession().getSongDao().queryBuilder().where(SongDao.Properties.IsDownloaded.eq(1)).list();
        if (temp != null) {
            songs.addAll(temp);
        }
        return songs;
    }

    /**
     * In one transaction, for each song: clears the downloaded flag on the given object and stores
     * it, deletes its file, then removes it from every folder holding it and recounts each of
     * those folders. The caller's Song objects are changed. A song in no folder skips the folder
     * step.
     */
    public void deleteDownloadedSongs(final List<Song> songs, AsyncOperationListener listener) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.setListenerMainThread(listener);
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (Song song : songs) {
                    //song is_download state turn to 0
                    song.setIsDownloaded(0);
                    getDaoSession().getSongDao().update(song);
                    //delete song file
                    FileUtils.deleteFile(song.getSongFileUrl());
                    //delete song from folder
                    List<PlayList> playLists = getDaoSession().getPlayListDao().queryBuilder()
                            .where(PlayListDao.Properties.SongId.eq(song.getSongId())).list();
                    if (playLists == null || playLists.size() == 0) continue;
                    for (PlayList playList : playLists) {
                        Folder folder = getDaoSession().getFolderDao().load(playList.getTypeId());
                        if (folder != null) {
                            getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.SongId.eq(song.getSongId()),
                                    PlayListDao.Properties.TypeId.eq(folder.getId())).buildDelete()
                                    .executeDeleteWithoutDetachingEntities();
                            int fileCount = getDaoSession().getPlayListDao().queryBuilder()
                                    .where(PlayListDao.Properties.TypeId.eq(folder.getId())).list().size();
                            folder.setFilesCount(fileCount);
                            getDaoSession().getFolderDao().update(folder);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removes the songs from every system folder except the one named by the literal below, and
     * recounts each of those folders even when none of the songs were in it.
     */
    public void deleteSystemFolderSongs(final List<Song> songs, AsyncOperationListener listener) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.setListenerMainThread(listener);
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                List<Folder> systemFolders = getSystemFolders();
                for (Folder folder : systemFolders) {
                    if (!folder.getFolderName().equals("收藏")) {
                        for (Song song : songs) {
                            getDaoSession().getPlayListDao().queryBuilder().where(PlayListDao.Properties.SongId.eq(song.getSongId()),
                                    PlayListDao.Properties.TypeId.eq(folder.getId())).buildDelete()
                                    .executeDeleteWithoutDetachingEntities();
                        }
                        int fileCount = getDaoSession().getPlayListDao().queryBuilder()
                                .where(PlayListDao.Properties.TypeId.eq(folder.getId())).list().size();
                        folder.setFilesCount(fileCount);
                        getDaoSession().getFolderDao().update(folder);
                    }
                }
            }
        });
    }

    /**
     * Deletes only the Song row; PlayList rows pointing at it stay, and getSongsByFolderId drops
     * and removes such rows when it finds the song missing.
     */
    public void deleteSong(final long songId) {
        getAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                getDaoSession().getSongDao().deleteByKey(songId);
            }
        });
    }

    /**
     * Needs both the stored downloaded flag and the file on disk; when both hold, the stored path
     * is copied into the given song. Example: a row with isDownloaded 1 whose file was removed
     * returns false and leaves the song unchanged. Null gives false.
     */
    public boolean isSongDownloaded(Song song) {
        if (song == null) return false;
        List<Song> songListDb = getDaoSession().getSongDao().queryBuilder()
                .where(SongDao.Properties.SongId.eq(song.getSongId()),
                        SongDao.Properties.IsDownloaded.eq(1)).list();
        //判断数据库存储和文件是否都存在
        if (songListDb != null && songListDb.size() > 0) {
            String filePath = songListDb.get(0).getSongFileUrl();
            if (FileUtils.isFileExists(filePath)) {
                song.setSongFileUrl(filePath);
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the song of that id is marked downloaded and its file is on disk.
     */
    public boolean isSongDownloaded(long songId) {
        // The check queries only by id, so a temporary Song holding the id is enough; the path set
        // on it is discarded.
        Song song = new Song();
        song.setSongId(songId);
        return isSongDownloaded(song);
    }

    /**
     * Unlike the Song overloads, this checks only the stored flag, not the file; it matches
     * SongRealId against the song table and writes the stored path into the given object. Null
     * gives false.
     */
    public boolean isSongDownloaded(RecentlyDisplay recentlyDisplay) {
        if (recentlyDisplay != null) {
            List<Song> songListDb = getDaoSession().getSongDao().queryBuilder()
                    .where(SongDao.Properties.SongId.eq(recentlyDisplay.getSongRealId()),
                            SongDao.Properties.IsDownloaded.eq(1)).list();
            if (songListDb != null && songListDb.size() > 0) {
                String filePath = songListDb.get(0).getSongFileUrl();
                recentlyDisplay.setSongFilePath(filePath);
                return true;
            }
        }
        return false;
    }

    public List<RecentlyDisplay> getRecentDisplays() {
        List<RecentlyDisplay> displays = new ArrayList<>();
        // Newest first, by DisplayTime descending; an empty list rather than null when there are
        // none.
        List<RecentlyDisplay> temp = getDaoSession().getRecentlyDisplayDao().queryBuilder().orderDesc(RecentlyDisplayDao.Properties.DisplayTime).list();
        if (temp != null) {
            displays.addAll(temp);
        }
        return displays;
    }

    /**
     * The deletes run inside this session's transaction, so they are done before this listener
     * fires.
     */
    public void deleteRecentDisplays(final List<Song> songs, AsyncOperationListener listener) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.setListenerMainThread(listener);
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                for (Song song : songs) {
                    // Matches rows whose SongRealId equals the song's id; a song with no rows is
                    // simply skipped.
                    getDaoSession().getRecentlyDisplayDao().
                            queryBuilder().where(RecentlyDisplayDao.Properties.SongRealId.eq(song.getSongId())).
                            buildDelete().executeDeleteWithoutDetachingEntities();
                }
            }
        });
    }

    /**
     * The same delete for one song, queued with no listener.
     */
    public void deleteRecentDisplay(final Song song) {
        getAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                getDaoSession().getRecentlyDisplayDao().
                        queryBuilder().where(RecentlyDisplayDao.Properties.SongRealId.eq(song.getSongId())).
                        buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });

    }

    /**
     * The query is built on the caller's thread and run on the async thread; the listener receives
     * the List<Song> as the operation's result on the main thread, newest CreateTime first.
     */
    public void getSongsBySource(int source, AsyncOperationListener listener) {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.setListenerMainThread(listener);
        QueryBuilder<Song> builder = getDaoSession().getSongDao().queryBuilder();
        builder.where(SongDao.Properties.Source.eq(source)).orderDesc(SongDao.Properties.CreateTime);
        asyncSession.queryList(builder.build());
    }

    /**
     * Synchronous form of the method above with the same order; returns an empty list rather than
     * null.
     */
    public List<Song> getSongsBySource(int source) {
        List<Song> songs = new ArrayList<>();
        List<Song> temp = getDaoSession().getSongDao().queryBuilder()
                .where(SongDao.Properties.Source.eq(source))
                .orderDesc(SongDao.Properties.CreateTime).list();
        if (temp != null) {
            songs.addAll(temp);
        }
        return songs;
    }


    /**
     * 把songdb表中的所有大于0的taskId的值修改为0
     */
    public void removeSongTaskId() {
        AsyncSession asyncSession = getAsyncSession();
        asyncSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // Loads all rows with TaskId above 0 and updates each inside the same transaction,
                // so they change together.
                List<com.fendevel.qmtt.entity.song.Song> songList = getDaoSession().getSongDao().queryBuilder().where(SongDao.Properties.TaskId.gt(0)).list();
                if (songList != null && songList.size() > 0) {
                    for (com.fendevel.qmtt.entity.song.Song song : songList) {
                        song.setTaskId(0);
                        getDaoSession().getSongDao().update(song);
                    }
                }
            }
        });
    }


    /**
     * greenDAO save updates when the entity already has a key and inserts otherwise; queued in its
     * own transaction.
     */
    public void saveJsonCache(final JsonCache jsonCache) {
        getDaoSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                getDaoSession().getJsonCacheDao().save(jsonCache);
            }
        });
    }

    /**
     * A cache entry is identified by key and classId together; returns the first match or null.
     */
    public JsonCache getJsonCache(String key, long classId) {
        List<JsonCache> cacheList = getDaoSession().getJsonCacheDao().queryBuilder()
                .where(JsonCacheDao.Properties.Key.eq(key),
                        JsonCacheDao.Properties.ClassId.eq(classId)).list();
        JsonCache cache = null;
        if (cacheList != null && cacheList.size() > 0) {
            cache = cacheList.get(0);
        }
        return cache;
    }

    public List<Radio> getRadios() {
        List<Radio> list = new ArrayList<>();
        List<Radio> temp = getDaoSession().getRadioDao().loadAll();
        if (temp != null) {
            list.addAll(temp);
        }
        return list;
    }

    /**
     * Each radio is queued as its own insertOrReplace on a separate async session, not as one
     * transaction.
     */
    public void saveRadios(List<Radio> radios) {
        for (Radio radio : radios) {
            saveRadio(radio);
        }
    }

    private void saveRadio(Radio radio) {
        getAsyncSession().insertOrReplace(radio);
    }

    public void deleteRadios() {
        // Queued, like the saves; it does not block the caller.
        getAsyncSession().deleteAll(Radio.class);
    }

    /**
     * Inserts when the user id is new. On update, if the stored user is the logged-in user and the
     * incoming one has an empty login token while the logged-in one has a token, that token is
     * copied in first, so an update without a token keeps the login. Example: incoming token ""
     * and logged-in token "t" stores "t".
     */
    public void saveUser(final User user) {
        getAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                User userDb = getUserByUserId(user.getUserId());
                if (userDb == null) {
                    getDaoSession().getUserDao().insert(user);
                } else {
                    User loginUser = UserViewModel.getLoginUser();
                    if (loginUser != null && loginUser.getUserId().equals(userDb.getUserId()) && TextUtils.isEmpty(user.getLoginToken()) && !TextUtils.isEmpty(loginUser.getLoginToken())) {
                        user.setLoginToken(loginUser.getLoginToken());
                    }
                    getDaoSession().getUserDao().update(user);
                }
            }
        });
    }

    /**
     * Primary-key load; null when there is no such user.
     */
    public User getUserByUserId(long userId) {
        return getDaoSession().getUserDao().load(userId);
    }

    public List<DownloadInfo> getAllDownloadInfo() {
        List<DownloadInfo> downloadInfos = getDaoSession().getDownloadInfoDao().loadAll();
        for (DownloadInfo downloadInfo : downloadInfos) {
            // A userId of 0 means no user; otherwise the loaded record gets its User row attached.
            if (downloadInfo.getUser() == null && downloadInfo.getUserId() != 0) {
                User user = getUserByUserId(downloadInfo.getUserId());
                downloadInfo.setUser(user);
            }
        }
        return getDaoSession().getDownloadInfoDao().loadAll();
    }

    public void saveDownloadInfo(DownloadInfo downloadInfo) {
        // The record and its user are queued separately, the user in its own transaction.
        getAsyncSession().insertOrReplace(downloadInfo);
        if (downloadInfo.getUser() != null) {
            saveUser(downloadInfo.getUser());
        }
    }

    /**
     * A download record is looked up by label and save path together; first match or null.
     */
    public DownloadInfo getDownloadInfoByLabelAndPath(String label, String path) {
        List<DownloadInfo> downloadInfos = getDaoSession().getDownloadInfoDao()
                .queryBuilder().where(DownloadInfoDao.Properties.Label.eq(label),
                        DownloadInfoDao.Properties.FileSavePath.eq(path)).list();
        return downloadInfos != null && downloadInfos.size() > 0 ? downloadInfos.get(0) : null;
    }

    public void deleteDownloadInfo(DownloadInfo downloadInfo) {
        getAsyncSession().delete(downloadInfo);
    }

    /**
     * 查找传入歌曲中已下载和正在下载的歌曲
     */
    public List<Song> getDownloadedOrDownloadingSongs(List<Song> songs) {
        // Returns placeholder Songs holding only ids; an id found by both queries appears twice,
        // with all download-table hits before all downloaded-song hits. Null or empty input gives
        // an empty list.
        List<Song> songArr = new ArrayList<>();
        if (songs != null && songs.size() != 0) {
            StringBuilder con = new StringBuilder();
            // Joins the ids with commas for the IN list of both queries, e.g. ids 5, 8, 9 give
            // "5,8,9"; the last id is appended after the loop so there is no trailing comma.
            for (int i = 0; i < songs.size() - 1; i++) {
                con.append(String.valueOf(songs.get(i).getSongId()));
                con.append(",");
            }
            con.append(String.valueOf(songs.get(songs.size() - 1).getSongId()));
            Cursor cursor = null;
            try {
                // Ids are longs, so the built SQL holds only digits and commas; this query finds
                // ids that have a row in the download table.
                String sql1 = "select songId from download where songId in (" + con.toString() + ")";
                cursor = getDaoSession().getDatabase().rawQuery(sql1, null);
                while (cursor.moveToNext()) {
                    Song song = new Song();
                    song.setSongId(cursor.getLong(0));
                    songArr.add(song);
                }
                // This query finds ids whose songs row has isdownloaded 1, matching on the
                // songrealid column.
                String sql2 = "select songrealid from songs where songrealid in (" + con.toString() + ") and isdownloaded = 1";
                cursor = getDaoSession().getDatabase().rawQuery(sql2, null);
                while (cursor.moveToNext()) {
                    Song song = new Song();
                    song.setSongId(cursor.getLong(0));
                    songArr.add(song);
                }
            } catch (Exception e) {
                // Errors are only printed, and whatever was collected so far is returned.
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) cursor.close();
            }
        }
        return songArr;
    }

    public List<Book> getBooks() {
        return getDaoSession().getBookDao().loadAll();
    }

    public void clearUserData() {
        // The logged-in user is read on the calling thread before the work is queued; with nobody
        // logged in the transaction does nothing.
        final User user = UserViewModel.getLoginUser();
        getAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    new FolderCtrl().deleteNotSystemFolder();//删除不是系统目录
                    new FolderCtrl().deleteFavFolders();//删除收藏目录
                    getDaoSession().getJsonCacheDao().deleteAll();
                }
            }
        });
    }
}
