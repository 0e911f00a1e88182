/*
 * Backs song screens: fetches a song and its goods, sends favorite and unfavorite requests,
 * uploads or edits a song, deletes an uploaded audio, and reads locally stored songs from the
 * database. Most results arrive through lazily created LiveData holders that the SongRepository
 * fills, so each getter must run before the matching call. saveSong and uploadEditSong return an
 * error text directly instead, with an empty string meaning success, while uploadNewSong reports
 * its checks through mUpload. Pending web requests tagged with this view model are cancelled by
 * cancelRequest.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.fendevel.audioeditor.common.FileUtil;
import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.SongRepository;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.database.DbQueryManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.WebService;
import com.fendevel.qmtt.utils.FileUtils;

import java.util.List;

import org.greenrobot.greendao.async.AsyncOperationListener;

public class SongViewModel extends BaseViewModel {

    private SongRepository mRepo = new SongRepository(this);
    private MutableLiveData<ResultData<Song>> mSong;
    private MutableLiveData<ResultData<List<Song>>> mSongs;
    private MutableLiveData<ResultData<List<Goods>>> mGoods;
    /**
     * Shared by new uploads and edits, so one observer sees both kinds of outcome.
     */
    private MutableLiveData<ResultData<Object>> mUpload;
    private MutableLiveData<ResultData<Object>> delWebAudio;
    private MutableLiveData<ResultData<Object>> mFavCancelSong;
    private MutableLiveData<ResultData<Object>> mFavSong;

    public MutableLiveData<ResultData<Song>> getSong() {
        if (mSong == null) {
            mSong = new MutableLiveData<>();
        }
        return mSong;
    }

    public MutableLiveData<ResultData<List<Song>>> getSongs() {
        if (mSongs == null) {
            mSongs = new MutableLiveData<>();
        }
        return mSongs;
    }

    public MutableLiveData<ResultData<List<Goods>>> getGoods() {
        if (mGoods == null) {
            mGoods = new MutableLiveData<>();
        }
        return mGoods;
    }

    public MutableLiveData<ResultData<Object>> getUpload() {
        if (mUpload == null) {
            mUpload = new MutableLiveData<>();
        }
        return mUpload;
    }

    public MutableLiveData<ResultData<Object>> getDelWebAudio() {
        if (delWebAudio == null) {
            delWebAudio = new MutableLiveData<>();
        }
        return delWebAudio;
    }

    public MutableLiveData<ResultData<Object>> getFavCancelSong() {
        if (mFavCancelSong == null) {
            mFavCancelSong = new MutableLiveData<>();
        }
        return mFavCancelSong;
    }

    public MutableLiveData<ResultData<Object>> getFavSong() {
        if (mFavSong == null) {
            mFavSong = new MutableLiveData<>();
        }
        return mFavSong;
    }

    public void loadSong(long userId, long songId) {
        mRepo.requestSong(mSong, userId, songId);
    }

    public void loadSongGoods(long songId) {
        mRepo.requestSongGoods(mGoods, songId);
    }

    /**
     * Fills the same goods holder as loadSongGoods, so the later answer replaces the earlier one.
     */
    public void loadXmlyGoods(long userId, long albumId) {
        mRepo.requestXmlyGoods(mGoods, userId, albumId);
    }

    public void loadFavSong(long userId, long songId) {
        mRepo.requestFavSong(mFavSong, userId, songId);
    }

    public void loadFavSongCancel(long userId, long songId) {
        mRepo.requestFavSongCancel(mFavCancelSong, userId, songId);
    }

    /**
     * Checks run in order (audio file, image file, title, then a non-zero category) and only the
     * first failure is returned; on success the song is written to the local database and "" is
     * returned.
     */
    public String saveSong(Song song) {
        String errorInfo;
        if (!FileUtils.isFileExists(song.getSongFileUrl())) {
            errorInfo = "音频文件未找到噢";
        } else if (!FileUtils.isFileExists(song.getSongImg())) {
            errorInfo = "图片文件未找到噢";
        } else if (TextUtils.isEmpty(song.getSongName())) {
            errorInfo = "您还未填写标题噢";
        } else if (song.getSongCategoryId() == 0) {
            errorInfo = "您还未选择亲子秀类型噢";
        } else {
            DbManager.INSTANCE.saveSong(song);
            errorInfo = "";
        }
        return errorInfo;
    }

    /**
     * Each failed check posts an error and returns early, so the repository only sees a song whose
     * audio and image files exist; unlike saveSong, the title and category are not checked here.
     */
    public void uploadNewSong(Song song) {
        if (song == null) {
            mUpload.setValue(ResultData.error("歌曲文件不存在"));
            return;
        }
        if (!FileUtil.isFileExists(song.getSongFileUrl())) {
            mUpload.setValue(ResultData.error("歌曲文件不存在"));
            return;
        }
        if (!FileUtil.isFileExists(song.getSongImg())) {
            mUpload.setValue(ResultData.error("图片文件不存在"));
            return;
        }
        mRepo.requestUploadSong(mUpload, song);
    }

    /**
     * Only the title is checked; on success the request outcome comes later through mUpload, and
     * the returned "" only means the request was sent.
     */
    public String uploadEditSong(Song song) {
        String errorInfo;
        if (TextUtils.isEmpty(song.getSongName())) {
            errorInfo = "您还未填写标题噢";
        } else {
            mRepo.requestEditSong(mUpload, song);
            errorInfo = "";
        }
        return errorInfo;
    }

    public void delUserWebAudio(long userId, long songId) {
        mRepo.requestDelUserAudio(delWebAudio, userId, songId);
    }

    public void loadNativeSongs() {
        // The query object is not kept; it is given mSongs as its target, and queryData starts
        // greenDAO's asynchronous lookup of songs with source 101, passing along the supplied
        // listener.
        new DbQueryManager<List<Song>>(mSongs) {
            @Override
            public void queryData(AsyncOperationListener listener) {
                DbManager.INSTANCE.getSongsBySource(101, listener);
            }
        };
    }

    public void cancelRequest() {
        // Uses this view model as the tag, the same instance the repository was built with.
        WebService.cancelTag(this);
    }
}
