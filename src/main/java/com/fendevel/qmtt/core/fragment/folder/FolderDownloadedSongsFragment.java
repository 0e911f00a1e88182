/*
 * Lists every downloaded song and lets the user play, shuffle or delete them. refresh() reloads
 * the songs from DbManager into mSongs, which the adapter shares, toggles the empty view and
 * reports the count to an optional DataChangedCallback. It runs when the view is created and on
 * every SongEvent. The play button switches between playing a shuffled copy and pausing the global
 * player, and each music callback only redraws the rows so the pink highlight follows the player.
 * Deleting from a row's menu asks for confirmation, deletes asynchronously, refreshes on success
 * and posts a delete SongEvent for other subscribers.
 */
package com.fendevel.qmtt.core.fragment.folder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.constant.GlobalVar;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.base.BaseFragment;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 分类下载列表页面
 */
@ContentView(R.layout.fragment_folder_download_songs)
public class FolderDownloadedSongsFragment extends BaseFragment {

    // 数据
    private final ArrayList<Song> mSongs = new ArrayList<>();

    // 适配器
    private MyAdapter mAdapter;

    // 存储是否播放
    private boolean mPlay;

    // 视图
    @ViewInject(R.id.download_data_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.download_empty_layout)
    private View mEmptyView;
    @ViewInject(R.id.download_play_tv)
    private TextView mPlayTv;
    @ViewInject(R.id.download_manage_tv)
    private TextView mManageTv;

    // 回调
    private DataChangedCallback callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registering twice throws in EventBus, and the subscription is only dropped in onDestroy,
        // so a recreated view must skip registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 初始化列表和适配器
        mDataRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter is given mSongs itself, so refresh() can refill it in place and simply
        // notify.
        mAdapter = new MyAdapter(getActivity(), mSongs);

        mDataRv.setAdapter(mAdapter);

        // 首次获取数据
        refresh();
    }

    /**
     * 管理点击响应事件
     *
     * @param view 视图
     */
    @Event(R.id.download_manage_tv)
    private void onManagerClick(View view) {
        Intent intent = new Intent(getActivity(), FolderSongsBatchActivity.class);
        intent.putExtra("key", FolderSongsBatchActivity.FOLDER_DOWNLOADED);
        startActivity(intent);
    }

    /**
     * 随机播放按钮响应事件
     *
     * @param view 视图
     */
    @Event(R.id.download_play_tv)
    private void onPlayClick(View view) {
        // An empty list returns before mPlay is flipped, so tapping with nothing downloaded leaves
        // the play state unchanged.
        if (mSongs.size() == 0) {
            return;
        }
        // 获取按钮
        TextView tv = (TextView) view;

        // 设置播放状态
        mPlay = !mPlay;

        // 播放/暂停
        if (mPlay) {
            // 获取随机列表
            ArrayList<Song> songs = new ArrayList<>(mSongs);
            // A copy is shuffled so that mSongs, and the row order, stay as loaded. Playback
            // starts at index 0 of the shuffled copy.
            Collections.shuffle(songs);

            // 播放随机列表
            MusicUtils.playSongs(getActivity(), songs, 0);

            // 按钮样式
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);

            // Rows are redrawn because the highlight is decided at bind time from
            // MusicUtils.isPlay.
            mAdapter.notifyDataSetChanged();
        } else {
            // 暂停播放
            GlobalVar.PLAYER_MANAGER.pause();

            // 按钮样式
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    /**
     * 全局事件处理, 收到音频事件时刷新列表
     *
     * @param event 音频事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongEvent(SongEvent event) {
        // Every event type causes a full reload, including the EVENT_DELETE that this fragment's
        // own adapter posts after a delete.
        refresh();
    }

    /**
     * 刷新列表
     */
    private void refresh() {
        // 获取本地列表
        mSongs.clear();
        // The list is refilled rather than replaced because the adapter holds this same ArrayList.
        mSongs.addAll(DbManager.INSTANCE.getDownloadedSongs());

        mAdapter.notifyDataSetChanged();
        // 空项目视图显示或关闭
        mEmptyView.setVisibility(mSongs.size() == 0 ? View.VISIBLE : View.GONE);
        // 通知回调
        if (callback != null) {
            // Reports the size after the reload; for example, deleting the last song reports 0.
            // Nothing is reported while no callback is set.
            callback.onDataChangedCallback(mSongs.size());
        }
    }

    @Override
    protected void onMusicError() {
        // Each player callback just rebinds all rows so that the playing song's pink colouring
        // matches the player state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A callback set after the first refresh receives no count until the next refresh runs.
     */
    public void setCallback(DataChangedCallback callback) {
        this.callback = callback;
    }

    /**
     * 列表适配器
     */
    private class MyAdapter extends RecyclerView.Adapter implements AsyncOperationListener, View.OnClickListener {

        private Context context;
        private ArrayList<Song> songs;

        /**
         * menuSong and menu are set by the more button and read later by onClick and
         * onAsyncOperationCompleted, so only the latest opened menu is tracked.
         */
        private Song menuSong;
        private ToolConfMenu menu;


        public MyAdapter(Context context, ArrayList<Song> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row RecyclerView layout
            // params without attaching it twice.
            return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder_song_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            final MyViewHolder viewHolder = (MyViewHolder) holder;

            final Song song = songs.get(position);

            viewHolder.imgSdv.setImageURI(song.getLargeImg());
            viewHolder.nameTv.setText(song.getSongName());
            // The description is the formatted file size, two spaces, then the voice category.
            viewHolder.descTv.setText(FileUtils.formatSize(song.getSongFileSize()) + "  " + song.getVoiceCategory());

            viewHolder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);

            // 播放状态处理
            if (MusicUtils.isPlay(song.getSongId())) {
                // The playing song is drawn pink; every other row gets two shades of grey, which
                // also resets recycled rows.
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.pink));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.pink));
            } else {
                viewHolder.nameTv.setTextColor(context.getResources().getColor(R.color.black_2d3037));
                viewHolder.descTv.setTextColor(context.getResources().getColor(R.color.black_7e8497));
            }

            // 列表项点击事件处理
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 while the row has no valid position, such as
                    // during a pending data change, so those taps are ignored. Reading the
                    // position at tap time stays correct after the list changes.
                    if (viewHolder.getAdapterPosition() == -1) {
                        return;
                    }
                    // 播放音频
                    MusicUtils.playSongs(context, songs, viewHolder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });

            // 更多按钮
            viewHolder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewHolder.getAdapterPosition() == -1) {
                        return;
                    }
                    menuSong = song;
                    // This adapter is passed as the menu's View.OnClickListener, so its onClick
                    // below handles the menu's action.
                    menu = MusicUtils.createSongMenuWithoutDownload(holder.itemView.getContext(), mSongs, viewHolder.getAdapterPosition(), MyAdapter.this);
                    menu.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Runs as the menu's listener, after the more button has set both menu and menuSong.
         */
        @Override
        public void onClick(View view) {
            // 取消菜单
            menu.dismiss();
            // 删除已下载音频
            final Context context = view.getContext();
            final ConfirmDialog dialog = new ConfirmDialog(context, "删除", "是否删除音频", "删除", "取消");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // The song is wrapped in a one-element list for deleteDownloadedSongs. This
                    // adapter is passed as the listener, so onAsyncOperationCompleted runs when
                    // the deletion finishes.
                    List<Song> deleteSongs = new ArrayList<>();
                    deleteSongs.add(menuSong);

                    // 删除指定列表
                    DbManager.INSTANCE.deleteDownloadedSongs(deleteSongs, MyAdapter.this);
                    // The dialog closes right after the deletion is queued; the result arrives
                    // later through the async listener.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            // After a failed deletion nothing is refreshed and no event is posted.
            if (operation.isCompletedSucessfully()) {
                refresh();
                menu.dismiss();
                if (menuSong != null) {
                    // Subscribers receive the deleted song, including this fragment, which
                    // refreshes again, and FolderDownloadedFoldersFragment, which rebuilds its
                    // folder counts on EVENT_DELETE.
                    EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, menuSong));
                }
            }
        }


        private class MyViewHolder extends RecyclerView.ViewHolder {

            NetImageView imgSdv;
            TextView nameTv;
            TextView descTv;
            ImageView moreIv;

            public MyViewHolder(View itemView) {
                super(itemView);

                imgSdv = itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = itemView.findViewById(R.id.folder_song_name_tv);
                descTv = itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = itemView.findViewById(R.id.folder_song_more_iv);
            }
        }
    }


    /**
     * 数据变化回调接口
     */
    public interface DataChangedCallback {
        /**
         * Receives the number of downloaded songs after each refresh.
         */
        void onDataChangedCallback(int size);
    }


}
