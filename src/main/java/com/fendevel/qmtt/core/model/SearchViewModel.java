/*
 * Backs a search screen with an all-types search result, paged album, song, user and goods
 * results, popular keywords, and the index of the tab to show. Every LiveData holder is created
 * lazily in its getter, and the load methods hand the field itself to a SearchRepository, so each
 * getter must run before its load call. The tab index is set directly in memory rather than
 * fetched, which lets one part of the screen switch the tab that another part observes.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.SearchRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.search.SearchAlbum;
import com.fendevel.qmtt.entity.search.SearchGoods;
import com.fendevel.qmtt.entity.search.SearchResult;
import com.fendevel.qmtt.entity.search.SearchSong;
import com.fendevel.qmtt.entity.search.SearchUser;

import java.util.List;

public class SearchViewModel extends BaseViewModel {
    private SearchRepository mSearchRepo = new SearchRepository(this);

    private MutableLiveData<ResultData<SearchResult>> mSearchAllResult;
    private MutableLiveData<ResultData<List<SearchAlbum>>> mAlbums;
    private MutableLiveData<ResultData<List<SearchSong>>> mSongs;
    private MutableLiveData<ResultData<List<SearchUser>>> mUsers;
    private MutableLiveData<ResultData<List<SearchGoods>>> mProducts;
    private MutableLiveData<Integer> mShowTabIndex;
    private MutableLiveData<ResultData<List<String>>> mHotWords;

    public MutableLiveData<ResultData<SearchResult>> getSearchAllResult() {
        if (mSearchAllResult == null) {
            mSearchAllResult = new MutableLiveData<>();
        }
        return mSearchAllResult;
    }

    public void loadAllSearchResult(String keywords) {
        mSearchRepo.requestAll(mSearchAllResult, keywords);
    }

    public MutableLiveData<ResultData<List<SearchAlbum>>> getAlbums() {
        if (mAlbums == null) {
            mAlbums = new MutableLiveData<>();
        }
        return mAlbums;
    }

    /**
     * keywords, type and pageNo go to the repository unchanged; the same three arguments shape the
     * song, goods and user searches below.
     */
    public void loadAlbums(String keywords, int type, int pageNo) {
        mSearchRepo.requestAlbums(mAlbums, keywords, type, pageNo);
    }

    public MutableLiveData<ResultData<List<SearchSong>>> getSongs() {
        if (mSongs == null) {
            mSongs = new MutableLiveData<>();
        }
        return mSongs;
    }

    public void loadSongs(String keywords, int type, int pageNo) {
        mSearchRepo.requestSongs(mSongs, keywords, type, pageNo);
    }

    /**
     * Goods results land in mProducts, which is exposed through getProducts rather than a
     * goods-named getter.
     */
    public void loadGoods(String keywords, int type, int pageNo) {
        mSearchRepo.requestGoods(mProducts, keywords, type, pageNo);
    }

    public MutableLiveData<ResultData<List<SearchUser>>> getUsers() {
        if (mUsers == null) {
            mUsers = new MutableLiveData<>();
        }
        return mUsers;
    }

    public void loadUsers(String keywords, int type, int pageNo) {
        mSearchRepo.requestUsers(mUsers, keywords, type, pageNo);
    }

    public MutableLiveData<ResultData<List<SearchGoods>>> getProducts() {
        if (mProducts == null) {
            mProducts = new MutableLiveData<>();
        }
        return mProducts;
    }

    public MutableLiveData<Integer> getShowTabIndex(){
        if (mShowTabIndex == null) {
            mShowTabIndex = new MutableLiveData<>();
        }
        return mShowTabIndex;
    }

    /**
     * Calls setValue, so it must run on the main thread, and getShowTabIndex must have created the
     * holder first or this throws a NullPointerException.
     */
    public void loadTab(int pos){
        mShowTabIndex.setValue(pos);
    }

    public MutableLiveData<ResultData<List<String>>> getHotWords() {
        if (mHotWords == null) {
            mHotWords = new MutableLiveData<>();
        }
        return mHotWords;
    }

    public void loadHotWords() {
        mSearchRepo.requestHotWords(mHotWords);
    }
}
