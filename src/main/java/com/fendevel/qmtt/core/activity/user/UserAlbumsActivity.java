/*
 * Lists the featured albums of the user passed in the intent, using the list and refresh machinery
 * of BaseListActivity. The title depends on whether that user is the logged-in one. The
 * UserViewModel albums LiveData is observed by this activity, and onRefresh reloads page 0, since
 * paging is disabled and onLoadMore is empty. setAdapter wraps each delivered list in MyAdapter,
 * which binds one album per row and opens UserAlbumSongsActivity on tap.
 */
package com.fendevel.qmtt.core.activity.user;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.core.activity.album.UserAlbumSongsActivity;
import com.fendevel.qmtt.core.base.BaseListActivity;
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.album.UserAlbum;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

/**
 * description: 个人中心专辑
 */

public class UserAlbumsActivity extends BaseListActivity<UserAlbum> {

    private User mUser;
    private UserViewModel mUserViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller must put a User under "intent_user"; its id is read immediately below and on
        // every refresh.
        mUser = getIntent().getParcelableExtra("intent_user");

        // The null check comes first, so a visitor with no login sees the "TA" (other user's)
        // title instead of failing on getUserId.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId())) {
            setTitle("我的精选专辑");
        } else {
            setTitle("TA的精选专辑");
        }
        setBackIcon(R.drawable.ic_back);

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        mUserViewModel.getUserAlbums().observe(this, this);

        // Only pull-to-refresh is enabled, and autoRefresh starts the first load without a user
        // gesture.
        setLoadMoreEnable(false);
        setRefreshEnable(true);
        autoRefresh();
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<UserAlbum> pagedList) {
        return new MyAdapter(this, pagedList);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The page counter is reset to 0 to match the request, which always asks for page 0.
        mPage = 0L;
        mUserViewModel.loadUserAlbums(mUser.getUserId(), 0);
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        NetImageView albumImgNiv;
        TextView albumCountTv;
        TextView albumNameTv;
        TextView albumDescTv;
        TextView albumExclusiveTv;
        ImageView albumLockIv;
        ImageView tagIV;//vip图标

        public MyViewHolder(View itemView) {
            super(itemView);
            albumImgNiv = itemView.findViewById(R.id.album_record_img_niv);
            albumCountTv = itemView.findViewById(R.id.album_record_count_tv);
            albumNameTv = itemView.findViewById(R.id.album_record_name_tv);
            albumDescTv = itemView.findViewById(R.id.album_record_desc_tv);
            albumExclusiveTv = itemView.findViewById(R.id.album_record_exclusive_tv);
            albumLockIv = itemView.findViewById(R.id.album_record_lock_iv);
            tagIV = itemView.findViewById(R.id.tagIV);
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<UserAlbum> userAlbums;

        public MyAdapter(Context context, List<UserAlbum> userAlbums) {
            this.context = context;
            this.userAlbums = userAlbums;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item is inflated with attachToRoot false because RecyclerView attaches the view
            // itself.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final UserAlbum album = userAlbums.get(position);
            viewHolder.albumImgNiv.setImageURI(album.getAlbumImg());
            viewHolder.albumCountTv.setText(album.getTotalCount() + "集");
            viewHolder.albumNameTv.setText(album.getAlbumName());
            // The description view is cleared when the album has no description.
            if (!TextUtils.isEmpty(album.getAlbumDesc())) {
                viewHolder.albumDescTv.setText("简介：" + album.getAlbumDesc());
            } else {
                viewHolder.albumDescTv.setText("");
            }
            // Both badges are hidden before the VIP check because holders are recycled. Without
            // this reset, a row could keep the lock or exclusive label from a previous album. For
            // example, a VIP album that has been bought shows the exclusive label, and one that
            // has not shows the lock.
            viewHolder.albumExclusiveTv.setVisibility(View.GONE);
            viewHolder.albumLockIv.setVisibility(View.GONE);
            viewHolder.tagIV.setVisibility(album.isVip() ? View.VISIBLE : View.GONE);
            if (album.isVip()) {
                if (album.isBuy()) {
                    viewHolder.albumExclusiveTv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.albumLockIv.setVisibility(View.VISIBLE);
                }
            }

            // A new listener is set on every bind, so the click always opens the album now bound
            // to the row. The album is passed as an extra, so UserAlbum must be Parcelable or
            // Serializable.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserAlbumSongsActivity.class);
                    intent.putExtra("intent_user_album", album);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count reads the list given to this adapter, so a new result must go through
            // setAdapter to be shown.
            return userAlbums.size();
        }
    }
}
