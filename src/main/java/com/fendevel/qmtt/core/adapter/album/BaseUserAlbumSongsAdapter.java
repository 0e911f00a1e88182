/*
 * Base for adapters that list the songs of a UserAlbum rather than an Album. It keeps the same
 * context, song list and optional click callback as BaseAlbumSongsAdapter and reuses that class's
 * IAdapterItemClickListener instead of declaring its own.
 */
package com.fendevel.qmtt.core.adapter.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.song.Song;

import java.util.ArrayList;

public abstract class BaseUserAlbumSongsAdapter extends RecyclerView.Adapter {
    protected Context context;

    /**
     * 歌曲列表
     */
    protected ArrayList<Song> songs;

    /**
     * 专辑
     */
    protected UserAlbum userAlbum;

    protected BaseAlbumSongsAdapter.IAdapterItemClickListener itemClickListener;

    public BaseUserAlbumSongsAdapter(Context context, UserAlbum album, ArrayList<Song> songs) {
        this.context = context;
        this.userAlbum = album;
        // The list reference is kept as given, so callers and this adapter share one list.
        this.songs = songs;
    }

    public void setItemClickListener(BaseAlbumSongsAdapter.IAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
