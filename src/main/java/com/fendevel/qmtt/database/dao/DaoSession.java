/*
 * Holds one set of greenDAO data-access objects bound to a single database, one for each local
 * entity type and one for each QT-prefixed entity type. The constructor takes each table's shared
 * DaoConfig from the supplied map and clones it. It gives the copy an identity scope of the
 * requested type, builds the DAO on that copy, and registers the DAO under its entity class. That
 * registration lets the session's generic entity methods find the right DAO from an object's
 * class. Because each session works on copies, entities cached by one session are kept apart from
 * those of another session made from the same map. clear empties those caches without touching any
 * table.
 */
package com.fendevel.qmtt.database.dao;

import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.conf.JsonCache;
import com.fendevel.qmtt.entity.download.DownloadInfo;
import com.fendevel.qmtt.entity.radio.Radio;
import com.fendevel.qmtt.entity.song.PlayList;
import com.fendevel.qmtt.entity.song.RecentlyDisplay;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.entity.user.UserLoc;
import com.fendevel.qmtt.entity.user.UserWx;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.song.QTAlbum;
import com.fendevel.qmtt.entity.book.QTBook;
import com.fendevel.qmtt.entity.user.QTDailyTask;
import com.fendevel.qmtt.entity.download.QTDownloadInfo;
import com.fendevel.qmtt.entity.user.QTFolder;
import com.fendevel.qmtt.entity.conf.QTJsonCache;
import com.fendevel.qmtt.entity.song.QTPlayList;
import com.fendevel.qmtt.entity.radio.QTRadio;
import com.fendevel.qmtt.entity.song.QTRecentlyDisplay;
import com.fendevel.qmtt.entity.user.QTUser;
import com.fendevel.qmtt.entity.user.QTUserLevel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the table configs. Each one carries the identity scope that caches
     * entities loaded through its DAO, and clear() empties all of them.
     */
    private final DaoConfig bookDaoConfig;
    private final DaoConfig jsonCacheDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig radioDaoConfig;
    private final DaoConfig playListDaoConfig;
    private final DaoConfig recentlyDisplayDaoConfig;
    private final DaoConfig songDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userLocDaoConfig;
    private final DaoConfig userWxDaoConfig;
    /**
     * albumDaoConfig belongs to AlbumDao, whose entity class is outside the imported packages. The
     * QT-prefixed configs that follow each belong to one QT entity and are scoped independently of
     * the non-prefixed ones.
     */
    private final DaoConfig albumDaoConfig;
    private final DaoConfig qtAlbumDaoConfig;
    private final DaoConfig qtSongDaoConfig;
    private final DaoConfig qtBookDaoConfig;
    private final DaoConfig qtDailyTaskDaoConfig;
    private final DaoConfig qtDownloadInfoDaoConfig;
    private final DaoConfig qtFolderDaoConfig;
    private final DaoConfig qtJsonCacheDaoConfig;
    private final DaoConfig qtPlayListDaoConfig;
    private final DaoConfig qtRadioDaoConfig;
    private final DaoConfig qtRecentlyDisplayDaoConfig;
    private final DaoConfig qtUserDaoConfig;
    private final DaoConfig qtUserLevelDaoConfig;

    /**
     * DAOs built on the configs above. Each is created once in the constructor and returned
     * unchanged by its getter for the whole life of the session.
     */
    private final BookDao bookDao;
    private final JsonCacheDao jsonCacheDao;
    private final DownloadInfoDao downloadInfoDao;
    private final RadioDao radioDao;
    private final PlayListDao playListDao;
    private final RecentlyDisplayDao recentlyDisplayDao;
    private final SongDao songDao;
    private final FolderDao folderDao;
    private final UserDao userDao;
    private final UserLocDao userLocDao;
    private final UserWxDao userWxDao;
    private final AlbumDao albumDao;
    /**
     * The QT-prefixed DAOs follow the same pattern with their own configs. Caching through one of
     * them never fills or clears the cache of its non-prefixed counterpart, such as qtSongDao
     * versus songDao.
     */
    private final QTAlbumDao qtAlbumDao;
    private final QTSongDao qtSongDao;
    private final QTBookDao qtBookDao;
    private final QTDailyTaskDao qtDailyTaskDao;
    private final QTDownloadInfoDao qtDownloadInfoDao;
    private final QTFolderDao qtFolderDao;
    private final QTJsonCacheDao qtJsonCacheDao;
    private final QTPlayListDao qtPlayListDao;
    private final QTRadioDao qtRadioDao;
    private final QTRecentlyDisplayDao qtRecentlyDisplayDao;
    private final QTUserDao qtUserDao;
    private final QTUserLevelDao qtUserLevelDao;

    /**
     * type selects the kind of identity scope applied to every config. daoConfigMap must hold an
     * entry for each DAO class used below. A missing entry makes get return null, and the clone
     * call on it then throws NullPointerException, so the session is never built half-configured.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database in the base session before any DAO is created, so the session holds
        // it from the start.
        super(db);

        // clone gives this session its own config. initIdentityScope then attaches a fresh cache
        // to this copy only, not to the shared map entry that other sessions clone from.
        bookDaoConfig = daoConfigMap.get(BookDao.class).clone();
        bookDaoConfig.initIdentityScope(type);

        jsonCacheDaoConfig = daoConfigMap.get(JsonCacheDao.class).clone();
        jsonCacheDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        radioDaoConfig = daoConfigMap.get(RadioDao.class).clone();
        radioDaoConfig.initIdentityScope(type);

        playListDaoConfig = daoConfigMap.get(PlayListDao.class).clone();
        playListDaoConfig.initIdentityScope(type);

        recentlyDisplayDaoConfig = daoConfigMap.get(RecentlyDisplayDao.class).clone();
        recentlyDisplayDaoConfig.initIdentityScope(type);

        songDaoConfig = daoConfigMap.get(SongDao.class).clone();
        songDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userLocDaoConfig = daoConfigMap.get(UserLocDao.class).clone();
        userLocDaoConfig.initIdentityScope(type);

        userWxDaoConfig = daoConfigMap.get(UserWxDao.class).clone();
        userWxDaoConfig.initIdentityScope(type);

        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        albumDaoConfig.initIdentityScope(type);

        // Each pair below repeats the same two steps. The clone must happen before
        // initIdentityScope, otherwise the scope would be set on the shared config.
        qtAlbumDaoConfig = daoConfigMap.get(QTAlbumDao.class).clone();
        qtAlbumDaoConfig.initIdentityScope(type);

        qtSongDaoConfig = daoConfigMap.get(QTSongDao.class).clone();
        qtSongDaoConfig.initIdentityScope(type);


        qtBookDaoConfig = daoConfigMap.get(QTBookDao.class).clone();
        qtBookDaoConfig.initIdentityScope(type);

        qtDailyTaskDaoConfig = daoConfigMap.get(QTDailyTaskDao.class).clone();
        qtDailyTaskDaoConfig.initIdentityScope(type);

        qtDownloadInfoDaoConfig = daoConfigMap.get(QTDownloadInfoDao.class).clone();
        qtDownloadInfoDaoConfig.initIdentityScope(type);

        qtFolderDaoConfig = daoConfigMap.get(QTFolderDao.class).clone();
        qtFolderDaoConfig.initIdentityScope(type);

        qtJsonCacheDaoConfig = daoConfigMap.get(QTJsonCacheDao.class).clone();
        qtJsonCacheDaoConfig.initIdentityScope(type);

        qtPlayListDaoConfig = daoConfigMap.get(QTPlayListDao.class).clone();
        qtPlayListDaoConfig.initIdentityScope(type);

        qtRadioDaoConfig = daoConfigMap.get(QTRadioDao.class).clone();
        qtRadioDaoConfig.initIdentityScope(type);

        qtRecentlyDisplayDaoConfig = daoConfigMap.get(QTRecentlyDisplayDao.class).clone();
        qtRecentlyDisplayDaoConfig.initIdentityScope(type);

        qtUserDaoConfig = daoConfigMap.get(QTUserDao.class).clone();
        qtUserDaoConfig.initIdentityScope(type);

        qtUserLevelDaoConfig = daoConfigMap.get(QTUserLevelDao.class).clone();
        qtUserLevelDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, because each DAO takes its
        // identity scope from the config it receives. Building one earlier would leave it without
        // the per-session cache.
        bookDao = new BookDao(bookDaoConfig, this);
        jsonCacheDao = new JsonCacheDao(jsonCacheDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        radioDao = new RadioDao(radioDaoConfig, this);
        playListDao = new PlayListDao(playListDaoConfig, this);
        recentlyDisplayDao = new RecentlyDisplayDao(recentlyDisplayDaoConfig, this);
        songDao = new SongDao(songDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userLocDao = new UserLocDao(userLocDaoConfig, this);
        userWxDao = new UserWxDao(userWxDaoConfig, this);
        albumDao = new AlbumDao(albumDaoConfig, this);
        qtAlbumDao = new QTAlbumDao(qtAlbumDaoConfig, this);
        qtSongDao = new QTSongDao(qtSongDaoConfig, this);
        qtBookDao = new QTBookDao(qtBookDaoConfig, this);
        qtDailyTaskDao = new QTDailyTaskDao(qtDailyTaskDaoConfig, this);
        qtDownloadInfoDao = new QTDownloadInfoDao(qtDownloadInfoDaoConfig, this);
        qtFolderDao = new QTFolderDao(qtFolderDaoConfig, this);
        qtJsonCacheDao = new QTJsonCacheDao(qtJsonCacheDaoConfig, this);
        qtPlayListDao = new QTPlayListDao(qtPlayListDaoConfig, this);
        qtRadioDao = new QTRadioDao(qtRadioDaoConfig, this);
        qtRecentlyDisplayDao = new QTRecentlyDisplayDao(qtRecentlyDisplayDaoConfig, this);
        qtUserDao = new QTUserDao(qtUserDaoConfig, this);
        qtUserLevelDao = new QTUserLevelDao(qtUserLevelDaoConfig, this);

        // Registration maps each entity class to its DAO. For example, calling insert or load on
        // the session with a Song object is routed to songDao.
        registerDao(Book.class, bookDao);
        registerDao(JsonCache.class, jsonCacheDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(Radio.class, radioDao);
        registerDao(PlayList.class, playListDao);
        registerDao(RecentlyDisplay.class, recentlyDisplayDao);
        registerDao(Song.class, songDao);
        registerDao(Folder.class, folderDao);
        registerDao(User.class, userDao);
        registerDao(UserLoc.class, userLocDao);
        registerDao(UserWx.class, userWxDao);
        // Album is written with its full package name because its class is not among the imports.
        // The DAO registered here is the one returned by getAlbumDao.
        registerDao(com.fendevel.qmtt.entity.album.Album.class, albumDao);
        registerDao(QTAlbum.class, qtAlbumDao);
        registerDao(QTSong.class, qtSongDao);
        registerDao(QTBook.class, qtBookDao);
        registerDao(QTDailyTask.class, qtDailyTaskDao);
        registerDao(QTDownloadInfo.class, qtDownloadInfoDao);
        registerDao(QTFolder.class, qtFolderDao);
        registerDao(QTJsonCache.class, qtJsonCacheDao);
        registerDao(QTPlayList.class, qtPlayListDao);
        registerDao(QTRadio.class, qtRadioDao);
        registerDao(QTRecentlyDisplay.class, qtRecentlyDisplayDao);
        registerDao(QTUser.class, qtUserDao);
        registerDao(QTUserLevel.class, qtUserLevelDao);
    }
    
    /**
     * Empties every identity scope, so later loads build objects from the database rows instead of
     * returning cached instances. Table contents are not changed, and entity objects already
     * handed out keep their current field values.
     */
    public void clear() {
        bookDaoConfig.clearIdentityScope();
        jsonCacheDaoConfig.clearIdentityScope();
        downloadInfoDaoConfig.clearIdentityScope();
        radioDaoConfig.clearIdentityScope();
        playListDaoConfig.clearIdentityScope();
        recentlyDisplayDaoConfig.clearIdentityScope();
        songDaoConfig.clearIdentityScope();
        folderDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        userLocDaoConfig.clearIdentityScope();
        userWxDaoConfig.clearIdentityScope();
        albumDaoConfig.clearIdentityScope();
        qtAlbumDaoConfig.clearIdentityScope();
        qtSongDaoConfig.clearIdentityScope();
        qtBookDaoConfig.clearIdentityScope();
        qtDailyTaskDaoConfig.clearIdentityScope();
        qtDownloadInfoDaoConfig.clearIdentityScope();
        qtFolderDaoConfig.clearIdentityScope();
        qtJsonCacheDaoConfig.clearIdentityScope();
        qtPlayListDaoConfig.clearIdentityScope();
        qtRadioDaoConfig.clearIdentityScope();
        qtRecentlyDisplayDaoConfig.clearIdentityScope();
        qtUserDaoConfig.clearIdentityScope();
        qtUserLevelDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the DAO instances made in the constructor. Callers should use these
     * rather than building their own DAOs, so their reads share this session's caches and are
     * affected by clear().
     */
    public BookDao getBookDao() {
        return bookDao;
    }

    public JsonCacheDao getJsonCacheDao() {
        return jsonCacheDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public RadioDao getRadioDao() {
        return radioDao;
    }

    public PlayListDao getPlayListDao() {
        return playListDao;
    }

    public RecentlyDisplayDao getRecentlyDisplayDao() {
        return recentlyDisplayDao;
    }

    public SongDao getSongDao() {
        return songDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public UserLocDao getUserLocDao() {
        return userLocDao;
    }

    public UserWxDao getUserWxDao() {
        return userWxDao;
    }

    public AlbumDao getAlbumDao() {
        return albumDao;
    }

    /**
     * QT getters return the DAOs for the QT-prefixed entity classes, each with its own config and
     * cache separate from the non-prefixed DAOs.
     */
    public QTSongDao getQTSongDao() {
        return qtSongDao;
    }

    public QTAlbumDao getQTAlbumDao() {
        return qtAlbumDao;
    }

    public QTBookDao getQTBookDao() {
        return qtBookDao;
    }

    public QTDailyTaskDao getQTDailyTaskDao() {
        return qtDailyTaskDao;
    }

    public QTDownloadInfoDao getQTDownloadInfoDao() {
        return qtDownloadInfoDao;
    }

    public QTFolderDao getQTFolderDao() {
        return qtFolderDao;
    }

    public QTJsonCacheDao getQTJsonCacheDao() {
        return qtJsonCacheDao;
    }

    public QTPlayListDao getQTPlayListDao() {
        return qtPlayListDao;
    }

    public QTRadioDao getQTRadioDao() {
        return qtRadioDao;
    }

    public QTRecentlyDisplayDao getQTRecentlyDisplayDao() {
        return qtRecentlyDisplayDao;
    }

    public QTUserDao getQTUserDao() {
        return qtUserDao;
    }

    public QTUserLevelDao getQTUserLevelDao() {
        return qtUserLevelDao;
    }

}
