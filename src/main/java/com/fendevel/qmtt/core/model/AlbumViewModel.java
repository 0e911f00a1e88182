/*
 * Exposes album data to screens as lazily created LiveData holders and forwards each load to
 * AlbumRepository, which posts the result into the holder it is handed. Loads pass the fields
 * themselves, so the matching getter must run first or the repository receives null. Several
 * loaders share one holder: the album list is filled by category, VIP, record and main-tab VIP
 * loads, and the single album by loadAlbum and loadRecordAlbum. An observer therefore sees
 * whichever request answered last.
 */
package com.fendevel.qmtt.core.model;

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

    private MutableLiveData<ResultData<List<Album>>> mAlbums;
    private MutableLiveData<ResultData<List<Song>>> mAlbumSongs;
    private MutableLiveData<ResultData<Album>> mAlbum;
    private MutableLiveData<ResultData<List<Book>>> mAlbumBooks;
    private MutableLiveData<ResultData<List<Goods>>> mGoods;

    private AlbumRepository albumRepo;

    public AlbumViewModel() {
        albumRepo = new AlbumRepository(this);
    }

    public MutableLiveData<ResultData<List<Album>>> getAlbums() {
        if (mAlbums == null) {
            mAlbums = new MutableLiveData<>();
        }
        return mAlbums;
    }

    public MutableLiveData<ResultData<List<Song>>> getAlbumSongs() {
        if (mAlbumSongs == null) {
            mAlbumSongs = new MutableLiveData<>();
        }
        return mAlbumSongs;
    }

    public MutableLiveData<ResultData<Album>> getAlbum() {
        if (mAlbum == null) {
            mAlbum = new MutableLiveData<>();
        }
        return mAlbum;
    }

    public MutableLiveData<ResultData<List<Book>>> getAlbumBooks() {
        if (mAlbumBooks == null) {
            mAlbumBooks = new MutableLiveData<>();
        }
        return mAlbumBooks;
    }

    public MutableLiveData<ResultData<List<Goods>>> getGoods() {
        if (mGoods == null) {
            mGoods = new MutableLiveData<>();
        }
        return mGoods;
    }

    public void loadAlbum(long userId, long albumId) {
        albumRepo.requestAlbumById(mAlbum, userId, albumId);
    }

    /**
     * Unlike the pageNo loaders, this and loadAlbums take an id bound instead of a page number;
     * how it is applied is up to AlbumRepository.
     */
    public void loadAlbumSongs(long albumId, long maxSongId) {
        albumRepo.requestAlbumSongs(mAlbumSongs, albumId, maxSongId);
    }

    public void loadAlbums(int categoryId, long maxAlbumId) {
        albumRepo.requestAlbumsByCategoryId(mAlbums, categoryId, maxAlbumId);
    }

    public void loadVipAlbums(long userId, int pageNo) {
        albumRepo.requestVipAlbums(mAlbums, userId, pageNo);
    }

    public void loadRecordAlbums(int pageNo) {
        albumRepo.requestRecordAlbums(mAlbums, pageNo);
    }

    public void loadRecordAlbum(long albumId) {
        albumRepo.requestRecordAlbum(mAlbum, albumId);
    }

    public void loadAlbumRecordBooks(long albumId, int pageNo) {
        albumRepo.requestAlbumRecordBooks(mAlbumBooks, albumId, pageNo);
    }

    public void loadAlbumGoods(long userId, long albumId) {
        albumRepo.requestAlbumGoods(mGoods, userId, albumId);
    }

    /**
     * Fills the same holder as loadVipAlbums, with an extra loc string passed to the repository.
     */
    public void loadMainTabVipAlbums(long userId, int pageNo, String loc) {
        albumRepo.requestMainTabVipAlbums(mAlbums, userId, pageNo, loc);
    }
}
