/*
 * Handles one song: loading its details and related goods, favoriting and unfavoriting it,
 * checking and saving a locally created song to the database, uploading new or edited songs, and
 * deleting audio published on the web. Each network request passes its target LiveData field to
 * SongRepository. The check methods return an empty string on success, or a user-facing message
 * for the first failed check. cancelRequest cancels HTTP requests tagged with this view model.
 */
package com.fendevel.qmtt.core.model.song;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.SongRepository;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.HttpUtils;
import com.fendevel.qmtt.utils.FileUtils;

import java.util.List;

public class SongViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<Song>> mSong;
    private MutableLiveData<ResultData<List<Goods>>> mGoods;
    private MutableLiveData<ResultData<Boolean>> mFavSong;
    private MutableLiveData<ResultData<Boolean>> mFavCancelSong;
    private MutableLiveData<ResultData<Object>> mUpload;
    private MutableLiveData<ResultData<Object>> delWebAudio;

    private SongRepository mRepo = new SongRepository(this);

    public MutableLiveData<ResultData<Song>> getSong() {
        if (mSong == null)
            mSong = new MutableLiveData<>();
        return mSong;
    }

    public MutableLiveData<ResultData<List<Goods>>> getGoods() {
        if (mGoods == null)
            mGoods = new MutableLiveData<>();
        return mGoods;
    }

    public MutableLiveData<ResultData<Object>> getUpload() {
        if (mUpload == null)
            mUpload = new MutableLiveData<>();
        return mUpload;
    }

    public MutableLiveData<ResultData<Object>> getDelWebAudio() {
        if (delWebAudio == null)
            delWebAudio = new MutableLiveData<>();
        return delWebAudio;
    }

    public void loadSong(long userId, long songId) {
        mRepo.requestSong(mSong, userId, songId);
    }

    public void loadSongGoods(long songId) {
        mRepo.requestSongGoods(mGoods, songId);
    }

    /**
     * Shares mGoods with loadSongGoods, so observers of getGoods see whichever of the two results
     * was set last.
     */
    public void loadXmlyGoods(long userId, long albumId) {
        mRepo.requestXmlyGoods(mGoods, userId, albumId);
    }

    public MutableLiveData<ResultData<Boolean>> getFavSong() {
        if (mFavSong == null)
            mFavSong = new MutableLiveData<>();
        return mFavSong;
    }

    public void loadFavSong(long userId, long songId) {
        // The field is passed as a raw MutableLiveData, so its generic type is not checked at this
        // call.
        mRepo.requestFavSong((MutableLiveData) mFavSong, userId, songId);
    }

    public MutableLiveData<ResultData<Boolean>> getFavCancelSong() {
        if (mFavCancelSong == null)
            mFavCancelSong = new MutableLiveData<>();
        return mFavCancelSong;
    }

    public void loadFavSongCancel(long userId, long songId) {
        mRepo.requestFavSongCancel((MutableLiveData) mFavCancelSong, userId, songId);
    }

    /**
     * 生成语音单曲信息并存入本地数据库
     *
     * @param song Song
     */
    public String saveSong(Song song) {

        // An empty string means success. Checks run in order and only the first failure is
        // reported. For example, existing audio and image files with name "A" and category id 0
        // return the category message, and nothing is saved.
        String result = "";
        if (!FileUtils.isFileExists(song.getSongFileUrl()))
            result = "音频文件未找到噢";
        else if (!FileUtils.isFileExists(song.getSongImg()))
            result = "图片文件未找到噢";
        else if (TextUtils.isEmpty(song.getSongName()))
            result = "您还未填写标题噢";
        else if (song.getSongCategoryId() == 0)
            result = "您还未选择亲子秀类型噢";
        else {
            // Reached only when every check passed, so the returned result stays empty.
            DbManager.getInstance().saveSong(song);
        }
        return result;
    }

    /**
     * 从创建者上传新作品
     *
     * @param song Song
     */
    public void uploadNewSong(Song song) {
        // No checks run here, unlike saveSong and uploadEditSong; the result goes into the same
        // mUpload holder that edits use.
        mRepo.requestUploadSong(mUpload, song);
    }

    /**
     * 从编辑者上传修改后的作品
     *
     * @param song Song
     */
    public String uploadEditSong(Song song) {
        // Edits check only the title, not the files or the category; an empty name returns the
        // message and no request is sent.
        String result = "";
        if (TextUtils.isEmpty(song.getSongName()))
            result = "您还未填写标题噢";
        else
            mRepo.requestEditSong(mUpload, song);
        return result;
    }

    /**
     * 删除网页端发布的音频
     *
     * @param userId 用户id
     * @param songId 音频id
     */
    public void delUserWebAudio(long userId, long songId) {
        mRepo.requestDelUserAudio(delWebAudio, userId, songId);
    }

    /**
     * Cancels HTTP requests registered under this view model as their tag.
     */
    public void cancelRequest() {
        HttpUtils.cancelTag(this);
    }
}
