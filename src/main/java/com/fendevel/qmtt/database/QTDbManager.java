/*
 * Gives the app one shared entry point to its greenDAO database "qmtt.db", with read helpers and
 * write helpers for users, albums, folders, songs, recent plays, JSON caches, radios, downloads,
 * daily tasks and books. Reads run at once on the caller's thread and return their result. The
 * methods that write wrap their work in an AsyncTask run on one single-thread executor, so queued
 * writes finish one at a time in the order they were submitted. A later step that depends on an
 * earlier write can therefore simply be queued after it. Songs join folders through QTPlayList
 * rows whose TypeId holds the folder id. Each folder's FilesCount is recomputed from those rows by
 * updateFolderSongCount, and callers learn of finished writes through OnDbDataChangeListener,
 * called from onPostExecute.
 */
package com.fendevel.qmtt.database;

import android.os.AsyncTask;

import com.fendevel.qmtt.controller.QTFolderCtrl;
import com.fendevel.qmtt.database.dao.DaoMaster;
import com.fendevel.qmtt.database.dao.DaoSession;
import com.fendevel.qmtt.database.dao.QTDailyTaskDao;
import com.fendevel.qmtt.database.dao.QTDownloadInfoDao;
import com.fendevel.qmtt.database.dao.QTFolderDao;
import com.fendevel.qmtt.database.dao.QTJsonCacheDao;
import com.fendevel.qmtt.database.dao.QTPlayListDao;
import com.fendevel.qmtt.database.dao.QTRecentlyDisplayDao;
import com.fendevel.qmtt.database.dao.QTSongDao;
import com.fendevel.qmtt.database.dao.QTUserLevelDao;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.conf.QTJsonCache;
import com.fendevel.qmtt.entity.download.QTDownloadInfo;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.song.QTPlayList;
import com.fendevel.qmtt.entity.song.QTRecentlyDisplay;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTDailyTask;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.entity.user.QTUserLevel;
import com.fendevel.qmtt.help.HelpTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.database.Database;
import org.xutils.x;

/**
 * Every public method is synchronized on the instance, so a reader on the UI thread and a
 * background task calling a getter take turns on the same monitor.
 */
public class QTDbManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static QTDbManager instance;

    /**
     * The constructor is public, and each call runs init, which opens its own session and starts
     * its own executor; only instances reached through getInstance share the one queue.
     */
    public QTDbManager() {
        init();
    }

    /**
     * Synchronized, so two threads asking at once still create only one instance; later calls
     * return that same object.
     */
    public static synchronized QTDbManager getInstance() {
        if (instance == null)
            instance = new QTDbManager();

        return instance;
    }

    // DB
    private final boolean ENCRYPTED = false; //Whether you want to encrypt your database or not
    /**
     * The one session behind every DAO call here; it is set once in init and never replaced.
     */
    private DaoSession mDaoSession;

    /**
     * Holds a single worker thread, so tasks queued with executeOnExecutor never overlap and run
     * strictly in submission order.
     */
    private Executor mExecutor;

    private synchronized void init() {
        // The helper gets the application context from xUtils and the database file name, then
        // getWritableDb opens the database for reading and writing.
        QTDbHelper helper = new QTDbHelper(x.app(), "qmtt.db");
        Database db = helper.getWritableDb();
        mDaoSession = new DaoMaster(db).newSession();

        // The executor is created after the session, so any task queued later always finds
        // mDaoSession set.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public synchronized DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * 根据用户Id查询等级
     *
     * @param userId
     */
    public synchronized QTUserLevel getLevelByUserId(long userId) {
        // Matches on the UserID column; when several rows share a user id, only the first one
        // returned is used, and null comes back when none match.
        List<QTUserLevel> levels = getDaoSession().getQTUserLevelDao().queryBuilder().where(QTUserLevelDao.Properties.UserID.eq(userId)).list();
        if (levels == null || levels.size() == 0) {
            return null;
        } else {
            return levels.get(0);
        }
    }

    /**
     * 添加或者修改用户等级
     *
     * @param level
     */
    public synchronized boolean addOrUpdateUserLevel(QTUserLevel level) {
        // Returns true as soon as the task is queued; the insert or update happens later on the
        // executor thread, and its outcome is not reported to the caller.
        new AsyncTask<QTUserLevel, Void, Void>() {
            @Override
            protected Void doInBackground(QTUserLevel... params) {
                // The lookup runs on the executor thread and takes the manager's monitor through
                // the synchronized getter.
                QTUserLevel temp = getLevelByUserId(params[0].getUserID());
                if (temp != null) {
                    // Copies the stored row's LevelID onto the incoming object, so the update
                    // lines up with the record already saved for that user rather than an id the
                    // caller set.
                    params[0].setLevelID(temp.getLevelID());
                    getDaoSession().getQTUserLevelDao().update(params[0]);
                } else {
                    getDaoSession().getQTUserLevelDao().insert(params[0]);
                }

                return null;
            }
        }.executeOnExecutor(mExecutor, level);

        return true;
    }

    /**
     * 查询该用户下所有歌单
     *
     * @return
     */
    public synchronized List<QTAlbum> getAlbums() {
        // Always returns a fresh list, empty when there are no albums, so callers can add to it or
        // sort it without touching the DAO's result.
        List<QTAlbum> albums = new ArrayList<>();
        List<QTAlbum> temp = getDaoSession().getQTAlbumDao().loadAll();
        if (temp != null) {
            albums.addAll(temp);
        }

        return albums;
    }

    /**
     * 根据专辑Id查询专辑
     *
     * @param albumId
     * @return
     */
    public synchronized QTAlbum getAlbumByAlbumId(long albumId) {
        // A primary-key lookup that yields null when no album has that id.
        return getDaoSession().getQTAlbumDao().load(albumId);
    }

    /**
     * 保存或者更新专辑
     *
     * @param album
     */
    public synchronized void saveAlbum(QTAlbum album) {
        new AsyncTask<QTAlbum, Void, Void>() {
            @Override
            protected Void doInBackground(QTAlbum... params) {
                // Uses the album id as the key: a missing row means insert, and an existing row is
                // overwritten by update.
                QTAlbum a = getDaoSession().getQTAlbumDao().load(params[0].getAlbumId());
                if (a == null) {
                    getDaoSession().getQTAlbumDao().insert(params[0]);
                } else {
                    getDaoSession().getQTAlbumDao().update(params[0]);
                }

                return null;
            }
        }.executeOnExecutor(mExecutor, album);
    }

    /**
     * 删除专辑
     *
     * @param id
     * @param listener
     */
    public synchronized void deleteAlbumByAlbumId(long id, final OnDbDataChangeListener listener) {
        // The listener is optional; when given, it is called only after the delete task has
        // finished.
        new AsyncTask<Long, Void, Void>() {
            @Override
            protected Void doInBackground(Long... params) {
                getDaoSession().getQTAlbumDao().deleteByKey(params[0]);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the main thread, so the listener may update views
                // directly.
                if (listener != null)
                    listener.onDataSetChange();
            }
        }.executeOnExecutor(mExecutor, id);
    }

    public synchronized void deleteAlbums() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Removes every album row in one call, with no callback to the caller.
                getDaoSession().getQTAlbumDao().deleteAll();

                return null;
            }
        }.executeOnExecutor(mExecutor);
    }

    /**
     * 查询该用户下所有收藏夹
     *
     * @return
     */
    public synchronized List<QTFolder> getFolders() {
        // Returns the DAO's list as is, including system folders; getNoSystemFolders filters those
        // out.
        return getDaoSession().getQTFolderDao().loadAll();
    }

    /**
     * 根据收藏夹类型Id查询该收藏夹下的所有歌曲
     *
     * @param id
     * @return
     */
    public synchronized List<QTSong> getSongsByFolderId(long id) {
        // For each link row in the folder the song is looked up by SongId, and links whose song is
        // gone are removed in the background. Example: three links, one pointing to a deleted
        // song, give a list of two songs, plus queued delete and recount tasks.
        List<QTSong> songs = new ArrayList<>();
        List<QTPlayList> temp = getDaoSession().getQTPlayListDao().queryBuilder().where(QTPlayListDao.Properties.TypeId.eq(id)).list();
        if (temp != null) {
            for (QTPlayList playList : temp) {
                QTSong song = getSongBySongId(playList.getSongId());
                if (song == null) {
                    // Passing null means no callback; this overload also queues a recount, so
                    // FilesCount drops once the orphan link is gone.
                    deleteSongFromFolder(id, playList.getSongId(), null);
                } else {
                    songs.add(song);
                }
            }
        }

        return songs;
    }

    public synchronized void saveFolder(QTFolder folder, final OnDbDataChangeListener listener) {
        new AsyncTask<QTFolder, Void, Void>() {
            @Override
            protected Void doInBackground(QTFolder... params) {
                try {
                    // Folder names act as unique keys here: a folder whose name already exists is
                    // not saved again, and the existing one is left unchanged.
                    List<QTFolder> folders = getDaoSession().getQTFolderDao().queryBuilder().where(QTFolderDao.Properties.FolderName.eq(params[0].getFolderName())).list();
                    if (folders == null || folders.size() == 0) {
                        // greenDAO save updates when the entity already has a key and inserts
                        // otherwise.
                        getDaoSession().getQTFolderDao().save(params[0]);
                    }
                } catch (Exception ex) {
                    // Any database error is only printed; the listener below is still called, so
                    // it fires whether or not a row was written.
                    ex.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (listener != null)
                    listener.onDataSetChange();
            }
        }.executeOnExecutor(mExecutor, folder);
    }

    /**
     * 根据歌曲Id查询歌曲
     *
     * @param songId
     * @return
     */
    public synchronized QTSong getSongBySongId(long songId) {
        // Looks songs up by the SongId column rather than the primary key and takes the first
        // match, or returns null when there is none.
        QTSong song = null;
        List<QTSong> songs = getDaoSession().getQTSongDao().queryBuilder().where(QTSongDao.Properties.SongId.eq(songId)).list();
        if (songs != null && songs.size() > 0) {
            song = songs.get(0);
            // A user id of zero means no uploader, so a user is attached only when the id is set
            // and none has been attached yet; if that user is not stored, the song is returned
            // without one.
            if (song.getUserId() != 0 && song.getUser() == null) {
                QTUser user = getUserByUserId(song.getUserId());
                if (user != null) {
                    song.setUser(user);
                }
            }
        }

        return song;
    }

    public synchronized QTFolder getFolderByName(String name) {
        QTFolder folder = null;
        // The match is exact on FolderName, and the first row wins if several share the name.
        List<QTFolder> folders = getDaoSession().getQTFolderDao().queryBuilder().where(QTFolderDao.Properties.FolderName.eq(name)).list();
        if (folders != null && folders.size() > 0) {
            folder = folders.get(0);
        }

        return folder;
    }

    public synchronized void deleteSongsFromFolder(String folderName, final List<QTSong> songs, final OnDbDataChangeListener listener) {
        // The folder is resolved now, on the caller's thread; when no folder has this name nothing
        // is queued and the listener is never called.
        final QTFolder folder = getFolderByName(folderName);
        if (folder != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The songs list is read on the executor thread, so the caller must not change
                    // it until the task has run.
                    for (QTSong song : songs) {
                        // Each song removes only its link in this folder; the song row itself and
                        // its links in other folders stay.
                        getDaoSession().getQTPlayListDao().queryBuilder()
                                .where(QTPlayListDao.Properties.SongId.eq(song.getSongId()),
                                        QTPlayListDao.Properties.TypeId.eq(folder.getId()))
                                .buildDelete()
                                .executeDeleteWithoutDetachingEntities();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (listener != null)
                        listener.onDataSetChange();
                }
            }.executeOnExecutor(mExecutor);

            // Queued after the delete task on the same single-thread executor, so the recount sees
            // the rows already removed.
            updateFolderSongCount(folder.getId());
        }
    }

    /**
     * 从歌单中删除歌曲
     *
     * @param id       歌单Id
     * @param songId   歌曲Id
     * @param listener
     */
    public synchronized void deleteSongFromFolder(long id, final long songId, final OnDbDataChangeListener listener) {
        // The folder must exist by primary key; otherwise nothing is deleted, no recount happens
        // and the listener is not called.
        QTFolder folder = getDaoSession().getQTFolderDao().load(id);
        if (folder != null) {
            new AsyncTask<Long, Void, Void>() {
                @Override
                protected Void doInBackground(Long... params) {
                    // params[0] is the song id and params[1] the folder id, matching the order of
                    // the arguments passed to executeOnExecutor.
                    getDaoSession().getQTPlayListDao().queryBuilder()
                            .where(QTPlayListDao.Properties.SongId.eq(params[0]),
                                    QTPlayListDao.Properties.TypeId.eq(params[1]))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (listener != null)
                        listener.onDataSetChange();
                }
            }.executeOnExecutor(mExecutor, songId, folder.getId());

            // Queued behind the delete, so FilesCount reflects the link being gone.
            updateFolderSongCount(folder.getId());
        }
    }

    /**
     * 从歌单中删除歌曲
     *
     * @param id 歌单Id
     */
    public synchronized void deleteSongFromFolder(long id) {
        // This overload removes every song link of the folder but keeps the folder row; the
        // recount that follows sets its FilesCount to 0.
        QTFolder folder = getDaoSession().getQTFolderDao().load(id);
        if (folder != null) {
            new AsyncTask<Long, Void, Void>() {
                @Override
                protected Void doInBackground(Long... params) {
                    getDaoSession().getQTPlayListDao().queryBuilder()
                            .where(QTPlayListDao.Properties.TypeId.eq(params[0]))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();

                    return null;
                }
            }.executeOnExecutor(mExecutor, folder.getId());

            updateFolderSongCount(folder.getId());
        }
    }

    /**
     * 判断要添加的歌曲是否存在Folder中
     *
     * @param id
     * @param songId
     * @return
     */
    public synchronized boolean isSongExistInFolder(long id, long songId) {
        // True when at least one link row joins this folder id and song id.
        List<QTPlayList> list = getDaoSession().getQTPlayListDao().queryBuilder()
                .where(QTPlayListDao.Properties.TypeId.eq(id),
                        QTPlayListDao.Properties.SongId.eq(songId)).list();

        return list.size() > 0;
    }

    /**
     * Adds a song to a folder unless it is already linked there; on success it also stores the
     * song row and refreshes the folder's count.
     */
    public synchronized void addSongInFolder(final long id, final QTSong song) {
        QTFolder folder = getDaoSession().getQTFolderDao().load(id);
        if (folder != null) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    List<QTPlayList> playLists = getDaoSession().getQTPlayListDao().queryBuilder()
                            .where(QTPlayListDao.Properties.TypeId.eq(id),
                                    QTPlayListDao.Properties.SongId.eq(song.getSongId())).list();
                    // Returning false stops here, so a song already in the folder is neither saved
                    // again nor recounted.
                    if (playLists != null && playLists.size() > 0)
                        return false;

                    QTPlayList playList = new QTPlayList();
                    playList.setTypeId(id);
                    playList.setSongId(song.getSongId());
                    // Attaching the entity does not store it; the song row is written separately
                    // by saveSong after the link is in place.
                    playList.setSong(song);
                    getDaoSession().getQTPlayListDao().insert(playList);

                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // saveSong and updateFolderSongCount each queue a new task from the main
                    // thread, so both run after this insert is done.
                    if (aBoolean) {
                        saveSong(song);
                        updateFolderSongCount(id);
                    }
                }
            }.executeOnExecutor(mExecutor);
        }
    }

    /**
     * 添加歌曲到指定的歌单
     *
     * @param id
     * @param songId
     */
    public synchronized void addSongInFolder(final long id, final long songId) {
        // Unlike the QTSong overload, this one inserts the link without looking for an existing
        // one and does not store the song row.
        QTFolder folder = getDaoSession().getQTFolderDao().load(id);
        if (folder != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    QTPlayList playList = new QTPlayList();
                    playList.setTypeId(id);
                    playList.setSongId(songId);
                    getDaoSession().getQTPlayListDao().insert(playList);

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // The recount is queued only once the insert has finished, from the main
                    // thread.
                    updateFolderSongCount(id);
                }
            }.executeOnExecutor(mExecutor);
        }
    }

    public synchronized void updateFolderSongCount(final long id) {
        // The folder row is loaded at call time, but the count is taken when the task runs, so it
        // includes every write queued before it.
        final QTFolder folder = getDaoSession().getQTFolderDao().load(id);
        if (folder != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Counts link rows for this folder. Example: a folder with five links, after
                    // two removals queued earlier, gets FilesCount 3.
                    int count = getDaoSession().getQTPlayListDao().queryBuilder()
                            .where(QTPlayListDao.Properties.TypeId.eq(folder.getId()))
                            .list().size();
                    folder.setFilesCount(count);

                    // Writes the whole folder entity loaded above, so field changes made to that
                    // row between the load and this update are replaced.
                    getDaoSession().getQTFolderDao().update(folder);

                    return null;
                }
            }.executeOnExecutor(mExecutor);
        }
    }

    public synchronized void moveSong(long songId, long fromTypeId, long toTypeId, boolean isFavourite, OnDbDataChangeListener listener) {
        // When isFavourite is false the song is removed from the source folder and then added to
        // the target; when true it is only added, leaving the source link in place.
        if (!isFavourite) {
            // The listener is passed only to the delete step, so it reports the removal. In the
            // favourite case no listener is ever called.
            deleteSongFromFolder(fromTypeId, songId, listener);
            addSongInFolder(toTypeId, songId);
        } else {
            addSongInFolder(toTypeId, songId);
        }
    }

    /**
     * 根据收藏夹Id，删除对应的收藏夹
     *
     * @param id
     */
    public synchronized void deleteFolder(final long id, final OnDbDataChangeListener listener) {
        new AsyncTask<Long, Void, Void>() {
            @Override
            protected Void doInBackground(Long... params) {
                // The folder row and all its links are removed in the same task, so the listener
                // sees neither; no recount is needed because the folder is gone.
                getDaoSession().getQTFolderDao().deleteByKey(params[0]);
                getDaoSession().getQTPlayListDao().queryBuilder()
                        .where(QTPlayListDao.Properties.TypeId.eq(params[0]))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (listener != null)
                    listener.onDataSetChange();
            }
        }.executeOnExecutor(mExecutor, id);
    }

    /**
     * 获取用户所有的非系统的歌单
     *
     * @return
     */
    public synchronized List<QTFolder> getNoSystemFolders() {
        List<QTFolder> folders = new ArrayList<>();

        // Keeps folders whose IsSystemFolder value is anything other than 1.
        List<QTFolder> temp = getDaoSession().getQTFolderDao().queryBuilder()
                .where(QTFolderDao.Properties.IsSystemFolder.notEq(1))
                .list();
        folders.addAll(temp);

        return folders;
    }

    public synchronized boolean isMyRecordSong(long songId) {
        // True only when a song with this SongId has a Source value of 101.
        List<QTSong> songs = getDaoSession().getQTSongDao().queryBuilder().where(QTSongDao.Properties.SongId.eq(songId), QTSongDao.Properties.Source.eq(101)).list();
        return songs != null && songs.size() > 0;
    }

    /**
     * 保存或者更新歌曲
     *
     * @param song
     */
    public synchronized void saveSong(QTSong song) {
        new AsyncTask<QTSong, Void, QTSong>() {
            @Override
            protected QTSong doInBackground(QTSong... params) {
                // Whether to insert or update is decided by a SongId query, while greenDAO's
                // update writes by the entity's primary key.
                QTSong s = getSongBySongId(params[0].getSongId());
                if (s == null) {
                    getDaoSession().getQTSongDao().insert(params[0]);
                } else {
                    getDaoSession().getQTSongDao().update(params[0]);
                }

                return params[0];
            }

            @Override
            protected void onPostExecute(QTSong song) {
                // Runs on the main thread and queues saveUser, so the uploader is stored after the
                // song row.
                if (song.getUser() != null) {
                    saveUser(song.getUser());
                }
            }
        }.executeOnExecutor(mExecutor, song);
    }

    /**
     * 查询已经下载完成的歌曲
     *
     * @return
     */
    public synchronized List<QTSong> getDownloadedSongs() {
        List<QTSong> songs = new ArrayList<>();
        // A song counts as downloaded when its IsDownloaded column equals 1.
        List<QTSong> temp = getDaoSession().getQTSongDao().queryBuilder().where(QTSongDao.Properties.IsDownloaded.eq(1)).list();
        if (temp != null) {
            songs.addAll(temp);
        }

        return songs;
    }

    /**
     * 根据歌曲实体清除下载的歌曲的状态
     *
     * @param songs
     * @param listener
     */
    public synchronized void deleteDownloadedSongs(final List<QTSong> songs, final OnDbDataChangeListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The song rows are kept; only IsDownloaded is set to 0, and the passed entities
                // are changed in place as well as in the database.
                for (QTSong song : songs) {
                    song.setIsDownloaded(0);
                    getDaoSession().getQTSongDao().update(song);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (listener != null)
                    listener.onDataSetChange();
            }
        }.executeOnExecutor(mExecutor);
    }

    /**
     * 根据歌曲Id删除歌曲
     *
     * @param id
     */
    public synchronized void deleteSong(long id) {
        new AsyncTask<Long, Void, Void>() {
            @Override
            protected Void doInBackground(Long... params) {
                // deleteByKey uses the primary key, so id must be that key and not a value taken
                // from another column.
                getDaoSession().getQTSongDao().deleteByKey(params[0]);

                return null;
            }
        }.executeOnExecutor(mExecutor, id);
    }

    /**
     * 判断歌曲是否已经下载完成
     *
     * @param songId
     * @return
     */
    public synchronized boolean isSongDownloaded(long songId) {
        List<QTSong> songs = getDaoSession().getQTSongDao()
                .queryBuilder()
                .where(QTSongDao.Properties.SongId.eq(songId), QTSongDao.Properties.IsDownloaded.eq(1))
                .list();

        // True when a row has this SongId and IsDownloaded equal to 1.
        return songs.size() > 0;
    }

    /**
     * 根据歌曲名称查询已经下载的歌曲
     *
     * @param name
     * @return
     */
    public synchronized List<QTSong> getDownloadedSongsByName(String name) {
        // SQL LIKE is used, so the caller must add the % wildcards for a partial match; a bare
        // name only matches the whole name.
        return getDaoSession().getQTSongDao().queryBuilder().where(QTSongDao.Properties.IsDownloaded.eq(1), QTSongDao.Properties.SongName.like(name)).list();
    }

    /**
     * 根据歌曲Id查询最近播放列表
     *
     * @param songId
     * @return
     */
    public synchronized QTRecentlyDisplay getRecentlyBySongId(long songId) {
        // Recent-play rows are looked up by primary key with the song id passed in, so there is at
        // most one row per song.
        return getDaoSession().getQTRecentlyDisplayDao().load(songId);
    }

    /**
     * 获取该用户的最近播放列表
     * 按照播放时间倒序排列
     *
     * @return
     */
    public synchronized List<QTRecentlyDisplay> getRecentDisplays() {
        List<QTRecentlyDisplay> displays = new ArrayList<>();
        // Sorted by DisplayTime descending, so the most recently played song comes first.
        List<QTRecentlyDisplay> temp = getDaoSession().getQTRecentlyDisplayDao().queryBuilder().orderDesc(QTRecentlyDisplayDao.Properties.DisplayTime).list();
        if (temp != null)
            displays.addAll(temp);

        return displays;
    }

    /**
     * 保存播放列表
     *
     * @param display
     */
    public synchronized void saveRecentDisPlay(QTRecentlyDisplay display) {
        new AsyncTask<QTRecentlyDisplay, Void, Void>() {
            @Override
            protected Void doInBackground(QTRecentlyDisplay... params) {
                // The existence check uses SongRealId as the key, so playing a song again updates
                // its one row instead of adding another.
                QTRecentlyDisplay play = getRecentlyBySongId(params[0].getSongRealId());
                if (play == null) {
                    getDaoSession().getQTRecentlyDisplayDao().insert(params[0]);
                } else {
                    getDaoSession().getQTRecentlyDisplayDao().update(params[0]);
                }

                return null;
            }
        }.executeOnExecutor(mExecutor, display);
    }

    public synchronized void deleteRecentDisplays(final List<QTSong> songs, final OnDbDataChangeListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the executor thread. The deletes happen inside this task, so they are
                // done before the listener fires.
                for (QTSong song : songs) {
                    // Matches on SongRealId equal to each song's SongId, the same link used by
                    // saveRecentDisPlay.
                    getDaoSession().getQTRecentlyDisplayDao()
                            .queryBuilder()
                            .where(QTRecentlyDisplayDao.Properties.SongRealId.eq(song.getSongId()))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (listener != null)
                    listener.onDataSetChange();
            }
        }.executeOnExecutor(mExecutor);
    }

    /**
     * 删除播放列表歌曲
     *
     * @param song
     */
    public synchronized void deleteRecentDisplay(final QTSong song) {
        new AsyncTask<QTSong, Void, Void>() {
            @Override
            protected Void doInBackground(QTSong... params) {
                // Removes only the recent-play entry; the song row is kept.
                getDaoSession().getQTRecentlyDisplayDao()
                        .queryBuilder()
                        .where(QTRecentlyDisplayDao.Properties.SongRealId.eq(params[0].getSongId()))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();

                return null;
            }
        }.executeOnExecutor(mExecutor, song);
    }

    public synchronized boolean isSongFav(long songId) {
        // Assumes a folder with this literal name exists, since its id is read with no null check.
        QTFolder folder = getFolderByName("收藏");

        return isSongExistInFolder(folder.getId(), songId);
    }

    /**
     * 根据歌曲来源查询该来源下所有的歌曲
     *
     * @return
     */
    public synchronized List<QTSong> getSongsBySource(int source) {
        List<QTSong> songs = new ArrayList<>();
        // Newest songs first, ordered by CreateTime.
        List<QTSong> temp = getDaoSession().getQTSongDao().queryBuilder().where(QTSongDao.Properties.Source.eq(source)).orderDesc(QTSongDao.Properties.CreateTime).list();
        if (temp != null) {
            songs.addAll(temp);
        }

        return songs;
    }

    public synchronized void removeSongTaskId() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Every song with a TaskId above zero is reset to 0, one update per row.
                List<QTSong> list = getDaoSession().getQTSongDao().queryBuilder().where(QTSongDao.Properties.TaskId.gt(0)).list();
                if (list != null && list.size() > 0) {
                    for (QTSong song : list) {
                        song.setTaskId(0);
                        getDaoSession().getQTSongDao().update(song);
                    }
                }

                return null;
            }
        }.executeOnExecutor(mExecutor);
    }

    /**
     * 保存JSON缓存
     *
     * @param cache
     */
    public synchronized void saveJsonCache(QTJsonCache cache) {
        new AsyncTask<QTJsonCache, Void, Void>() {
            @Override
            protected Void doInBackground(QTJsonCache... params) {
                // save inserts when the cache has no key yet and otherwise updates the row with
                // that key.
                getDaoSession().getQTJsonCacheDao().save(params[0]);

                return null;
            }
        }.executeOnExecutor(mExecutor, cache);
    }

    public synchronized QTJsonCache getJsonCache(String key) {
        QTJsonCache result = null;
        // Matches on Key alone and returns the first row, or null when there is none.
        List<QTJsonCache> caches = getDaoSession().getQTJsonCacheDao().queryBuilder().where(QTJsonCacheDao.Properties.Key.eq(key)).list();
        if (caches != null && caches.size() > 0) {
            result = caches.get(0);
        }

        return result;
    }

    public synchronized QTJsonCache getJsonCache(String key, long classId) {
        QTJsonCache result = null;
        // Both Key and ClassId must match; the same key can therefore hold a separate cache for
        // each class id.
        List<QTJsonCache> caches = getDaoSession().getQTJsonCacheDao().queryBuilder().where(QTJsonCacheDao.Properties.Key.eq(key), QTJsonCacheDao.Properties.ClassId.eq(classId)).list();
        if (caches != null && caches.size() > 0) {
            result = caches.get(0);
        }

        return result;
    }

    /**
     * 获取本地电台
     *
     * @return
     */
    public synchronized List<QTRadio> getRadios() {
        List<QTRadio> radios = new ArrayList<>();
        List<QTRadio> temp = getDaoSession().getQTRadioDao().loadAll();
        if (temp != null)
            radios.addAll(temp);

        return radios;
    }

    /**
     * 保存电台列表
     *
     * @param radios
     */
    public synchronized void saveRadios(List<QTRadio> radios) {
        // Queues one task per radio, and they run in list order; there is no callback when all are
        // done.
        for (QTRadio radio : radios) {
            saveRadio(radio);
        }
    }

    /**
     * 保存电台
     *
     * @param radio
     */
    public synchronized void saveRadio(QTRadio radio) {
        new AsyncTask<QTRadio, Void, Void>() {
            @Override
            protected Void doInBackground(QTRadio... params) {
                // The radio id is the key: insert when absent, update otherwise.
                QTRadio r = getDaoSession().getQTRadioDao().load(params[0].getRadioId());
                if (r == null) {
                    getDaoSession().getQTRadioDao().insert(params[0]);
                } else {
                    getDaoSession().getQTRadioDao().update(params[0]);
                }

                return null;
            }
        }.executeOnExecutor(mExecutor, radio);
    }

    /**
     * 删除电台
     */
    public synchronized void deleteRadios() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Clears all stored radios with no callback.
                getDaoSession().getQTRadioDao().deleteAll();

                return null;
            }
        }.executeOnExecutor(mExecutor);
    }

    public synchronized void saveUser(final QTUser user) {
        new AsyncTask<QTUser, Void, Void>() {
            @Override
            protected Void doInBackground(QTUser... params) {
                // Looked up by getUserLongId as primary key; an existing row is overwritten with
                // the incoming one.
                QTUser u = getUserByUserId(params[0].getUserLongId());
                if (u == null) {
                    getDaoSession().getQTUserDao().insert(params[0]);
                } else {
                    getDaoSession().getQTUserDao().update(params[0]);
                }

                return null;
            }
        }.executeOnExecutor(mExecutor, user);
    }

    public synchronized QTUser getUserByUserId(long userId) {
        // A primary-key load that returns null when no user has this id.
        return getDaoSession().getQTUserDao().load(userId);
    }

    public synchronized List<QTDownloadInfo> getAllDownloadInfo() {
        List<QTDownloadInfo> downloadInfos = getDaoSession().getQTDownloadInfoDao().loadAll();
        // Fills in missing users on the first loaded list; the method then returns the result of a
        // second loadAll call.
        for (QTDownloadInfo info : downloadInfos) {
            if (info.getUser() == null && info.getUserId() != 0) {
                info.setUser(getUserByUserId(info.getUserId()));
            }
        }

        return getDaoSession().getQTDownloadInfoDao().loadAll();
    }

    public synchronized void saveDownloadInfo(final QTDownloadInfo info) {
        new AsyncTask<QTDownloadInfo, Void, QTDownloadInfo>() {
            @Override
            protected QTDownloadInfo doInBackground(QTDownloadInfo... params) {
                // save inserts or updates by key, and the entity is passed on so onPostExecute can
                // store its user.
                getDaoSession().getQTDownloadInfoDao().save(params[0]);

                return params[0];
            }

            @Override
            protected void onPostExecute(QTDownloadInfo downloadInfo) {
                if (downloadInfo.getUser() != null) {
                    saveUser(downloadInfo.getUser());
                }
            }
        }.executeOnExecutor(mExecutor, info);
    }

    public synchronized QTDownloadInfo getDownloadInfoByLabelAndPath(String label, String path) {
        List<QTDownloadInfo> downloadInfo = getDaoSession().getQTDownloadInfoDao()
                .queryBuilder()
                .where(QTDownloadInfoDao.Properties.Label.eq(label), QTDownloadInfoDao.Properties.FileSavePath.eq(path))
                .list();

        // Returns the first entry whose Label and FileSavePath both match, or null.
        return (downloadInfo != null && downloadInfo.size() > 0) ? downloadInfo.get(0) : null;
    }

    public synchronized void deleteDownloadInfo(QTDownloadInfo downloadInfo) {
        new AsyncTask<QTDownloadInfo, Void, Void>() {
            @Override
            protected Void doInBackground(QTDownloadInfo... params) {
                // Deletes by the entity's key, so the passed object must carry the id of a stored
                // row.
                getDaoSession().getQTDownloadInfoDao().delete(params[0]);

                return null;
            }
        }.executeOnExecutor(mExecutor, downloadInfo);
    }

    /**
     * 保存本地日常任务
     *
     * @param task
     */
    public synchronized void saveUserTask(QTDailyTask task, final OnDbDataChangeListener listener) {
        new AsyncTask<QTDailyTask, Void, Void>() {
            @Override
            protected Void doInBackground(QTDailyTask... params) {
                // save inserts a new task or updates one that already has a key; the listener
                // fires after it finishes.
                getDaoSession().getQTDailyTaskDao().save(params[0]);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (listener != null)
                    listener.onDataSetChange();
            }
        }.executeOnExecutor(mExecutor, task);
    }

    /**
     * 删除本地日常任务
     *
     * @param task
     */
    public synchronized void deleteUserTask(QTDailyTask task) {
        new AsyncTask<QTDailyTask, Void, Void>() {
            @Override
            protected Void doInBackground(QTDailyTask... params) {
                // Deleted by the task's id, so the other fields of the passed object are not used.
                getDaoSession().getQTDailyTaskDao().deleteByKey(params[0].getId());

                return null;
            }
        }.executeOnExecutor(mExecutor, task);
    }

    /**
     * 获取用户本地任务
     *
     * @param userId
     */
    public synchronized List<QTDailyTask> getUserTask(long userId) {
        List<QTDailyTask> tasks = new ArrayList<>();
        // Always returns a list, empty when the user has no stored tasks.
        List<QTDailyTask> temp = getDaoSession().getQTDailyTaskDao().queryBuilder().where(QTDailyTaskDao.Properties.UserId.eq(userId)).list();
        if (temp != null)
            tasks.addAll(temp);

        return tasks;
    }

    /**
     * 获取用户所有有声读本
     */
    public synchronized List<QTBook> getBooks() {
        // Goes through getInstance, so it reads that shared instance's session rather than this
        // object's.
        return QTDbManager.getInstance().getDaoSession().getQTBookDao().loadAll();
    }

    public synchronized void deleteBookById(long id) {
        new AsyncTask<Long, Void, Void>() {
            @Override
            protected Void doInBackground(Long... params) {
                // The book is removed by primary key with no callback.
                getDaoSession().getQTBookDao().deleteByKey(params[0]);

                return null;
            }
        }.executeOnExecutor(mExecutor, id);
    }

    /**
     * 清除用户数据
     */
    public synchronized void clearUserData() {
        // Nothing is cleared unless HelpTools reports a current user.
        QTUser user = HelpTools.getUser();
        if (user != null) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    //删除全部收藏
                    new QTFolderCtrl().deleteNotSystemFolder();
                    // Both QTFolderCtrl calls run on the executor thread, before the album and
                    // cache tables are emptied in the same task.
                    new QTFolderCtrl().deleteFavFolders();

                    //删除全部歌单
                    getDaoSession().getQTAlbumDao().deleteAll();

                    // Empties every JSON cache row, whatever its key or class id.
                    getDaoSession().getQTJsonCacheDao().deleteAll();

                    return null;
                }
            }.executeOnExecutor(mExecutor);
        }
    }

    /**
     * Implemented by callers that want to hear when a queued write has finished; it is invoked
     * from onPostExecute on the main thread.
     */
    public interface OnDbDataChangeListener {
        void onDataSetChange();
    }

    /**
     * Generic callback that hands over a query result of type T when the query has finished.
     */
    public interface OnDbDataQueryListener<T> {
        void onDataQuerySuccess(T data);
    }
}
