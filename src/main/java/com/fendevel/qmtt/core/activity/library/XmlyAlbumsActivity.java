package com.fendevel.qmtt.core.activity.library;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.repository.XmlyRepository;
import com.fendevel.qmtt.entity.ResultData;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜马拉雅专辑列表: the albums whose ids come in "album_ids", free or paid by "is_free".
 */
public class XmlyAlbumsActivity extends BaseListActivity<Album> implements IDataCallBack<BatchAlbumList> {

    private XmlyRepository mRepo;
    private String mAlbumIds;
    private boolean mIsFree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepo = new XmlyRepository();
        mAlbumIds = getIntent().getStringExtra("album_ids");
        mIsFree = getIntent().getBooleanExtra("is_free", true);
        String title = getIntent().getStringExtra("title");
        setTitle(title == null ? "" : title);
        // All ids are fetched in one batch, so there is never a next page.
        setLoadMoreEnable(false);
        autoRefresh();
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<Album> albums) {
        return new MyAdapter(this, albums);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mPage = 0L;
        onChanged(ResultData.<List<Album>>start());
        if (mIsFree) {
            mRepo.requestFreeAlbums(mAlbumIds, this);
        } else {
            mRepo.requestPayAlbums(mAlbumIds, this);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        onChanged(ResultData.<List<Album>>finish());
    }

    @Override
    public void onSuccess(@Nullable BatchAlbumList batchAlbumList) {
        List<Album> albums = new ArrayList<>();
        if (batchAlbumList != null && batchAlbumList.getAlbums() != null) {
            albums.addAll(batchAlbumList.getAlbums());
        }
        for (Album album : albums) {
            album.setIsPaid(!mIsFree);
        }
        ResultData<List<Album>> data = ResultData.success(albums);
        data.setTotalCount(albums.size());
        onChanged(data);
        onChanged(ResultData.<List<Album>>finish());
    }

    @Override
    public void onError(int code, String message) {
        onChanged(ResultData.<List<Album>>error(message));
        onChanged(ResultData.<List<Album>>finish());
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private final List<Album> albums;
        private final Context context;

        MyAdapter(Context context, List<Album> albums) {
            this.context = context;
            this.albums = albums;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final Album album = albums.get(position);
            viewHolder.imgSdv.setImageURI(album.getCoverUrlMiddle());
            viewHolder.nameTv.setText(album.getAlbumTitle());
            viewHolder.descTv.setText(album.getAlbumIntro());
            viewHolder.vipIv.setVisibility(album.isPaid() ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, XmlyAlbumTracksActivity.class);
                    intent.putExtra("intent_album", album);
                    intent.putExtra("is_paid", album.isPaid());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            TextView nameTv;
            TextView descTv;
            ImageView vipIv;

            MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = itemView.findViewById(R.id.item_album_niv);
                nameTv = itemView.findViewById(R.id.item_album_name_tv);
                descTv = itemView.findViewById(R.id.item_album_desc_tv);
                vipIv = itemView.findViewById(R.id.item_album_vip_iv);
            }
        }
    }
}
