/*
 * Lists the albums of one home-page module in a paged list that can be pulled to refresh; the
 * module arrives in the "data" intent extra. onCreate attaches this screen as observer of the
 * MainHomeViewModel album data. If a module was supplied, it titles the screen with the module
 * name and starts a refresh; otherwise the screen finishes. onRefresh and onLoadMore load page 1,
 * or the page after mPage, for the module id. Each row hands navigation over to the Album that was
 * tapped.
 */
package com.fendevel.qmtt.core.activity.conf;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 主页专辑
 */

public class ModuleAlbumActivity extends BaseListActivity<Album> {
    private MainHomeViewModel mViewModel;
    private StoryModule mModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = ViewModelProviders.of(this).get(MainHomeViewModel.class);
        // The activity is the observer and is bound to its own lifecycle. It is attached before
        // the module check, so it is registered even on the path that finishes.
        mViewModel.getAlbums().observe(this, this);

        // The module is required: onRefresh and onLoadMore dereference mModule, and autoRefresh is
        // only reached when the extra was found.
        mModule = getIntent().getParcelableExtra("data");
        if (mModule == null) {
            finish();
        } else {
            setTitle(mModule.getModuleName());
            autoRefresh();
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<Album> t) {
        return new MyAdapter(t);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Asks for the next page of the same module. For example, with mPage at 3 this requests
        // page 4.
        mViewModel.loadAlbums(mModule.getModuleId(), mPage + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Zeroes mPage and loads page 1, so later load-more requests count from the start again.
        mPage = 0;
        mViewModel.loadAlbums(mModule.getModuleId(), 1);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<Album> albums;

        public MyAdapter(List<Album> albums) {
            this.albums = albums;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(ModuleAlbumActivity.this).inflate(R.layout.item_song_similar, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // The click listener captures this album. A recycled holder gets a new listener on
            // every bind, so a tap always acts on the album currently shown.
            final Album album = albums.get(position);
            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setImageText(album.getAlbumName());
            viewHolder.descTv.setText(album.getDescription());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Where the tap leads is decided by Album.toActivity, with this activity as
                    // the starting context.
                    album.toActivity(ModuleAlbumActivity.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        /**
         * Caches the image, name and description views of the shared song-style row layout once
         * per inflation.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            FaceTextView nameTv;
            TextView descTv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (FaceTextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
            }
        }
    }
}
