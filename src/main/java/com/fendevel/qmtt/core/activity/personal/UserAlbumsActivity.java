/*
 * Shows a user's selected albums as a list, titled as the viewer's own albums when the logged-in
 * user's id equals that of the user passed in the intent, or as another person's albums otherwise.
 * The view model's album data is observed by the activity itself, and each refresh reloads page 0
 * for that user. The private adapter binds every album to a recycled row holder that shows its
 * cover, episode count, name, description and VIP state. Tapping a row opens the album's song list
 * with that album passed as an extra.
 */
package com.fendevel.qmtt.core.activity.personal;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
 * 功能：一个用户下所有精选专辑，展示列表
 */

public class UserAlbumsActivity extends BaseListActivity<UserAlbum> {

    private UserViewModel mUserViewModel;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The user whose albums are listed comes from the "intent_user" extra; its id drives both
        // the title choice and every load in onRefresh.
        mUser = getIntent().getParcelableExtra("intent_user");

        // The id comparison uses equals, so the ids are compared as objects. When nobody is logged
        // in, the "TA" title is chosen.
        if (UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId())) {
            setTitle("我的精选专辑");
        } else {
            setTitle("TA的精选专辑");
        }

        setBackIcon(R.drawable.ic_back);

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The activity itself is passed as the observer, so new album lists go to the list base
        // class.
        mUserViewModel.getUserAlbums().observe(this, this);
        autoRefresh();
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<UserAlbum> list) {
        return new MyAdapter(this, list);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the page counter keeps the base class in step with the page-0 request made on
        // the next line.
        mPage = 0;
        mUserViewModel.loadUserAlbums(mUser.getUserId(), 0);
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        NetImageView albumImgNiv;
        TextView albumCountTv;
        TextView albumNameTv;
        TextView albumDescTv;
        TextView albumExclusiveTv;
        ImageView albumLockIv;

        public MyViewHolder(View itemView) {
            super(itemView);
            albumImgNiv = itemView.findViewById(R.id.album_record_img_niv);
            albumCountTv = itemView.findViewById(R.id.album_record_count_tv);
            albumNameTv = itemView.findViewById(R.id.album_record_name_tv);
            albumDescTv = itemView.findViewById(R.id.album_record_desc_tv);
            albumExclusiveTv = itemView.findViewById(R.id.album_record_exclusive_tv);
            albumLockIv = itemView.findViewById(R.id.album_record_lock_iv);
        }
    }

    /**
     * Binds straight from the list it was given. It shows whatever that list holds and reports its
     * size as the item count.
     */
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
            // attachToRoot is false because the RecyclerView adds the row to the parent itself.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_record,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            // Declared final so the click listener below can capture the album bound to this
            // position.
            final UserAlbum album = userAlbums.get(position);

            myViewHolder.albumImgNiv.setImageURI(album.getAlbumImg());
            // Shows the total count followed by the character for episodes; for example, 12
            // becomes "12集".
            myViewHolder.albumCountTv.setText(album.getTotalCount() + "集");
            myViewHolder.albumNameTv.setText(album.getAlbumName());
            myViewHolder.albumDescTv.setText("简介：" + album.getAlbumDesc());

            // Both badges are hidden first because holders are reused. Without this, a recycled
            // row could keep a badge from an album bound earlier.
            myViewHolder.albumExclusiveTv.setVisibility(View.GONE);
            myViewHolder.albumLockIv.setVisibility(View.GONE);

            // A bought VIP album shows the exclusive label, an unbought VIP album shows the lock,
            // and a non-VIP album shows neither.
            if (album.isVip()) {
                if (album.isBuy()) {
                    myViewHolder.albumExclusiveTv.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.albumLockIv.setVisibility(View.VISIBLE);
                }
            }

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
            return userAlbums.size();
        }
    }
}
