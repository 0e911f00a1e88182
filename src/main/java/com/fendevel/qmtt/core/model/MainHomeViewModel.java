/*
 * Backs the home screen with one LiveData stream per kind of home content, each created the first
 * time its getter is called. The load methods pass a stream field, plus module id, page or user
 * arguments, to a MainHomeRepository that receives this view model at construction. Two more
 * streams hold UI state rather than server results: a floating fragment and whether the bottom bar
 * shows. Because the load and set methods use the fields directly, each getter must be called
 * before its load or set method, or null is passed on or dereferenced.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.app.Fragment;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.MainHomeRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.AdMessage;
import com.fendevel.qmtt.entity.conf.StoryCategory;
import com.fendevel.qmtt.entity.conf.StoryColumn;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.entity.user.User;

import java.util.List;

/**
 * 描述：主页面模块
 */

public class MainHomeViewModel extends BaseViewModel {

    /**
     * This repository is created once in the constructor, and every load method goes through it.
     */
    private MainHomeRepository storyModuleRepo;

    //广告
    private MutableLiveData<ResultData<AdMessage>> ad;
    //模块信息
    private MutableLiveData<ResultData<List<StoryModule>>> modules;
    //直播信息
    private MutableLiveData<ResultData<List<StoryColumn>>> columns;
    //分类下的模块
    private MutableLiveData<ResultData<List<StoryModule>>> mConfModules;
    //我的专辑
    private MutableLiveData<ResultData<List<UserAlbum>>> userAlbums;
    //专辑商店
    private MutableLiveData<ResultData<List<Album>>> albums;
    //品牌合作
    private MutableLiveData<ResultData<List<StoryItem>>> editors;
    //故事分类
    private MutableLiveData<ResultData<List<StoryCategory>>> categories;
    //推荐用户
    private MutableLiveData<ResultData<List<User>>> users;

    //悬浮窗口
    private MutableLiveData<Fragment> mOverflowFragment;
    /**
     * These two UI-state streams carry plain values, not ResultData. They are written by the two
     * setters at the end of this class rather than passed to the repository.
     */
    private MutableLiveData<Boolean> mShowBottom;

    public MainHomeViewModel() {
        storyModuleRepo = new MainHomeRepository(this);
    }

    public MutableLiveData<ResultData<AdMessage>> getAd() {
        // Lazy creation means later calls return the same instance, so every observer shares one
        // stream; the other getters follow the same pattern.
        if (ad == null) {
            ad = new MutableLiveData<>();
        }
        return ad;
    }

    public MutableLiveData<ResultData<List<StoryModule>>> getModules() {
        if (modules == null) {
            modules = new MutableLiveData<>();
        }
        return modules;
    }

    public MutableLiveData<ResultData<List<StoryColumn>>> getColumns() {
        if (columns == null) {
            columns = new MutableLiveData<>();
        }
        return columns;
    }

    public MutableLiveData<ResultData<List<StoryModule>>> getConfModules() {
        if (mConfModules == null) {
            mConfModules = new MutableLiveData<>();
        }
        return mConfModules;
    }

    public MutableLiveData<ResultData<List<UserAlbum>>> getUserAlbums() {
        if (userAlbums == null) {
            userAlbums = new MutableLiveData<>();
        }
        return userAlbums;
    }

    public MutableLiveData<ResultData<List<Album>>> getAlbums() {
        if (albums == null) {
            albums = new MutableLiveData<>();
        }
        return albums;
    }

    public MutableLiveData<ResultData<List<StoryItem>>> getEditors() {
        if (editors == null) {
            editors = new MutableLiveData<>();
        }
        return editors;
    }

    public MutableLiveData<ResultData<List<StoryCategory>>> getCategories() {
        if (categories == null) {
            categories = new MutableLiveData<>();
        }
        return categories;
    }

    public MutableLiveData<ResultData<List<User>>> getUsers() {
        if (users == null) {
            users = new MutableLiveData<>();
        }
        return users;
    }

    public MutableLiveData<Fragment> getOverflowFragment() {
        if (mOverflowFragment == null) {
            mOverflowFragment = new MutableLiveData<>();
        }
        return mOverflowFragment;
    }

    public MutableLiveData<Boolean> getShowBottom() {
        if (mShowBottom == null) {
            mShowBottom = new MutableLiveData<>();
        }
        return mShowBottom;
    }


    public void loadModules(long userId) {
        // The modules stream is keyed by user id only, while the paged loads below take a module
        // id and a page.
        storyModuleRepo.requestModules(modules, userId);
    }

    public void loadAd() {
        storyModuleRepo.requestAd(ad);
    }

    public void loadColumns() {
        // The columns stream is filled through the repository's requestIcons call.
        storyModuleRepo.requestIcons(columns);
    }

    /**
     * 分类下的模块
     *
     * @param userId
     */
    public void loadCategoryModules(long userId) {
        // Results go into the category-modules stream, which is separate from the stream that
        // loadModules fills even though both hold StoryModule lists.
        storyModuleRepo.requestCategoryModules(mConfModules, userId);
    }


    public void loadUserAlbums(int moduleId, long pageNo) {
        storyModuleRepo.requestUserAlbums(userAlbums, moduleId, pageNo);
    }

    public void loadAlbums(int moduleId, long pageNo) {
        storyModuleRepo.requestAlbums(albums, moduleId, pageNo);
    }

    /**
     * 品牌合作数据
     *
     * @param moduleId
     * @param pageNo
     */
    public void loadEditors(int moduleId, long pageNo) {
        storyModuleRepo.requestEditors(editors, moduleId, pageNo);
    }

    /**
     * 故事分类数据
     *
     * @param moduleId
     * @param pageNo
     */
    public void loadCategories(int moduleId, long pageNo) {
        storyModuleRepo.requestCategories(categories, moduleId, pageNo);
    }

    /**
     * The extra type argument is passed to the repository unchanged together with the module id
     * and page; note that the page is an int here but a long in the other paged loads.
     */
    public void loadUsers(int moduleId, int type, int pageNo) {
        storyModuleRepo.requestUsers(users, moduleId, type, pageNo);
    }

    public void setFragment(Fragment fragment) {
        // LiveData's setValue must be called on the main thread and notifies active observers at
        // once. getOverflowFragment must have run first, or this field is still null.
        mOverflowFragment.setValue(fragment);
    }

    public void setShowBottom(boolean b) {
        // The same order rule as setFragment applies: getShowBottom creates the field this writes
        // to.
        mShowBottom.setValue(b);
    }
}
