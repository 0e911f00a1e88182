package com.fendevel.qmtt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendevel.qmtt.entity.AgeGroup;
import com.fendevel.qmtt.entity.Album;
import com.fendevel.qmtt.entity.Banner;
import com.fendevel.qmtt.entity.Category;
import com.fendevel.qmtt.entity.PlayList;
import com.fendevel.qmtt.entity.QMTTFolder;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.entity.QMTTSuggestList;
import com.fendevel.qmtt.entity.QMTTUser;
import com.fendevel.qmtt.entity.QMTTUserLevel;
import com.fendevel.qmtt.entity.Radio;
import com.fendevel.qmtt.entity.RecentlyDisplay;
import com.fendevel.qmtt.entity.Scene;
import com.fendevel.qmtt.entity.StoreList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Data access of the old version over the tables DBHelper creates: folders (type), songs, play-list
 * rows, recent plays, the store page caches, the user, albums, levels, radios and JSON answers.
 * The old version keeps its own file: its tables share names, not columns, with the greenDAO
 * tables that DbManager and QTDbManager keep in qmtt.db.
 */
public class DBManager {
    /** File of the old version's tables (schema version 9 of DBHelper). */
    public static final String DB_NAME = "qmtt_old.db";
    /** Name of the system folder that holds the favourite songs. */
    public static final String FAVOURITE_FOLDER = "收藏";

    private static DBManager instance;

    private final DBHelper mHelper;

    private DBManager(Context context) {
        mHelper = new DBHelper(context.getApplicationContext(), DB_NAME, null, 9);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            a[i] = String.valueOf(values[i]);
        }
        return a;
    }

    private static String str(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static int integer(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 || c.isNull(i) ? 0 : c.getInt(i);
    }

    private static long lng(Cursor c, String col) {
        int i = c.getColumnIndex(col);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    private int count(String table, String where, String... whereArgs) {
        Cursor c = db().rawQuery("select count(*) from " + table + (where == null ? "" : " where " + where), whereArgs);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- folders (table type)

    private static QMTTFolder readFolder(Cursor c) {
        QMTTFolder folder = new QMTTFolder();
        folder.setID(integer(c, "id"));
        folder.setFolderName(str(c, "typename"));
        folder.setFolderIconId(integer(c, "typeicon"));
        folder.setSystemFolder(integer(c, "issystemfolder"));
        folder.setFilesCount(integer(c, "songscount"));
        folder.setFolderID(integer(c, "folderID"));
        folder.setUserID(integer(c, "userID"));
        return folder;
    }

    private static ContentValues folderValues(QMTTFolder folder) {
        ContentValues cv = new ContentValues();
        cv.put("typename", folder.getFolderName());
        cv.put("typeicon", folder.getFolderIconId());
        cv.put("issystemfolder", folder.isSystemFolder());
        cv.put("songscount", folder.getFilesCount());
        cv.put("folderID", folder.getFolderID());
        cv.put("userID", folder.getUserID());
        return cv;
    }

    private List<QMTTFolder> queryFolders(String where, String... whereArgs) {
        List<QMTTFolder> folders = new ArrayList<>();
        Cursor c = db().query("type", null, where, whereArgs, null, null, "id");
        try {
            while (c.moveToNext()) {
                QMTTFolder folder = readFolder(c);
                folder.setFilesCount(getSongsCountByTypeId(folder.getID()));
                folders.add(folder);
            }
        } finally {
            c.close();
        }
        return folders;
    }

    public List<QMTTFolder> getTypes() {
        return queryFolders(null);
    }

    /** The folder of that name, or null. */
    public QMTTFolder getType(String typeName) {
        List<QMTTFolder> folders = queryFolders("typename = ?", typeName);
        return folders.isEmpty() ? null : folders.get(0);
    }

    /** Adds the folder and sets its new row id on it. */
    public void addType(QMTTFolder folder) {
        long id = db().insert("type", null, folderValues(folder));
        if (id >= 0) {
            folder.setID((int) id);
        }
    }

    public void addTypes(List<QMTTFolder> folders) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (QMTTFolder folder : folders) {
                addType(folder);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateTypeName(QMTTFolder folder) {
        ContentValues cv = new ContentValues();
        cv.put("typename", folder.getFolderName());
        db().update("type", cv, "id = ?", args(folder.getID()));
    }

    /** Row id of the favourite folder, or -1 while it does not exist. */
    public int getFavouriteTypeId() {
        QMTTFolder folder = getType(FAVOURITE_FOLDER);
        return folder == null ? -1 : folder.getID();
    }

    /** Row id of the favourite folder ("收藏"), or -1 while it does not exist. */
    public int getFavouriteTypeIdByName() {
        return getFavouriteTypeId();
    }

    /** Deletes the folder and its play-list rows. */
    public void deleteTypeById(int typeId) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete("playlist", "typeid = ?", args(typeId));
            db.delete("type", "id = ?", args(typeId));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- play-list rows

    public void addPlaylist(PlayList playList) {
        ContentValues cv = new ContentValues();
        cv.put("typeid", playList.getTypeId());
        cv.put("songid", playList.getSongId());
        long id = db().insert("playlist", null, cv);
        if (id >= 0) {
            playList.setId((int) id);
        }
    }

    /** The folder's play-list rows, in the order they were added. */
    public List<PlayList> getPlayListByType(int typeId) {
        List<PlayList> list = new ArrayList<>();
        Cursor c = db().query("playlist", null, "typeid = ?", args(typeId), null, null, "id");
        try {
            while (c.moveToNext()) {
                PlayList p = new PlayList();
                p.setId(integer(c, "id"));
                p.setTypeId(integer(c, "typeid"));
                p.setSongId(integer(c, "songid"));
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Whether the song of this row is already in its folder. */
    public boolean checkPlaylist(PlayList playList) {
        return count("playlist", "typeid = ? and songid = ?", args(playList.getTypeId(), playList.getSongId())) > 0;
    }

    public boolean checkIsFavourite(int songId) {
        return count("playlist", "typeid = ? and songid = ?", args(getFavouriteTypeId(), songId)) > 0;
    }

    public int getSongsCountByTypeId(int typeId) {
        return count("playlist", "typeid = ?", args(typeId));
    }

    public void deletePlaylistBySongIdAndTypeId(int typeId, int songId) {
        db().delete("playlist", "typeid = ? and songid = ?", args(typeId, songId));
    }

    public void deleteSongFromPlaylistById(int typeId, int songId) {
        deletePlaylistBySongIdAndTypeId(typeId, songId);
    }

    /** The folder's songs, in the order they were added. */
    public List<QMTTSong> getSongsFromPlayListByType(int typeId) {
        return querySongs("songrealid in (select songid from playlist where typeid = ?)", args(typeId, typeId),
                "(select min(id) from playlist where typeid = ? and songid = songs.songrealid)");
    }

    /**
     * Moves the songs from one folder to another; songs already in the target are only taken out of
     * the source. Songs leaving the favourite folder (fromFavourite) stay in the songs table.
     */
    public void moveSongs(List<QMTTSong> songs, int fromTypeId, int toTypeId, boolean fromFavourite) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (QMTTSong song : songs) {
                deletePlaylistBySongIdAndTypeId(fromTypeId, song.getSongId());
                PlayList p = new PlayList();
                p.setTypeId(toTypeId);
                p.setSongId(song.getSongId());
                if (!checkPlaylist(p)) {
                    addPlaylist(p);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- songs

    private static QMTTSong readSong(Cursor c) {
        QMTTSong song = new QMTTSong();
        song.setId(integer(c, "id"));
        song.setSongId(integer(c, "songrealid"));
        song.setSongName(str(c, "songname"));
        song.setSongTypeName(str(c, "songintroduce"));
        song.setSongFileUrl(str(c, "filepath"));
        String realType = str(c, "realtype");
        if (realType != null && realType.matches("-?\\d+")) {
            song.setSongCategoryId(Integer.parseInt(realType));
        }
        song.setSongFileSize(lng(c, "size"));
        song.setSongTime(lng(c, "duration"));
        song.setIsDownloaded(integer(c, "isdownloaded"));
        song.setUserId(integer(c, "userId"));
        song.setLikeCount(lng(c, "likeCount"));
        song.setFavoriteCount(lng(c, "favoriteCount"));
        song.setCommentCount(lng(c, "commentCount"));
        song.setShareCount(lng(c, "shareCount"));
        song.setIsLike(integer(c, "isLike"));
        song.setCreateTime(str(c, "createTime"));
        song.setDescription(str(c, "description"));
        song.setAuthor(str(c, "author"));
        song.setSource(integer(c, "source"));
        song.setShowType(integer(c, "showType"));
        song.setSongImg(str(c, "songImg"));
        song.setSmallImg(str(c, "smallImg"));
        song.setMiddleImg(str(c, "middleImg"));
        song.setLargeImg(str(c, "largeImg"));
        return song;
    }

    private static ContentValues songValues(QMTTSong song) {
        ContentValues cv = new ContentValues();
        cv.put("songrealid", song.getSongId());
        cv.put("songname", song.getSongName() == null ? "" : song.getSongName());
        cv.put("typeid", song.getSongCategoryId());
        cv.put("songintroduce", song.getSongTypeName());
        cv.put("filepath", song.getSongFileUrl() == null ? "" : song.getSongFileUrl());
        cv.put("realtype", String.valueOf(song.getSongCategoryId()));
        cv.put("size", song.getSongFileSize());
        cv.put("duration", song.getSongTime());
        return cv;
    }

    private static ContentValues fullSongValues(QMTTSong song) {
        ContentValues cv = songValues(song);
        cv.put("isdownloaded", song.getIsDownloaded());
        cv.put("userId", song.getUserId());
        cv.put("likeCount", song.getLikeCount());
        cv.put("favoriteCount", song.getFavoriteCount());
        cv.put("commentCount", song.getCommentCount());
        cv.put("shareCount", song.getShareCount());
        cv.put("isLike", song.getIsLike());
        cv.put("createTime", song.getCreateTime());
        cv.put("description", song.getDescription());
        cv.put("author", song.getAuthor());
        cv.put("source", song.getSource());
        cv.put("showType", song.getShowType());
        cv.put("songImg", song.getSongImg());
        cv.put("smallImg", song.getSmallImg());
        cv.put("middleImg", song.getMiddleImg());
        cv.put("largeImg", song.getLargeImg());
        return cv;
    }

    private List<QMTTSong> querySongs(String where, String[] whereArgs, String orderBy) {
        return querySongs("songs", where, whereArgs, orderBy);
    }

    private List<QMTTSong> querySongs(String table, String where, String[] whereArgs, String orderBy) {
        List<QMTTSong> songs = new ArrayList<>();
        Cursor c = db().query(table, null, where, whereArgs, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                songs.add(readSong(c));
            }
        } finally {
            c.close();
        }
        return songs;
    }

    /**
     * Saves the song (a row per songrealid; an existing row is replaced). Returns whether it was
     * written.
     */
    public boolean addSong(QMTTSong song) {
        return db().insertWithOnConflict("songs", null, fullSongValues(song), SQLiteDatabase.CONFLICT_REPLACE) >= 0;
    }

    /** Whether the song is in the songs table. */
    public boolean checkSongIsAdded(QMTTSong song) {
        return song != null && count("songs", "songrealid = ?", args(song.getSongId())) > 0;
    }

    public boolean checkIsDownload(QMTTSong song) {
        return song != null && count("songs", "songrealid = ? and isdownloaded = 1", args(song.getSongId())) > 0;
    }

    /** Whether the song of that id (songrealid) is downloaded. */
    public boolean checkIsDownload(int songId) {
        return count("songs", "songrealid = ? and isdownloaded = 1", args(songId)) > 0;
    }

    public List<QMTTSong> getAllSongs() {
        return querySongs(null, null, "id");
    }

    public List<QMTTSong> getAllDownloadSongs() {
        return querySongs("isdownloaded = 1", null, "id desc");
    }

    /** Downloaded songs whose name contains the text. */
    public List<QMTTSong> getSongsByName(String name) {
        return querySongs("isdownloaded = 1 and songname like ?", args("%" + name + "%"), "id desc");
    }

    /**
     * Songs of one source (e.g. 101 for the user's own recordings); orderBy is an SQL order clause
     * such as "order by createTime desc" (the leading "order by" is optional).
     */
    public List<QMTTSong> getSongBySource(int source, String orderBy) {
        String order = orderBy == null ? null : orderBy.trim().replaceFirst("(?i)^order\\s+by\\s+", "");
        if (order != null && !order.matches("[A-Za-z_]+( (?i)(asc|desc))?")) {
            order = null;
        }
        return querySongs("source = ?", args(source), order);
    }

    /** Removes the song row with that row id and its play-list rows. */
    public void deleteSongById(int id) {
        SQLiteDatabase db = db();
        db.delete("playlist", "songid in (select songrealid from songs where id = ?)", args(id));
        db.delete("songs", "id = ?", args(id));
    }

    /** Removes the songs and their play-list rows. */
    public void deleteSongs(List<QMTTSong> songs) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (QMTTSong song : songs) {
                db.delete("playlist", "songid = ?", args(song.getSongId()));
                db.delete("songs", "songrealid = ?", args(song.getSongId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The last play queue kept in songlistcache. */
    public List<QMTTSong> getSongCacheList() {
        return querySongs("songlistcache", null, null, "id");
    }

    // ---------------------------------------------------------------- recent plays

    public void addRecentlyDisplay(RecentlyDisplay display) {
        ContentValues cv = new ContentValues();
        cv.put("songrealid", display.getSongRealId());
        cv.put("songname", display.getSongName() == null ? "" : display.getSongName());
        cv.put("songsize", display.getSongSize());
        cv.put("songformat", display.getSongFormat());
        cv.put("songduration", display.getSongDuration());
        cv.put("songintroduce", display.getSongIntroduce());
        cv.put("songfilepath", display.getSongFilePath() == null ? "" : display.getSongFilePath());
        cv.put("songlrcpath", display.getSongLrcPath());
        cv.put("displaytime", display.getDisplayTime());
        cv.put("lrcdisplaymode", display.getLrcDisplayMode());
        cv.put("songcategoryid", display.getSongCategoryId());
        cv.put("songSource", display.getSongSource());
        SQLiteDatabase db = db();
        db.delete("recently", "songrealid = ?", args(display.getSongRealId()));
        db.insert("recently", null, cv);
    }

    /** Recent plays, newest first. */
    public List<RecentlyDisplay> getAllRecentlyDisplay() {
        List<RecentlyDisplay> list = new ArrayList<>();
        Cursor c = db().query("recently", null, null, null, null, null, "displaytime desc");
        try {
            while (c.moveToNext()) {
                RecentlyDisplay d = new RecentlyDisplay();
                d.setDisplayId(integer(c, "id"));
                d.setSongRealId(integer(c, "songrealid"));
                d.setSongName(str(c, "songname"));
                d.setSongSize(lng(c, "songsize"));
                d.setSongFormat(str(c, "songformat"));
                d.setSongDuration(lng(c, "songduration"));
                d.setSongIntroduce(str(c, "songintroduce"));
                d.setSongFilePath(str(c, "songfilepath"));
                d.setSongLrcPath(str(c, "songlrcpath"));
                d.setDisplayTime(lng(c, "displaytime"));
                d.setLrcDisplayMode(integer(c, "lrcdisplaymode"));
                d.setSongCategoryId(integer(c, "songcategoryid"));
                d.setSongSource(integer(c, "songSource"));
                list.add(d);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteRecentlyDisplayList(List<QMTTSong> songs) {
        for (QMTTSong song : songs) {
            db().delete("recently", "songrealid = ?", args(song.getSongId()));
        }
    }

    // ---------------------------------------------------------------- store page caches

    public List<Banner> getBannerCacheList() {
        List<Banner> banners = new ArrayList<>();
        Cursor c = db().query("banner", null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                Banner b = new Banner();
                b.setBannerName(str(c, "bannername"));
                b.setBannerId(integer(c, "bannerid"));
                b.setBannerType(integer(c, "bannertype"));
                b.setBannerImg(str(c, "bannerimg"));
                String content = str(c, "bannercontent");
                if (content != null) {
                    HashMap<String, Object> map = new Gson().fromJson(content, new TypeToken<HashMap<String, Object>>() {
                    }.getType());
                    b.setBannerContent(map);
                }
                banners.add(b);
            }
        } finally {
            c.close();
        }
        return banners;
    }

    public void addBannerCacheList(List<Banner> banners) {
        for (Banner b : banners) {
            ContentValues cv = new ContentValues();
            cv.put("bannername", b.getBannerName());
            cv.put("bannerid", b.getBannerId());
            cv.put("bannertype", b.getBannerType());
            cv.put("bannercontent", b.getBannerContent() == null ? null : new Gson().toJson(b.getBannerContent()));
            cv.put("bannerimg", b.getBannerImg());
            db().insert("banner", null, cv);
        }
    }

    public void clearBannerCacheTable() {
        db().delete("banner", null, null);
    }

    /** Store play lists of one page (playlistaddr: 0 the store page, 1 the UGC page). */
    public List<QMTTSuggestList> getStoreCacheList(int addr) {
        List<QMTTSuggestList> lists = new ArrayList<>();
        Cursor c = db().query("storelist", null, "playlistaddr = ?", args(addr), null, null, "id");
        try {
            while (c.moveToNext()) {
                QMTTSuggestList s = new QMTTSuggestList();
                s.setPlaylistId(integer(c, "playlistid"));
                s.setPlaylistName(str(c, "playlistname"));
                s.setPlaylistImg(str(c, "playlistimg"));
                s.setPlaylistAddr(integer(c, "playlistaddr"));
                lists.add(s);
            }
        } finally {
            c.close();
        }
        return lists;
    }

    /** The store page's play lists (playlistaddr 0) as the first store screens read them. */
    public List<StoreList> getStoreCacheList() {
        List<StoreList> lists = new ArrayList<>();
        for (QMTTSuggestList s : getStoreCacheList(0)) {
            StoreList l = new StoreList();
            l.setPlaylistId(s.getPlaylistId());
            l.setPlaylistName(s.getPlaylistName());
            l.setPlaylistImg(s.getPlaylistImg());
            l.setPlaylistAddr(s.getPlaylistAddr());
            lists.add(l);
        }
        return lists;
    }

    public void addStoreCacheList(List<QMTTSuggestList> lists, int addr) {
        for (QMTTSuggestList s : lists) {
            addStore(s.getPlaylistId(), s.getPlaylistName(), s.getPlaylistImg(), addr);
        }
    }

    public void addStoreCacheList(List<StoreList> lists) {
        for (StoreList s : lists) {
            addStore(s.getPlaylistId(), s.getPlaylistName(), s.getPlaylistImg(), 0);
        }
    }

    private void addStore(int id, String name, String img, int addr) {
        ContentValues cv = new ContentValues();
        cv.put("playlistid", id);
        cv.put("playlistname", name);
        cv.put("playlistimg", img);
        cv.put("playlistaddr", addr);
        db().insert("storelist", null, cv);
    }

    public void clearStoreCacheTable(int addr) {
        db().delete("storelist", "playlistaddr = ?", args(addr));
    }

    public void clearStoreCacheTable() {
        clearStoreCacheTable(0);
    }

    public List<QMTTSong> getDailyChooseCacheList() {
        return querySongs("daily", null, null, "id");
    }

    public void addDailyChooseSongs(List<QMTTSong> songs) {
        for (QMTTSong song : songs) {
            db().insert("daily", null, songValues(song));
        }
    }

    public void clearDailyChooseCacheTable() {
        db().delete("daily", null, null);
    }

    public List<Category> getCategoryCacheList() {
        List<Category> list = new ArrayList<>();
        Cursor c = db().query("category", null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                Category x = new Category();
                x.setCategoryId(integer(c, "categoryid"));
                x.setCategoryName(str(c, "categoryname"));
                x.setCategoryImg(str(c, "categoryimg"));
                list.add(x);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void addCategoryCacheList(List<Category> list) {
        for (Category x : list) {
            ContentValues cv = new ContentValues();
            cv.put("categoryid", x.getCategoryId());
            cv.put("categoryname", x.getCategoryName());
            cv.put("categoryimg", x.getCategoryImg());
            db().insert("category", null, cv);
        }
    }

    public void clearCategoryCacheTable() {
        db().delete("category", null, null);
    }

    public List<AgeGroup> getAgeGroupCacheList() {
        List<AgeGroup> list = new ArrayList<>();
        Cursor c = db().query("agegroup", null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                AgeGroup x = new AgeGroup();
                x.setAgeGroupId(integer(c, "agegroupid"));
                x.setAgeGroupName(str(c, "agegroupname"));
                x.setAgeGroupImg(str(c, "agegroupimg"));
                list.add(x);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void addAgeGroupCacheList(List<AgeGroup> list) {
        for (AgeGroup x : list) {
            ContentValues cv = new ContentValues();
            cv.put("agegroupid", x.getAgeGroupId());
            cv.put("agegroupname", x.getAgeGroupName());
            cv.put("agegroupimg", x.getAgeGroupImg());
            db().insert("agegroup", null, cv);
        }
    }

    public void clearAgeGroupCacheTable() {
        db().delete("agegroup", null, null);
    }

    public List<Scene> getSceneCacheList() {
        List<Scene> list = new ArrayList<>();
        Cursor c = db().query("scene", null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                Scene x = new Scene();
                x.setSceneId(integer(c, "sceneid"));
                x.setSceneName(str(c, "scenename"));
                x.setSceneImg(str(c, "sceneimg"));
                list.add(x);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void addSceneCacheList(List<Scene> list) {
        for (Scene x : list) {
            ContentValues cv = new ContentValues();
            cv.put("sceneid", x.getSceneId());
            cv.put("scenename", x.getSceneName());
            cv.put("sceneimg", x.getSceneImg());
            db().insert("scene", null, cv);
        }
    }

    public void clearSceneCacheTable() {
        db().delete("scene", null, null);
    }

    // ---------------------------------------------------------------- radios

    public List<Radio> getRadioCacheList() {
        List<Radio> list = new ArrayList<>();
        Cursor c = db().query("radio", null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                Radio r = new Radio();
                r.setId(integer(c, "id"));
                r.setRadioId(integer(c, "radioid"));
                r.setRadioName(str(c, "radioname"));
                r.setRadioImg(str(c, "radioimg"));
                r.setType(integer(c, "type"));
                list.add(r);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void addRadioCacheList(List<Radio> radios) {
        for (Radio r : radios) {
            ContentValues cv = new ContentValues();
            cv.put("radioid", r.getRadioId());
            cv.put("radioname", r.getRadioName());
            cv.put("radioimg", r.getRadioImg());
            cv.put("type", r.getType());
            long id = db().insert("radio", null, cv);
            if (id >= 0) {
                r.setId((int) id);
            }
        }
    }

    /** Removes all cached radios. */
    public void clearRadioCacheTable() {
        db().delete("radio", null, null);
    }

    /** Removes the cached radios of one type (1001 the sample radios, 1002 the latest ones). */
    public void clearRadioCacheTable(int type) {
        db().delete("radio", "type = ?", args(type));
    }

    // ---------------------------------------------------------------- user, level, albums

    public void addUserCache(QMTTUser user) {
        ContentValues cv = new ContentValues();
        cv.put("identity", user.getIdentity());
        cv.put("phone", user.getPhone());
        cv.put("babybirthday", user.getBabyBirthday());
        cv.put("babyname", user.getBabyName());
        cv.put("babygender", user.getBabyGender());
        cv.put("nickname", user.getNickname());
        cv.put("userid", user.getUserId());
        cv.put("avatar", user.getAvatar());
        cv.put("isimprove", user.isImprove() ? 1 : 0);
        cv.put("password", user.getPassword());
        cv.put("songcount", user.getSongCount());
        cv.put("followingCount", user.getFollowingCount());
        cv.put("followerCount", user.getFollowerCount());
        cv.put("title", user.getTitle());
        cv.put("intro", user.getIntro());
        cv.put("website", user.getWebSite());
        SQLiteDatabase db = db();
        if (db.update("user", cv, "userid = ?", args(user.getUserId())) == 0) {
            db.insert("user", null, cv);
        }
    }

    /** The cached user, or null. */
    public QMTTUser getUserCacheById(int userId) {
        Cursor c = db().query("user", null, "userid = ?", args(userId), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            QMTTUser user = new QMTTUser();
            user.setIdentity(integer(c, "identity"));
            user.setPhone(str(c, "phone"));
            user.setBabyBirthday(str(c, "babybirthday"));
            user.setBabyName(str(c, "babyname"));
            user.setBabyGender(integer(c, "babygender"));
            user.setNickname(str(c, "nickname"));
            user.setUserId(integer(c, "userid"));
            user.setAvatar(str(c, "avatar"));
            user.setImprove(integer(c, "isimprove") != 0);
            user.setPassword(str(c, "password"));
            user.setSongCount(integer(c, "songcount"));
            user.setFollowingCount(integer(c, "followingCount"));
            user.setFollowerCount(integer(c, "followerCount"));
            user.setTitle(str(c, "title"));
            user.setIntro(str(c, "intro"));
            user.setWebSite(integer(c, "website"));
            return user;
        } finally {
            c.close();
        }
    }

    /** The user's level, or null. */
    public QMTTUserLevel getUserLevelFromDB(int userId) {
        Cursor c = db().query("user_level", null, "userID = ?", args(userId), null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            QMTTUserLevel level = new QMTTUserLevel();
            level.setLevelID(integer(c, "levelID"));
            level.setLevelImg(str(c, "levelImg"));
            level.setUserID(integer(c, "userID"));
            level.setNextLevelName(str(c, "nextLevelName"));
            level.setLevelName(str(c, "levelName"));
            level.setScore(integer(c, "score"));
            level.setNextLevelScore(integer(c, "nextLevelScore"));
            return level;
        } finally {
            c.close();
        }
    }

    /** Writes the user's level (one row per user); returns whether it was written. */
    public boolean addOrUpdateUserLevel(QMTTUserLevel level) {
        ContentValues cv = new ContentValues();
        cv.put("levelID", level.getLevelID());
        cv.put("levelImg", level.getLevelImg());
        cv.put("userID", level.getUserID());
        cv.put("nextLevelName", level.getNextLevelName());
        cv.put("levelName", level.getLevelName());
        cv.put("score", level.getScore());
        cv.put("nextLevelScore", level.getNextLevelScore());
        SQLiteDatabase db = db();
        if (db.update("user_level", cv, "userID = ?", args(level.getUserID())) > 0) {
            return true;
        }
        return db.insert("user_level", null, cv) >= 0;
    }

    private static Album readAlbum(Cursor c) {
        Album a = new Album();
        a.setAlbumId(integer(c, "albumId"));
        a.setAlbumSongFilesSize(lng(c, "albumSongFilesSize"));
        a.setAlbumSinger(str(c, "albumSinger"));
        a.setAlbumSongFilesTime(lng(c, "albumSongFilesTime"));
        a.setAlbumName(str(c, "albumName"));
        a.setDescription(str(c, "description"));
        a.setAlbumSongFilesNum(integer(c, "albumSongFilesNum"));
        a.setAlbumImg(str(c, "albumImg"));
        a.setUserID(integer(c, "userID"));
        a.setCollected(true);
        return a;
    }

    /** The user's collected albums. */
    public List<Album> getAlbumCacheList(int userId) {
        List<Album> list = new ArrayList<>();
        Cursor c = db().query("album", null, "userID = ?", args(userId), null, null, "id");
        try {
            while (c.moveToNext()) {
                list.add(readAlbum(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The album if the user collected it, else null. */
    public Album getAlbumByID(int userId, int albumId) {
        Cursor c = db().query("album", null, "userID = ? and albumId = ?", args(userId, albumId), null, null, null);
        try {
            return c.moveToFirst() ? readAlbum(c) : null;
        } finally {
            c.close();
        }
    }

    public void addAlbumCache(Album album, int userId) {
        deleteAblumCache(album.getAlbumId(), userId);
        ContentValues cv = new ContentValues();
        cv.put("albumSongFilesSize", album.getAlbumSongFilesSize());
        cv.put("albumSinger", album.getAlbumSinger());
        cv.put("albumSongFilesTime", album.getAlbumSongFilesTime());
        cv.put("albumName", album.getAlbumName());
        cv.put("albumId", album.getAlbumId());
        cv.put("description", album.getDescription());
        cv.put("albumSongFilesNum", album.getAlbumSongFilesNum());
        cv.put("albumImg", album.getAlbumImg());
        cv.put("userID", userId);
        db().insert("album", null, cv);
    }

    public void deleteAblumCache(int albumId, int userId) {
        db().delete("album", "albumId = ? and userID = ?", args(albumId, userId));
    }

    public void deleteAllAblumCache(int userId) {
        db().delete("album", "userID = ?", args(userId));
    }

    // ---------------------------------------------------------------- JSON answers

    /** The stored answer for the key and class id, or null. */
    public String getJsonCache(String key, int classId) {
        Cursor c = db().query("json_cache", new String[]{"value"}, "key = ? and classId = ?", args(key, classId),
                null, null, "id desc");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Stores the answer under the key and class id, replacing an earlier one. */
    public void addJsonCache(String key, String value, int classId) {
        SQLiteDatabase db = db();
        db.delete("json_cache", "key = ? and classId = ?", args(key, classId));
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        cv.put("classId", classId);
        db.insert("json_cache", null, cv);
    }

    // ---------------------------------------------------------------- clearing

    /** On logout: removes the user, the level, the collected albums and the user's folders' rows. */
    public void clearUserData() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete("user", null, null);
            db.delete("user_level", null, null);
            db.delete("user_task", null, null);
            db.delete("album", null, null);
            db.delete("json_cache", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes the cached store pages, radios and JSON answers; the user's songs and folders stay. */
    public void clearCache() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (String table : new String[]{"storelist", "banner", "daily", "category", "agegroup", "scene", "radio",
                    "songlistcache", "json_cache"}) {
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
