/*
 * Wraps album-related requests. Each one pairs a WebService call with a JsonModel parse inside an
 * anonymous SimpleNetworkManager bound to the caller's LiveData. createCall issues the request
 * with the repository's tag, and onRequestSuccess turns the response string into the typed
 * ResultData. Where json2Objects gets a third argument, it names the field holding the list, so
 * the same Album type is read from albumList, vipAlbumList or albumBookList depending on the
 * endpoint.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.book.Book;
import com.fendevel.qmtt.entity.mall.Goods;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

/**
 * Passed as the tag of every WebService call made here.
 */
public class AlbumRepository {
    private Object tag;

    public AlbumRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * Fetches one album for userId. The response is parsed as the Album without naming a field.
     */
    public void requestAlbumById(MutableLiveData<ResultData<Album>> data, final long userId, final long albumId) {
        new SimpleNetworkManager<Album>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getAlbumById(userId, albumId, tag, callback);
            }

            @Override
            protected ResultData<Album> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Album.class);
            }
        };
    }

    /**
     * firstPlaylistId is passed unchanged to getAlbumSongs, and the song list is parsed without a
     * named field.
     */
    public void requestAlbumSongs(MutableLiveData<ResultData<List<Song>>> data, final long albumId, final long firstPlaylistId) {
        new SimpleNetworkManager<List<Song>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getAlbumSongs(albumId, firstPlaylistId, tag, callback);
            }

            @Override
            protected ResultData<List<Song>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Song.class);
            }
        };
    }

    /**
     * Pages albums in a category by minAlbumId rather than by a page number; the list is read from
     * albumList.
     */
    public void requestAlbumsByCategoryId(MutableLiveData<ResultData<List<Album>>> data, final int categoryId, final long minAlbumId) {
        new SimpleNetworkManager<List<Album>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getAlbums(categoryId, minAlbumId, tag, callback);
            }

            @Override
            protected ResultData<List<Album>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Album.class, "albumList");
            }
        };
    }

    /**
     * Fetches VIP albums by page number from vipAlbumList, the same field requestMainTabVipAlbums
     * reads.
     */
    public void requestVipAlbums(MutableLiveData<ResultData<List<Album>>> data, final long userId, final int pageNo) {
        new SimpleNetworkManager<List<Album>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getVipAlbums(userId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Album>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Album.class, "vipAlbumList");
            }
        };
    }

    /**
     * Fetches record albums by page; the list is read from albumBookList.
     */
    public void requestRecordAlbums(MutableLiveData<ResultData<List<Album>>> data, final int pageNo) {
        new SimpleNetworkManager<List<Album>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getRecordAlbums(pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Album>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Album.class, "albumBookList");
            }
        };
    }

    /**
     * Fetches a single record album, parsed without a field name just like requestAlbumById.
     */
    public void requestRecordAlbum(MutableLiveData<ResultData<Album>> data, final long albumId) {
        new SimpleNetworkManager<Album>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getRecordAlbum(albumId, tag, callback);
            }

            @Override
            protected ResultData<Album> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, Album.class);
            }
        };
    }

    /**
     * Fetches the books of one record album, one page at a time, from bookList.
     */
    public void requestAlbumRecordBooks(MutableLiveData<ResultData<List<Book>>> data, final long albumId, final int pageNo) {
        new SimpleNetworkManager<List<Book>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getAlbumRecordBooks(albumId, pageNo, tag, callback);
            }

            @Override
            protected ResultData<List<Book>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Book.class, "bookList");
            }
        };
    }

    public void requestAlbumGoods(MutableLiveData<ResultData<List<Goods>>> data, final long userId, final long albumId) {
        new SimpleNetworkManager<List<Goods>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                // The third argument to getAlbumGoods is fixed at 1 for every call from here; the
                // goods list is read from prodList.
                WebService.getAlbumGoods(userId, albumId, 1, tag, callback);
            }

            @Override
            protected ResultData<List<Goods>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Goods.class, "prodList");
            }
        };
    }

    /**
     * Parses the same way as requestVipAlbums, but the request also carries the loc string.
     */
    public void requestMainTabVipAlbums(MutableLiveData<ResultData<List<Album>>> data, final long userId, final int pageNo, final String loc) {
        new SimpleNetworkManager<List<Album>>(data) {

            @Override
            protected void createCall(StringCallback callback) {
                WebService.getMainTabVipAlbums(userId, pageNo, loc, tag, callback);
            }

            @Override
            protected ResultData<List<Album>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, Album.class, "vipAlbumList");
            }
        };
    }
}
