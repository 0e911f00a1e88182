/*
 * Validates playlist requests and passes them on to a PlayListModel, which reports each result
 * through the view interface passed in. Create and edit run the same checks in the same order: a
 * logged-in user from UserViewModel, then a non-empty title, then a title of at most 50
 * characters. The first failed check sends one message to onEditPlayListError and skips the model.
 * Batch add and batch delete turn a song list into a comma-separated id string, while the
 * single-song add sends one id. The remaining methods pass their arguments straight to the model.
 */
package com.fendevel.qmtt.core.presenter;

import android.text.TextUtils;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.model.PlayListModel;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.core.view.playlist.IAddPlayListSongView;
import com.fendevel.qmtt.core.view.playlist.IDeletePlayListSongsView;
import com.fendevel.qmtt.core.view.playlist.IDeletePlayListView;
import com.fendevel.qmtt.core.view.playlist.IEditPlayListView;
import com.fendevel.qmtt.core.view.playlist.IGetPlayListSongsView;
import com.fendevel.qmtt.core.view.playlist.IUserPlayListView;
import com.fendevel.qmtt.core.view.playlist.IUserPlayListsView;
import com.fendevel.qmtt.entity.song.Song;

import java.util.List;

import org.xutils.x;

public class PlayListPresenter {
    private PlayListModel mModel;

    public PlayListPresenter() {
        mModel = new PlayListModel();
    }

    public void createPlayList(String name, String imgPath, final IEditPlayListView view) {
        // The checks form an else-if chain, so a missing login is reported before any title
        // problem, and only one message is ever sent.
        String errorMsg = null;
        if (UserViewModel.getLoginUser() == null) {
            errorMsg = x.app().getResources().getString(R.string.login_for_create_album);
        } else if (TextUtils.isEmpty(name)) {
            errorMsg = "请填写标题";
        } else if (name.length() > 50) {
            errorMsg = "标题长度不应超过50个字符";
        }
        if (errorMsg != null) {
            view.onEditPlayListError(errorMsg);
            return;
        }
        mModel.createPlayList(name, imgPath, view);
    }

    public void editPlayList(long playListId, String name, String imgPath, IEditPlayListView view) {
        String errorMsg = null;
        // These are the same checks and messages as createPlayList, including the login text taken
        // from the same string resource.
        if (UserViewModel.getLoginUser() == null) {
            errorMsg = x.app().getResources().getString(R.string.login_for_create_album);
        } else if (TextUtils.isEmpty(name)) {
            errorMsg = "请填写标题";
        } else if (name.length() > 50) {
            errorMsg = "标题长度不应超过50个字符";
        }
        if (errorMsg != null) {
            view.onEditPlayListError(errorMsg);
            return;
        }
        mModel.editPlayList(playListId, name, imgPath, view);
    }

    public void getPlayLists(long userId, final IUserPlayListsView view) {
        mModel.getPlayLists(userId, view);
    }

    public void addPlayListSongs(long userId, long playListId, List<Song> songs,
                                 IAddPlayListSongView view) {
        // A null or empty list returns here and the view gets no callback at all.
        if (songs == null || songs.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Commas are placed only between ids, so songs with ids 4 and 12 produce "4,12".
        for (int i = 0; i < songs.size() - 1; i++) {
            builder.append(String.valueOf(songs.get(i).getSongId()));
            builder.append(",");
        }
        builder.append(songs.get(songs.size() - 1).getSongId());
        mModel.addPlayListSong(userId, playListId, builder.toString(), view);
    }

    public void addPlayListSong(long userId, long playListId, Song song, IAddPlayListSongView view) {
        // A single id with no comma matches what the batch method builds for a one-song list.
        mModel.addPlayListSong(userId, playListId, String.valueOf(song.getSongId()), view);
    }

    public void deletePlayList(long userId, long playListId, IDeletePlayListView view) {
        mModel.deleteFolder(userId, playListId, view);
    }

    public void getPlayListSongs(long userId, long playListId, long maxId, IGetPlayListSongsView view) {
        mModel.getPlayListSongs(userId, playListId, maxId, view);
    }

    public void getPlayList(long userId, long playListId, IUserPlayListView view) {
        mModel.getPlayList(userId, playListId, view);
    }

    public void deletePlayListSongs(long userId, long playListId, List<Song> songs,
                                    IDeletePlayListSongsView view) {
        // As in addPlayListSongs, an empty or null list ends the call without notifying the view.
        if (songs == null || songs.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < songs.size() - 1; i++) {
            builder.append(String.valueOf(songs.get(i).getSongId()));
            builder.append(",");
        }
        builder.append(songs.get(songs.size() - 1).getSongId());
        // The joined ids use the same comma-separated format as the add path before going to
        // deleteFolderSongs.
        mModel.deleteFolderSongs(userId, playListId, builder.toString(), view);
    }
}
