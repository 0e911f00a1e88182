/*
 * Holds five lazily created LiveData streams (albums, editor story items, user albums, categories
 * and users) and fills each by delegating a paged request to one repository built with this view
 * model. Each getter creates its stream on first call and returns the same instance afterwards,
 * and each load method hands the repository that field directly. Views must therefore call the
 * matching getter before the load method, or the repository receives null in place of the target.
 */
package com.fendevel.qmtt.core.model.conf;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.StoryItemRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.StoryCategory;
import com.fendevel.qmtt.entity.conf.StoryItem;
import com.fendevel.qmtt.entity.user.User;

import java.util.List;

public class StoryItemViewModel extends BaseViewModel {

    private StoryItemRepository repo;

    private MutableLiveData<ResultData<List<Album>>> albums;
    private MutableLiveData<ResultData<List<StoryItem>>> editors;
    private MutableLiveData<ResultData<List<UserAlbum>>> userAlbums;
    private MutableLiveData<ResultData<List<StoryCategory>>> categories;
    private MutableLiveData<ResultData<List<User>>> users;

    public StoryItemViewModel() {
        repo = new StoryItemRepository(this);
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

    /**
     * moduleId and pageIndex go to the repository as given; no paging state is kept here, so the
     * caller tracks which page comes next.
     */
    public void loadUserAlbums(int moduleId, int pageIndex) {
        repo.requestUserAlbums(userAlbums, moduleId, pageIndex);
    }

    public void loadAlbums(int moduleId, int pageIndex) {
        repo.requestAlbums(albums, moduleId, pageIndex);
    }

    public void loadEditors(int moduleId, int pageIndex) {
        repo.requestEditors(editors, moduleId, pageIndex);
    }

    public void loadCategories(int moduleId, int pageIndex) {
        repo.requestCategories(categories, moduleId, pageIndex);
    }

    /**
     * Unlike the other loaders this one also forwards a type value, passed through unchanged
     * alongside the module id and page index.
     */
    public void loadUsers(int moduleId, int type, int pageIndex) {
        repo.requestUsers(users, moduleId, type, pageIndex);
    }
}
