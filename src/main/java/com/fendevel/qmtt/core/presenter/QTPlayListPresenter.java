/*
 * Checks playlist input and forwards every request to one QTPlayListModel, which reports the
 * outcome to the view callback passed in. Create and edit check three things in order before they
 * reach the model: that a user is logged in, that the name is not empty, and that it is at most 50
 * characters. The first check that fails reports to the view and stops. The two multi-song methods
 * join the song ids into a comma-separated string, and the other methods pass their arguments
 * straight through.
 */
package com.fendevel.qmtt.core.presenter;

import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.QTPlayListModel;
import com.fendevel.qmtt.core.view.playlist.IAddPlayListSongView;
import com.fendevel.qmtt.core.view.playlist.IDeletePlayListSongsView;
import com.fendevel.qmtt.core.view.playlist.IDeletePlayListView;
import com.fendevel.qmtt.core.view.playlist.IEditPlayListView;
import com.fendevel.qmtt.core.view.playlist.IGetPlayListSongsView;
import com.fendevel.qmtt.core.view.playlist.IUserPlayListView;
import com.fendevel.qmtt.core.view.playlist.IUserPlayListsView;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.HelpUtils;

import java.util.List;

import org.xutils.x;

/**
 * 播放列表Presenter
 */

public class QTPlayListPresenter {

    /**
     * Created once in the constructor and shared by every method; the presenter keeps no other
     * state.
     */
    private QTPlayListModel mModel;

    public QTPlayListPresenter() {
        mModel = new QTPlayListModel();
    }

    /**
     * 新建播放列表
     *
     * @param name
     * @param imgUrl
     * @param view
     */
    public void createPlayList(String name, String imgUrl, IEditPlayListView view) {

        // Only the first failing check is reported to the view; the model is not called unless all
        // three pass.
        User user = HelpUtils.getUser();
        if (user == null) {
            view.onEditPlayListError(x.app().getResources().getString(R.string.login_for_create_album));
            return;
        } else if (TextUtils.isEmpty(name)) {
            view.onEditPlayListError("请填写标题");
            return;
        } else if (name.length() > 50) {
            view.onEditPlayListError("标题长度不应超过50个字符");
            return;
        } else {
            mModel.createPlayList(name, imgUrl, view);
        }
    }

    /**
     * 编辑播放列表
     *
     * @param folderId
     * @param name
     * @param imgUrl
     * @param view
     */
    public void editPlayList(long folderId, String name, String imgUrl, IEditPlayListView view) {

        // Same checks and messages as createPlayList; folderId itself is not checked here.
        User user = HelpUtils.getUser();
        if (user == null) {
            view.onEditPlayListError(x.app().getResources().getString(R.string.login_for_create_album));
            return;
        } else if (TextUtils.isEmpty(name)) {
            view.onEditPlayListError("请填写标题");
            return;
        } else if (name.length() > 50) {
            view.onEditPlayListError("标题长度不应超过50个字符");
            return;
        } else {
            mModel.editPlayList(folderId, name, imgUrl, view);
        }
    }

    /**
     * 获取播放列表
     *
     * @param userId
     * @param view
     */
    public void getPlayLists(long userId, IUserPlayListsView view) {
        mModel.getPlayLists(userId, view);
    }

    /**
     * 向播放列表中添加歌曲
     *
     * @param userId
     * @param songs
     * @param view
     */
    public void addPlayListSongs(long userId, long folderId, List<Song> songs, IAddPlayListSongView view) {
        // A null or empty list returns without any view callback, so the view gets no error for
        // it.
        if (songs == null || songs.size() == 0) return;
        StringBuilder builder = new StringBuilder();
        // The loop stops before the last song so that commas fall only between ids, e.g. ids 7, 9,
        // 12 give "7,9,12".
        for (int i = 0; i < songs.size() - 1; i++) {
            builder.append(String.valueOf(songs.get(i).getSongId())).append(",");
        }
        builder.append(songs.get(songs.size() - 1).getSongId());
        mModel.addPlayListSong(userId, folderId, builder.toString(), view);
    }

    /**
     * 向播放列表中添加歌曲
     *
     * @param userId
     * @param folderId
     * @param song
     * @param view
     */
    public void addPlayListSong(long userId, long folderId, Song song, IAddPlayListSongView view) {
        // Sends one id with no comma, the same string a one-element list would produce; song must
        // not be null.
        mModel.addPlayListSong(userId, folderId, String.valueOf(song.getSongId()), view);
    }

    /**
     * 删除播放列表
     *
     * @param folderId
     * @param view
     */
    public void deletePlayList(long userId, long folderId, IDeletePlayListView view) {
        mModel.deleteFolder(userId, folderId, view);
    }

    /**
     * 获取播放列表中的歌曲
     *
     * @param userId
     * @param folderId
     * @param maxSongId
     * @param view
     */
    public void getPlayListSongs(long userId, long folderId, long maxSongId, IGetPlayListSongsView view) {
        mModel.getPlayListSongs(userId, folderId, maxSongId, view);
    }

    /**
     * 根据播放列表id获取播放列表
     *
     * @param userId
     * @param folderId
     * @param view
     */
    public void getPlayList(long userId, long folderId, IUserPlayListView view) {
        mModel.getPlayList(userId, folderId, view);
    }

    /**
     * 播放列表中删除歌曲
     *
     * @param userId
     * @param folderId
     * @param songs
     * @param view
     */
    public void deletePlayListSongs(long userId, long folderId, List<Song> songs, IDeletePlayListSongsView view) {
        // Same id joining as addPlayListSongs; an empty or null list again returns with no
        // callback.
        if (songs == null || songs.size() == 0) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < songs.size() - 1; i++) {
            builder.append(String.valueOf(songs.get(i).getSongId())).append(",");
        }
        builder.append(songs.get(songs.size() - 1).getSongId());
        mModel.deleteFolderSongs(userId, folderId, builder.toString(), view);
    }

}
