/*
 * Runs searches on the server and returns the results to the caller's MutableLiveData. It covers a
 * combined search, per-kind searches for albums, songs, users and goods, and the list of hot
 * keywords. In each method an anonymous SimpleNetworkManager's createCall sends the keywords with
 * this repository's tag, and its onRequestSuccess parses the reply through JsonModel. The per-kind
 * searches share one shape and differ only in endpoint, item class and the JSON key holding the
 * list.
 */
package com.fendevel.qmtt.core.repository;

import android.arch.lifecycle.MutableLiveData;

import com.lzy.okgo.callback.StringCallback;
import com.fendevel.qmtt.core.model.JsonModel;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.search.SearchAlbum;
import com.fendevel.qmtt.entity.search.SearchGoods;
import com.fendevel.qmtt.entity.search.SearchResult;
import com.fendevel.qmtt.entity.search.SearchSong;
import com.fendevel.qmtt.entity.search.SearchUser;
import com.fendevel.qmtt.http.SimpleNetworkManager;
import com.fendevel.qmtt.http.WebService;

import java.util.List;

public class SearchRepository {
    /**
     * Sent with every search request this repository makes.
     */
    private Object tag;

    public SearchRepository(Object tag) {
        this.tag = tag;
    }

    /**
     * 综合搜索
     *
     * @param data     接收数据
     * @param keywords 关键词
     */
    public void requestAll(final MutableLiveData<ResultData<SearchResult>> data, final String keywords) {
        // The combined search returns one SearchResult object rather than a list, and takes no
        // page or type.
        new SimpleNetworkManager<SearchResult>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.searchAll(keywords, SearchRepository.this.tag, callback);
            }

            @Override
            protected ResultData<SearchResult> onRequestSuccess(String response) {
                return new JsonModel().json2Object(response, SearchResult.class);
            }
        };
    }

    /**
     * 专辑搜索
     *
     * @param data        接收数据
     * @param keywords    关键词
     * @param type     请求类型
     * @param pageNo 页码
     */
    public void requestAlbums(final MutableLiveData<ResultData<List<SearchAlbum>>> data, final String keywords, final int type, final int pageNo) {
        new SimpleNetworkManager<List<SearchAlbum>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                // The method takes type then pageNo, but WebService receives pageNo before type;
                // the same swap holds in every per-kind search here, so keep it when adding one.
                WebService.searchAlbum(keywords, pageNo, type, SearchRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<SearchAlbum>> onRequestSuccess(String response) {
                // Albums are read from under the albumList key.
                return new JsonModel().json2Objects(response, SearchAlbum.class, "albumList");
            }
        };
    }

    /**
     * 歌曲搜索
     *
     * @param data     接受数据
     * @param keywords 关键词
     * @param type    请求类型
     * @param pageNo 页码
     */
    public void requestSongs(final MutableLiveData<ResultData<List<SearchSong>>> data, final String keywords, final int type, final int pageNo) {
        new SimpleNetworkManager<List<SearchSong>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.searchSong(keywords, pageNo, type, SearchRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<SearchSong>> onRequestSuccess(String response) {
                // Songs are read from under songList.
                return new JsonModel().json2Objects(response, SearchSong.class, "songList");
            }
        };
    }

    /**
     * 用户搜索
     *
     * @param data     接收数据
     * @param keywords 关键词
     * @param type      请求类型
     * @param pageNo    页码
     */
    public void requestUsers(final MutableLiveData<ResultData<List<SearchUser>>> data, final String keywords, final int type, final int pageNo) {
        new SimpleNetworkManager<List<SearchUser>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.searchUser(keywords, pageNo, type, SearchRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<SearchUser>> onRequestSuccess(String response) {
                // Users are read from under userList.
                return new JsonModel().json2Objects(response, SearchUser.class, "userList");
            }
        };
    }

    /**
     * 商品搜索
     *
     * @param data     接收数据
     * @param keywords 关键词
     * @param type     请求类型
     * @param pageNo   页码
     */
    public void requestGoods(MutableLiveData<ResultData<List<SearchGoods>>> data, final String keywords, final int type, final int pageNo) {
        // data is not declared final here, but it is only passed to the constructor, so the
        // anonymous class never captures it.
        new SimpleNetworkManager<List<SearchGoods>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.searchGoods(keywords, pageNo, type, SearchRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<SearchGoods>> onRequestSuccess(String response) {
                return new JsonModel().json2Objects(response, SearchGoods.class, "goodsList");
            }
        };
    }

    /**
     * 获取热门关键词
     */
    public void requestHotWords(MutableLiveData<ResultData<List<String>>> data) {
        // Hot words need no input besides the tag.
        new SimpleNetworkManager<List<String>>(data) {
            @Override
            protected void createCall(StringCallback callback) {
                WebService.searchHotWords(SearchRepository.this.tag, callback);
            }

            @Override
            protected ResultData<List<String>> onRequestSuccess(String response) {
                // Each entry is a plain String and the list is parsed without a key.
                return new JsonModel().json2Objects(response, String.class);
            }
        };
    }
}
