/*
 * Backs the home screen with one lazily created LiveData per content kind (ad, modules, icon
 * columns, category modules, user albums, albums, editors, categories, users). Two more holders
 * keep UI state for an overflow fragment and for bottom visibility. Each load method hands its
 * field to MainHomeRepository, which is built with this view model. The loads and setters use the
 * fields directly rather than the getters, so the matching getter has to run before any load or
 * setter.
 */
package com.fendevel.qmtt.core.model.conf;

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

public class MainHomeViewModel extends BaseViewModel {

    private MutableLiveData<ResultData<AdMessage>> ad;
    private MutableLiveData<ResultData<List<StoryModule>>> modules;
    private MutableLiveData<ResultData<List<StoryColumn>>> columns;
    private MutableLiveData<ResultData<List<StoryModule>>> mConfModules;
    private MutableLiveData<ResultData<List<UserAlbum>>> userAlbums;
    private MutableLiveData<ResultData<List<Album>>> albums;
    private MutableLiveData<ResultData<List<StoryItem>>> editors;
    private MutableLiveData<ResultData<List<StoryCategory>>> categories;
    private MutableLiveData<ResultData<List<User>>> users;
    /**
     * UI state rather than server data: the fragment currently shown as overflow, changed only
     * through setFragment.
     */
    private MutableLiveData<Fragment> mOverflowFragment;
    /**
     * Whether the bottom area should be visible, changed only through setShowBottom.
     */
    private MutableLiveData<Boolean> mShowBottom;


    /**
     * Created with this view model; every load method below passes it the LiveData that should
     * receive the result.
     */
    private MainHomeRepository storyModuleRepo = new MainHomeRepository(this);

    /**
     * Each getter follows the same pattern: it creates the holder on first call and returns that
     * same instance afterwards, so observers registered once stay attached.
     */
    public MutableLiveData<ResultData<AdMessage>> getAd() {
        if (ad == null)
            ad = new MutableLiveData<>();
        return ad;
    }

    public MutableLiveData<ResultData<List<StoryModule>>> getModules() {
        if (modules == null)
            modules = new MutableLiveData<>();
        return modules;
    }

    public MutableLiveData<ResultData<List<StoryColumn>>> getColumns() {
        if (columns == null)
            columns = new MutableLiveData<>();
        return columns;
    }

    public MutableLiveData<ResultData<List<StoryModule>>> getConfModules() {
        if (mConfModules == null)
            mConfModules = new MutableLiveData<>();
        return mConfModules;
    }

    public MutableLiveData<ResultData<List<UserAlbum>>> getUserAlbums() {
        if (userAlbums == null)
            userAlbums = new MutableLiveData<>();
        return userAlbums;
    }

    public MutableLiveData<ResultData<List<Album>>> getAlbums() {
        if (albums == null)
            albums = new MutableLiveData<>();
        return albums;
    }

    public MutableLiveData<ResultData<List<StoryItem>>> getEditors() {
        if (editors == null)
            editors = new MutableLiveData<>();
        return editors;
    }

    public MutableLiveData<ResultData<List<StoryCategory>>> getCategories() {
        if (categories == null)
            categories = new MutableLiveData<>();
        return categories;
    }

    public MutableLiveData<ResultData<List<User>>> getUsers() {
        if (users == null)
            users = new MutableLiveData<>();
        return users;
    }

    public MutableLiveData<Fragment> getOverflowFragment() {
        if (mOverflowFragment == null)
            mOverflowFragment = new MutableLiveData<>();
        return mOverflowFragment;
    }

    public MutableLiveData<Boolean> getShowBottom() {
        if (mShowBottom == null)
            mShowBottom = new MutableLiveData<>();
        return mShowBottom;
    }

    /**
     * modules and mConfModules share a type but are filled by different requests: this one by
     * requestModules, and loadCategoryModules by requestCategoryModules.
     */
    public void loadModules(long userId) {
        storyModuleRepo.requestModules(modules, userId);
    }

    public void loadAd() {
        storyModuleRepo.requestAd(ad);
    }

    /**
     * The columns list is requested through requestIcons.
     */
    public void loadColumns() {
        storyModuleRepo.requestIcons(columns);
    }

    public void loadCategoryModules(long userId) {
        storyModuleRepo.requestCategoryModules(mConfModules, userId);
    }

    /**
     * The paged loads for user albums, albums, editors and categories take a module id and a page
     * number, but each kind has a single holder whatever the module or page.
     */
    public void loadUserAlbums(int moduleId, long pageNo) {
        storyModuleRepo.requestUserAlbums(userAlbums, moduleId, pageNo);
    }

    public void loadAlbums(int moduleId, long pageNo) {
        storyModuleRepo.requestAlbums(albums, moduleId, pageNo);
    }

    public void loadEditors(int moduleId, long pageNo) {
        storyModuleRepo.requestEditors(editors, moduleId, pageNo);
    }

    public void loadCategories(int moduleId, long pageNo) {
        storyModuleRepo.requestCategories(categories, moduleId, pageNo);
    }

    /**
     * Unlike the other paged loads, this one also passes a type and takes an int page number.
     */
    public void loadUsers(int moduleId, int type, int pageNo) {
        storyModuleRepo.requestUsers(users, moduleId, type, pageNo);
    }

    /**
     * Uses setValue, so it must be called on the main thread, and getOverflowFragment must already
     * have created the holder.
     */
    public void setFragment(Fragment fragment) {
        mOverflowFragment.setValue(fragment);
    }

    /**
     * Follows the same main-thread and getter-first rules as setFragment; show is boxed into the
     * Boolean holder.
     */
    public void setShowBottom(boolean show) {
        mShowBottom.setValue(show);
    }
}
