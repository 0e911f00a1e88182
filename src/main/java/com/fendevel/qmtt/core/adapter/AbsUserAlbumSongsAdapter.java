package com.fendevel.qmtt.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.song.Song;

import java.util.ArrayList;

/**
 * Same shape as the album base but holds a UserAlbum, and reuses the album adapter's click
 * listener interface.
 */
public abstract class AbsUserAlbumSongsAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected UserAlbum userAlbum;
    protected ArrayList<Song> songs;
    AbsAlbumSongsAdapter.IAdapterItemClickListener itemClickListener;

    AbsUserAlbumSongsAdapter(Context context, UserAlbum album, ArrayList<Song> songs) {
        this.context = context;
        this.userAlbum = album;
        this.songs = songs;
    }

    public void setItemClickListener(AbsAlbumSongsAdapter.IAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
