/*
 * Shows the songs stored in the folder passed in through the intent. It loads them from the
 * database into one list that the activity and its adapter both read. The play button toggles
 * between starting a shuffled copy of that list and pausing the player, and tapping a row plays
 * the list from that row. A row's menu can delete the song through an asynchronous database call
 * whose completion reloads the list and posts a delete event. Each playback callback from the base
 * activity also rebinds all rows, so the highlighted song follows the player.
 */
package com.fendevel.qmtt.core.activity.folder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendevel.qmtt.R;
import com.fendevel.qmtt.app.GlobalVar;
import com.fendevel.qmtt.core.activity.manage.FolderSongsBatchActivity;
import com.fendevel.qmtt.core.base.BaseActivity;
import com.fendevel.qmtt.core.dialog.ConfirmDialog;
import com.fendevel.qmtt.core.dialog.ToolConfMenu;
import com.fendevel.qmtt.core.event.SongEvent;
import com.fendevel.qmtt.database.DbManager;
import com.fendevel.qmtt.entity.song.Song;
import com.fendevel.qmtt.entity.user.Folder;
import com.fendevel.qmtt.utils.FileUtils;
import com.fendevel.qmtt.utils.MusicUtils;
import com.fendevel.qmtt.widget.custom.NetImageView;
import com.fendevel.qmtt.widget.face.FaceTextView;
import com.fendevel.qmtt.widget.head.HeadView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收藏夹,下载内的歌曲
 */
@ContentView(R.layout.activity_folder_songs)
public class FolderSongsActivity extends BaseActivity {
    @ViewInject(R.id.folder_songs_head)
    private HeadView mHead;
    @ViewInject(R.id.folder_songs_rv)
    private RecyclerView mDataRv;
    @ViewInject(R.id.folder_songs_empty_ll)
    private View mEmptyView;

    /**
     * Folder read from the "intent_folder" extra. Its id selects the songs and its name is the
     * title. It is replaced when a result with request code 1 comes back and is not cancelled.
     */
    private Folder mFolder;
    /**
     * Single list instance shared with the adapter, so it is cleared and refilled in place rather
     * than reassigned.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();
    private MyAdapter mAdapter;

    private boolean mPlay;//true: 正在播放，按钮显示为暂停; false: 按钮显示为播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @Event handlers; it must run before mHead or mDataRv
        // are used below.
        x.view().inject(this);

        // Precondition: the caller supplies a Folder under this key, since the next line reads its
        // name at once.
        mFolder = (Folder) getIntent().getParcelableExtra("intent_folder");
        mHead.setTitleText(mFolder.getFolderName());
        setHeadAnimCallBack(mHead);

        mDataRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps a reference to mSongs itself, so refresh() only needs to notify it
        // after refilling.
        mAdapter = new MyAdapter(this, mSongs);
        mDataRv.setAdapter(mAdapter);

        refresh();
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Reloads from the database on the calling thread for the current folder id, then rebinds
        // every row. The empty view shows only when the query returned no songs.
        mSongs.clear();
        mSongs.addAll(DbManager.INSTANCE.getSongsByFolderId(mFolder.getId()));
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mSongs.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.folder_play_btn)
    private void onPlayClick(View view) {
        // With an empty folder the click does nothing, so the toggle state and icon stay as they
        // were.
        if (mSongs.size() == 0)
            return;

        TextView tv = (TextView) view;
        // The new state picks the branch. True shuffles and starts playback with the pause icon;
        // false pauses the global player and shows the play icon.
        mPlay = !mPlay;
        if (mPlay) {
            // Shuffles a copy, so mSongs keeps its database order and row positions stay valid for
            // row clicks. Playback starts at index 0 of the shuffled copy.
            ArrayList<Song> songs = new ArrayList<>(mSongs);
            Collections.shuffle(songs);
            MusicUtils.playSongs(FolderSongsActivity.this, songs, 0);
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_pause, 0, 0, 0);
            // Rebinds so the row of the song now playing is tinted.
            mAdapter.notifyDataSetChanged();
        } else {
            GlobalVar.PLAYER_MANAGER.pause();
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_play, 0, 0, 0);
        }
    }

    @Event(R.id.folder_manage_btn)
    private void onManageClick(View view) {
        Intent intent = new Intent(FolderSongsActivity.this, FolderSongsBatchActivity.class);
        // The batch screen gets the FOLDER_ID key and the folder itself. Request code 0 makes
        // onActivityResult reload the list whatever result comes back.
        intent.putExtra("key", FolderSongsBatchActivity.FOLDER_ID);
        intent.putExtra("intent_folder", mFolder);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the sharing API before this screen handles its own request
        // codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Code 0 means the batch screen may have changed the songs, so the list reloads. A code 1
        // result carries an updated folder, and a cancelled one leaves mFolder and the title
        // unchanged.
        if (requestCode == 0) {
            refresh();
        } else if (requestCode == 1) {
            if (resultCode == RESULT_CANCELED)
                return;
            mFolder = (Folder) data.getParcelableExtra("intent_folder");
            mHead.setTitleText(mFolder.getFolderName());
        }
    }

    /**
     * Binds the shared song list to rows. It also serves as the menu's delete click listener and
     * as the listener for the asynchronous delete. menu and menuSong therefore refer to the row
     * whose menu was opened last.
     */
    private class MyAdapter extends RecyclerView.Adapter implements AsyncOperationListener, View.OnClickListener {
        private ToolConfMenu menu;
        private Song menuSong;
        private Context context;
        private ArrayList<Song> songs;

        public MyAdapter(Context context, ArrayList<Song> songs) {
            this.context = context;
            this.songs = songs;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_folder_song_menu, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final Song song = songs.get(position);
            holder.imgSdv.setImageURI(song.getSongImg());
            holder.nameTv.setText(song.getSongName());
            // The description is the formatted file size, two spaces, then the voice category.
            holder.descTv.setText(FileUtils.formatSize(song.getSongFileSize()) + "  " + song.getVoiceCategory());
            // The song the player reports as current is tinted pink, and other rows get the
            // default colors. Both branches set colors because recycled holders keep whatever the
            // previous song left.
            if (MusicUtils.isPlay(song.getSongId())) {
                holder.nameTv.setTextColor(getResources().getColor(R.color.pink));
                holder.descTv.setTextColor(getResources().getColor(R.color.pink));
            } else {
                holder.nameTv.setTextColor(getResources().getColor(R.color.black_2d3037));
                holder.descTv.setTextColor(getResources().getColor(R.color.black_7e8497));
            }
            //设置已下载标识
            if (DbManager.INSTANCE.isSongDownloaded(song)) {
                // The else branch clears the icon for the same recycling reason.
                holder.descTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downloaded, 0, 0, 0);
            } else {
                holder.descTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, meaning the holder no longer maps to an
                    // item, so the click is ignored.
                    if (holder.getAdapterPosition() == -1)
                        return;

                    // Plays the displayed list in database order, starting at the tapped row, then
                    // rebinds so the highlight moves.
                    MusicUtils.playSongs(MyAdapter.this.context, songs, holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
            holder.moreIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() == -1)
                        return;

                    // Remembers this row's song for the later delete callbacks. The menu gets the
                    // shared list, the current position and this adapter as its click listener.
                    menuSong = song;
                    menu = MusicUtils.createSongMenuWithoutDownload(
                            MyAdapter.this.context, mSongs, holder.getAdapterPosition(), MyAdapter.this);
                    menu.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public void onClick(View view) {
            // Runs when the menu's delete entry is clicked. It closes the menu and asks for
            // confirmation before anything is deleted.
            menu.dismiss();

            Context context = view.getContext();
            final ConfirmDialog dialog = new ConfirmDialog(context, "删除", "是否删除音频", "删除", "取消");
            dialog.setOnOkClickListener(new ConfirmDialog.OnOkClickListener() {
                @Override
                public void onClick() {
                    // Wraps the single remembered song in a list, because the delete call takes a
                    // list and reports completion back to this adapter.
                    List<Song> deleteSongs = new ArrayList<>();
                    deleteSongs.add(menuSong);

                    DbManager.INSTANCE.deleteDownloadedSongs(deleteSongs, MyAdapter.this);

                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onAsyncOperationCompleted(AsyncOperation operation) {
            // After a successful delete, this reloads the list, dismisses the menu and posts a
            // SongEvent with EVENT_DELETE and the song on the default EventBus. A failed operation
            // changes nothing.
            if (operation.isCompletedSucessfully()) {
                refresh();
                menu.dismiss();
                if (menuSong != null) {
                    EventBus.getDefault().post(new SongEvent(SongEvent.EVENT_DELETE, menuSong));
                }
            }
        }

        /**
         * Looks up the row's child views once per inflated row, so binding does not search the
         * view tree again.
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            NetImageView imgSdv;
            FaceTextView nameTv;
            TextView descTv;
            ImageView moreIv;

            public MyViewHolder(View itemView) {
                super(itemView);
                imgSdv = (NetImageView) itemView.findViewById(R.id.folder_song_img_sdv);
                nameTv = (FaceTextView) itemView.findViewById(R.id.folder_song_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.folder_song_desc_tv);
                moreIv = (ImageView) itemView.findViewById(R.id.folder_song_more_iv);
            }
        }
    }

    @Override
    protected void onMusicError() {
        super.onMusicError();
        // Like the callbacks below, this only rebinds every row so the pink highlight matches the
        // player's new state.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicNone() {
        super.onMusicError();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPause(Song song) {
        super.onMusicPause(song);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPlay(Song song) {
        super.onMusicPlay(song);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onMusicPrepare(Song song) {
        super.onMusicPrepare(song);
        mAdapter.notifyDataSetChanged();
    }
}
