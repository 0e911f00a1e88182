/*
 * Holds the discovery screen's data as LiveData streams that are created on first use, and
 * forwards each load request to a FindRepository built with this view model. The three song loads
 * (find, recommend and followed users' audio) all write into one songs stream, so observers of
 * getSongs see whichever load ran last. Recommended users and followed users each have their own
 * stream. A getter must be called before its matching load method, because each load passes the
 * field as it stands, and the field stays null until its getter creates it.
 */
package com.fendevel.qmtt.core.model;

import android.arch.lifecycle.MutableLiveData;

import com.fendevel.qmtt.core.base.BaseViewModel;
import com.fendevel.qmtt.core.repository.FindRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;

import java.util.List;

/**
 * 描述：发现模块
 */

public class FindViewModel extends BaseViewModel {
    private FindRepository mFindRepo;
    //声音回传
    private MutableLiveData<ResultData<List<Song>>> mSongs = null;
    //用户回传
    private MutableLiveData<ResultData<List<User>>> mAllUsers = null;
    private MutableLiveData<ResultData<List<User>>> mAttentionUsers = null;

    public FindViewModel() {
        // The repository is handed this view model when it is built, so each view model instance
        // gets its own repository.
        mFindRepo = new FindRepository(this);
    }

    public MutableLiveData<ResultData<List<Song>>> getSongs() {
        // Lazy creation means every later call returns the same instance, so all observers share
        // one stream.
        if (mSongs == null) {
            mSongs = new MutableLiveData<>();
        }
        return mSongs;
    }

    /**
     * 获取推荐用户
     *
     * @return
     */
    public MutableLiveData<ResultData<List<User>>> getUsers() {
        if (mAllUsers == null) {
            mAllUsers = new MutableLiveData<>();
        }
        return mAllUsers;
    }

    /**
     * 获取关注的用户
     *
     * @return
     */
    public MutableLiveData<ResultData<List<User>>> getAttentionUsers() {
        if (mAttentionUsers == null) {
            mAttentionUsers = new MutableLiveData<>();
        }
        return mAttentionUsers;
    }

    /**
     * 获取发现页面列表数据
     *
     * @param userId
     * @param pageNo
     */
    public void loadFindAudios(long userId, int pageNo) {
        mFindRepo.requestAudios(mSongs, userId, pageNo);
    }

    /**
     * 推荐音乐
     *
     * @param userId
     * @param pageNo
     */
    public void loadRecommendAudios(long userId, int pageNo) {
        mFindRepo.requestRecommendAudios(mSongs, userId, pageNo);
    }

    /**
     * 加载关注的人的音频列表
     *
     * @param userId
     * @param maxSongId
     */
    public void loadAttentionAudios(long userId, long maxSongId) {
        // This load pages by the largest song id already seen, not by a page number as the other
        // two song loads do.
        mFindRepo.requestAttentionAudios(mSongs, userId, maxSongId);
    }

    /**
     * 获取推荐用户
     *
     * @param userId
     */
    public void loadRecommendUsers(long userId) {
        // Results go into the stream that getUsers returns, which is separate from the
        // followed-users stream.
        mFindRepo.requestUsers(mAllUsers, userId);
    }

    /**
     * (加载关注的人)
     *
     * @param userId
     */
    public void loadAttentionUsers(long userId) {
        mFindRepo.requestAttentionUsers(mAttentionUsers, userId);
    }
}
