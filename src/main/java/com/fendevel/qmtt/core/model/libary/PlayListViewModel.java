/*
 * Backs play-list (folder) screens: creating, editing, deleting and loading play lists, and
 * adding, removing and listing their songs. Each operation has its own lazily created LiveData,
 * exposed by a getter, and a method that passes that field to a repository constructed with this
 * view model. Because the fields are only created inside the getters, a view must call the getter
 * for an operation before triggering it, or null is handed to the repository. Song lists are
 * flattened here into comma-separated id strings before they reach the repository.
 */
package com.fendevel.qmtt.core.model.libary;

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
    private MutableLiveData<ResultData<Folder>> mPlayList;
    private MutableLiveData<ResultData<Integer>> mDelPlayList;
    private MutableLiveData<ResultData<Object>> mDelPlayListSong;
    private MutableLiveData<ResultData<Object>> addPlayListSong;
    private MutableLiveData<ResultData<List<Folder>>> mPlayLists;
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

    public void createPlayList(String folderName, String pics) {
        mRepo.requestCreate(mCreatePlayList, folderName, pics);
    }

    /**
     * Posts into mEditPlayList, so edit results reach observers of
     * getEditPlayList().
     */
    public void editPlayList(String folderName, int id, String pics) {
        // The repository call takes the id before the folder name, the reverse of this method's
        // parameter order.
        mRepo.requestEdit(mEditPlayList, id, folderName, pics);
    }

    public void delPlayList(long userId, int id) {
        mRepo.requestDel(mDelPlayList, userId, id);
    }

    /**
     * userId and id are both forwarded, and the result arrives as a single Folder in mPlayList.
     */
    public void loadPlayList(long userId, long id) {
        mRepo.requestPlayList(mPlayList, userId, id);
    }

    public void loadUserPlayLists(long userId) {
        mRepo.requestUserPlayLists(mPlayLists, userId);
    }

    public void delPlayListSong(long userId, long folderId, List<Song> songs) {
        // A null or empty list returns without any request, so mDelPlayListSong gets no update in
        // that case.
        if (songs == null || songs.size() == 0) return;
        StringBuilder delSongs = new StringBuilder();
        // Appends every id but the last with a trailing comma, then the last one bare, so songs
        // with ids 5, 7 and 9 give "5,7,9" with no trailing separator.
        for (int i = 0; i < songs.size()-1; i++) {
            delSongs.append(String.valueOf(songs.get(i).getSongId())).append(",");
        }
        delSongs.append(songs.get(songs.size()-1).getSongId());
        mRepo.requestDelSongs(mDelPlayListSong, userId, folderId, delSongs.toString());
    }

    public void addPlayListSong(long userId, long folderId, List<Song> songs) {
        // Same joining as delPlayListSong; a single song with id 12 yields just "12".
        if (songs == null || songs.size() == 0) return;
        StringBuilder addSongs = new StringBuilder();
        for (int i = 0; i < songs.size()-1; i++) {
            addSongs.append(String.valueOf(songs.get(i).getSongId())).append(",");
        }
        addSongs.append(songs.get(songs.size()-1).getSongId());
        mRepo.requestAddSongs(addPlayListSong, userId, folderId, addSongs.toString());

    }

    /**
     * maxId is forwarded untouched; this class keeps no paging cursor, so the caller supplies it.
     */
    public void loadPlayListSongs(long userId, long folderId, long maxId) {
        mRepo.requestPlayListSongs(mSongs, userId, folderId, maxId);
    }

}
