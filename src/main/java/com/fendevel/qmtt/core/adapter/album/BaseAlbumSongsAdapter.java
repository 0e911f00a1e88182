/*
 * Base holding the state that album song list adapters share: the context, the album and its song
 * list, plus an optional callback. The row click handlers in subclasses read the callback after
 * starting playback.
 */
package com.fendevel.qmtt.core.adapter.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.song.Song;

import java.util.ArrayList;

public abstract class BaseAlbumSongsAdapter extends RecyclerView.Adapter {
    protected Context context;

    /**
     * 歌曲列表
     */
    protected ArrayList<Song> songs;

    /**
     * 专辑
     */
    protected Album album;

    /**
     * Optional; subclasses call it only when it is not null, passing the clicked position.
     */
    protected IAdapterItemClickListener itemClickListener;

    public BaseAlbumSongsAdapter(Context context, Album album, ArrayList<Song> songs) {
        this.context = context;
        this.album = album;
        // The caller's list is kept by reference, so changes to it show up in this adapter.
        this.songs = songs;
    }

    public void setItemClickListener(IAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface IAdapterItemClickListener {

        void onItemClick(int position);
    }
}
