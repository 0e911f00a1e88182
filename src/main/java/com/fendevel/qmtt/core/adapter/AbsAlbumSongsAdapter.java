package com.fendevel.qmtt.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.song.Song;

import java.util.ArrayList;

/**
 * Base for album song lists; subclasses index into songs by adapter position, so that list must
 * stay the one shown by the adapter.
 */
public abstract class AbsAlbumSongsAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected Album album;
    protected ArrayList<Song> songs;
    IAdapterItemClickListener itemClickListener;

    AbsAlbumSongsAdapter(Context context, Album album, ArrayList<Song> songs) {
        this.context = context;
        this.album = album;
        this.songs = songs;
    }

    public void setItemClickListener(IAdapterItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callback receives the adapter position of the clicked row, read after playback has started.
     */
    public interface IAdapterItemClickListener {
        void onItemClick(int pos);
    }
}
