/*
 * Exposes a user's own albums to observers as five lazily created LiveData holders of ResultData,
 * each filled by exactly one UserAlbumRepository request. Reads go through the getters; actions
 * such as deleting an album or adding a song report their outcome through their own flag holder,
 * not through a return value. Each action method hands its field straight to the repository, so
 * the matching getter must be called first, or null is passed.
 */
package com.fendevel.qmtt.core.model.album;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.UserAlbumRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.mall.Goods;

import java.util.List;

public class UserAlbumViewModel extends BaseViewModel{

    /**
     * 专辑信息
     */
    private MutableLiveData<ResultData<UserAlbum>> mUserAlbum;

    /**
     * 删除专辑结果
     */
    private MutableLiveData<ResultData<Boolean>> mDeleteAlbumFlag;

    /**
     * 用户创建的所有专辑列表
     */
    private MutableLiveData<ResultData<List<UserAlbum>>> mUserAlbums;

    /**
     * 添加歌曲
     */
    private MutableLiveData<ResultData<Object>> mAddSongFlag;

    /**
     * 专辑周边商品列表
     */
    private MutableLiveData<ResultData<List<Goods>>> mGoods;

    public MutableLiveData<ResultData<UserAlbum>> getUserAlbum() {
        if(mUserAlbum == null){
            mUserAlbum = new MutableLiveData<>();
        }
        return mUserAlbum;
    }

    public MutableLiveData<ResultData<Boolean>> getAlbumDeleteFlag(){
        if(mDeleteAlbumFlag == null){
            mDeleteAlbumFlag = new MutableLiveData<>();
        }
        return mDeleteAlbumFlag;
    }

    public MutableLiveData<ResultData<List<UserAlbum>>> getUserAlbums(){
        if(mUserAlbums == null){
            mUserAlbums = new MutableLiveData<>();
        }
        return mUserAlbums;
    }

    public MutableLiveData<ResultData<List<Goods>>> getGoods() {
        if(mGoods == null){
            mGoods = new MutableLiveData<>();
        }
        return mGoods;
    }

    /**
     * The repository receives this view model when it is constructed.
     */
    private UserAlbumRepository mRepo = new UserAlbumRepository(this);

    /**
     * 获取用户专辑下的用户录音列表
     * @param albumId 专辑id
     */
    public void loadUserAlbumSongs(long albumId, int pageNo){
        // Fills mUserAlbum for one page of the album's recordings; pageNo is forwarded unchanged.
        mRepo.requestUserAlbum(mUserAlbum, albumId, pageNo);
    }

    /**
     * 删除用户专辑
     * @param albumId 专辑id
     */
    public void deleteAlbum(long albumId){
        // The result arrives in mDeleteAlbumFlag; observe it through getAlbumDeleteFlag.
        mRepo.deleteUserAlbum(mDeleteAlbumFlag, albumId);
    }

    /**
     * 获取用户创建的所有专辑列表
     * @param userId 用户id
     */
    public void loadUserAlbums(long userId){
        // Fills mUserAlbums with every album the given user created.
        mRepo.requestUserAlbums(mUserAlbums, userId);
    }


    /**
     * 获取录绘本专辑周边商品列表
     * @param albumId 专辑id
     */
    public void loadAlbumGoods(long userId, long albumId){
        // Only filler of mGoods; the user id and album id go to the repository unchanged.
        mRepo.requestAlbumGoods(mGoods, userId, albumId);
    }

    /**
     * 获取添加歌曲结果
     * @return 结果
     */
    public MutableLiveData<ResultData<Object>> getAddSongFlag() {
        if(mAddSongFlag == null){
            mAddSongFlag = new MutableLiveData<>();
        }
        return mAddSongFlag;
    }

    /**
     * 添加歌曲进专辑请求
     * @param albumId 专辑id
     * @param songId 音频id
     */
    public void addSong(long albumId, long songId){
        // The result arrives in mAddSongFlag, so getAddSongFlag must be called before this method.
        mRepo.requestAddSong(mAddSongFlag, albumId, songId);
    }
}
