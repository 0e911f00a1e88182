/*
 * Lists the recommended user albums of one module, passed in the "data" intent extra, as a paged
 * list that can be pulled to refresh. Tapping an album opens its song list. onCreate reads the
 * module first, then subscribes this screen to the MainHomeViewModel user-album data. After that
 * it either finishes, when no module was given, or sets the title and starts a refresh. onRefresh
 * and onLoadMore request page 1 or the page after mPage for the module id. Each delivered list
 * becomes a MyAdapter built with this activity as context.
 */
package com.fendevel.qmtt.core.activity.conf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.album.UserAlbumSongsActivity;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.model.MainHomeViewModel;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.conf.StoryModule;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * 配置中推荐用户专辑
 */

public class ModuleUserAlbumsActivity extends BaseListActivity<UserAlbum> {
    private StoryModule mModule;
    private MainHomeViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the view model is set up. The observer below is still attached when the
        // module turns out to be missing and the screen finishes.
        mModule = getIntent().getParcelableExtra("data");

        mViewModel = ViewModelProviders.of(this).get(MainHomeViewModel.class);
        mViewModel.getUserAlbums().observe(this, this);

        // The load callbacks dereference mModule, so autoRefresh is only reached when the extra is
        // present.
        if (mModule == null) {
            finish();
        } else {
            setTitle(mModule.getModuleName());
            autoRefresh();
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<UserAlbum> t) {
        return new MyAdapter(this, t);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Next page after mPage. For example, with mPage at 4 this asks for page 5 of the same
        // module.
        mViewModel.loadUserAlbums(mModule.getModuleId(), mPage + 1);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Zeroes mPage and reloads from page 1, so paging restarts.
        mPage = 0;
        mViewModel.loadUserAlbums(mModule.getModuleId(), 1);
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private List<UserAlbum> albums;
        private Context context;

        public MyAdapter(Context context, List<UserAlbum> albums) {
            this.albums = albums;
            // The activity from setAdapter, used both to inflate rows and to launch the album
            // screen.
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song_similar, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Captured final for the click listener. Each bind sets a fresh listener, so a
            // recycled row opens the album it currently shows.
            final UserAlbum album = albums.get(position);
            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setImageText(album.getAlbumName());
            viewHolder.descTv.setText(album.getAlbumDesc());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the album's song list, passing the album under "intent_user_album",
                    // the key the receiving screen has to read.
                    Intent i = new Intent(context, UserAlbumSongsActivity.class);
                    i.putExtra("intent_user_album", album);
                    context.startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        /**
         * Looks up the image, name and description views of the shared row layout once per
         * inflation.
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
