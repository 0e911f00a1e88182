/*
 * Shows one user's popular songs as a single list that is never paged, and plays the list when a
 * row is tapped. onCreate reads the user from the intent and picks the title by comparing that
 * user's id with the logged-in user's id. It then observes the view model's hot-song data and
 * starts a refresh. onRefresh resets the page to 0 and asks the view model to load songs for that
 * user id. The base list class gets its adapter from setAdapter, and each row is bound by
 * MyAdapter through MyViewHolder.
 */
package com.fendevel.qmtt.core.activity.user;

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
import com.fendevel.qmtt.core.model.UserViewModel;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.User;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class UserSongsActivity extends BaseListActivity<Song> {

    private UserViewModel mUserViewModel;
    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user extra must be present: its id is read without a null check here and again in
        // onRefresh.
        mUser = getIntent().getParcelableExtra("intent_user");

        // The "mine" title is used only when someone is logged in and the ids match; a guest
        // viewer always sees the "TA" title.
        if(UserViewModel.getLoginUser() != null && UserViewModel.getLoginUser().getUserId().equals(mUser.getUserId()))
            setTitle("我的人气作品");
        else
            setTitle("TA的人气作品");

        setBackIcon(R.drawable.ic_back);

        mUserViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // The activity is both lifecycle owner and observer, so LiveData stops delivering updates
        // once the activity is destroyed.
        mUserViewModel.getHotSongs().observe(this, this);
        //加载更多
        setLoadMoreEnable(false);
        // Only page 0 is ever requested, because load-more is turned off just above.
        autoRefresh();
    }

    @Override
    protected RecyclerView.Adapter setAdapter(List<Song> t) {
        return new MyAdapter(this, t);
    }

    /**
     * Left empty since load-more is disabled in onCreate.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Every refresh restarts from the first page; mPage is cast because the view model takes
        // an int.
        mPage = 0;
        mUserViewModel.loadHotSongs(mUser.getUserId(), (int) mPage);
    }

    private class MyAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<Song> songs;

        public MyAdapter(Context context, List<Song> songs){
            this.context = context;
            this.songs = songs;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_hot_song, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            final MyViewHolder viewHolder = (MyViewHolder) holder;

            Song song = songs.get(position);

            viewHolder.niv.setImageURI(song.getLargeImg());
            viewHolder.tv.setImageText(song.getSongName());
            // Both badges are reset to GONE first because recycled holders keep the visibility
            // left by the previous song.
            viewHolder.exclusiveTv.setVisibility(View.GONE);
            viewHolder.lockIv.setVisibility(View.GONE);
            //如果是vip的作品显示会员专属图标
            viewHolder.tagIV.setVisibility(song.isVip() ? View.VISIBLE : View.GONE);
            //如果是VIP作品，不同的斌情况下会有不同的效果
            if(song.isVip()){
                // Traced: a VIP song that was bought shows the exclusive label, a VIP song not
                // bought shows the lock, and a non-VIP song shows neither and hides the tag.
                if(song.isBuy())//如果这首作品已经购买,那么显示vip专属标志
                    viewHolder.exclusiveTv.setVisibility(View.VISIBLE);
                else//否则如果没有购买的话会显示小锁的标志
                    viewHolder.lockIv.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so it
                    // follows later list changes; -1 means the row has no adapter position and the
                    // tap is ignored.
                    if(viewHolder.getAdapterPosition() != -1){
                        // The whole list is handed over with the tapped index, so tapping the
                        // third row queues every song and starts at index 2.
                        ArrayList<Song> playSongs = new ArrayList<>();
                        playSongs.addAll(songs);

                        MusicUtils.playSongs(context, playSongs, viewHolder.getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction, so the adapter reflects whatever that list
            // holds.
            return songs.size();
        }
    }

    /**
     * Looks up the row's views once per inflated item_user_hot_song layout, so binding does no
     * further searches.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        NetImageView niv;
        FaceTextView tv;
        TextView exclusiveTv;
        ImageView lockIv;
        ImageView tagIV;

        public MyViewHolder(View itemView) {
            super(itemView);

            niv = itemView.findViewById(R.id.item_hot_song_img_niv);
            tv = itemView.findViewById(R.id.item_hot_song_name_tv);
            exclusiveTv = itemView.findViewById(R.id.item_hot_song_exclusive_tv);
            lockIv = itemView.findViewById(R.id.item_hot_song_lock_iv);
            tagIV = itemView.findViewById(R.id.tagIV);
        }
    }
}
