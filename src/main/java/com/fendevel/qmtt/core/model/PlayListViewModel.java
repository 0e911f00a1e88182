/*
 * Drives the playlist screens: creating, editing and deleting playlists, listing a user's
 * playlists, loading one playlist and its songs, and adding or removing songs. Each operation has
 * its own LiveData, created the first time its getter is called. Every action passes its field to
 * a PlayListRepository built with this view model, so the matching getter must be called first or
 * null is passed. The two song-editing actions join a list of Song objects into one
 * comma-separated id string before calling the repository.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.PlayListRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;

import java.util.List;

public class PlayListViewModel extends BaseViewModel {
    private PlayListRepository mRepo;
    private MutableLiveData<ResultData<Object>> mCreatePlayList;
    private MutableLiveData<ResultData<Object>> mEditPlayList;
    /**
     * Deletion results carry an Integer, unlike the Object results used for create, edit and the
     * song changes.
     */
    private MutableLiveData<ResultData<Integer>> mDelPlayList;
    private MutableLiveData<ResultData<Object>> addPlayListSong;
    private MutableLiveData<ResultData<List<Folder>>> mPlayLists;
    private MutableLiveData<ResultData<Object>> mDelPlayListSong;
    private MutableLiveData<ResultData<Folder>> mPlayList;
    private MutableLiveData<ResultData<List<Song>>> mSongs;

    public PlayListViewModel() {
        mRepo = new PlayListRepository(this);
    }

    public MutableLiveData<ResultData<Object>> getCreatePlayList() {
        if (mCreatePlayList == null) {
            mCreatePlayList = new MutableLiveData<>();
        }
        return mCreatePlayList;
    }

    public MutableLiveData<ResultData<Object>> getEditPlayList() {
        if (mEditPlayList == null) {
            mEditPlayList = new MutableLiveData<>();
        }
        return mEditPlayList;
    }

    public MutableLiveData<ResultData<Folder>> getPlayList() {
        if (mPlayList == null) {
            mPlayList = new MutableLiveData<>();
        }
        return mPlayList;
    }

    public MutableLiveData<ResultData<Integer>> getDelPlayList() {
        if (mDelPlayList == null) {
            mDelPlayList = new MutableLiveData<>();
        }
        return mDelPlayList;
    }

    public MutableLiveData<ResultData<Object>> getAddPlayListSong() {
        if (addPlayListSong == null) {
            addPlayListSong = new MutableLiveData<>();
        }
        return addPlayListSong;
    }

    public MutableLiveData<ResultData<List<Folder>>> getPlayLists() {
        if (mPlayLists == null) {
            mPlayLists = new MutableLiveData<>();
        }
        return mPlayLists;
    }

    public MutableLiveData<ResultData<Object>> getDelPlayListSong() {
        if (mDelPlayListSong == null) {
            mDelPlayListSong = new MutableLiveData<>();
        }
        return mDelPlayListSong;
    }

    public MutableLiveData<ResultData<List<Song>>> getSongs() {
        if (mSongs == null) {
            mSongs = new MutableLiveData<>();
        }
        return mSongs;
    }

    /**
     * 创建歌单
     *
     * @param name
     * @param imgPath
     */
    public void createPlayList(String name, String imgPath) {
        // Create passes no folder id, while edit below identifies its playlist by an int folder
        // id.
        mRepo.requestCreate(mCreatePlayList, name, imgPath);
    }

    /**
     * 编辑歌单
     *
     * @param name
     * @param imgPath
     */
    public void editPlayList(String name, int folderId, String imgPath) {
        // Edit results are posted into mEditPlayList, so observers of getEditPlayList receive
        // the outcome of this call.
        mRepo.requestEdit(mEditPlayList, folderId, name, imgPath);
    }

    /**
     * 删除歌单
     *
     * @param userId
     */
    public void delPlayList(long userId, int folderId) {
        // Delete needs both the user id and the folder id, and its result goes into the
        // Integer-typed stream.
        mRepo.requestDel(mDelPlayList, userId, folderId);
    }

    /**
     * 获取歌单详情
     *
     * @param userId
     * @param playlistId
     */
    public void loadPlayList(long userId, long playlistId) {
        // The playlist id is a long here, while edit and delete take an int folder id.
        mRepo.requestPlayList(mPlayList, userId, playlistId);
    }

    /**
     * 加载我的歌单列表
     *
     * @param userId
     */
    public void loadUserPlayLists(long userId) {
        mRepo.requestUserPlayLists(mPlayLists, userId);
    }

    /**
     * 从我的歌单中删除声音
     *
     * @param userId
     * @param categoryId
     * @param songs
     */
    public void delPlayListSong(long userId, long categoryId, List<Song> songs) {
        // A null or empty list returns before any request is made, so nothing is posted and
        // observers of the delete stream hear nothing.
        if (songs == null || songs.size() == 0) return;
        StringBuilder songIds = new StringBuilder();
        // Builds the comma-separated id string: every id except the last is followed by a comma,
        // then the last id is appended alone. For ids 12, 34 and 56 this gives "12,34,56"; a
        // single song with id 12 skips the loop and gives "12".
        for (int i = 0; i < songs.size() - 1; i++) {
            songIds.append(String.valueOf(songs.get(i).getSongId()));
            songIds.append(",");
        }
        songIds.append(songs.get(songs.size() - 1).getSongId());
        mRepo.requestDelSongs(mDelPlayListSong, userId, categoryId, songIds.toString());
    }

    /**
     * 向歌单中添加声音
     *
     * @param userId
     * @param playlistId
     */
    public void addPlayListSong(long userId, long playlistId, List<Song> songs) {
        // The guard and joining work the same way as in delPlayListSong, and the result goes into
        // the stream that getAddPlayListSong returns.
        if (songs == null || songs.size() == 0) return;
        StringBuilder songIds = new StringBuilder();
        for (int i = 0; i < songs.size() - 1; i++) {
            songIds.append(String.valueOf(songs.get(i).getSongId()));
            songIds.append(",");
        }
        songIds.append(songs.get(songs.size() - 1).getSongId());
        mRepo.requestAddSongs(addPlayListSong, userId, playlistId, songIds.toString());
    }

    /**
     * 获取歌单列表数据
     *
     * @param userId
     * @param categoryId
     */
    public void loadPlayListSongs(long userId, long categoryId, long maxSongId) {
        // Songs are paged by the largest song id already loaded, not by a page number.
        mRepo.requestPlayListSongs(mSongs, userId, categoryId, maxSongId);
    }
}
