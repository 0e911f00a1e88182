/*
 * Lists the albums of the story category passed in the intent. Data, refresh and load-more come
 * from BaseListActivity, and results arrive through the Observer that this class inherits. A
 * refresh asks AlbumViewModel for the category's first page with cursor 0L. Load-more sends the id
 * of the last album shown as the cursor. An inner adapter draws each album with a VIP badge and
 * opens it on tap.
 */
package com.fendevel.qmtt.core.activity.album;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.model.AlbumViewModel;
import com.fendevel.qmtt.entity.album.Album;
import com.fendevel.qmtt.entity.conf.StoryCategory;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class AlbumsListActivity extends BaseListActivity<Album> {
    private StoryCategory mCategory;
    private AlbumViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategory = getIntent().getParcelableExtra("intent_category");
        // Without a category the activity finishes, and no title, view model or refresh is set up.
        if (mCategory == null) {
            finish();
        } else {
            setTitle(mCategory.getCategoryName());
            setBackIcon(R.drawable.ic_back);
            setAnimIcon(R.drawable.anim_music_display_black);

            mViewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
            // The activity is passed as the observer, so album results go to the Observer handling
            // that it inherits.
            mViewModel.getAlbums().observe(this, this);

            // autoRefresh fires onRefresh, which issues the first load.
            autoRefresh();
        }
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<Album> albums) {
        // The adapter wraps the list it is given rather than copying it, so changes to that list
        // show after a notify.
        return new MyAdapter(this, albums);
    }

    private void loadAlbums(int categoryId, long albumId) {
        mViewModel.loadAlbums(categoryId, albumId);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Cursor paging needs a last item, so load-more does nothing on an empty list. For
        // example, if the last album has id 812, the request is (categoryId, 812), and that id is
        // also kept in mPage.
        if (getData().size() == 0) return;
        mPage = getData().get(getData().size() - 1).getAlbumId();
        loadAlbums(mCategory.getCategoryId(), mPage);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh resets the cursor to 0L so the first page is requested again.
        mPage = 0L;
        loadAlbums(mCategory.getCategoryId(), 0L);
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private List<Album> albums;
        private Context context;

        public MyAdapter(Context context, List<Album> albums) {
            this.albums = albums;
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.setIsRecyclable(true);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final Album album = albums.get(position);

            viewHolder.imgSdv.setImageURI(album.getAlbumImg());
            viewHolder.nameTv.setText(album.getAlbumName());
            viewHolder.descTv.setText(album.getDescription());

            // The badge is set both ways on every bind, because recycled holders may still show a
            // previous row's state.
            viewHolder.vipIv.setVisibility(album.isVip() ? View.VISIBLE : View.GONE);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The album opens itself with the adapter's context through its own
                    // toActivity.
                    album.toActivity(context);
                }
            });
        }

        public int getItemCount() {
            return albums.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {

            NetImageView imgSdv;
            TextView nameTv;
            TextView descTv;
            ImageView vipIv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.item_album_niv);
                nameTv = (TextView) itemView.findViewById(R.id.item_album_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.item_album_desc_tv);
                vipIv = (ImageView) itemView.findViewById(R.id.item_album_vip_iv);
            }
        }
    }
}
