/*
 * Exposes album data to observers as five lazily created LiveData holders of ResultData, which an
 * AlbumRepository fills. Each load method passes one holder to one repository request. Several
 * loads share mAlbums or mAlbum, so an observer of a shared holder sees whichever request answered
 * last. The load methods pass the field instead of calling its getter, so the matching getter must
 * have run first, or the repository receives null.
 */
package com.fendevel.qmtt.core.model.album;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.AlbumRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

public class AlbumViewModel extends BaseViewModel {

    /**
     * 专辑列表
     */
    private MutableLiveData<ResultData<List<Album>>> mAlbums;
    /**
     * 专辑音频列表
     */
    private MutableLiveData<ResultData<List<Song>>> mAlbumSongs;
    /**
     * 专辑信息
     */
    private MutableLiveData<ResultData<Album>> mAlbum;

    /**
     * 专辑绘本列表
     */
    private MutableLiveData<ResultData<List<Book>>> mAlbumBooks;

    /**
     * 专辑周边商品列表
     */
    private MutableLiveData<ResultData<List<Goods>>> mGoods;

    public AlbumViewModel(){
    }

    public MutableLiveData<ResultData<List<Album>>> getAlbums() {
        if(mAlbums == null){
            mAlbums = new MutableLiveData<>();
        }
        return mAlbums;
    }

    public MutableLiveData<ResultData<List<Song>>> getAlbumSongs() {
        if(mAlbumSongs == null){
            mAlbumSongs = new MutableLiveData<>();
        }
        return mAlbumSongs;
    }

    public MutableLiveData<ResultData<Album>> getAlbum() {
        if(mAlbum == null){
            mAlbum = new MutableLiveData<>();
        }
        return mAlbum;
    }

    public MutableLiveData<ResultData<List<Book>>> getAlbumBooks() {
        if(mAlbumBooks == null){
            mAlbumBooks = new MutableLiveData<>();
        }
        return mAlbumBooks;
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
    private AlbumRepository albumRepo = new AlbumRepository(this);

    /**
     * 获取专辑信息
     * @param albumId 专辑id
     */
    public void loadAlbum(long userId, long albumId){
        // Writes into mAlbum, the same holder loadRecordAlbum fills.
        albumRepo.requestAlbumById(mAlbum, userId, albumId);
    }

    /**
     * 获取专辑音频列表
     * @param albumId 专辑id
     * @param maxSongId 最大音频id
     */
    public void loadAlbumSongs(long albumId, long maxSongId){
        // Only filler of mAlbumSongs; albumId and maxSongId are forwarded unchanged.
        albumRepo.requestAlbumSongs(mAlbumSongs, albumId, maxSongId);
    }

    /**
     * 根据专辑类别id获取专辑列表
     * @param categoryId 专辑类别id
     * @param maxAlbumId 最大专辑id
     */
    public void loadAlbums(int categoryId, long maxAlbumId){
        // Fills mAlbums, which loadVipAlbums, loadRecordAlbums and loadMainTabVipAlbums also
        // write, so only one of these lists should be observed on a screen at a time.
        albumRepo.requestAlbumsByCategoryId(mAlbums, categoryId, maxAlbumId);
    }

    /**
     * loadVipAlbums
     * 获取vip专辑列表
     * @param userId 用户id
     */
    public void loadVipAlbums(long userId, int pageNo){
        // Pages by pageNo, unlike loadAlbums, which passes a maximum album id.
        albumRepo.requestVipAlbums(mAlbums, userId, pageNo);
    }


    /**
     * 获取录绘本专辑列表
     */
    public void loadRecordAlbums(int pageNo){
        albumRepo.requestRecordAlbums(mAlbums, pageNo);
    }

    /**
     * 获录绘本专辑信息
     * @param albumId 专辑id
     */
    public void loadRecordAlbum(long albumId){
        // Shares mAlbum with loadAlbum; this variant passes no user id.
        albumRepo.requestRecordAlbum(mAlbum, albumId);
    }

    /**
     * 获录绘本专辑绘本列表
     * @param albumId 专辑id
     */
    public void loadAlbumRecordBooks(long albumId, int pageNo){
        // Only filler of mAlbumBooks.
        albumRepo.requestAlbumRecordBooks(mAlbumBooks, albumId, pageNo);
    }

    /**
     * 获录绘本专辑周边商品列表
     * @param albumId 专辑id
     */
    public void loadAlbumGoods(long userId, long albumId){
        // Only filler of mGoods here; the user id and album id go to the repository unchanged.
        albumRepo.requestAlbumGoods(mGoods, userId, albumId);
    }

    public void loadMainTabVipAlbums(long userId, int pageNo, String loc){
        // Another writer of mAlbums; loc is passed through to the repository unchanged.
        albumRepo.requestMainTabVipAlbums(mAlbums, userId, pageNo, loc);
    }
}
