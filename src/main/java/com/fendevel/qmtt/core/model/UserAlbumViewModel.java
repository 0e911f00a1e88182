/*
 * Backs user-album screens: it loads an album's songs, a user's albums and album goods, and it
 * creates, edits or deletes albums and adds or removes songs. Each result lands in a lazily
 * created LiveData holder. Getters must run before the matching action, since actions write to or
 * hand on the field directly. Create, edit and delete all report through the single mAlbumCtrlFlag
 * holder, so an observer on it must tell the operations apart itself. Validation failures are set
 * at once as ResultData errors; requests that pass are left to UserAlbumRepository.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.UserAlbumRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

/**
 * 用户专辑ViewModel
 */
public class UserAlbumViewModel extends BaseViewModel {

    private UserAlbumRepository mRepo;
    private MutableLiveData<ResultData<UserAlbum>> mUserAlbum;
    /**
     * Shared outcome channel for create, edit and delete; validation errors are posted here too.
     */
    private MutableLiveData<ResultData<UserAlbum>> mAlbumCtrlFlag;
    private MutableLiveData<ResultData<List<UserAlbum>>> mUserAlbums;
    private MutableLiveData<ResultData<List<Goods>>> mGoods;
    private MutableLiveData<ResultData<Object>> mAddSongFlag;
    private MutableLiveData<ResultData<Object>> mDelSongFlag;

    public UserAlbumViewModel() {
        mRepo = new UserAlbumRepository(this);
    }

    public MutableLiveData<ResultData<UserAlbum>> getUserAlbum() {
        if (mUserAlbum == null) {
            mUserAlbum = new MutableLiveData<>();
        }
        return mUserAlbum;
    }

    public MutableLiveData<ResultData<UserAlbum>> getAlbumCtrlFlag() {
        if (mAlbumCtrlFlag == null) {
            mAlbumCtrlFlag = new MutableLiveData<>();
        }
        return mAlbumCtrlFlag;
    }

    public MutableLiveData<ResultData<List<UserAlbum>>> getUserAlbums() {
        if (mUserAlbums == null) {
            mUserAlbums = new MutableLiveData<>();
        }
        return mUserAlbums;
    }

    public MutableLiveData<ResultData<List<Goods>>> getGoods() {
        if (mGoods == null) {
            mGoods = new MutableLiveData<>();
        }
        return mGoods;
    }

    public MutableLiveData<ResultData<Object>> getAddSongFlag() {
        if (mAddSongFlag == null) {
            mAddSongFlag = new MutableLiveData<>();
        }
        return mAddSongFlag;
    }

    public MutableLiveData<ResultData<Object>> getDelSongFlag() {
        if (mDelSongFlag == null) {
            mDelSongFlag = new MutableLiveData<>();
        }
        return mDelSongFlag;
    }

    public void loadUserAlbumSongs(long albumId, int pageNo) {
        mRepo.requestUserAlbum(mUserAlbum, albumId, pageNo);
    }

    /**
     * Checks run in order and stop at the first failure: no logged-in user, empty title, title
     * over 50 characters, then description over 500 characters. A 51-character title therefore
     * fails even with a valid description. desc must be non-null because its length is read
     * unguarded. Because it uses setValue, this must run on the main thread.
     */
    public void createUserAlbum(String title, String desc, String imgPath) {
        if (UserViewModel.getLoginUser() == null) {
            mAlbumCtrlFlag.setValue(ResultData.error("login_first"));
        } else if (TextUtils.isEmpty(title)) {
            mAlbumCtrlFlag.setValue(ResultData.error("请填写标题"));
        } else if (title.length() > 50) {
            mAlbumCtrlFlag.setValue(ResultData.error("标题长度不应超过50个字符"));
        } else if (desc.length() > 500) {
            mAlbumCtrlFlag.setValue(ResultData.error("专辑简介长度不应超过500个字符"));
        } else {
            mRepo.requestCreateUserAlbum(mAlbumCtrlFlag, title, desc, imgPath);
        }
    }

    /**
     * Applies the same checks as createUserAlbum, except the title limit is 20 characters, so a
     * 30-character title accepted at creation is rejected here.
     */
    public void editUserAlbum(long albumId, String title, String desc, String imgPath) {
        if (UserViewModel.getLoginUser() == null) {
            mAlbumCtrlFlag.setValue(ResultData.error("login_first"));
        } else if (TextUtils.isEmpty(title)) {
            mAlbumCtrlFlag.setValue(ResultData.error("请填写标题"));
        } else if (title.length() > 20) {
            mAlbumCtrlFlag.setValue(ResultData.error("标题长度不应超过20个字符"));
        } else if (desc.length() > 500) {
            mAlbumCtrlFlag.setValue(ResultData.error("专辑简介长度不应超过500个字符"));
        } else {
            mRepo.requestEditUserAlbum(mAlbumCtrlFlag, albumId, title, desc, imgPath);
        }
    }

    public void deleteUserAlbum(long albumId) {
        mRepo.requestDelUserAlbum(mAlbumCtrlFlag, albumId);
    }

    public void loadUserAlbums(long userId) {
        mRepo.requestUserAlbums(mUserAlbums, userId);
    }

    public void loadAlbumGoods(long userId, long albumId) {
        mRepo.requestAlbumGoods(mGoods, userId, albumId);
    }

    public void addSong(long albumId, long songId) {
        mRepo.requestAddSong(mAddSongFlag, albumId, songId);
    }

    /**
     * A null or empty list returns without a request and without posting anything. Otherwise ids
     * are joined with commas and no trailing comma: songs with ids 3, 7 and 9 become "3,7,9", and
     * a single song 5 becomes "5".
     */
    public void delSongs(long albumId, List<Song> songs) {
        if (songs == null || songs.size() == 0) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < songs.size() - 1; i++) {
            builder.append(songs.get(i).getSongId()).append(",");
        }
        builder.append(songs.get(songs.size() - 1).getSongId());
        mRepo.requestDelUserAlbumSongs(mDelSongFlag, albumId, builder.toString());
    }
}
